package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.workspace.models.tree.AbstractTreeNode;
import com.ralnoro.workspace.visuals.tree.AbstractBaseTree;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * The tree of a tables palette: the tables and their columns, with the
 * columns' type icons. Its selected objects are the tables and columns.
 * 
 * @see TablesPaletteTreeModel
 */
public class TablesPaletteTree extends AbstractBaseTree
{
	protected TablesPaletteTreeModel m_mdlTables;

	public TablesPaletteTree(TablesPaletteTreeModel mdlTables)
	{
		super(mdlTables);
		m_mdlTables = mdlTables;
		setShowsRootHandles(true);
		setCellRenderer(new cCellRenderer());
	}

	public TablesPaletteTreeModel getTablesModel()
	{
		return m_mdlTables;
	}

	/**
	 * Shows each node with its own icon where it has one.
	 */
	protected static class cCellRenderer extends DefaultTreeCellRenderer
	{
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean bSelected,
				boolean bExpanded, boolean bLeaf, int iRow, boolean bHasFocus)
		{
			// The superclass sets the default leaf or folder icon and the label first. A node's
			// own icon, such as a column's type icon, then replaces it.
			super.getTreeCellRendererComponent(tree, value, bSelected, bExpanded, bLeaf, iRow, bHasFocus);
			if (value instanceof AbstractTreeNode && ((AbstractTreeNode) value).getIcon() != null)
				setIcon(((AbstractTreeNode) value).getIcon());
			// The renderer returns itself, the label configured above.
			return this;
		}
	}
}
