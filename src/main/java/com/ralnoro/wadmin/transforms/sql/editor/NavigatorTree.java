package com.ralnoro.wadmin.transforms.sql.editor;

import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.models.tree.AbstractTreeNode;
import com.ralnoro.workspace.models.tree.ITreeNode;
import com.ralnoro.workspace.visuals.tree.AbstractBaseTree;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * The navigator tree of the SQL editor: the parts of the SQL transform's
 * query, each with its icon. The Delete key runs the editor's delete action
 * on the selected part while the tree is editable.
 */
public class NavigatorTree extends AbstractBaseTree
{
	private static final String DELETE = "delete"; //$NON-NLS-1$

	private NavigatorTreeModel m_mdlNavigator;
	private WsAbstractAction m_actDelete;
	private boolean m_bEditable = true;

	public NavigatorTree(NavigatorTreeModel mdlNavigator)
	{
		super(mdlNavigator);
		m_mdlNavigator = mdlNavigator;
		// The root stands for the SQL transform itself, so it is shown.
		setRootVisible(true);
		setShowsRootHandles(true);
		setCellRenderer(new NavigatorCellRenderer());

		// Delete with no modifier, bound while the tree has the focus.
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), DELETE);
		getActionMap().put(DELETE, new AbstractAction()
		{
			public void actionPerformed(ActionEvent ev)
			{
				// When the tree is not editable, has no delete action or the action is disabled,
				// the key does nothing.
				if (m_bEditable && m_actDelete != null && m_actDelete.isEnabled())
					m_actDelete.actionPerformed(new ActionEvent(NavigatorTree.this, ActionEvent.ACTION_PERFORMED, DELETE));
			}
		});
	}

	/**
	 * Sets the action that deletes the selected part of the query.
	 */
	public void setDeleteAction(WsAbstractAction actDelete)
	{
		m_actDelete = actDelete;
	}

	/**
	 * Whether the parts of the query may be deleted from the tree; the names
	 * of the nodes are never edited in place.
	 */
	public void setEditable(boolean bEditable)
	{
		m_bEditable = bEditable;
	}

	/**
	 * Expands every node of the tree.
	 */
	public void expand()
	{
		expandAllUnderNode((ITreeNode)m_mdlNavigator.getRoot());
	}

	public void dispose()
	{
		// The action and its key binding are dropped before the base dispose, so the tree holds no
		// reference to the action. The key stays in the input map but has nothing to run.
		m_actDelete = null;
		getActionMap().remove(DELETE);
		super.dispose();
	}

	/**
	 * Shows each node with its own icon.
	 */
	private static class NavigatorCellRenderer extends DefaultTreeCellRenderer
	{
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean bSelected,
				boolean bExpanded, boolean bLeaf, int iRow, boolean bHasFocus)
		{
			super.getTreeCellRendererComponent(tree, value, bSelected, bExpanded, bLeaf, iRow, bHasFocus);
			if (value instanceof AbstractTreeNode && ((AbstractTreeNode)value).getIcon() != null)
				setIcon(((AbstractTreeNode)value).getIcon());
			return this;
		}
	}
}
