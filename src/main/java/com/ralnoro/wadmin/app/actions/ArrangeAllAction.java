/*
 * Desktop action with no selection. It takes its icon from the icon factory under "Common:Arrange"
 * and tiles the frames vertically through the workspace's desktop.
 */
package com.ralnoro.wadmin.app.actions;

import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.workspace.CustomDesktop;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;

import java.awt.event.ActionEvent;

/**
 * Action that arranges all frames of the desktop side by side.
 */
class ArrangeAllAction extends WsAbstractAction
{
	private static final WAdminResource bundle = WAdminResource.getBundle(ArrangeAllAction.class);

	public ArrangeAllAction()
	{
		super(bundle, "AppActionsManager.Action.WindowArrange", 257);
		setIcon(AppIconFactory.getInstance().getIconForAction("Common:Arrange"));
	}

	public void actionPerformed(ActionEvent ev)
	{
		CustomDesktop desktop = Workspace.getWorkspace().getDesktopWindowHandle();
		// When the workspace has no desktop window handle, the action does nothing.
		if (desktop != null)
			desktop.tileVertical();
	}
}
