package com.ralnoro.wadmin.transforms.sql;

import com.ralnoro.expressions.visuals.DataSourceNodeInterface;
import com.ralnoro.expressions.visuals.DataValuesInterface;
import com.ralnoro.expressions.visuals.DistinctValuesInterface;
import com.ralnoro.expressions.visuals.FormattedValuesInterface;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.WorkTable;
import com.ralnoro.wadmin.transforms.sql.model.AbstractSimpleExpression;
import com.ralnoro.wadmin.transforms.sql.model.AbstractTable;
import com.ralnoro.wadmin.transforms.sql.model.ClauseInterface;
import com.ralnoro.wadmin.transforms.sql.model.Query;
import com.ralnoro.wadmin.transforms.sql.model.QueryChangeEvent;
import com.ralnoro.wadmin.transforms.sql.model.QueryChangeListener;
import com.ralnoro.wadmin.transforms.sql.model.SQLModel;
import com.ralnoro.wadmin.transforms.sql.model.SQLStatementInterface;
import com.ralnoro.wadmin.transforms.sql.model.SourceTable;
import com.ralnoro.wadmin.transforms.sql.model.TableColumn;
import com.ralnoro.wadmin.transforms.sql.model.TableInterface;
import com.ralnoro.wadmin.transforms.sql.model.TargetTable;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsDataTreeNode;
import com.ralnoro.workspace.WsTreeNode;
import com.ralnoro.workspace.tree.WsDefaultTreeModel;

import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreeNode;

/**
 *  TableViewTreeModel is the underlying model for tree views of tables that
 *  are available for use within a query.
 *
 */
public class TableViewTreeModel extends WsDefaultTreeModel
{
	//private fields
	private static WAdminResource	bundle = WAdminResource.getBundle(TableViewTreeModel.class);

	//protected fields
	protected SQLModel					m_mdlSQL;
	protected Query						m_mdlQuery;
	protected ClauseInterface			m_clause;
	protected AbstractSimpleExpression	m_expression;
	protected boolean					m_bSourcesAppearFirst = true;
	protected boolean					m_bShowSourcesOnly = false;
	protected boolean					m_bSortColumns = false;

	//private fields
	private QueryModelListener			m_lsnrSQLModel;
	private cTargetTableNode			m_targetTableNode;

	/*********************************************************************************
	 * TableViewTreeModel - this constructor should only be used as a base class
	 * constructor, since it provides no ClauseInterface, Expression, or tables to show
	 *********************************************************************************/
	public TableViewTreeModel()
	{
		super(new WsTreeNode("Root"));
	}

	public TableViewTreeModel( boolean bSourcesAppearFirst )
	{
		this();
		m_bSourcesAppearFirst = bSourcesAppearFirst;
	}

	/*********************************************************************************
	 * TableViewTreeModel - include the sql model to show in its table viewer
	 * @param mdlSQL - the model of the sql being analyzed
	 *********************************************************************************/
	public TableViewTreeModel(SQLModel mdlSQL)
	{
		// The root node takes the SQL model's name, so a null mdlSQL fails here before anything
		// else is set.
		super(new WsTreeNode(mdlSQL.getName()));
		m_mdlSQL = mdlSQL;
		SQLStatementInterface statement = m_mdlSQL.getStatement();
		// With no statement the query stays null, and a later moveDataToModel would fail in
		// addSources or addTarget.
		if (statement != null)
			m_mdlQuery = statement.getQuery();
	}
	public TableViewTreeModel( SQLModel mdlSQL, boolean bSourcesAppearFirst )
	{
		this( mdlSQL );
		m_bSourcesAppearFirst = bSourcesAppearFirst;
	}

	/*********************************************************************************
	 * TableViewTreeModel - include the clause to show in its table viewer
	 * @param clause - the clause in which tables in viewer should be available
	 *********************************************************************************/
	public TableViewTreeModel(ClauseInterface clause)
	{
		this();
		setClause(clause);
	}
	public TableViewTreeModel( ClauseInterface clause, boolean bSourcesAppearFirst )
	{
		this( clause );
		m_bSourcesAppearFirst = bSourcesAppearFirst;
	}
	public TableViewTreeModel(ClauseInterface clause, boolean bSourcesAppearFirst, boolean bShowSourcesOnly)
	{
		this( clause, bSourcesAppearFirst );
		m_bShowSourcesOnly = bShowSourcesOnly;
	}
	
