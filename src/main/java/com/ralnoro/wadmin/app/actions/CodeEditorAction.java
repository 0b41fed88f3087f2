/*
 * Links one command to the view factory. Each time the action fires, it asks the shared
 * AppViewFactory instance to show a code editor view, and it reads nothing from the event or any
 * selection.
 */
package com.ralnoro.wadmin.app.actions;

import com.ralnoro.wadmin.app.AppViewFactory;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;

import java.awt.event.ActionEvent;

/**
 * Action that opens a new code editor view.
 */
class CodeEditorAction extends WsAbstractAction
{
	private static final WAdminResource bundle = WAdminResource.getBundle(CodeEditorAction.class);

	public CodeEditorAction()
	{
		super(bundle, "AppActionsManager.Action.ToolsCodeEditor", 257);
	}

	public void actionPerformed(ActionEvent ev)
	{
		AppViewFactory.getInstance().showCodeEditorView();
	}
}
