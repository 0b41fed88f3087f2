package com.ralnoro.wadmin.viewdata2.event;

import com.ralnoro.wadmin.viewdata2.ViewDataUndoManager;

import javax.swing.undo.UndoableEdit;

/**
 * Hears when an edit is added to a view data undo manager, and when it undoes or redoes one.
 */
public interface ViewDataUndoManagerListener {

	public void undoableAdded(UndoableEdit undoable);

	/**
	 * Receives the manager that undid the edit; implementations must keep the method name exactly
	 * as declared.
	 */
	public void undoPerfomed(ViewDataUndoManager manager);

	public void redoPerfomed(ViewDataUndoManager manager);
}
