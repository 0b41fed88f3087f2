package com.ralnoro.wadmin.visuals.common.enhancededitor.impl;

import javax.swing.event.DocumentEvent;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

/**
 * One insert or remove of the enhanced document, as the editor's undo manager records it; undo
 * and redo act on the document's own edit.
 */
public class EnhancedEditorDocumentEvent extends AbstractUndoableEdit {
	private final DocumentEvent event;
	private final UndoableEdit edit;

	public EnhancedEditorDocumentEvent(DocumentEvent e) {
		event = e;
		// The document event must also be an UndoableEdit, or this cast throws ClassCastException.
		edit = (UndoableEdit) e;
	}

	public DocumentEvent getDocumentEvent() {
		return event;
	}

	@Override
	public void undo() throws CannotUndoException {
		// The base undo throws CannotUndoException when this edit cannot be undone, before the
		// document's edit is touched.
		super.undo();
		edit.undo();
	}

	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		edit.redo();
	}

	@Override
	public void die() {
		// The document's edit is let go before this wrapper is marked dead.
		edit.die();
		super.die();
	}

	@Override
	public String getPresentationName() {
		return edit.getPresentationName();
	}
}
