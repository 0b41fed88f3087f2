package com.ralnoro.wadmin.app.actions;

import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;

import java.awt.event.ActionEvent;

/**
 * Action that lets the user choose another connection profile: it closes the open connection, after the user agrees, and shows the host's connection profile dialog.
 */
class ConnectionProfileAction extends WsAbstractAction
{
	private static final WAdminResource bundle = WAdminResource.getBundle(ConnectionProfileAction.class);

	public ConnectionProfileAction()
	{
		super(bundle, "AppActionsManager.Action.FileConnectionProfile", 257);
	}

	public void actionPerformed(ActionEvent ev)
	{
		// This action makes no checks of its own; closing the connection and asking the user are
		// left to the workspace.
		Workspace.getWorkspace().showConnectionProfileDialog();
	}
}
