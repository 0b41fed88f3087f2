package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IIndex;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.workspace.models.tree.ITreeNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The tree model behind the IndexTree: the root holds one node per index of
 * the table, and each index node holds the nodes of its columns in index
 * order. The model follows the table: every change to the table's indexes
 * or to an index's columns (including undo and redo) is mirrored in the
 * nodes, so the tree changes the table and the nodes follow.
 * 
 * @see IndexTree
 */
public class IndexTreeModel extends DefaultTreeModel
{
	protected IPhysicalTable m_oTable;
	protected IModelListener m_lsnrModel;

	/**
	 * Creates the model for the indexes of the given table.
	 * 
	 * @param oTable
	 *            The table whose indexes are shown
	 */
	public IndexTreeModel(IPhysicalTable oTable)
	{
		// With asksAllowsChildren true, an index without columns still shows as a folder. Column
		// nodes, built with allowsChildren false, show as leaves.
		super(new IndexTreeNode(), true);
		m_oTable = oTable;
		// With no table or no model there is no listener. The nodes then change only through
		// moveDataToModel, and dispose does nothing.
		if (m_oTable != null && m_oTable.getModel() != null)
		{
			m_lsnrModel = new cModelListener();
			m_oTable.getModel().addModelListener(m_lsnrModel);
		}
		moveDataToModel();
	}

	/**
	 * Rebuilds every node from the table's indexes.
	 */
	public void moveDataToModel()
	{
		IndexTreeNode nodeRoot = (IndexTreeNode) getRoot();
		nodeRoot.removeAllChildren();
		if (m_oTable != null)
		{
			IIndex[] aIndexes = m_oTable.getIndexes();
			for (int iIndex = 0; iIndex < aIndexes.length; iIndex++)
				nodeRoot.add(createIndexNode(aIndexes[iIndex]));
		}
		// removeAllChildren and add send no events, so views are told once, here.
		nodeStructureChanged(nodeRoot);
	}

	/**
	 * Creates a new index in the table, named with the first free "IndexN"
	 * when the table gives it no name. Its node is added as the table tells
	 * of the new index.
	 * 
	 * @return The new index, or null if the table can take none
	 */
	public IIndex createIndex()
	{
		if (m_oTable == null)
			return null;
		// The new index and its default name form one undo step. The step is closed in finally, so
		// an exception does not leave it open.
		m_oTable.getModel().startCompoundUndoable();
		try
		{
			IIndex oIndex = m_oTable.createNewIndex();
			if (oIndex != null
					&& (oIndex.getName() == null || oIndex.getName().trim().length() == 0))
			{
				int iSuffix = 1;
				// Names are checked against the index nodes and ignore case. With Index1 and
				// index2 present, the new index is named Index3.
				while (!isIndexNameUnique("Index" + iSuffix, null)) //$NON-NLS-1$
					iSuffix++;
				oIndex.setName("Index" + iSuffix); //$NON-NLS-1$
			}
			return oIndex;
		}
		finally
		{
			m_oTable.getModel().endCompoundUndoable();
		}
	}

	/**
	 * Finds the nodes whose index or column has the given ID.
	 * 
	 * @param sID
	 *            The ID of the index or column
	 * @return The list of matching IndexTreeNodes, empty if none
	 */
	public List findNodes(String sID)
	{
		List lNodes = new ArrayList();
		// The enumeration walks the root, the index nodes and the column nodes. A column used by
		// two indexes yields two matches. The root has no object and is skipped.
		Enumeration e = ((IndexTreeNode) getRoot()).breadthFirstEnumeration();
		while (e.hasMoreElements())
		{
			IndexTreeNode node = (IndexTreeNode) e.nextElement();
			IObject obj = node.getObject();
			if (obj != null && sID != null && sID.equals(obj.getID()))
				lNodes.add(node);
		}
		return lNodes;
	}

	/**
	 * Whether no index but the one of nodeExcluded (which may be null) already
	 * has the name; names are compared without regard to case.
	 */
	public boolean isIndexNameUnique(String sName, IndexTreeNode nodeExcluded)
	{
		IndexTreeNode nodeRoot = (IndexTreeNode) getRoot();
		for (int iIndex = 0; iIndex < nodeRoot.getChildCount(); iIndex++)
		{
			IndexTreeNode nodeIndex = (IndexTreeNode) nodeRoot.getChildAt(iIndex);
			// sName must not be null. nodeExcluded lets a rename keep the index's own name.
			if (nodeIndex != nodeExcluded && sName.equalsIgnoreCase(nodeIndex.getName()))
				return false;
		}
		return true;
	}

	/**
	 * The number of the table's indexes that are clustered.
	 */
	public int getClusteredCount()
	{
		int nClustered = 0;
		// Counts the table's indexes, not the nodes.
		IIndex[] aIndexes = (m_oTable != null) ? m_oTable.getIndexes() : new IIndex[0];
		for (int iIndex = 0; iIndex < aIndexes.length; iIndex++)
			if (aIndexes[iIndex].isClustered())
				nClustered++;
		return nClustered;
	}

	/**
	 * Renames the index when its name is edited in the tree.
	 */
	public void valueForPathChanged(TreePath path, Object oValue)
	{
		IndexTreeNode node = (IndexTreeNode) path.getLastPathComponent();
		// Edits on column nodes and on the root are ignored. The new name is trimmed.
		if (node.isIndex() && oValue != null)
		{
			node.rename(oValue.toString().trim());
			nodeChanged(node);
		}
	}

