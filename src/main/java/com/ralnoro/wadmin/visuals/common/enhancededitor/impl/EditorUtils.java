/*
 * Static helpers that map between offsets and lines through the document's root element, where
 * each child element is one line.
 */
package com.ralnoro.wadmin.visuals.common.enhancededitor.impl;

import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Segment;

public class EditorUtils {
	public static int getLineCount(JEditorPane editor){
		Document doc = editor.getDocument();
		return doc.getDefaultRootElement().getElementCount();
	}


	public static String getString(EnhancedDocument doc, int lineIndex){
		// The range runs to the line's end offset, so the returned text includes the trailing
		// newline; if the range is rejected, the segment stays empty.
		Element line = doc.getDefaultRootElement().getElement(lineIndex);
		int startOffset=line.getStartOffset();
	    int endOffset = line.getEndOffset();
	    Segment seg = new Segment();
	    try {
			doc.getText(startOffset, endOffset - startOffset, seg);
		} catch (BadLocationException e) {
		}
	    return seg.toString();
	}

	public static int getLineNumber(JEditorPane editor, int caretPosition) {
		return getLineIndex(editor.getDocument(), caretPosition);
    }

	public static int getLineIndex(Document doc, int caretPosition) {
		// Swing's getElementIndex returns the nearest line, so an offset past the end maps to the
		// last line.
		return doc.getDefaultRootElement().getElementIndex(caretPosition);
    }

	public static int getCurrentLineStartOffset(EnhancedDocument doc ,int offset){
        int line = getLineIndex(doc,offset);
        Element lineElement = doc.getDefaultRootElement().getElement(line);
        return lineElement.getStartOffset();
	}

	public static int getLineLength(EnhancedDocument doc ,int line){
        Element lineElement = doc.getDefaultRootElement().getElement(line);
        // The length counts the line's newline, so "ab\n" gives 3.
        return lineElement.getEndOffset()-lineElement.getStartOffset();
	}

	public static int getStartOffsetForLine (EnhancedDocument doc, int line) {
		Element myLine = doc.getDefaultRootElement().getElement(line);
		// Returns -1 when the root has no element at that index.
		if (myLine == null)
			return -1;
		return myLine.getStartOffset();
	}

	public static int getEndOffsetOfLine (EnhancedDocument doc, int lineIndex) {
		Element myLine = doc.getDefaultRootElement().getElement(lineIndex);
		if (myLine == null)
			return -1;
		// The end offset lies just past the line's newline, which is where sections closed by line
		// index end.
		return myLine.getEndOffset();
	}

}
