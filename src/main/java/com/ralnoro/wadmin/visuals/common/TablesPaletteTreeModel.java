package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.tree.AbstractTreeModel;
import com.ralnoro.workspace.models.tree.AbstractTreeNode;
import com.ralnoro.workspace.models.tree.ITreeNode;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The tree model of a tables palette: the source tables, then the target
 * tables, each with its columns. Columns are shown in table order, or by
 * name when setSortColumns(true) is called. The nodes follow the tables'
 * columns as they are added, removed, moved or renamed.
 */
public class TablesPaletteTreeModel extends AbstractTreeModel
{
	protected ITable[] m_aSourceTables;
	protected ITable[] m_aTargetTables;
	protected boolean m_bSortColumns;
	protected IModel m_model;
	/**
	 * Registered only with the model of the first table that has one. Changes to tables in other
	 * models are not followed.
	 */
	protected IModelListener m_lsnrModel = new cModelListener();

	/**
	 * Creates the palette of the given source tables.
	 */
	public TablesPaletteTreeModel(ITable[] aSourceTables)
	{
		this(aSourceTables, new ITable[0]);
	}

	/**
	 * Creates the palette of the given source and target tables.
	 */
	public TablesPaletteTreeModel(ITable[] aSourceTables, ITable[] aTargetTables)
	{
		super(Workspace.getWorkspace().getUserContext(), null);
		cRootNode nodeRoot = new cRootNode();
		nodeRoot.setTreeModel(this);
		nodeRoot.setSorted(false);
		setRoot(nodeRoot);
		addSourceAndTargetTables(aSourceTables, aTargetTables);
	}

	/**
	 * Rebuilds the palette from the tables it was last given.
	 */
	public void moveDataToModel()
	{
		// Children are removed and added again. The model listener stays registered because
		// m_model is already set.
		removeAllChildren((ITreeNode) getRoot());
		addSourceAndTargetTables(m_aSourceTables, m_aTargetTables);
	}

	/**
	 * Adds a node for each source table, then for each target table, with
	 * the nodes of their columns. Null tables are skipped.
	 */
	public void addSourceAndTargetTables(ITable[] aSourceTables, ITable[] aTargetTables)
	{
		// Nulls are kept as empty arrays, so moveDataToModel can always rebuild.
		m_aSourceTables = (aSourceTables != null) ? aSourceTables : new ITable[0];
		m_aTargetTables = (aTargetTables != null) ? aTargetTables : new ITable[0];
		addTables(m_aSourceTables);
		addTables(m_aTargetTables);
	}

	protected void addTables(ITable[] aTables)
	{
		for (int iTable = 0; iTable < aTables.length; iTable++)
		{
			ITable table = aTables[iTable];
			if (table == null)
				continue;
			// First table with a model wins; dispose removes this listener.
			if (m_model == null && table.getModel() != null)
			{
				m_model = table.getModel();
				m_model.addModelListener(m_lsnrModel);
			}
			cTableNode nodeTable = new cTableNode(table);
			addChild(nodeTable, (AbstractTreeNode) getRoot());
			// Columns are added after the table node is attached. The structure change is then
			// fired once for the whole table.
			nodeTable.addChildren();
			nodeStructureChanged(nodeTable);
		}
	}

	/**
	 * Shows the columns by name (true) or in table order (false).
	 */
	public void setSortColumns(boolean bSortColumns)
	{
		// Table nodes read the flag only when built, so the palette is rebuilt to apply it.
		m_bSortColumns = bSortColumns;
		moveDataToModel();
	}

	public boolean isSortColumns()
	{
		return m_bSortColumns;
	}

	/**
	 * The table and column nodes whose object has the given ID.
	 */
	public List findNodes(String sID)
	{
		List lNodes = new ArrayList();
		Enumeration e = ((DefaultMutableTreeNode) getRoot()).breadthFirstEnumeration();
		while (e.hasMoreElements())
		{
			Object node = e.nextElement();
			// The root is skipped. A null ID matches nothing. A column in several shown tables can
			// give several nodes.
			if (node != getRoot() && sID != null && sID.equals(((AbstractTreeNode) node).getID()))
				lNodes.add(node);
		}
		return lNodes;
	}

	/**
	 * Stops following the tables.
	 */
	public void dispose()
	{
		if (m_model != null)
			m_model.removeModelListener(m_lsnrModel);
		m_model = null;
	}

	/**
	 * Follows the columns of the shown tables.
	 */
	protected class cModelListener implements IModelListener
	{
		public void modelChanged(ModelEvent ev)
		{
			IObject obj = ev.getModelObject();
			if (obj == null)
				return;
			List lNodes = findNodes(obj.getID());
			for (int iNode = 0; iNode < lNodes.size(); iNode++)
			{
				AbstractTreeNode node = (AbstractTreeNode) lNodes.get(iNode);
				// A table event that carries a column (added, removed or moved) rebuilds that
				// table's column nodes. Any other change, such as a rename, only repaints the
				// node.
				if (node instanceof cTableNode && ev.getData() instanceof IColumn)
				{
					node.removeAllChildren();
					node.addChildren();
					nodeStructureChanged(node);
				}
				else
				{
					nodeChanged(node);
				}
			}
		}
	}

	/**
	 * The hidden root of the palette.
	 */
	protected class cRootNode extends AbstractTreeNode
	{
		public cRootNode()
		{
			super("TablesRoot"); //$NON-NLS-1$
		}

		public boolean isFolder()
		{
			return true;
		}
	}

	/**
	 * The node of a table; its children are the table's columns.
	 */
	public class cTableNode extends AbstractTreeNode
	{
		protected ITable m_table;

		public cTableNode(ITable table)
		{
			super(table.getName(), true);
			m_table = table;
			setTreeModel(TablesPaletteTreeModel.this);
			// Columns are sorted by name only if the palette was set to sort when this node was
			// made.
			setSorted(m_bSortColumns);
		}

		public void addChildren()
		{
			IColumn[] aColumns = m_table.getColumns();
			for (int iColumn = 0; iColumn < aColumns.length; iColumn++)
				add(new cColumnNode(aColumns[iColumn], m_table));
		}

		public String getName()
		{
			return m_table.getName();
		}

		public String toString()
		{
			return getName();
		}

		public Object getData()
		{
			return m_table;
		}

		public String getID()
		{
			return m_table.getID();
		}

		public ITable getTable()
		{
			return m_table;
		}
	}

	/**
	 * The node of a column of a table of the palette.
	 */
	public static class cColumnNode extends AbstractTreeNode
	{
		protected IColumn m_column;
		protected ITable m_table;

		public cColumnNode(IColumn column, ITable table)
		{
			super(column.getName(), false);
			m_column = column;
			m_table = table;
		}

		public String getName()
		{
			return m_column.getName();
		}

		public String toString()
		{
			return getName();
		}

		public Icon getIcon()
		{
			return ColumnUIUtilities.getTypeIcon(m_column);
		}

		public Object getData()
		{
			return m_column;
		}

		public String getID()
		{
			return m_column.getID();
		}

		/**
		 * Columns can be dragged, for example into the ORDER BY table, which unwraps column nodes.
		 */
		public boolean isValidDragSource()
		{
			return true;
		}

		/** The table that holds the column. */
		public ITable getTable()
		{
			return m_table;
		}
	}
}
