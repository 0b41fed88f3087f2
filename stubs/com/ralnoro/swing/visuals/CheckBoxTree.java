// Stand-in for the Swing helper components: a tree whose rows can be checked; the checked rows are kept in a
// second selection model.
package com.ralnoro.swing.visuals;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class CheckBoxTree extends JTree {
	private final TreeSelectionModel m_mdlChecked = new DefaultTreeSelectionModel();
	private boolean m_bShowSelectionIcon = true;

	public CheckBoxTree(TreeModel model) {
		super(model);
		m_mdlChecked.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		m_mdlChecked.addTreeSelectionListener(e -> repaint());
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				TreePath path = getPathForLocation(e.getX(), e.getY());
				if (path == null || !isEnabled())
					return;
				// a click on the check box at the row's left edge toggles it
				if (e.getX() < getPathBounds(path).x + 18) {
					if (m_mdlChecked.isPathSelected(path))
						m_mdlChecked.removeSelectionPath(path);
					else
						m_mdlChecked.addSelectionPath(path);
				}
			}
		});
	}

	/** The model of the checked rows. */
	public TreeSelectionModel getCheckedModel() { return m_mdlChecked; }
	public boolean isChecked(TreePath path) { return m_mdlChecked.isPathSelected(path); }
	public boolean isShowSelectionIcon() { return m_bShowSelectionIcon; }
	public void setShowSelectionIcon(boolean b) { m_bShowSelectionIcon = b; repaint(); }
}
