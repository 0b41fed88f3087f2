package com.ralnoro.wadmin.viewdata2.event;

/**
 * Handles a failure of a view data action; the action hands the error to its handler.
 */
public interface CommonActionsExceptionHandler {

	public void errorExecutingAction(Throwable e);

	/**
	 * The action's name is given so the handler can say which action failed.
	 */
	public void errorExecutingAction(String actionName, Throwable e);
}
