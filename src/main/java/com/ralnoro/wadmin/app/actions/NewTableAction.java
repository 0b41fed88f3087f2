package com.ralnoro.wadmin.app.actions;

import com.ralnoro.wadmin.app.AppDialogFactory;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.models.SimpleObject;

/**
 * Action that opens the new-table dialog, prefilled with the selected folder when exactly one
 * folder is selected.
 */
class NewTableAction extends AbstractSelectionAction
{
	private static final WAdminResource bundle = WAdminResource.getBundle(NewTableAction.class);
	
	/**
	 * Initializes a new NewTableAction.
	 */
	public NewTableAction()
	{
		super(bundle, "AppActionsManager.Action.FileNewTable", 256);		
		setIcon(AppIconFactory.getInstance().getIconForAction("File:New:Table")); //$NON-NLS-1$
	}
	
	/**
	 * Overrides AbstractSelectionAction's actionPerformed method, which gets
	 * called when the user executes the action for a valid
	 * selection.
	 */
	public void actionPerformed(Object[] aSelectedObjects)
	{
		// Stays null for no selection, several objects or a non-folder object; the dialog is then
		// opened with no folder.
		SimpleObject folder = null;
		
		// If a folder is selected in the object tree, set the folder.
		if(aSelectedObjects != null && aSelectedObjects.length == 1 && aSelectedObjects[0] instanceof SimpleObject)
		{
			if("Folder".equals(((SimpleObject) aSelectedObjects[0]).getPublicType())) //$NON-NLS-1$
				folder = (SimpleObject) aSelectedObjects[0];
		}
		
		AppDialogFactory.getInstance().showNewTableDialog(Workspace.getWorkspace(), folder);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ralnoro.wadmin.app.actions.AbstractSelectionAction#isSelectionValid(java.lang.Object[])
	 */
	protected boolean isSelectionValid(Object[] aSelectedObjects)
	{
		return true;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ralnoro.wadmin.app.actions.AbstractSelectionAction#isValidForContext(com.ralnoro.workspace.WsActionContextInterface)
	 */
	public boolean isValidForContext(WsActionContextInterface context)
	{
		return true;
	}
	
	/**
	 * Overrides AbstractSelectionAction's isEnabledWhenNoSelectionProvider() method to indicate that this action
	 * can be used without a selection provider.
	 */
	protected boolean isEnabledWhenNoSelectionProvider()
	{
		return true;
	}
}
