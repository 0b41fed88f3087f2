// Stand-in for the code editor components: the text pane of a code editor, with file loading and an editable region.
package com.ralnoro.editor;

import java.awt.Color;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import javax.swing.JTextPane;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

public class CodeEditorPane extends JTextPane {
	private EditableRegion m_region;

	public CodeEditorPane(CodeEditorDefaults defaults) {
		super(new CodeEditorDocument());
		if (defaults != null) {
			setFont(defaults.getFont());
			setEditable(!defaults.isReadOnly());
			// a tab stop every tab size characters
			TabStop[] stops = new TabStop[64];
			for (int i = 0; i < stops.length; i++)
				stops[i] = new TabStop((i + 1) * defaults.getTabSize() * getFontMetrics(getFont()).charWidth(' '));
			StyleConstants.setTabSet((MutableAttributeSet) getStyle(StyleContext.DEFAULT_STYLE), new TabSet(stops));
		}
		((AbstractDocument) getDocument()).setDocumentFilter(new RegionFilter());
	}

	public CodeEditorDocument getCodeEditorDocument() { return (CodeEditorDocument) getDocument(); }

	public void moveCaretToEndOfDocument() { setCaretPosition(getDocument().getLength()); }

	/** Loads a file into the editor and remembers its name. */
	public void openFile(String sFileName) throws IOException {
		setText(new String(Files.readAllBytes(Paths.get(sFileName)), StandardCharsets.UTF_8));
		getCodeEditorDocument().setFilename(sFileName);
		setCaretPosition(0);
	}

	/** Lets only the lines of the region be edited, and shows the other lines in the read-only colours. */
	public void setEditableRegion(EditableRegion region, Color fgReadOnly, Color bgReadOnly) {
		m_region = null;
		CodeEditorDocument doc = getCodeEditorDocument();
		Element root = doc.getDefaultRootElement();
		SimpleAttributeSet ro = new SimpleAttributeSet();
		if (fgReadOnly != null)
			StyleConstants.setForeground(ro, fgReadOnly);
		if (bgReadOnly != null)
			StyleConstants.setBackground(ro, bgReadOnly);
		for (int i = 0; i < root.getElementCount(); i++) {
			Element line = root.getElement(i);
			doc.setCharacterAttributes(line.getStartOffset(), line.getEndOffset() - line.getStartOffset(),
				region == null || region.containsLine(i) ? new SimpleAttributeSet() : ro, true);
		}
		m_region = region;
	}

	/** A new text replaces the whole document, so the region set for the old text no longer applies. */
	public void setText(String s) {
		m_region = null;
		super.setText(s);
	}

	private boolean allowed(int offset, int length) {
		if (m_region == null)
			return true;
		Element root = getDocument().getDefaultRootElement();
		return m_region.containsLine(root.getElementIndex(offset)) && m_region.containsLine(root.getElementIndex(offset + length));
	}

	private class RegionFilter extends DocumentFilter {
		public void insertString(FilterBypass fb, int offset, String s, AttributeSet a) throws BadLocationException {
			if (allowed(offset, 0))
				super.insertString(fb, offset, s, a);
		}

		public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
			if (allowed(offset, length))
				super.remove(fb, offset, length);
		}

		public void replace(FilterBypass fb, int offset, int length, String s, AttributeSet a) throws BadLocationException {
			if (allowed(offset, length))
				super.replace(fb, offset, length, s, a);
		}
	}
}
