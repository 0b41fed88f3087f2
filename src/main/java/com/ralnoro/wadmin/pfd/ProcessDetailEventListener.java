package com.ralnoro.wadmin.pfd;

import java.util.EventListener;

import javax.swing.event.ChangeEvent;

/**
 * Listens to a process flow diagram for a step about to be deleted, while its metadata can
 * still be read.
 */
public interface ProcessDetailEventListener extends EventListener
{
	/**
	 * Read what is needed from the step here, since after the deletion it may no longer be
	 * readable.
	 */
	public void onBeforeDelete(ChangeEvent e);
}
