/*
 * Keeps a panel beside the editor in step with it. install registers the panel as listener to the
 * document and to the editor's document property, so both edits and a swapped document schedule a
 * relayout and repaint. Its width follows the digit count of the last line number plus margins and
 * the bracket strip, and its height follows the editor's, so it scrolls with the text. Painting
 * walks the lines, maps each line's start to view coordinates, and draws only the lines inside the
 * clip.
 */
package com.ralnoro.wadmin.visuals.common.enhancededitor.component;

import com.ralnoro.wadmin.visuals.common.enhancededitor.Section;
import com.ralnoro.wadmin.visuals.common.enhancededitor.impl.EditorUtils;
import com.ralnoro.wadmin.visuals.common.enhancededitor.impl.EnhancedDocument;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * The row header of an editor's scroll pane: the number of each line, and beside the lines of
 * each section of an enhanced document a bracket from its first to its last line.
 */
public class RowHeaderPanel extends JPanel implements DocumentListener, PropertyChangeListener {
	/**
	 * Pixel gap on each side of the line numbers; SECTION_WIDTH is the strip at the right edge
	 * that holds the section brackets.
	 */
	private static final int MARGIN = 4;
	private static final int SECTION_WIDTH = 6;

	private JEditorPane editor;
	private boolean lineNumberVisible = true;

	public RowHeaderPanel() {
		setBackground(new Color(0xF0, 0xF0, 0xF0));
	}

	/**
	 * Shows this panel as the row header of the scroll pane that holds the editor.
	 */
	public void install(JEditorPane editor) {
		// The editor must already be inside a JScrollPane for the panel to become its row header;
		// otherwise only the listeners are added.
		this.editor = editor;
		setFont(editor.getFont());
		editor.getDocument().addDocumentListener(this);
		editor.addPropertyChangeListener("document", this);
		Container scroll = SwingUtilities.getAncestorOfClass(JScrollPane.class, editor);
		if (scroll != null) {
			((JScrollPane) scroll).setRowHeaderView(this);
		}
	}

	/**
	 * Hiding also makes getPreferredSize report zero, so the scroll pane gives the header no room.
	 */
	public void setLineNumberVisible(boolean visible) {
		lineNumberVisible = visible;
		setVisible(visible);
		revalidate();
		repaint();
	}

	@Override
	public Dimension getPreferredSize() {
		if (editor == null || !lineNumberVisible) {
			return new Dimension(0, 0);
		}
		FontMetrics fm = getFontMetrics(getFont());
		// Worked width: with 120 lines, "120" is measured, and the width is its pixel width plus 8
		// for the two margins plus 6 for the bracket strip.
		String last = String.valueOf(EditorUtils.getLineCount(editor));
		return new Dimension(fm.stringWidth(last) + 2 * MARGIN + SECTION_WIDTH, editor.getPreferredSize().height);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (editor == null || !lineNumberVisible) {
			return;
		}
		Rectangle clip = g.getClipBounds();
		FontMetrics fm = g.getFontMetrics(getFont());
		int textRight = getWidth() - MARGIN - SECTION_WIDTH;
		int lines = EditorUtils.getLineCount(editor);
		Document doc = editor.getDocument();
		for (int line = 0; line < lines; line++) {
			Rectangle r = lineBounds(doc, line);
			// Lines wholly above the clip are skipped, and the first line below it ends the loop,
			// because line positions grow downward with the line number.
			if (r == null || r.y + r.height < clip.y) {
				continue;
			}
			if (r.y > clip.y + clip.height) {
				break;
			}
			String number = String.valueOf(line + 1);
			g.setColor(Color.GRAY);
			// Numbers are right-aligned at textRight and drawn on the line's baseline, which is
			// its top plus the font ascent.
			g.drawString(number, textRight - fm.stringWidth(number), r.y + fm.getAscent());
			if (doc instanceof EnhancedDocument) {
				// A bracket is drawn only at a section's first line, in the same gray; it runs
				// down to the middle of the section's end line, with short ticks pointing right at
				// both ends.
				Section s = ((EnhancedDocument) doc).getSectionsInfo().getSectionStartingAt(line);
				Rectangle end = (s != null) ? lineBounds(doc, s.endLine) : null;
				if (end != null) {
					int x = getWidth() - SECTION_WIDTH;
					g.drawLine(x, r.y + r.height / 2, x + SECTION_WIDTH - 2, r.y + r.height / 2);
					g.drawLine(x, r.y + r.height / 2, x, end.y + end.height / 2);
					g.drawLine(x, end.y + end.height / 2, x + SECTION_WIDTH - 2, end.y + end.height / 2);
				}
			}
		}
	}

	private Rectangle lineBounds(Document doc, int line) {
		// The view rectangle of a line's first character stands for the whole line; null means the
		// offset could not be mapped, and such lines are not drawn.
		int offset = doc.getDefaultRootElement().getElement(line).getStartOffset();
		try {
			return editor.modelToView(offset);
		} catch (BadLocationException e) {
			return null;
		}
	}

	/**
	 * Every document event and every document swap ends here, since any edit can change the line
	 * count and so the header's width.
	 */
	private void changed() {
		// Painted after the editor has laid out the changed text.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				revalidate();
				repaint();
			}
		});
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		changed();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		changed();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		changed();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Moves the document listener from the old document to the new one, so edits to a replaced
		// document stop causing repaints.
		if (evt.getOldValue() instanceof Document) {
			((Document) evt.getOldValue()).removeDocumentListener(this);
		}
		if (evt.getNewValue() instanceof Document) {
			((Document) evt.getNewValue()).addDocumentListener(this);
		}
		changed();
	}
}
