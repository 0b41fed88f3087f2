package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IForeignKey;
import com.ralnoro.etl.models.data.IKey;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.models.tree.AbstractTreeNode;
import com.ralnoro.workspace.models.tree.ITreeNode;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The tree model behind the KeysTree: three category nodes (primary, unique
 * and foreign keys) under a hidden root, each holding one node per key of
 * the table. The model follows the table, so every key added, removed,
 * renamed or made primary (by the tab, or by undo and redo) shows at once.
 * 
 * @see KeysTree
 */
public class KeysTreeModel extends DefaultTreeModel
{
	private static WAdminResource bundle = WAdminResource.getBundle(KeysTreeModel.class);

	protected IPhysicalTable m_table;
	protected IModelListener m_lsnrModel;
	protected cCategoryNode m_nodePrimary;
	protected cCategoryNode m_nodeUnique;
	protected cCategoryNode m_nodeForeign;

	/**
	 * Creates the model for the keys of the given table.
	 * 
	 * @param table
	 *            The table whose keys are shown
	 */
	public KeysTreeModel(IPhysicalTable table)
	{
		// The root is a nameless category node, hidden by KeysTree.
		super(new cCategoryNode(""), true); //$NON-NLS-1$
		m_table = table;
		DefaultMutableTreeNode nodeRoot = (DefaultMutableTreeNode) getRoot();
		m_nodePrimary = new cCategoryNode(bundle.getString("KeysTreeModel.PrimaryKey.txt")); //$NON-NLS-1$
		m_nodeUnique = new cCategoryNode(bundle.getString("KeysTreeModel.UniqueKeys.txt")); //$NON-NLS-1$
		m_nodeForeign = new cCategoryNode(bundle.getString("KeysTreeModel.ForeignKeys.txt")); //$NON-NLS-1$
		nodeRoot.add(m_nodePrimary);
		nodeRoot.add(m_nodeUnique);
		nodeRoot.add(m_nodeForeign);
		// No key nodes are built here; moveDataToModel must be called to fill the categories.
		if (m_table != null && m_table.getModel() != null)
		{
			m_lsnrModel = new cModelListener();
			m_table.getModel().addModelListener(m_lsnrModel);
		}
	}

	/**
	 * Fills the category nodes from the table's keys.
	 */
	public void moveDataToModel()
	{
		// After the clear, synchronizeChildren builds every node anew. nodeStructureChanged then
		// refreshes the views once.
		m_nodePrimary.removeAllChildren();
		m_nodeUnique.removeAllChildren();
		m_nodeForeign.removeAllChildren();
		synchronizeKeys();
		nodeStructureChanged((DefaultMutableTreeNode) getRoot());
	}

	public ITreeNode getPrimaryNode()
	{
		return m_nodePrimary;
	}

	public ITreeNode getUniqueNode()
	{
		return m_nodeUnique;
	}

	public ITreeNode getForeignNode()
	{
		return m_nodeForeign;
	}

	/**
	 * Finds the nodes of the key with the given ID.
	 * 
	 * @return The list of matching key nodes, empty if none
	 */
	public List findNodes(String sID)
	{
		List lNodes = new ArrayList();
		Enumeration e = ((DefaultMutableTreeNode) getRoot()).breadthFirstEnumeration();
		while (e.hasMoreElements())
		{
			Object node = e.nextElement();
			// Only key nodes match; category nodes have no ID.
			if (node instanceof cKeyNode && sID != null && sID.equals(((cKeyNode) node).getID()))
				lNodes.add(node);
		}
		return lNodes;
	}

	/**
	 * Renames the key when its name is edited in the tree.
	 */
	public void valueForPathChanged(TreePath path, Object oValue)
	{
		Object node = path.getLastPathComponent();
		if (node instanceof cKeyNode && oValue != null)
		{
			((cKeyNode) node).getKey().setName(oValue.toString().trim());
			nodeChanged((cKeyNode) node);
		}
	}

	/**
	 * Stops following the table.
	 */
	public void dispose()
	{
		if (m_lsnrModel != null)
			m_table.getModel().removeModelListener(m_lsnrModel);
		m_lsnrModel = null;
	}

