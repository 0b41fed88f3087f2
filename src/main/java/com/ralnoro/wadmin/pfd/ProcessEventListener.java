package com.ralnoro.wadmin.pfd;

import com.ralnoro.metadata.remote.CMetadata;

import java.util.EventListener;

import javax.swing.event.ChangeEvent;

/**
 * Listens to a process flow diagram for steps being added and deleted. Transforms that keep
 * metadata of their own in step with the job register through the transform manager.
 */
public interface ProcessEventListener extends EventListener
{
	/** A step has been added; the event's source is the step. */
	public void onAdd(ChangeEvent e);

	/** A step has been deleted; object is the deleted step. */
	public void onDelete(ChangeEvent e, CMetadata object);
}