	/**
	 * Stops following the table.
	 */
	public void dispose()
	{
		// The listener is cleared, so a second call does nothing.
		if (m_lsnrModel != null)
			m_oTable.getModel().removeModelListener(m_lsnrModel);
		m_lsnrModel = null;
	}

	protected IndexTreeNode createIndexNode(IIndex oIndex)
	{
		IndexTreeNode nodeIndex = new IndexTreeNode(oIndex);
		IColumn[] aColumns = oIndex.getColumns();
		for (int iColumn = 0; iColumn < aColumns.length; iColumn++)
			nodeIndex.add(new IndexTreeNode(aColumns[iColumn]));
		return nodeIndex;
	}

	/**
	 * Makes the children of nodeParent stand for the objects of lObjects, in
	 * that order, with the fewest inserts and removes.
	 */
	protected void synchronizeChildren(IndexTreeNode nodeParent, List lObjects)
	{
		// Children are removed from the last one back, so the positions still to be visited stay
		// valid.
		for (int iChild = nodeParent.getChildCount() - 1; iChild >= 0; iChild--)
		{
			IndexTreeNode node = (IndexTreeNode) nodeParent.getChildAt(iChild);
			if (!lObjects.contains(node.getObject()))
				removeNodeFromParent(node);
		}
		// Each position is filled in turn. A node already in place is kept, a later node for the
		// same object is moved up, and otherwise a new node is made. For example, children [A,B,C]
		// and objects [C,A]: B is removed, C is moved to 0, and A stays at 1.
		for (int iObject = 0; iObject < lObjects.size(); iObject++)
		{
			Object obj = lObjects.get(iObject);
			if (iObject < nodeParent.getChildCount()
					&& ((IndexTreeNode) nodeParent.getChildAt(iObject)).getObject() == obj)
				continue;
			IndexTreeNode node = null;
			for (int iChild = iObject + 1; iChild < nodeParent.getChildCount(); iChild++)
			{
				IndexTreeNode nodeTest = (IndexTreeNode) nodeParent.getChildAt(iChild);
				if (nodeTest.getObject() == obj)
				{
					node = nodeTest;
					removeNodeFromParent(node);
					break;
				}
			}
			if (node == null)
				node = (obj instanceof IIndex) ? createIndexNode((IIndex) obj)
						: new IndexTreeNode((IColumn) obj);
			insertNodeInto(node, nodeParent, iObject);
		}
	}

	/**
	 * Follows the table: index lists, index columns and names.
	 */
	protected class cModelListener implements IModelListener
	{
		public void modelChanged(ModelEvent ev)
		{
			IObject obj = ev.getModelObject();
			if (obj == null)
				return;
			if (obj == m_oTable)
			{
				// Table events matter only when their data is an index. The root's children then
				// follow the order of getIndexes.
				if (ev.getData() instanceof IIndex)
					synchronizeChildren((IndexTreeNode) getRoot(), Arrays.asList(m_oTable.getIndexes()));
				return;
			}
			// Other objects are matched by ID, so every node showing the object is reached. An
			// index node resyncs its columns when the event's data is a column; any other change
			// only repaints the node.
			List lNodes = findNodes(obj.getID());
			for (int iNode = 0; iNode < lNodes.size(); iNode++)
			{
				IndexTreeNode node = (IndexTreeNode) lNodes.get(iNode);
				if (node.isIndex() && ev.getData() instanceof IColumn)
					synchronizeChildren(node, Arrays.asList(node.getIndex().getColumns()));
				else
					nodeChanged(node);
			}
		}
	}

	/**
	 * A node of the index tree: the root, an index or a column of an index.
	 */
	public static class IndexTreeNode extends DefaultMutableTreeNode implements ITreeNode
	{
		protected IIndex m_oIndex;
		protected IColumn m_oColumn;

		/** Creates the root node. */
		public IndexTreeNode()
		{
			super(null, true);
		}

		/** Creates the node of an index. */
		public IndexTreeNode(IIndex oIndex)
		{
			super(oIndex, true);
			m_oIndex = oIndex;
		}

		/** Creates the node of a column of an index. */
		public IndexTreeNode(IColumn oColumn)
		{
			super(oColumn, false);
			m_oColumn = oColumn;
		}

		public boolean isIndex()
		{
			return m_oIndex != null;
		}

		/** The index of an index node, else null. */
		public IIndex getIndex()
		{
			return m_oIndex;
		}

		/** The column of a column node, else null. */
		public IColumn getColumn()
		{
			return m_oColumn;
		}

		/** The index or column this node stands for; null for the root. */
		public IObject getObject()
		{
			// The root has neither, so getName returns "" for it.
			return (m_oIndex != null) ? (IObject) m_oIndex : m_oColumn;
		}

		public String getName()
		{
			IObject obj = getObject();
			return (obj != null) ? obj.getName() : ""; //$NON-NLS-1$
		}

		/** Renames the index of an index node. */
		public void rename(String sName)
		{
			if (m_oIndex != null)
				m_oIndex.setName(sName);
		}

		public String toString()
		{
			return getName();
		}
	}
}
