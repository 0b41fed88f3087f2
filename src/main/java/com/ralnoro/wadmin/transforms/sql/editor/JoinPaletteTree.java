package com.ralnoro.wadmin.transforms.sql.editor;

import com.ralnoro.workspace.models.tree.AbstractTreeNode;
import com.ralnoro.workspace.models.tree.ITreeNode;
import com.ralnoro.workspace.visuals.tree.AbstractBaseTree;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * The clauses palette tree of the join editor: the clause and join types of
 * a JoinPaletteTreeModel, with their icons, all shown at once. Its default
 * action adds the selected item to the query on display.
 */
public class JoinPaletteTree extends AbstractBaseTree
{
	public JoinPaletteTree(JoinPaletteTreeModel mdlPalette)
	{
		super(mdlPalette);
		// With the root hidden and handles shown, the clause and join folders appear as the top
		// level.
		setRootVisible(false);
		setShowsRootHandles(true);
		setCellRenderer(new PaletteCellRenderer());
		// Expanded once here; without it only the two collapsed folders would show.
		expandAllUnderNode((ITreeNode)mdlPalette.getRoot());
	}

	/**
	 * Shows each item with its own icon.
	 */
	private static class PaletteCellRenderer extends DefaultTreeCellRenderer
	{
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean bSelected,
				boolean bExpanded, boolean bLeaf, int iRow, boolean bHasFocus)
		{
			super.getTreeCellRendererComponent(tree, value, bSelected, bExpanded, bLeaf, iRow, bHasFocus);
			// Items without an icon keep the renderer's default folder or leaf icon.
			if (value instanceof AbstractTreeNode && ((AbstractTreeNode)value).getIcon() != null)
				setIcon(((AbstractTreeNode)value).getIcon());
			return this;
		}
	}
}
