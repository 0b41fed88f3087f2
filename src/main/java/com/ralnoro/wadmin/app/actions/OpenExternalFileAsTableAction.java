package com.ralnoro.wadmin.app.actions;

import com.ralnoro.wadmin.app.AppViewFactory;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.models.SimpleObject;

/**
 * Action that opens the single selected object in the open-as-table view.
 */
class OpenExternalFileAsTableAction extends AbstractSelectionAction
{
	private static final WAdminResource bundle = WAdminResource.getBundle(OpenExternalFileAsTableAction.class);
	
	/**
	 * Initializes a new OpenExternalFileAsTableAction.
	 */
	public OpenExternalFileAsTableAction()
	{
		super(bundle, "AppActionsManager.Action.FileOpenExternalFileAsTable", 256);
	}

	/**
	 * Overrides AbstractSelectionAction's actionPerformed method, which gets
	 * called when the user executes the action for a valid selection.
	 *
	 * @param aSelectedObjects the selected objects.
	 */
	protected void actionPerformed(Object[] aSelectedObjects)
	{
		// Relies on isSelectionValid having ensured exactly one supported SimpleObject.
		AppViewFactory.getInstance().showOpenAsTableView((SimpleObject) aSelectedObjects[0]);
	}

	/**
	 * Overrides AbstractSelectionAction's isSelectionValid method to determine
	 * whether the selection is valid for this action.
	 *
	 * @param aSelectedObjects the selected objects.
	 * @return true, if the selection is valid for this action; otherwise, false.
	 */
	protected boolean isSelectionValid(Object[] aSelectedObjects)
	{
		return aSelectedObjects.length == 1 && aSelectedObjects[0] instanceof SimpleObject
			&& AppViewFactory.getInstance().isOpenAsTableViewSupported((SimpleObject) aSelectedObjects[0]);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ralnoro.wadmin.app.actions.AbstractSelectionAction#isValidForContext(com.ralnoro.workspace.WsActionContextInterface)
	 */
	public boolean isValidForContext(WsActionContextInterface context)
	{
		Object[] aObjects = context.getSelectedObjects();

		// An empty selection is invalid; every object must be a SimpleObject that supports the
		// open-as-table view.
		if(aObjects.length == 0)
			return false;

		for(int iObject = 0; iObject < aObjects.length; iObject++)
		{
			if(!(aObjects[iObject] instanceof SimpleObject) || !AppViewFactory.getInstance().isOpenAsTableViewSupported(((SimpleObject) aObjects[iObject])))
				return false;
		}
				
		return true;
	}
}
