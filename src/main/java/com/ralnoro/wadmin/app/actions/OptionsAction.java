package com.ralnoro.wadmin.app.actions;

import com.ralnoro.wadmin.app.AppDialogFactory;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;

import java.awt.event.ActionEvent;

/**
 * Action that opens the application options dialog; it does not depend on any selection.
 */
class OptionsAction extends WsAbstractAction
{
	private static final WAdminResource bundle = WAdminResource.getBundle(OptionsAction.class);
	
	/**
	 * Initializes a new OptionsAction.
	 */
	public OptionsAction()
	{
		super(bundle, "AppActionsManager.Action.ToolsOptions", 257);
	}

	/**
	 * Overrides WsAbstractAction's actionPerformed method, which is called when
	 * the action is invoked to perform the given event.
	 */
	public void actionPerformed(ActionEvent ev)
	{
		// Opens the dialog against the current workspace window each time the action runs.
		AppDialogFactory.getInstance().showApplicationOptionsDialog(Workspace.getWorkspace());
	}
}
