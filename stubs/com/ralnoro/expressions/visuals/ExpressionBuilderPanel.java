// Stand-in for the expression builder components: an expression text area beside a tree of data sources whose
// items are inserted on double click, with an optional Validate button and a maximum line length.
package com.ralnoro.expressions.visuals;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class ExpressionBuilderPanel extends JPanel {
	private final JTextArea m_txtExpression = new JTextArea(6, 40);
	private final JTree m_treeSources = new JTree(new DefaultMutableTreeNode());
	private final JButton m_btnValidate = new JButton("Validate"); //$NON-NLS-1$
	private int m_iMaxLineLength = -1;

	public ExpressionBuilderPanel() {
		super(new BorderLayout());
		m_treeSources.setRootVisible(false);
		m_treeSources.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				TreePath path = m_treeSources.getPathForLocation(e.getX(), e.getY());
				if (e.getClickCount() == 2 && path != null && path.getLastPathComponent() instanceof DataSourceNodeInterface && m_txtExpression.isEditable()) {
					String s = ((DataSourceNodeInterface) path.getLastPathComponent()).getInsertName();
					if (s != null)
						m_txtExpression.replaceSelection(s);
				}
			}
		});
		m_btnValidate.setVisible(false);
		JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		south.add(m_btnValidate);
		add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(m_txtExpression), new JScrollPane(m_treeSources)), BorderLayout.CENTER);
		add(south, BorderLayout.SOUTH);
	}

	public String getExpressionText() { return m_txtExpression.getText(); }
	public void setExpressionText(String s) { m_txtExpression.setText(s); }
	public JTextComponent getExpressionTextPane() { return m_txtExpression; }
	public void setReadOnly(boolean b) { m_txtExpression.setEditable(!b); }
	public void setMaximumLineLength(int i) { m_iMaxLineLength = i; }
	public int getMaximumLineLength() { return m_iMaxLineLength; }
	public void setDataSourceTreeModel(DataSourceTreeInterface model) { m_treeSources.setModel(model); }
	public void setValidationButtonVisible(boolean b) { m_btnValidate.setVisible(b); }
	public void addValidateActionListener(ActionListener l) { m_btnValidate.addActionListener(l); }

	/** The longest line of the expression and its number (1-based). */
	public LineInfo computeMaxLineLength() {
		String[] lines = getExpressionText().split("\n", -1); //$NON-NLS-1$
		int iMax = 0;
		for (int i = 1; i < lines.length; i++)
			if (lines[i].length() > lines[iMax].length())
				iMax = i;
		return new LineInfo(lines[iMax], iMax + 1);
	}

	public void dispose() {
		for (ActionListener l : m_btnValidate.getActionListeners())
			m_btnValidate.removeActionListener(l);
	}

	public static class LineInfo {
		private final String m_sLine;
		private final int m_iLineNumber;

		public LineInfo(String sLine, int iLineNumber) {
			m_sLine = sLine;
			m_iLineNumber = iLineNumber;
		}

		public String getLine() { return m_sLine; }
		public int getLineNumber() { return m_iLineNumber; }
	}
}
