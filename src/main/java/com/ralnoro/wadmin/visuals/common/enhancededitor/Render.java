package com.ralnoro.wadmin.visuals.common.enhancededitor;

import java.awt.Graphics2D;

import javax.swing.text.BadLocationException;
import javax.swing.text.Segment;
import javax.swing.text.TabExpander;

/**
 * Draws the text of a token in the style of its kind.
 */
public interface Render {
	/**
	 * Draws text, a part of token, at x on baseline y; startOffset is the document offset of the
	 * text. Returns the x just past the drawn text.
	 */
	float drawToken(Graphics2D g, Token token, Segment text, float x, float y, TabExpander expander, int startOffset) throws BadLocationException;
}
