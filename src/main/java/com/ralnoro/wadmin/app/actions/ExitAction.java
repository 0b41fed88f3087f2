package com.ralnoro.wadmin.app.actions;

import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

/**
 * Action that leaves the program: it closes the main window the way its close box does, so the host saves the layout and shuts down.
 */
class ExitAction extends WsAbstractAction
{
	private static final WAdminResource bundle = WAdminResource.getBundle(ExitAction.class);

	public ExitAction()
	{
		super(bundle, "AppActionsManager.Action.FileExit", 257);
	}

	public void actionPerformed(ActionEvent ev)
	{
		Workspace ws = Workspace.getWorkspace();
		// Sending a closing event, rather than exiting directly, makes the window's listeners
		// handle it the same way as the close box.
		ws.dispatchEvent(new WindowEvent(ws, WindowEvent.WINDOW_CLOSING));
	}
}
