// Stand-in for the expression builder components: the tree of function groups and functions that can be
// inserted into an expression.
package com.ralnoro.expressions.visuals;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;

public class DefaultFunctionTree extends DefaultTreeModel {
	public DefaultFunctionTree() {
		super(new DefaultMutableTreeNode("Functions")); //$NON-NLS-1$
	}

	/** Adds a function (its call text) to a group, creating the group when needed. */
	public void addFunction(String sGroup, String sFunction) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) getRoot();
		DefaultMutableTreeNode group = null;
		for (int i = 0; i < root.getChildCount(); i++)
			if (sGroup.equals(((DefaultMutableTreeNode) root.getChildAt(i)).getUserObject()))
				group = (DefaultMutableTreeNode) root.getChildAt(i);
		if (group == null)
			insertNodeInto(group = new DefaultMutableTreeNode(sGroup), root, root.getChildCount());
		insertNodeInto(new DefaultMutableTreeNode(sFunction, false), group, group.getChildCount());
	}

	/** The renderer a tree showing these functions uses. */
	public TreeCellRenderer getJTreeCellRenderer(JTree tree) {
		return new DefaultTreeCellRenderer();
	}
}
