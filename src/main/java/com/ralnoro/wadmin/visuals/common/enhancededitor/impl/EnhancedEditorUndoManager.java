package com.ralnoro.wadmin.visuals.common.enhancededitor.impl;

import javax.swing.undo.UndoManager;

/**
 * Keeps the edits of an enhanced document so that they can be undone and redone.
 */
public class EnhancedEditorUndoManager extends UndoManager {
	/**
	 * Forgets every edit, so that what is loaded now cannot be undone.
	 */
	public void ClearUndoStack() {
		// Afterwards canUndo and canRedo are false until a new edit is added.
		discardAllEdits();
	}
}