	/**********************************************************************************
	 * TableViewTreeModel - include the expression to show in its table viewer
	 * @param expression - the expression whose query's tables are shown
	 **********************************************************************************/
	public TableViewTreeModel(AbstractSimpleExpression expression)
	{
		this();
		setExpression( expression );
	}
	public TableViewTreeModel(AbstractSimpleExpression expression, boolean bSourcesAppearFirst)
	{
		this( expression );
		m_bSourcesAppearFirst = bSourcesAppearFirst;
	}

	/**********************************************************************************
	 * setExpression - use the expression's parent query and its sql model
	 * @param expression
	 **********************************************************************************/
	public void setExpression(AbstractSimpleExpression expression)
	{
		m_expression = expression;
		// The query and SQL model are always replaced by the expression's, even if they were set
		// before.
		m_mdlQuery = expression.getParentQuery();
		m_mdlSQL = m_mdlQuery.getSQLModel();
	}

	/**********************************************************************************
	 * setClause - use the clause's parent query and its sql model
	 * @param clause
	 **********************************************************************************/
	public void setClause(ClauseInterface clause)
	{
		m_clause = clause;
		// The clause's parent query replaces any earlier query, so the last call to setClause or
		// setExpression decides which tables are shown.
		m_mdlQuery = m_clause.getParentQuery();
		m_mdlSQL = m_mdlQuery.getSQLModel();
	}

	/**********************************************************************************
	 * returns the sql model for which tables are displayed
	 * @return the sql model
	 **********************************************************************************/
	public SQLModel getSQLModel()
	{
		return m_mdlSQL;
	}

	/*********************************************************************************
	 * createModelListener - call this method only in the constructor of a table viewer
	 * where the tables themselves should change when the model changes.
	 *********************************************************************************/
	public void createModelListener()
	{
		// The listener is created even with no SQL model, so dispose can still pass the same
		// instance to removeChangeListener.
		m_lsnrSQLModel = new QueryModelListener();
		// Call this only once per model; a second call replaces the field, and dispose then
		// detaches only the newer listener.
		if (m_mdlSQL != null)
			m_mdlSQL.addChangeListener(m_lsnrSQLModel);
	}

	/*********************************************************************************
	 * dispose - called when the table viewer nodes should be removed from the tree and
	 * the model should no longer listen for changes
	 *********************************************************************************/
	public void dispose()
	{
		// If createModelListener was never called, this passes a null listener to
		// removeChangeListener.
		if (m_mdlSQL != null)
			m_mdlSQL.removeChangeListener(m_lsnrSQLModel);
	}

	/*********************************************************************************
	 * moveDataToModel - clear the root node and repopulate it with the table nodes
	 * of the query.
	 **********************************************************************************/
	public void moveDataToModel()
	{
		WsTreeNode nodeRoot = (WsTreeNode)getRoot();
		// Unsorting the root makes appendNode add table nodes at the end, so the sources-first or
		// target-first order chosen in populateModel is kept.
		nodeRoot.setSorted(false);
		// Old children are removed with a nodesWereRemoved event before new ones are added, so an
		// open JTree does not keep rows that no longer exist.
		removeAllChildrenFromTree(nodeRoot);
		populateModel(nodeRoot);
		// Marking the root as expanded stops the expansion listener from calling addChildren on it
		// a second time.
		nodeRoot.setHasExpanded(true);
	}

	/**********************************************************************************
	 * populateModel - adds the source table nodes and, unless only sources are shown,
	 * the target table node, in the configured order
	 * @param nodeParent
	 *********************************************************************************/
	protected void populateModel( WsTreeNode nodeParent )
	{

		// Example: with sources first and two source tables the root gets S1, S2, T; with sources
		// last it gets T, S1, S2. When only sources are shown, the target is left out either way.
		if ( m_bSourcesAppearFirst )
		{
			addSources( nodeParent );
			if ( ! m_bShowSourcesOnly  )
				addTarget( nodeParent );
		}
		else
		{
			if ( ! m_bShowSourcesOnly  )
				addTarget( nodeParent );
			addSources( nodeParent );
		}
	}

