/*
 * Shows the help dialog through the shared dialog factory each time the action fires, whatever the
 * selection or event data.
 */
package com.ralnoro.wadmin.app.actions;

import com.ralnoro.wadmin.app.AppDialogFactory;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;

import java.awt.event.ActionEvent;

/**
 * Action that opens the application help at its contents.
 */
class HelpContentsAction extends WsAbstractAction
{
	private static final WAdminResource bundle = WAdminResource.getBundle(HelpContentsAction.class);

	public HelpContentsAction()
	{
		super(bundle, "AppActionsManager.Action.HelpContents", 257);
	}

	public void actionPerformed(ActionEvent ev)
	{
		// Nothing is passed to the dialog, so it opens the same way on every call.
		AppDialogFactory.getInstance().showHelpDialog();
	}
}
