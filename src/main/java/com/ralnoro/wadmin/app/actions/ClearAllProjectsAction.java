package com.ralnoro.wadmin.app.actions;

import com.ralnoro.wadmin.app.ChangeManagementUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsActionContextInterface;

/**
 * Action that clears the projects the user picks in the clear projects dialog.
 */
class ClearAllProjectsAction extends AbstractSelectionAction
{
	/**
	 * Every action in this set takes its label and text from its own class's resource bundle,
	 * looked up under the key passed to super.
	 */
	private static final WAdminResource bundle = WAdminResource.getBundle(ClearAllProjectsAction.class);

	public ClearAllProjectsAction()
	{
		super(bundle, "AppActionsManager.Action.CheckOutsClearProjects", 257);
	}

	protected void actionPerformed(Object[] aSelectedObjects)
	{
		// Passing true, where ClearProjectAction passes false, is the only difference between the
		// two actions' work.
		ChangeManagementUtil.clearProject(true);
	}

	protected boolean isSelectionValid(Object[] aSelectedObjects)
	{
		// Works on the projects picked in the dialog, whatever is selected.
		return Workspace.getWorkspace().isChangeManagementOn();
	}

	protected boolean isEnabledWhenNoSelectionProvider()
	{
		// Without a selection provider the action is still enabled, but only while change
		// management is on.
		return Workspace.getWorkspace().isChangeManagementOn();
	}
}
