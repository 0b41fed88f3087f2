package com.ralnoro.wadmin.app.actions;

import com.ralnoro.workspace.CustomDesktop;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;

import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;

/**
 * Action that closes all frames of the desktop; a frame that refuses to close stops it.
 */
class CloseAllAction extends WsAbstractAction
{
	private static final WAdminResource bundle = WAdminResource.getBundle(CloseAllAction.class);

	public CloseAllAction()
	{
		super(bundle, "AppActionsManager.Action.WindowCloseAll", 257);
	}

	public void actionPerformed(ActionEvent ev)
	{
		// The desktop can be absent, in which case the action does nothing.
		CustomDesktop desktop = Workspace.getWorkspace().getDesktopWindowHandle();
		try
		{
			// Frames are closed by the desktop in its own order, so frames closed before a veto
			// stay closed.
			if (desktop != null)
				desktop.closeAll();
		}
		catch (PropertyVetoException ex)
		{
			// A frame vetoed closing; the others stay open.
		}
	}
}
