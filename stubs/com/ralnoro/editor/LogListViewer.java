// Stand-in for the code editor components: a read-only viewer of a log or listing that colours error, warning
// and note lines and can save the text to a file.
package com.ralnoro.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class LogListViewer extends JPanel {
	/** Line type codes whose lines are coloured: errors red, warnings green, notes blue. */
	private static final int TYPE_ERROR = 2, TYPE_WARNING = 3, TYPE_NOTE = 4;

	private final int m_eKind;
	private final CodeEditorPane m_pane;

	/** eKind tells what is shown, as the callers number it (1 log, 2 output, 5 messages). */
	public LogListViewer(int eKind, LogListHolder holder, CodeEditorDefaults defaults) {
		this(null, eKind, holder, defaults);
	}

	public LogListViewer(Component owner, int eKind, LogListHolder holder, CodeEditorDefaults defaults) {
		super(new BorderLayout());
		m_eKind = eKind;
		m_pane = new CodeEditorPane(defaults);
		m_pane.setEditable(false);
		add(new JScrollPane(m_pane), BorderLayout.CENTER);
		if (holder != null)
			append(holder);
	}

	public int getKind() { return m_eKind; }

	public void setDefaults(CodeEditorDefaults defaults) {
		if (defaults != null)
			m_pane.setFont(defaults.getFont());
	}

	public CodeEditorPane getEditorPane() { return m_pane; }

	public void append(LogListHolder holder) {
		String[] lines = holder.getLineArray();
		com.ralnoro.iom.SAS.ILanguageServicePackage.LineType[] types = holder.getLineTypes();
		CodeEditorDocument doc = m_pane.getCodeEditorDocument();
		try {
			for (int i = 0; i < lines.length; i++) {
				SimpleAttributeSet a = new SimpleAttributeSet();
				switch (types[i].value()) {
				case TYPE_ERROR: StyleConstants.setForeground(a, Color.red); break;
				case TYPE_WARNING: StyleConstants.setForeground(a, new Color(0, 128, 0)); break;
				case TYPE_NOTE: StyleConstants.setForeground(a, Color.blue); break;
				default: break;
				}
				doc.insertString(doc.getLength(), (lines[i] == null ? "" : lines[i]) + "\n", a); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} catch (BadLocationException e) {
			throw new IllegalStateException(e);
		}
	}

	public void saveFile(String sFileName) throws IOException {
		Files.write(Paths.get(sFileName), m_pane.getText().getBytes(StandardCharsets.UTF_8));
		m_pane.getCodeEditorDocument().setFilename(sFileName);
	}

	public void cleanup() {
		m_pane.setText(""); //$NON-NLS-1$
	}
}
