package com.ralnoro.wadmin.app.actions;

import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;

import java.awt.event.ActionEvent;

/**
 * Action that forgets the library credentials the user has been prompted for, so they are asked
 * for again the next time a library needs them.
 */
class ClearCredentialsCacheAction extends WsAbstractAction
{
	private static final WAdminResource bundle = WAdminResource.getBundle(ClearCredentialsCacheAction.class);

	public ClearCredentialsCacheAction()
	{
		super(bundle, "AppActionsManager.Action.ActionsClearCredentialsCache", 257);
	}

	public void actionPerformed(ActionEvent ev)
	{
		// This asks for no confirmation. The cache is emptied at once, and the next library that
		// needs credentials prompts again.
		LibraryUtil.clearPromptedCredentials();
	}
}
