package com.ralnoro.wadmin.viewdata2.event;

import com.ralnoro.workspace.Workspace;

/**
 * The default handling of a view data action's failure: the error is written to the log.
 */
public class CommonActionsExceptionDefaultHandler implements CommonActionsExceptionHandler {

	public void errorExecutingAction(Throwable e) {
		// The error is only written to the log; nothing is shown to the user.
		Workspace.getDefaultLogger().error(e.getMessage(), e);
	}

	public void errorExecutingAction(String actionName, Throwable e) {
		// The action name prefixes the message, e.g. "Refresh:" followed by the error message.
		Workspace.getDefaultLogger().error(actionName + ":" + e.getMessage(), e);
	}
}
