/*
 * Paints each line of an enhanced document token by token, where the plain view draws one run of
 * text. For a stretch of a line, drawUnselectedText walks the tokens that overlap it. It draws any
 * gap before a token plainly through drawPlain, passes the token's clipped text to the render its
 * RenderProvider picks, and moves x on by what each draw returns. Once the text is drawn,
 * drawDecorators lays each finding of the last parse over its token. A document of any other kind
 * is drawn as the plain view draws it.
 */
package com.ralnoro.wadmin.visuals.common.enhancededitor.impl;

import com.ralnoro.wadmin.visuals.common.enhancededitor.DecoratorProvider;
import com.ralnoro.wadmin.visuals.common.enhancededitor.ParseData;
import com.ralnoro.wadmin.visuals.common.enhancededitor.RenderProvider;
import com.ralnoro.wadmin.visuals.common.enhancededitor.Token;

import java.awt.Graphics2D;
import java.util.Iterator;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.PlainView;
import javax.swing.text.Segment;
import javax.swing.text.Utilities;

/**
 * Draws the lines of an enhanced document: each token with the render its kind gets, the text
 * between tokens plainly, and the decorator of each error or warning under its token.
 */
public class EnhancedEditorView extends PlainView {
	private RenderProvider renderProvider;
	private DecoratorProvider decoratorProvider;

	public EnhancedEditorView(Element elem, RenderProvider renderProvider, DecoratorProvider decoratorProvider) {
		super(elem);
		this.renderProvider = renderProvider;
		this.decoratorProvider = decoratorProvider;
	}

	@Override
	protected float drawUnselectedText(Graphics2D g, float x, float y, int p0, int p1) throws BadLocationException {
		Document d = getDocument();
		if (!(d instanceof EnhancedDocument)) {
			return super.drawUnselectedText(g, x, y, p0, p1);
		}
		EnhancedDocument doc = (EnhancedDocument) d;
		// The starting x is kept because drawDecorators measures each token's place from the left
		// of the stretch, not from where the drawing ended.
		float startX = x;
		g.setColor(getContainer().getForeground());
		int pos = p0;
		Iterator<Token> ts = doc.getTokens(p0, p1);
		while (ts.hasNext()) {
			Token t = ts.next();
			// A token may start before p0 or run past p1, so it is clipped to the stretch. A token
			// at 8..14 drawn for p0 10 and p1 12 gives start 10 and end 12; a token wholly outside
			// gives end <= start and is skipped.
			int start = Math.max(t.startIndex, p0);
			int end = Math.min(t.end(), p1);
			if (end <= start) {
				continue;
			}
			// Text between two tokens, or before the first, is drawn plainly so that x stays right
			// for the next token.
			if (start > pos) {
				x = drawPlain(g, doc, x, y, pos, start);
			}
			Segment seg = new Segment();
			doc.getText(start, end - start, seg);
			x = renderProvider.getRenderByToken(t).drawToken(g, t, seg, x, y, this, start);
			pos = end;
		}
		if (pos < p1) {
			x = drawPlain(g, doc, x, y, pos, p1);
		}
		drawDecorators(g, doc, startX, y, p0, p1);
		return x;
	}

	private float drawPlain(Graphics2D g, EnhancedDocument doc, float x, float y, int p0, int p1) throws BadLocationException {
		Segment seg = new Segment();
		doc.getText(p0, p1 - p0, seg);
		return Utilities.drawTabbedText(seg, x, y, g, this, p0);
	}

	private void drawDecorators(Graphics2D g, EnhancedDocument doc, float x, float y, int p0, int p1) throws BadLocationException {
		for (ParseData data : doc.getParseData().getParseData(p0, p1)) {
			Token t = doc.getTokenMapInfo().getToken(data.getTokenStartIndex());
			if (t == null) {
				continue;
			}
			// Only the part of the token inside the stretch is underlined.
			int end = Math.min(t.end(), p1);
			Segment before = new Segment();
			doc.getText(p0, t.startIndex - p0, before);
			// Findings are chosen by a token start inside [p0, p1), so the text before the token
			// is never of negative length. Its width, added to x, is the decorator's left edge.
			float tx = x + Utilities.getTabbedTextWidth(before, g.getFontMetrics(), x, this, p0);
			Segment text = new Segment();
			doc.getText(t.startIndex, end - t.startIndex, text);
			float width = Utilities.getTabbedTextWidth(text, g.getFontMetrics(), tx, this, t.startIndex);
			decoratorProvider.getDecorator(data.getType()).drawDecorator(g, t, (int) tx, (int) y,
					(int) width, g.getFontMetrics().getHeight());
		}
	}
}