	/**********************************************************************************
	 * addSources - add all the sources to the root node
	 * @param nodeParent
	 *********************************************************************************/
	protected void addSources(WsTreeNode nodeParent)
	{
		try
		{
			//add a node for each of the source tables
			List l_srcTables = m_mdlQuery.getAllSourceTables();
			for (int iTable = 0; iTable < l_srcTables.size(); iTable++)
			{
				AbstractTable srcTable = (AbstractTable)l_srcTables.get(iTable);
				DataTable srcDataTable = srcTable.getDataTable();
				cSourceTableNode tableNode = new cSourceTableNode(srcDataTable, srcTable);
				// A RemoteException on one table ends the loop, so the tables already added stay
				// and the rest are skipped.
				appendNode(tableNode, (WsTreeNode)getRoot());
			}
		}
		catch (RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}
	}

	/**********************************************************************************
	 * addTarget - add the target table to the root node
	 * @param nodeParent
	 *********************************************************************************/
	protected void addTarget( WsTreeNode nodeParent )
	{
		try
		{
			//add a node for the target table
			DataTable targetDataTable = m_mdlQuery.getTargetDataTable();
			TargetTable targetTable = m_mdlQuery.getTargetTable();
			// This node is kept so that a "selectChanged" event can rebuild its columns; only the
			// last target added is tracked.
			m_targetTableNode = new cTargetTableNode(targetDataTable, targetTable);
			appendNode(m_targetTableNode, (WsTreeNode)getRoot());
		}
		catch( RemoteException ex )
		{
			Workspace.handleRemoteException(ex);
		}
	}

	/*********************************************************************************
	 * cTableNode - the base tree node that all table nodes extend
	 *********************************************************************************/
	protected class cTableNode extends WsTreeNode
	{
		protected AbstractTable m_table;
		public cTableNode(DataTable dataTable, AbstractTable table)
			throws RemoteException
		{
			// The data table's name is a first label; setName below replaces it for source tables
			// and for work or physical target tables.
			super(dataTable.getName());

			m_table = table;
			setAllowsChildren( true );
			// The owning model must ask each node whether it allows children, so an unexpanded
			// table still shows as expandable before its columns are loaded.
			TableViewTreeModel.this.setAsksAllowsChildren( true );

			setDragSource(false);
			// The sort flag is read when the node is built; setSortColumns changes it later on
			// existing nodes.
			setSorted( m_bSortColumns );
			setUserObject(table);
			if (table instanceof TargetTable)
			{
				if (dataTable instanceof WorkTable ||
					dataTable instanceof PhysicalTable)
				{
					// A work or physical target table shows a fixed label from the resource bundle
					// instead of its data-table name.
					setName(bundle.getString("TableViewTreeModel.TargetTableNodeName.txt"));
				}
			}
			else
				setName(table.getDisplayTableName());

		}
		public void doDefaultAction()
		{
		}
		public AbstractTable getTable()
		{
			return m_table;
		}
	}

	/*********************************************************************************
	 * cSourcesContainerNode - a container for all of the source table nodes
	 *********************************************************************************/
	protected class cSourcesContainerNode extends WsTreeNode
	{
		public cSourcesContainerNode()
		{
			super(bundle.getString("TableViewTreeModel.SourceTablesNode.txt"));
			setDragSource(false);
			setSorted(false); //do not resort children
		}
		/**
		 * This does the same as addSources but puts the nodes under this container instead of the
		 * root.
		 */
		public void addChildren()
		{
			try
			{
				//add a node for each of the source tables
				List l_srcTables = m_mdlQuery.getAllSourceTables();
				for (int iTable = 0; iTable < l_srcTables.size(); iTable++)
				{
					AbstractTable srcTable = (AbstractTable)l_srcTables.get(iTable);
					DataTable srcDataTable = srcTable.getDataTable();
					cSourceTableNode tableNode = new cSourceTableNode(srcDataTable, srcTable);
					appendNode(tableNode, this);
				}
			}
			catch (RemoteException ex)
			{
				Workspace.handleRemoteException(ex);
			}
		}
	}

