/*
 * Menu action with no selection that, when run, asks the application's dialog factory to show the
 * About dialog for the current workspace; its texts come from the bundle under one resource key.
 */
package com.ralnoro.wadmin.app.actions;

import com.ralnoro.wadmin.app.AppDialogFactory;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;

import java.awt.event.ActionEvent;

/**
 * Action that shows the About box of the application.
 */
class AboutAction extends WsAbstractAction
{
	private static final WAdminResource bundle = WAdminResource.getBundle(AboutAction.class);

	public AboutAction()
	{
		super(bundle, "AppActionsManager.Action.HelpAbout", 257);
	}

	public void actionPerformed(ActionEvent ev)
	{
		AppDialogFactory.getInstance().showAboutDialog(Workspace.getWorkspace());
	}
}
