// Stand-in for the Swing helper components: a dual selector side over a JTree; its items are the tree paths of
// the nodes, and moved nodes go back under their old parent.
package com.ralnoro.swing.visuals.dualselector;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class JTreeDualSelectorAdapter implements DualSelectorInterface {
	private final JTree m_tree;
	private final JScrollPane m_scroll;
	private boolean m_bParentNodesMoveable;

	public JTreeDualSelectorAdapter(JTree tree) {
		m_tree = tree;
		m_scroll = new JScrollPane(tree);
	}

	public void setParentNodesMoveable(boolean b) { m_bParentNodesMoveable = b; }
	public JComponent getComponent() { return m_tree; }
	public JComponent getContainerComponent() { return m_scroll; }
	public int getCount() { return getAllItems().size(); }
	public int getSelectedCount() { return m_tree.getSelectionCount(); }
	public int getLastSelectedIndex() { return m_tree.getMaxSelectionRow(); }

	public void setSelectedIndex(int i) {
		if (i >= 0 && i < m_tree.getRowCount())
			m_tree.setSelectionRow(i);
		else
			m_tree.clearSelection();
	}

	public List getSelectedItems() {
		List l = new ArrayList();
		TreePath[] paths = m_tree.getSelectionPaths();
		if (paths != null)
			for (int i = 0; i < paths.length; i++)
				if (m_bParentNodesMoveable || ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).isLeaf())
					l.add(paths[i]);
		return l;
	}

	public List getAllItems() {
		List l = new ArrayList();
		Object root = m_tree.getModel().getRoot();
		if (root instanceof DefaultMutableTreeNode)
			for (Enumeration e = ((DefaultMutableTreeNode) root).preorderEnumeration(); e.hasMoreElements();) {
				DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
				if (n != root)
					l.add(new TreePath(n.getPath()));
			}
		return l;
	}

	public List getAllMoveableItems() {
		List l = new ArrayList();
		for (Object o : getAllItems())
			if (m_bParentNodesMoveable || ((DefaultMutableTreeNode) ((TreePath) o).getLastPathComponent()).isLeaf())
				l.add(o);
		return l;
	}

	private DefaultTreeModel model() { return (DefaultTreeModel) m_tree.getModel(); }

	public void addItems(List items) {
		for (Object o : items) {
			if (!(o instanceof TreePath))
				continue;
			TreePath path = (TreePath) o;
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
			DefaultMutableTreeNode parent = path.getParentPath() == null ? null : (DefaultMutableTreeNode) path.getParentPath().getLastPathComponent();
			if (parent == null || node.getParent() == parent)
				continue;
			model().insertNodeInto(node, parent, parent.getChildCount());
		}
	}

	public void removeItems(List items) {
		for (Object o : items) {
			DefaultMutableTreeNode node = o instanceof TreePath ? (DefaultMutableTreeNode) ((TreePath) o).getLastPathComponent() : find(o);
			if (node != null && node.getParent() != null)
				model().removeNodeFromParent(node);
		}
	}

	private DefaultMutableTreeNode find(Object userObject) {
		for (Object o : getAllItems()) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) ((TreePath) o).getLastPathComponent();
			if (userObject.equals(n.getUserObject()))
				return n;
		}
		return null;
	}
}