	/*********************************************************************************
	 * cSourceTableNode
	 *********************************************************************************/
	protected class cSourceTableNode extends cTableNode
	{
		public cSourceTableNode(DataTable sourceDataTable, AbstractTable sourceTable)
			throws RemoteException
		{
			super(sourceDataTable, sourceTable);
			setIcon(WAdminResource.getTypeIcon(sourceDataTable, false));
		}
		/**
		 * Columns are loaded only when the node is first expanded or rebuilt; each new node points
		 * to this node's table, not to the column's parent.
		 */
		public void addChildren()
		{
			List l_Columns = getTable().getTableColumns();
			for (int iColumn = 0; iColumn < l_Columns.size(); iColumn++)
			{
				TableColumn oColumn = (TableColumn)l_Columns.get(iColumn);
				cColumnTreeNode columnNode = new cColumnTreeNode(oColumn, m_table);
				appendNode(columnNode, this);
			}
			// Marked as expanded here and again by the expansion listener, so the columns are
			// never loaded twice.
			setHasExpanded( true );
		}
	}

	/*********************************************************************************
	 * cTargetContainerNode - a container for the target node
	 *********************************************************************************/
	protected class cTargetContainerNode extends WsTreeNode
	{
		public cTargetContainerNode()
		{
			super(bundle.getString("TableViewTreeModel.TargetTableNode.txt"));
			setDragSource( false );
		}
		public void addChildren()
		{
			try
			{
				DataTable targetDataTable = m_mdlQuery.getTargetDataTable();
				TargetTable targetTable = m_mdlQuery.getTargetTable();
				cTargetTableNode ttNode = new cTargetTableNode(targetDataTable, targetTable);
				appendNode(ttNode, this);
				setHasExpanded(true);
			}
			catch (RemoteException ex)
			{
				Workspace.handleRemoteException(ex);
			}
		}
	}

	/*********************************************************************************
	 * cTargetTableNode
	 *********************************************************************************/
	protected class cTargetTableNode extends cTableNode
	{
		public cTargetTableNode(DataTable targetDataTable, TargetTable targetTable)
			throws RemoteException
		{
			super(targetDataTable, targetTable);
		}
		/**
		 * Unlike the source node this does not mark itself expanded; callers such as the expansion
		 * listener and reorderTableColumns do that.
		 */
		public void addChildren()
		{
			List l_Columns = getTable().getTableColumns();
			for (int iColumn = 0; iColumn < l_Columns.size(); iColumn++)
			{
				TableColumn oColumn = (TableColumn)l_Columns.get(iColumn);
				cColumnTreeNode columnNode = new cColumnTreeNode(oColumn, m_table);
				appendNode(columnNode, this);
			}
		}
	}


	public void createNewColumnNode( TableColumn column, WsTreeNode parent )
	{
		// if the parent has no tree model then attach it to this model
		
		if( parent.getTreeModel() == null )
		{
			parent.setTreeModel(this);
		}
		
		// The column's own parent table is used here, while addChildren passes the node's table.
		cColumnTreeNode colnode =  new cColumnTreeNode(column, column.getParent() );
		parent.addChild( colnode );
		
	}

	/*********************************************************************************
	 * cColumnTreeNode - an individual column in a table
	 *********************************************************************************/
	protected class cColumnTreeNode extends WsTreeNode implements DataSourceNodeInterface
	{
		private TableColumn m_oColumn;
		private AbstractTable m_table;

		public cColumnTreeNode( TableColumn oColumn, AbstractTable table )
		{
			super(oColumn.getName());
			m_oColumn = oColumn;
			m_table = table;

			setDragSource(true);
			setAllowsChildren(false);

			setIcon( WsColumnMetadataUtil.getColumnTypeIcon( m_oColumn.getType() ) );

			//what's reported being dragged
			setDragObject(m_oColumn.getFullColumnName());
			//what's returned when calling getSelectedNode().getMetadata()
			setUserObject( oColumn );
		}

		public void doDefaultAction()
		{
		}

		public AbstractTable getTable()
		{
			return m_table;
		}

		public TableColumn getTableColumn()
		{
			return  m_oColumn;
		}

		/**
		 * Returns null, so there are no value lists for a column node.
		 */
		public DataValuesInterface getDataValuesInterface()
		{
			return null;
		}

		public DistinctValuesInterface getDistinctValuesInterface()
		{
			return null;
		}

		public FormattedValuesInterface getFormattedValuesInterface()
		{
			return null;
		}

		public String getInsertName()
		{
			// The trailing space keeps the next inserted text separate from the column name.
			return m_oColumn.getFullColumnName() + " ";
		}

