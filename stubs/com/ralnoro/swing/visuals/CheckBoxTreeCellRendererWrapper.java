// Stand-in for the Swing helper components: draws a check box in front of what another tree cell renderer draws.
package com.ralnoro.swing.visuals;

import java.awt.Component;
import java.awt.FlowLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class CheckBoxTreeCellRendererWrapper extends JPanel implements TreeCellRenderer {
	private final TreeCellRenderer m_rdr;
	private final JCheckBox m_ckb;

	public CheckBoxTreeCellRendererWrapper(TreeCellRenderer rdr) {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		m_rdr = rdr;
		m_ckb = createDefaultCheckBox();
		setOpaque(false);
	}

	public JCheckBox createDefaultCheckBox() {
		JCheckBox ckb = new JCheckBox();
		ckb.setOpaque(false);
		return ckb;
	}

	public JCheckBox getCheckBox() { return m_ckb; }

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean bSelected, boolean bExpanded, boolean bLeaf, int iRow, boolean bHasFocus) {
		removeAll();
		TreePath path = tree.getPathForRow(iRow);
		m_ckb.setSelected(tree instanceof CheckBoxTree && path != null && ((CheckBoxTree) tree).isChecked(path));
		add(m_ckb);
		add(m_rdr.getTreeCellRendererComponent(tree, value, bSelected, bExpanded, bLeaf, iRow, bHasFocus));
		return this;
	}
}
