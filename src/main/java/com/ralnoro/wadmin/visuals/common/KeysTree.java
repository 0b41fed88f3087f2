package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.models.tree.AbstractTreeNode;
import com.ralnoro.workspace.models.tree.IDataTreeNode;
import com.ralnoro.workspace.models.tree.ITreeNode;
import com.ralnoro.workspace.visuals.tree.AbstractBaseTree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The tree of the Keys tab: the primary, unique and foreign keys of a table
 * under their category nodes. A key's name can be edited in place; the new
 * name must be non-blank and unique among the table's keys.
 * 
 * @see KeysTreeModel
 */
public class KeysTree extends AbstractBaseTree
{
	private static WAdminResource bundle = WAdminResource.getBundle(KeysTree.class);

	protected KeysTreeModel m_mdlKeys;
	protected WsPopupMenuRequestListener m_lsnrPopupMenuRequest;

	/**
	 * Creates the tree over the given model.
	 */
	public KeysTree(KeysTreeModel mdlKeys)
	{
		super(mdlKeys);
		m_mdlKeys = mdlKeys;
		// Root handles are shown so the category nodes under the hidden root can be collapsed.
		setRootVisible(false);
		setShowsRootHandles(true);
		setEditable(true);
		// The editor wraps the tree's renderer, which must be a DefaultTreeCellRenderer or the
		// cast throws.
		setCellEditor(new DefaultTreeCellEditor(this, (DefaultTreeCellRenderer) getCellRenderer(),
				new cCellEditor(new JTextField())));
		addMouseListener(new cPopupMouseListener());
	}

	/**
	 * Only key nodes can be renamed.
	 */
	public boolean isPathEditable(TreePath path)
	{
		// Category and root nodes are not AbstractTreeNodes, so they can never be edited.
		return isEditable() && path != null && path.getLastPathComponent() instanceof AbstractTreeNode
				&& ((AbstractTreeNode) path.getLastPathComponent()).isEditable();
	}

	/**
	 * Sets the listener asked to show a popup menu for the selected node.
	 */
	public void setPopupMenuRequestListener(WsPopupMenuRequestListener lsnrPopupMenuRequest)
	{
		m_lsnrPopupMenuRequest = lsnrPopupMenuRequest;
	}

	/**
	 * Expands every category node.
	 */
	public void expandAll()
	{
		expandAllUnderNode((ITreeNode) getModel().getRoot());
	}

	/**
	 * Selects the node of the key with the given ID and shows it.
	 * 
	 * @return the node's path, or null if no node has the key
	 */
	public TreePath selectObject(String sID)
	{
		List lNodes = m_mdlKeys.findNodes(sID);
		if (lNodes.isEmpty())
			return null;
		// Only the first matching node is selected.
		TreePath path = getPathFor((TreeNode) lNodes.get(0));
		setSelectionPath(path);
		scrollPathToVisible(path);
		return path;
	}

	/**
	 * Selects the node of the key with the given ID and starts editing its
	 * name.
	 */
	public void editObject(String sID)
	{
		TreePath path = selectObject(sID);
		if (path != null)
			startEditingAtPath(path);
	}

	/**
	 * Checks the edited key name before the edit ends.
	 */
	protected class cCellEditor extends DefaultCellEditor
	{
		public cCellEditor(JTextField txt)
		{
			super(txt);
		}

		public boolean stopCellEditing()
		{
			// The name is trimmed before it is checked. Returning false keeps the editor open, so
			// the user can correct the name.
			String sName = ((String) getCellEditorValue()).trim();
			if (sName.length() == 0)
			{
				MessageUtil.displayMessage(bundle.getString("KeysTree.NoNameError.txt"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
				return false;
			}
			IDataTreeNode node = getSelectedDataNode();
			IObject oKey = (node != null) ? (IObject) node.getData() : null;
			IPhysicalTable table = m_mdlKeys.m_table;
			// An unchanged name skips the uniqueness check. The comparison here is case-sensitive.
			if (oKey != null && table != null && !sName.equals(oKey.getName())
					&& !KeysTab.isKeyNameUnique(table, sName, oKey))
			{
				MessageUtil.displayMessage(bundle.getString("KeysTree.DuplicateNameError.txt"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
				return false;
			}
			return super.stopCellEditing();
		}
	}

	/**
	 * Selects the node under the mouse and asks for its popup menu.
	 */
	protected class cPopupMouseListener extends MouseAdapter
	{
		public void mousePressed(MouseEvent ev)
		{
			maybePopup(ev);
		}

		public void mouseReleased(MouseEvent ev)
		{
			maybePopup(ev);
		}

		private void maybePopup(MouseEvent ev)
		{
			// Both press and release are checked because platforms differ on which one is the
			// popup trigger.
			if (!ev.isPopupTrigger() || m_lsnrPopupMenuRequest == null || !isContextMenusEnabled())
				return;
			TreePath path = getPathForLocation(ev.getX(), ev.getY());
			// A click on an unselected node selects it first. A click inside the current selection
			// keeps a multi-node selection.
			if (path != null && !isPathSelected(path))
				setSelectionPath(path);
			m_lsnrPopupMenuRequest.popupMenuRequested(ev);
		}
	}
}
