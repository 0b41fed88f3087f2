package com.ralnoro.wadmin.app.actions;

import com.ralnoro.wadmin.app.AppFrameworkManager;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractToggleAction;

import java.awt.event.ActionEvent;

/**
 * Action for showing or hiding the actions history tab.
 */
class ActionsHistoryAction extends WsAbstractToggleAction
{
	private static final WAdminResource bundle = WAdminResource.getBundle(ActionsHistoryAction.class);

	public ActionsHistoryAction()
	{
		super(bundle, "AppActionsManager.Action.ViewActionsHistory", 257);
		// Starts from the saved defaults; when the key is missing, the tab counts as visible.
		setSelected(Workspace.getWorkspace().getAppDefaultsFile().
			getPropertyBoolean("AppFrameworkManager.ActionsHistoryVisible", true));
	}

	public void actionPerformed(ActionEvent ev)
	{
		// The toggle has already flipped when this runs.
		AppFrameworkManager.getInstance().setVisible(AppFrameworkManager.ACTIONS_HISTORY, isSelected());
	}
}
