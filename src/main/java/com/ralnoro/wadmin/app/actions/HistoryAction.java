/*
 * Opens a change history view for exactly one selected object. This happens only while change
 * management is on and the view factory reports that it supports that object.
 */
package com.ralnoro.wadmin.app.actions;

import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.app.AppViewFactory;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsActionContextInterface;

/**
 * Action that opens the change history view of the selected object.
 */
class HistoryAction extends AbstractSelectionAction
{
	private static final WAdminResource bundle = WAdminResource.getBundle(HistoryAction.class);

	public HistoryAction()
	{
		super(bundle, "AppActionsManager.Action.CheckOutsHistory", 257);
		// The icon is looked up under the key CheckOuts:History once the superclass has built the
		// action.
		setIcon(AppIconFactory.getInstance().getIconForAction("CheckOuts:History"));
	}

	protected void actionPerformed(Object[] aSelectedObjects)
	{
		// The cast of element 0 is backed by the length and type checks in isSelectionValid.
		AppViewFactory.getInstance().showHistoryView((SimpleObject) aSelectedObjects[0]);
	}

	/**
	 * The checks short-circuit from left to right: the workspace flag first, then length and type.
	 * Because of this order, isHistoryViewSupported only ever receives a SimpleObject.
	 */
	protected boolean isSelectionValid(Object[] aSelectedObjects)
	{
		// Objects have a change history only under change management.
		return Workspace.getWorkspace().isChangeManagementOn()
			&& aSelectedObjects.length == 1 && aSelectedObjects[0] instanceof SimpleObject
			&& AppViewFactory.getInstance().isHistoryViewSupported((SimpleObject) aSelectedObjects[0]);
	}
}
