/*
 * Offers an action that opens the LIBNAME dialog for one selected library, passing the workspace
 * and that object to the application's dialog factory.
 */
package com.ralnoro.wadmin.app.actions;

import com.ralnoro.wadmin.app.AppDialogFactory;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsActionContextInterface;

/**
 * Action that shows the LIBNAME statement of the selected library.
 */
class ViewLibnameAction extends AbstractSelectionAction
{
	private static final WAdminResource bundle = WAdminResource.getBundle(ViewLibnameAction.class);

	public ViewLibnameAction()
	{
		super(bundle, "AppActionsManager.Action.ActionsViewLibname", 257);
	}

	protected void actionPerformed(Object[] aSelectedObjects)
	{
		// The cast and the index 0 hold only for a selection that isSelectionValid accepts.
		AppDialogFactory.getInstance().showViewLibnameDialog(Workspace.getWorkspace(), (SimpleObject) aSelectedObjects[0]);
	}

	protected boolean isSelectionValid(Object[] aSelectedObjects)
	{
		// The length test runs first, so an empty or multiple selection is rejected before index 0
		// is read or the cast is made.
		return aSelectedObjects.length == 1 && aSelectedObjects[0] instanceof SimpleObject
			&& "Library".equals(((SimpleObject) aSelectedObjects[0]).getPublicType());
	}
}
