// Stand-in for the code editor components: a scrolling code editor with optional line numbers, a popup menu and printing.
package com.ralnoro.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterException;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.DefaultEditorKit;

public class CodeEditor extends javax.swing.JPanel {
	private final CodeEditorPane m_pane;
	private final JScrollPane m_scroll;
	private final JPopupMenu m_menuPopup = new JPopupMenu();
	private JTextArea m_lineNumbers;

	public CodeEditor(CodeEditorDefaults defaults) {
		this(null, defaults);
	}

	public CodeEditor(Component owner, CodeEditorDefaults defaults) {
		super(new BorderLayout());
		m_pane = new CodeEditorPane(defaults);
		m_scroll = new JScrollPane(m_pane);
		add(m_scroll, BorderLayout.CENTER);
		m_menuPopup.add(new DefaultEditorKit.CutAction()).setText("Cut"); //$NON-NLS-1$
		m_menuPopup.add(new DefaultEditorKit.CopyAction()).setText("Copy"); //$NON-NLS-1$
		m_menuPopup.add(new DefaultEditorKit.PasteAction()).setText("Paste"); //$NON-NLS-1$
		m_pane.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) { popup(e); }
			public void mouseReleased(MouseEvent e) { popup(e); }
		});
		if (defaults != null && defaults.isLineNumbers())
			setLineNumbers(true, true);
	}

	private void popup(MouseEvent e) {
		if (e.isPopupTrigger())
			m_menuPopup.show(m_pane, e.getX(), e.getY());
	}

	public CodeEditorPane getEditorPane() { return m_pane; }
	public JPopupMenu getPopupMenu() { return m_menuPopup; }
	public String getText() { return m_pane.getText(); }

	public void setText(String sText) {
		m_pane.setText(sText);
		m_pane.setCaretPosition(0);
	}

	/** Named as the callers use it: makes the editor read-only or editable. */
	public void SetReadOnly(boolean bReadOnly) { m_pane.setEditable(!bReadOnly); }

	public boolean canCut() { return m_pane.isEditable() && m_pane.getSelectedText() != null; }

	public void setEditableRegion(EditableRegion region, Color fgReadOnly, Color bgReadOnly) {
		m_pane.setEditableRegion(region, fgReadOnly, bgReadOnly);
	}

	/** Shows or hides the line number column; bUpdate keeps it current while the text changes. */
	public void setLineNumbers(boolean bShow, boolean bUpdate) {
		if (!bShow) {
			m_scroll.setRowHeaderView(null);
			m_lineNumbers = null;
			return;
		}
		m_lineNumbers = new JTextArea();
		m_lineNumbers.setEditable(false);
		m_lineNumbers.setBackground(new Color(240, 240, 240));
		m_lineNumbers.setFont(m_pane.getFont());
		m_scroll.setRowHeaderView(m_lineNumbers);
		updateLineNumbers();
		if (bUpdate)
			m_pane.getDocument().addDocumentListener(new DocumentListener() {
				public void insertUpdate(DocumentEvent e) { updateLineNumbers(); }
				public void removeUpdate(DocumentEvent e) { updateLineNumbers(); }
				public void changedUpdate(DocumentEvent e) { }
			});
	}

	private void updateLineNumbers() {
		if (m_lineNumbers == null)
			return;
		int n = m_pane.getDocument().getDefaultRootElement().getElementCount();
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= n; i++)
			sb.append(i).append('\n');
		m_lineNumbers.setText(sb.toString());
	}

	/** Shows the print dialog and prints the text. */
	public void printDlg() {
		try {
			m_pane.print();
		} catch (PrinterException e) {
			throw new IllegalStateException(e);
		}
	}

	public void cleanup() {
		m_pane.setText(""); //$NON-NLS-1$
		m_menuPopup.removeAll();
	}
}