		public String getDescription()
		{
			return m_oColumn.getDescription();
		}

		public String getDisplayName()
		{
			return m_oColumn.getName();
		}
	}

	/*********************************************************************************
	 * cExpansionListener - when a node is expanded, retrieve info on the node's children
	 *********************************************************************************/
	protected class cExpansionListener implements TreeExpansionListener
	{
		public cExpansionListener()
		{
		}

		public void treeCollapsed(TreeExpansionEvent e)
		{
			//do nothing, the children are kept once collapsed
		}

		public void treeExpanded(TreeExpansionEvent e)
		{
			WsTreeNode node = (WsTreeNode)e.getPath().getLastPathComponent();
			// The hasExpanded flag keeps collapse and re-expand from loading the children twice.
			if (!node.hasExpanded())
			{
				node.addChildren();
				node.setHasExpanded( true );
			}
		}
	}

	/*********************************************************************************
	 * addListenersToTree - this should only be called if there is a table viewer and a tree
	 * associated with it
	 * @param tree
	 * 	the tree for which the table viewer model should listen
	 *********************************************************************************/
	public void addListenersToTree(JTree tree)
	{
		tree.addTreeExpansionListener(createTreeExpansionListener());
	}

	/********************************************************************************
	 * createTreeExpansionListener - return a listener that retrieves the metadata for an
	 * expanding node
	 * @return the expansion listener
	 **********************************************************************************/
	protected TreeExpansionListener createTreeExpansionListener()
	{
		return new cExpansionListener();
	}


	/***********************************************************************************
	 * appendNode - add a child to the node's list of children, depending on whether the
	 * node is sorted or not
	 * @param nodeChild
	 * @param nodeParent
	 **********************************************************************************/
	private void appendNode( WsTreeNode nodeChild, WsTreeNode nodeParent )
	{
		if( nodeParent.isSorted() )
		{
			addChild( nodeChild, nodeParent );
			return;
		}
		insertNodeInto( nodeChild, nodeParent, nodeParent.getChildCount() );
	}

	/*********************************************************************************
	 * removeAllChildrenFromTree - remove all children from a parent node and notify
	 * the tree that the children were removed
	 * @param nodeParent
	 *********************************************************************************/
	private void removeAllChildrenFromTree( WsTreeNode nodeParent )
	{
			//collect the children and their indexes before removing them so that
			//nodesWereRemoved knows what to remove from the displayed tree

		int nChildren = nodeParent.getChildCount();
		if( nChildren <= 0)
			return;

		int[] aChildIndexes = new int[nChildren];
		TreeNode[] aChildNodes = new TreeNode[nChildren];

		for(int iChild=0; iChild < nChildren; iChild++)
		{
			aChildIndexes[iChild] = iChild;
			aChildNodes[iChild] = nodeParent.getChildAt(iChild);
		}
		nodeParent.removeAllChildren();
		nodesWereRemoved(nodeParent, aChildIndexes, aChildNodes);
	}

	/*********************************************************************************
	 * find a table node in the tree by its table's FQID.
	 * This is done by comparing the FQID of the table
	 * metadata object associated with the tree node with the FQID
	 * that is passed in.
	 *
	 * param node	the node to start the search from
	 * param sFQID   The FQID of the table to search for
	 * @return WsTreeNode  The table node that matches.
	 *          If no match is found then null is returned.
	 *********************************************************************************/
	protected WsTreeNode findTableNodeByFQID(WsTreeNode node, String sFQID)
	{
		try
		{
			// Only WsDataTreeNode instances are compared, and the first match in depth-first order
			// is returned.
			if (node instanceof WsDataTreeNode)
			{
				if (node.getMetadata().getFQID().equals(sFQID))
					return node;
			}

			for (int iChild = 0; iChild < node.getChildCount(); iChild++)
			{
				WsTreeNode nodeFound = findTableNodeByFQID((WsTreeNode)node.getChildAt(iChild), sFQID);
				if (nodeFound != null)
					return nodeFound;
			}
			return null;
		}
		catch (RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
			return null;
		}
	}

