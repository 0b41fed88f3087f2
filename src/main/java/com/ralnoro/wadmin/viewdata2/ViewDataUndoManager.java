package com.ralnoro.wadmin.viewdata2;

import com.ralnoro.wadmin.viewdata2.event.ViewDataUndoManagerListener;
import com.ralnoro.workspace.WAStandardInternalFrame;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsUndoManager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.undo.UndoableEdit;

/**
 * The undo manager of the changes made to a table's data in a view data window; it tells its
 * listeners when an edit is added, undone or redone, so that the undo and redo actions follow.
 */
public class ViewDataUndoManager extends WsUndoManager {

	private List m_listeners = new ArrayList();

	public void addUndoManagerListener(ViewDataUndoManagerListener listener) {
		// The same listener added twice is notified only once.
		if (!m_listeners.contains(listener)) {
			m_listeners.add(listener);
		}
	}

	public synchronized boolean addEdit(UndoableEdit edit) {
		boolean bAdded = super.addEdit(edit);
		// Listeners are told only of edits the manager accepted.
		if (bAdded) {
			// Listeners are notified from a copy of the list, so a listener can add listeners
			// while being notified.
			List listeners = new ArrayList(m_listeners);
			for (int i = 0; i < listeners.size(); i++) {
				((ViewDataUndoManagerListener)listeners.get(i)).undoableAdded(edit);
			}
		}
		return bAdded;
	}

	public synchronized void undo() {
		// If the undo throws, no listener is told.
		super.undo();
		List listeners = new ArrayList(m_listeners);
		for (int i = 0; i < listeners.size(); i++) {
			((ViewDataUndoManagerListener)listeners.get(i)).undoPerfomed(this);
		}
	}

	public synchronized void redo() {
		super.redo();
		List listeners = new ArrayList(m_listeners);
		for (int i = 0; i < listeners.size(); i++) {
			((ViewDataUndoManagerListener)listeners.get(i)).redoPerfomed(this);
		}
	}

	/**
	 * Brings the workspace's menus and tool bars up to date after an undo or redo: the panel of
	 * the selected desktop frame updates its workspace components.
	 */
	public void updateWorkspaceUIComponents(boolean bActive) {
		// With no workspace or desktop there is nothing to update.
		if (Workspace.getWorkspace() == null || Workspace.getWorkspace().getDesktopWindowHandle() == null) {
			return;
		}
		JInternalFrame frame = Workspace.getWorkspace().getDesktopWindowHandle().getSelectedFrame();
		// Only a WAStandardInternalFrame that has a main panel is updated.
		if (frame instanceof WAStandardInternalFrame && ((WAStandardInternalFrame)frame).getMainPanel() != null) {
			((WAStandardInternalFrame)frame).getMainPanel().updateWorkspaceUIComponents(bActive);
		}
	}
}
