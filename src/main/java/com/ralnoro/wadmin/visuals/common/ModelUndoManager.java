package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.workspace.WsUndoManager;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

/**
 * Undo manager of a model. The changes that undoing or redoing an edit makes to the model are
 * reported to the model like any other; they are not recorded as new edits.
 */
public class ModelUndoManager extends WsUndoManager {
	/**
	 * True only while undo() or redo() runs, so addEdit drops the edits that the model reports
	 * during that time.
	 */
	private boolean m_bUndoingOrRedoing;

	/**
	 * Synchronized like undo and redo, so another thread's edit waits until an undo or redo ends
	 * instead of being dropped; the same thread re-enters and is refused.
	 */
	public synchronized boolean addEdit(UndoableEdit edit) {
		if (m_bUndoingOrRedoing) {
			return false;
		}
		return super.addEdit(edit);
	}

	public synchronized void undo() throws CannotUndoException {
		m_bUndoingOrRedoing = true;
		try {
			super.undo();
		}
		finally {
			// Cleared in finally so a CannotUndoException does not leave every later edit refused.
			m_bUndoingOrRedoing = false;
		}
	}

	public synchronized void redo() throws CannotRedoException {
		m_bUndoingOrRedoing = true;
		try {
			super.redo();
		}
		finally {
			m_bUndoingOrRedoing = false;
		}
	}
}
