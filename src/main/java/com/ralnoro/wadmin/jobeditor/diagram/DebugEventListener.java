package com.ralnoro.wadmin.jobeditor.diagram;

import java.util.EventListener;

/**
 * Hears the debugging actions chosen on a diagram.
 */
public interface DebugEventListener extends EventListener
{
	/**
	 * Called once for each debugging action chosen; the event's type names the action.
	 */
	public void debugActionTriggered(DebugEvent ev);
}
