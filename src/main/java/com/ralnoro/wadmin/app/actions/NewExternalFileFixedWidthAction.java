package com.ralnoro.wadmin.app.actions;

import com.ralnoro.wadmin.app.AppDialogFactory;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.models.SimpleObject;

/**
 * This action brings up the "New External File" dialog.
 */
class NewExternalFileFixedWidthAction extends AbstractSelectionAction {
	private static final WAdminResource bundle = WAdminResource.getBundle(NewExternalFileFixedWidthAction.class);

	/** Standard constructor. */
	public NewExternalFileFixedWidthAction() {
		super(bundle, "AppActionsManager.Action.FileNewExternalFileFixedWidth", 256);
	}

	/**
	 * The method that brings up the dialog.
	 * 
	 * @param aSelectedObjects The folder where the fixed-width file will be saved in.
	 */
	public void actionPerformed(Object[] aSelectedObjects) {
		// The target stays null unless exactly one Folder is selected. A null array is accepted.
		SimpleObject oTarget = null;
		if ((aSelectedObjects != null) && (aSelectedObjects.length == 1) && (aSelectedObjects[0] instanceof SimpleObject)) {
			if ("Folder".equals(((SimpleObject) aSelectedObjects[0]).getPublicType())) {
				oTarget = (SimpleObject) aSelectedObjects[0];
			}
		}
		// "FixedWidth" picks the file kind in the dialog shared by the three external file
		// actions.
		AppDialogFactory.getInstance().showNewExternalFileDialog(Workspace.getWorkspace(), "FixedWidth", oTarget);
	}

	/**
	 * Always valid.
	 * 
	 * @param aSelectedObjects The objects to check.
	 * @return <code>true</code>
	 */
	protected boolean isSelectionValid(Object[] aSelectedObjects) {
		return true;
	}

	/**
	 * Always valid.
	 * 
	 * @param objContext The context being processed.
	 * @return <code>true</code>
	 */
	@Override
	public boolean isValidForContext(WsActionContextInterface objContext) {
		return true;
	}
	
	/**
	 * Enable the action even if no selection provider has been set.
	 * 
	 * @return <code>true</code>
	 */
	@Override
	protected boolean isEnabledWhenNoSelectionProvider() {
		return true;
	}
}