	/*********************************************************************************
	 * uses findTableNodeByFQID() above to find a table node in the tree
	 * by its table's FQID.
	 * This is done by comparing the FQID of the table's data table
	 * with the FQID of a metadata object associated
	 * with a tree node in the tree.
	 *
	 * @param table    The table that we want to find the node for.
	 * @return TableNode-The table node that matches.
	 *          If no match is found then null is returned.
	 ********************************************************************************/
	public WsTreeNode findTableNodeByFQID(TableInterface table)
	{
		try
		{
			DataTable dataTable = table.getDataTable();
			return findTableNodeByFQID((WsTreeNode)getRoot(), dataTable.getFQID());
		}
		catch (RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
			return null;
		}
	}

	/*********************************************************************************
	 * find a table node in the tree given a table.  this is done by comparing the
	 * table of a table node with the table passed in, therefore, if there are multiple
	 * instances of the same table in a query, and it shows up separately for each table,
	 * then this method will find the table node for which the table passed in is the
	 * table represented by the node.
	 *
	 * param table	the table used to find a node in the tree
	 * @return WsTreeNode
	 *********************************************************************************/
	public WsTreeNode findTableNode(TableInterface table)
	{
		return findTableNode((WsTreeNode)getRoot(), table);
	}
	protected WsTreeNode findTableNode(WsTreeNode node, TableInterface table)
	{
		if (node instanceof cTableNode &&
			((cTableNode)node).getTable() == table)
		{
			return node;
		}
		else
		{
			for (int iChild = 0; iChild < node.getChildCount(); iChild++)
			{
				WsTreeNode nodeIt = findTableNode((WsTreeNode)node.getChildAt(iChild), table);
				if (nodeIt != null)
					return nodeIt;

			}
			return null;
		}
	}

	/******************************************************************************
	 * updateTableNode - given a table, visit its corresponding table node and display
	 * the correct table name
	 * @param table
	 ******************************************************************************/
	protected void updateTableNode(TableInterface table)
	{
		// Only source tables are renamed; a target table's label is left as it is.
		if (!(table instanceof SourceTable))
			return;
		WsTreeNode node = findTableNode(table);

		if (node != null)
		{
			node.setName(table.getDisplayTableName());
			nodeChanged(node);
		}
	}

	/********************************************************************************
	 * setSortColumns - recursively sort all the columns that have been displayed
	 * in the tree because only expanded nodes are retrieved.
	 *******************************************************************************/
	public void setSortColumns(boolean bSort)
	{
		// Nothing is rebuilt when the flag does not change.
		if (m_bSortColumns == bSort)
			return;

		m_bSortColumns = bSort;
		reorderTableColumns((TreeNode)getRoot());
	}

	/*********************************************************************************
	 * reorderTableColumns - if a table node has been expanded then removes all the
	 * children of that node and adds them back so they can be reordered.
	 * @param node
	 *********************************************************************************/
	private void reorderTableColumns(TreeNode node)
	{
		for (int iChild = 0; iChild < node.getChildCount(); iChild++)
		{
			WsTreeNode nodeChild = (WsTreeNode)node.getChildAt(iChild);
			if (nodeChild instanceof cTableNode)
			{
				nodeChild.setSorted(m_bSortColumns);
				// Only expanded table nodes are rebuilt, because unexpanded ones read the new flag
				// when they first load their columns.
				if (nodeChild.hasExpanded())
				{
					removeAllChildrenFromTree(nodeChild);
					// The flag is cleared first so that addChildren runs as a fresh load; it is
					// set again afterwards because the target node's addChildren does not set it.
					nodeChild.setHasExpanded(false);
					nodeChild.addChildren();
					nodeChild.setHasExpanded(true);
				}
			}
			else
				reorderTableColumns(nodeChild);
		}
	}

	// rebuilds the target table's column nodes when the select list changes
	private class QueryModelListener implements QueryChangeListener
	{
		public void queryChanged(QueryChangeEvent ev)
		{
			String sAction = ev.getAction();
			if ("selectChanged".equals(sAction))
			{
				if( m_targetTableNode != null ) //if the treeviewer has a target table
				{
					removeAllChildrenFromTree(m_targetTableNode);
					// The columns are always cleared, but they are loaded again only if the node
					// had been expanded; otherwise the next expansion loads them.
					if (m_targetTableNode.hasExpanded())
					{
						m_targetTableNode.addChildren();
					}
				}
			}
		}
	}
}
