/*
 * Opens the comparison results view through the shared view factory whenever the action fires. No
 * selection is needed.
 */
package com.ralnoro.wadmin.app.actions;

import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.app.AppViewFactory;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;

import java.awt.event.ActionEvent;

/**
 * Action that opens the comparison results view.
 */
class ComparisonResultsAction extends WsAbstractAction
{
	private static final WAdminResource bundle = WAdminResource.getBundle(ComparisonResultsAction.class);

	public ComparisonResultsAction()
	{
		super(bundle, "AppActionsManager.Action.ToolsComparisonResults", 257);
		// The icon is looked up under the key Tools:ComparisonResults and set after the superclass
		// constructor has built the action from the bundle.
		setIcon(AppIconFactory.getInstance().getIconForAction("Tools:ComparisonResults"));
	}

	public void actionPerformed(ActionEvent ev)
	{
		AppViewFactory.getInstance().showComparisonResultsView();
	}
}