	/**
	 * Puts every key of the table under its category, in the table's order.
	 */
	protected void synchronizeKeys()
	{
		List lPrimary = new ArrayList();
		List lUnique = new ArrayList();
		List lForeign = new ArrayList();
		if (m_table != null)
		{
			IKey[] aKeys = m_table.getKeys();
			for (int iKey = 0; iKey < aKeys.length; iKey++)
			{
				// The foreign-key test comes first, so a foreign key is never listed as primary or
				// unique. Every other key that is not primary goes under unique.
				if (aKeys[iKey] instanceof IForeignKey)
					lForeign.add(aKeys[iKey]);
				else if (aKeys[iKey].isPrimary())
					lPrimary.add(aKeys[iKey]);
				else
					lUnique.add(aKeys[iKey]);
			}
			// Adds foreign keys that getKeys did not return. Those already listed are skipped.
			IForeignKey[] aForeignKeys = m_table.getForeignKeys();
			for (int iKey = 0; iKey < aForeignKeys.length; iKey++)
				if (!lForeign.contains(aForeignKeys[iKey]))
					lForeign.add(aForeignKeys[iKey]);
		}
		// Nodes are never moved between categories. A key that changes between primary and unique
		// gets a new node in its new category.
		synchronizeChildren(m_nodePrimary, lPrimary);
		synchronizeChildren(m_nodeUnique, lUnique);
		synchronizeChildren(m_nodeForeign, lForeign);
	}

	/**
	 * Makes the children of nodeParent stand for the keys of lKeys, in that
	 * order, with the fewest inserts and removes.
	 */
	protected void synchronizeChildren(cCategoryNode nodeParent, List lKeys)
	{
		// Category nodes hold only key nodes. Removal runs from the last child back so the
		// positions still to be visited stay valid.
		for (int iChild = nodeParent.getChildCount() - 1; iChild >= 0; iChild--)
		{
			cKeyNode node = (cKeyNode) nodeParent.getChildAt(iChild);
			if (!lKeys.contains(node.getKey()))
				removeNodeFromParent(node);
		}
		for (int iKey = 0; iKey < lKeys.size(); iKey++)
		{
			IKey oKey = (IKey) lKeys.get(iKey);
			if (iKey < nodeParent.getChildCount()
					&& ((cKeyNode) nodeParent.getChildAt(iKey)).getKey() == oKey)
				continue;
			cKeyNode node = null;
			// Matching uses identity. For example, children [K1,K2,K3] and keys [K3,K1]: K2 is
			// removed, K3 is moved to 0, and K1 stays at 1.
			for (int iChild = iKey + 1; iChild < nodeParent.getChildCount(); iChild++)
			{
				cKeyNode nodeTest = (cKeyNode) nodeParent.getChildAt(iChild);
				if (nodeTest.getKey() == oKey)
				{
					node = nodeTest;
					removeNodeFromParent(node);
					break;
				}
			}
			insertNodeInto(node != null ? node : new cKeyNode(oKey), nodeParent, iKey);
		}
	}

	/**
	 * Follows the table's keys: lists, names and the primary flag.
	 */
	protected class cModelListener implements IModelListener
	{
		public void modelChanged(ModelEvent ev)
		{
			IObject obj = ev.getModelObject();
			if (obj == null)
				return;
			if (obj == m_table)
			{
				// Table events cause a resync only when their data is a key.
				if (ev.getData() instanceof IKey)
					synchronizeKeys();
				return;
			}
			if (obj instanceof IKey)
			{
				// A change to a key, such as being made primary, can move it to another category.
				// The categories are resynced first, then its nodes are repainted.
				synchronizeKeys();
				List lNodes = findNodes(obj.getID());
				for (int iNode = 0; iNode < lNodes.size(); iNode++)
					nodeChanged((cKeyNode) lNodes.get(iNode));
			}
		}
	}

	/**
	 * The root and the category nodes: they hold keys but stand for no data.
	 */
	protected static class cCategoryNode extends DefaultMutableTreeNode implements ITreeNode
	{
		public cCategoryNode(String sName)
		{
			super(sName, true);
		}
	}

	/**
	 * The node of one key; its data is the key, and its name can be edited.
	 */
	protected static class cKeyNode extends AbstractTreeNode
	{
		protected IKey m_key;

		public cKeyNode(IKey key)
		{
			// The name given to super is fixed at creation; getName and toString read the key's
			// current name.
			super(key.getName(), false);
			m_key = key;
		}

		public IKey getKey()
		{
			return m_key;
		}

		public Object getData()
		{
			return m_key;
		}

		public String getID()
		{
			return m_key.getID();
		}

		public String getName()
		{
			return m_key.getName();
		}

		public boolean isEditable()
		{
			return true;
		}

		public String toString()
		{
			return getName();
		}
	}
}
