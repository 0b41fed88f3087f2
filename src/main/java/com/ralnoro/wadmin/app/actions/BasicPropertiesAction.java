package com.ralnoro.wadmin.app.actions;

import com.ralnoro.wadmin.app.AppFrameworkManager;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractToggleAction;

import java.awt.event.ActionEvent;

/**
 * Action for showing or hiding the basic (quick) properties pane below the trees.
 */
class BasicPropertiesAction extends WsAbstractToggleAction
{
	private static final WAdminResource bundle = WAdminResource.getBundle(BasicPropertiesAction.class);

	public BasicPropertiesAction()
	{
		super(bundle, "AppActionsManager.Action.ViewBasicProperties", 257);
		// Starts from the saved defaults; when the key is missing, the pane counts as visible.
		setSelected(Workspace.getWorkspace().getAppDefaultsFile().
			getPropertyBoolean("AppFrameworkManager.QuickPropertiesVisible", true));
	}

	public void actionPerformed(ActionEvent ev)
	{
		// The toggle has already flipped when this runs.
		AppFrameworkManager.getInstance().setVisible(AppFrameworkManager.QUICK_PROPERTIES, isSelected());
	}
}
