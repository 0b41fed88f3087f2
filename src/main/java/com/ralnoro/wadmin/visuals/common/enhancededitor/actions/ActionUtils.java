/*
 * Binds three keystrokes to named actions on an editor pane. Each action looks up the document's
 * undo manager or completion provider when it fires, not when it is bound, so it serves whatever
 * document the editor holds at that moment. Undo and redo do nothing unless the document is an
 * EnhancedDocument with an edit to undo or redo.
 */
package com.ralnoro.wadmin.visuals.common.enhancededitor.actions;

import com.ralnoro.wadmin.visuals.common.enhancededitor.CompletionInfo;
import com.ralnoro.wadmin.visuals.common.enhancededitor.CompletionInfoProvider;
import com.ralnoro.wadmin.visuals.common.enhancededitor.impl.EnhancedDocument;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.undo.UndoManager;

/**
 * The key actions of the enhanced editor: Ctrl+Z undoes and Ctrl+Y redoes the document's edits,
 * and Ctrl+Space completes the word at the caret.
 */
public class ActionUtils {
	/**
	 * These keys join each input-map keystroke to its action-map entry, so the same constant must
	 * be used in both maps.
	 */
	private static final String UNDO = "enhanced-undo";
	private static final String REDO = "enhanced-redo";
	private static final String COMPLETE = "enhanced-complete";

	public static void addActions(final JEditorPane editor) {
		// getInputMap() with no argument is the map used while the editor has focus, so these keys
		// act only then.
		editor.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK), UNDO);
		editor.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK), REDO);
		editor.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK), COMPLETE);
		editor.getActionMap().put(UNDO, new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				UndoManager mgr = getUndoManager(editor);
				if (mgr != null && mgr.canUndo()) {
					mgr.undo();
				}
			}
		});
		editor.getActionMap().put(REDO, new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				UndoManager mgr = getUndoManager(editor);
				if (mgr != null && mgr.canRedo()) {
					mgr.redo();
				}
			}
		});
		editor.getActionMap().put(COMPLETE, new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				complete(editor);
			}
		});
	}

	/**
	 * Returns null for any other kind of document, which makes undo and redo do nothing.
	 */
	private static UndoManager getUndoManager(JEditorPane editor) {
		return (editor.getDocument() instanceof EnhancedDocument)
				? ((EnhancedDocument) editor.getDocument()).getUndoManager() : null;
	}

	/**
	 * Inserts the one completion there is, or offers them all in a menu at the caret.
	 */
	private static void complete(final JEditorPane editor) {
		// A read-only editor or a plain document gets no completion.
		if (!editor.isEditable() || !(editor.getDocument() instanceof EnhancedDocument)) {
			return;
		}
		EnhancedDocument doc = (EnhancedDocument) editor.getDocument();
		CompletionInfoProvider provider = doc.getInfoProvider();
		if (provider == null) {
			return;
		}
		// The caret marks the end of the word to complete; an empty list does nothing.
		List<CompletionInfo> infos = provider.getCompletionInfos(doc, editor.getCaretPosition());
		if (infos.size() == 1) {
			// Only the untyped rest is inserted: with text "SELECT" and prefix "SEL", "ECT" goes
			// in at the caret, replacing any selection.
			editor.replaceSelection(infos.get(0).getInsertText());
		} else if (!infos.isEmpty()) {
			JPopupMenu menu = new JPopupMenu();
			for (final CompletionInfo info : infos) {
				JMenuItem item = new JMenuItem(info.getText());
				item.addActionListener(new java.awt.event.ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						editor.replaceSelection(info.getInsertText());
					}
				});
				menu.add(item);
			}
			try {
				// The menu opens just below the caret's line; if the caret offset cannot be mapped
				// to view coordinates, no menu is shown.
				Rectangle r = editor.modelToView(editor.getCaretPosition());
				menu.show(editor, r.x, r.y + r.height);
			} catch (javax.swing.text.BadLocationException e) {
			}
		}
	}
}
