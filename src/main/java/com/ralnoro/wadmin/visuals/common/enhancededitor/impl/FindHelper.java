package com.ralnoro.wadmin.visuals.common.enhancededitor.impl;

import java.util.Locale;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Finds a string in an editor's text, ignoring case, forward or backward from the caret, going
 * round the end of the text, and selects what it finds.
 */
public class FindHelper {
	private JTextComponent editor;
	private String findString = "";
	private boolean forward = true;

	public FindHelper(JTextComponent editor) {
		this.editor = editor;
	}

	public void setFindString(String findString) {
		this.findString = (findString != null) ? findString : "";
	}

	public void setForward(boolean forward) {
		this.forward = forward;
	}

	/**
	 * Selects the next match and returns true, or returns false when the text holds none.
	 */
	public boolean findNext() {
		// An empty search string would match at every offset, so it finds nothing.
		if (findString.length() == 0) {
			return false;
		}
		Document doc = editor.getDocument();
		String text;
		try {
			// Text and search string are both lowercased with the English locale, so the result
			// does not depend on the user's locale.
			text = doc.getText(0, doc.getLength()).toLowerCase(Locale.ENGLISH);
		} catch (BadLocationException e) {
			return false;
		}
		String find = findString.toLowerCase(Locale.ENGLISH);
		int found;
		if (forward) {
			// The search starts at the selection's end so that the current match is passed over;
			// if nothing follows, it wraps to the start.
			found = text.indexOf(find, editor.getSelectionEnd());
			if (found < 0) {
				found = text.indexOf(find);
			}
		} else {
			// At offset 0 the start is -1 and lastIndexOf finds nothing, so the search wraps to
			// the last match.
			found = text.lastIndexOf(find, editor.getSelectionStart() - 1);
			if (found < 0) {
				found = text.lastIndexOf(find);
			}
		}
		if (found < 0) {
			return false;
		}
		// Setting the caret and then moving it selects the match, with the caret at its end.
		editor.setCaretPosition(found);
		editor.moveCaretPosition(found + find.length());
		return true;
	}
}
