/*
 * Mirrors the arrange action, but calls cascade on the desktop and takes the "Common:Cascade" icon
 * from the icon factory.
 */
package com.ralnoro.wadmin.app.actions;

import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.workspace.CustomDesktop;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;

import java.awt.event.ActionEvent;

/**
 * Action that cascades the frames of the desktop.
 */
class CascadeAction extends WsAbstractAction
{
	private static final WAdminResource bundle = WAdminResource.getBundle(CascadeAction.class);

	public CascadeAction()
	{
		super(bundle, "AppActionsManager.Action.WindowCascade", 257);
		setIcon(AppIconFactory.getInstance().getIconForAction("Common:Cascade"));
	}

	public void actionPerformed(ActionEvent ev)
	{
		CustomDesktop desktop = Workspace.getWorkspace().getDesktopWindowHandle();
		// Nothing happens when the workspace has no desktop.
		if (desktop != null)
			desktop.cascade();
	}
}
