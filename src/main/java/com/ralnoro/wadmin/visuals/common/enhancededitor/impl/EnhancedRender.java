package com.ralnoro.wadmin.visuals.common.enhancededitor.impl;

import com.ralnoro.wadmin.visuals.common.enhancededitor.Render;
import com.ralnoro.wadmin.visuals.common.enhancededitor.Token;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.text.BadLocationException;
import javax.swing.text.Segment;
import javax.swing.text.TabExpander;
import javax.swing.text.Utilities;

/**
 * Draws a token in the color of its kind: keywords blue, strings and numbers dark red and
 * comments green; other tokens keep the editor's color.
 */
public class EnhancedRender implements Render {

	@Override
	public float drawToken(Graphics2D g, Token token, Segment text, float x, float y,
			TabExpander expander, int startOffset) throws BadLocationException {
		// The editor's color is restored after drawing, so the next token or plain text is not
		// drawn in this color.
		Color old = g.getColor();
		Color color = getColor(token);
		if (color != null) {
			g.setColor(color);
		}
		float end = Utilities.drawTabbedText(text, x, y, g, expander, startOffset);
		g.setColor(old);
		return end;
	}

	protected Color getColor(Token token) {
		switch (token.type) {
		case Token.KEYWORD:
			return Color.BLUE;
		case Token.STRING:
		case Token.NUMBER:
			// Half-intensity red, that is dark red.
			return new Color(0x80, 0, 0);
		case Token.COMMENT:
			return new Color(0, 0x80, 0);
		default:
			// Null keeps the color already set on the graphics.
			return null;
		}
	}
}
