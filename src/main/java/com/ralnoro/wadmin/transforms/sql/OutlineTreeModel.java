package com.ralnoro.wadmin.transforms.sql;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.transforms.sql.model.AbstractExpression;
import com.ralnoro.wadmin.transforms.sql.model.ClauseInterface;
import com.ralnoro.wadmin.transforms.sql.model.CreateSelect;
import com.ralnoro.wadmin.transforms.sql.model.From;
import com.ralnoro.wadmin.transforms.sql.model.Join;
import com.ralnoro.wadmin.transforms.sql.model.SQLModel;
import com.ralnoro.wadmin.transforms.sql.model.SQLStatementInterface;
import com.ralnoro.wadmin.transforms.sql.model.SelectResults;
import com.ralnoro.wadmin.transforms.sql.model.SourceTable;
import com.ralnoro.wadmin.transforms.sql.model.SourceTableInterface;
import com.ralnoro.wadmin.transforms.sql.model.SubQuery;
import com.ralnoro.wadmin.transforms.sql.model.TableInterface;
import com.ralnoro.wadmin.transforms.sql.model.TargetTable;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceTree;
import com.ralnoro.workspace.WsTreeNode;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Swing tree model that mirrors an SQLModel as an outline of clauses, subqueries and tables. The
 * tree is rebuilt only by moveDataToModel; later edits to the query are reflected through
 * updateClauseNode and updateTableNode, which refresh the names of nodes that already exist.
 */
public class OutlineTreeModel extends DefaultTreeModel {
	private static WAdminResource bundle
		= WAdminResource.getBundle(OutlineTreeModel.class);

	// The model of the query being outlined
	private SQLModel m_mdlSQL;
	private boolean m_bEditable;

	public OutlineTreeModel(SQLModel mdlSQL) {
		// The root is a plain BaseNode labelled with the query name. setEditable casts every node,
		// the root included, to BaseNode, so every node added to this tree must be a BaseNode.
		super(new BaseNode(mdlSQL.getName()));

		m_mdlSQL = mdlSQL;
	}

	/**
	 * Sets the editable state of the query model represented by this outline
	 * tree. The editable state of the associated query is transfered to each
	 * node in the model. Any editable node is able to be modified using the
	 * it's associated actions. Typically, the actions change the query model
	 * that the objects are displayed from.
	 *
	 * @param bEditable true if <code>this</code> tree model is to be editable false if not.
	 */
	public void setEditable(boolean bEditable) {
		// An unchanged value returns early, which skips a full walk of the tree.
		if (m_bEditable == bEditable) {
			return;
		}

		m_bEditable = bEditable;

		// Nodes built later by populateModel copy m_bEditable when they are created, so only nodes
		// that already exist need to be updated here.
		Enumeration enumNodes = ((DefaultMutableTreeNode) root)
			.depthFirstEnumeration();

		while (enumNodes.hasMoreElements()) {
			BaseNode node = (BaseNode) enumNodes.nextElement();
			node.setChangable(bEditable);
		}
	}

	/**
	 * Returns the editable state of <code>this</code> tree model.
	 *
	 * @return true if <code>this</code> tree model is editable; false if not.
	 */
	public boolean isEditable() {
		return m_bEditable;
	}

	/**
	 * Moves the data in the model to this tree.
	 * 
	 */
	public void moveDataToModel() throws MdException, RemoteException {
		// Rebuilds the outline from the statement. Old children are removed first so repeated
		// calls replace the tree instead of adding to it.
		WsTreeNode nodeRoot = (WsTreeNode) getRoot();

		removeAllChildren(nodeRoot);

		SQLStatementInterface stmtMain = m_mdlSQL.getStatement();

		populateModel(nodeRoot, stmtMain.getClauses());
	}

	/**
	 * Removes all child nodes from <code>nodeParent</code>.
	 *
	 * @param nodeParent The parent node whose children are to be removed.
	 */
	private void removeAllChildren(WsTreeNode nodeParent) {
		int nChildren = nodeParent.getChildCount();

		if (nChildren <= 0) {
			return;
		}

		// The indexes and nodes are captured before the removal, because the event sent after
		// removal must report where each child used to be. For three children the indexes are {0,
		// 1, 2}.
		int[] aChildIndexes = new int[nChildren];
		TreeNode[] aChildNodes = new TreeNode[nChildren];

		for (int iChild = 0; iChild < nChildren; iChild++) {
			aChildIndexes[iChild] = iChild;
			aChildNodes[iChild] = nodeParent.getChildAt(iChild);
		}

		// Remove all children from the parent node.
		nodeParent.removeAllChildren();

		// Notify the models listeners of this massive removal.
		nodesWereRemoved(nodeParent, aChildIndexes, aChildNodes);
	}

	/**
	 * Populates the OutlineModel with the contents of the <code>lClauses</code> List.
	 *
	 * @param nodeParent the parent node of all the sub nodes that will
	 * 					 represent the clauses that will be added to the model.
	 * @param lClauses the list of clauses that will be added to the model.
	 */
	protected void populateModel(WsTreeNode nodeParent, List lClauses) {
		for (int iClause = 0; iClause < lClauses.size(); iClause++) {
			ClauseInterface clause = (ClauseInterface) lClauses.get(iClause);

			// Create a node to represent the clause.
			ClauseNode node = createNode(clause);
			// Every node copies the current editable flag when it is created, so a rebuild keeps
			// the state last set by setEditable.
			node.setChangable(m_bEditable);

			// add the node to the model
			appendNode(nodeParent, node);

			if (clause instanceof SelectResults) {
				List subqueries = ((SelectResults) clause).getSubQueries();

				// Step through all the subqueries of the select
				// and add them to the model.
				for (int i = 0; i < subqueries.size(); i++) {
					SubQuery subquery = (SubQuery) subqueries.get(i);

					ClauseNode nodeChild = createNode(subquery);
					nodeChild.setChangable(m_bEditable);
					appendNode(node, nodeChild);

					// Add the subqueries clauses to the model
					populateModel(nodeChild, subquery.getClauses());
				}
			}

			if (clause instanceof CreateSelect) {
				CreateSelect select = (CreateSelect) clause;

				TargetTable tblTarget = select.getTargetTable();

				if (tblTarget != null) {
					// Add the query's target table
					TableNode nodeTarget = createNode(tblTarget);
					nodeTarget.setChangable(m_bEditable);
					appendNode(node, nodeTarget);
				}
			}

			if (clause instanceof From) {
				// Add the contents of the from clause to the model
				addSource(node, ((From) clause).getSource());
			}

			if (clause instanceof AbstractExpression) {
				// Check for any subqueries in this expression and add them to
				// this expression node.
				AbstractExpression expression = (AbstractExpression) clause;

				List subqueries = expression.getSubQueries();

				for (int i = 0; i < subqueries.size(); i++) {
					SubQuery subquery = (SubQuery) subqueries.get(i);

					ClauseNode nodeChild = createNode(subquery);
					nodeChild.setChangable(m_bEditable);
					appendNode(node, nodeChild);

					// Add subquery clauses under the subquery node
					populateModel(nodeChild, subquery.getClauses());
				}
			}
		}
	}

	/**
	 * Adds a source table or join clause to the model tree.
	 *
	 * @param nodeParent the parent node that will have all the source table
	 * 					 and join clauses added to it.
	 * @param source the source table or join clause that will be added to this tree.
	 */
	private void addSource(WsTreeNode nodeParent, SourceTableInterface source) {
		// A From clause with no source adds no child nodes.
		if (source == null) {
			return;
		}

 		// Join operands are added as siblings of the join node in the order left side, join, right
 		// side, so the outline reads in the same order as the SQL text. Nested joins flatten the
 		// same way.
 		if (source instanceof SourceTable) {
			// Add the table as a child of the source node
			TableNode nodeSource
				= createNode((SourceTable) source);
			nodeSource.setChangable(m_bEditable);
			appendNode(nodeParent, nodeSource);
		} else if (source instanceof Join) {
			Join join = (Join) source;

			// Add the join's sources
			addSource(nodeParent, join.getLeftSide());

			// Add the join itself
			ClauseNode nodeJoin = createNode(join);
			nodeJoin.setChangable(m_bEditable);
			appendNode(nodeParent, nodeJoin);

			// Join is cast to AbstractExpression here, so a Join must also be an
			// AbstractExpression or this cast throws.
			List subqueries = ((AbstractExpression) source).getSubQueries();

			// Now we need to add the contents of the join's
			// subqueries to the join node.
			for (int i = 0; i < subqueries.size(); i++) {
				SubQuery subquery = (SubQuery) subqueries.get(i);

				// Unlike the other subquery paths, this one does not go through createNode, so the
				// node is a plain ClauseNode and its name does not include the alias.
				ClauseNode nodeChild = new ClauseNode(subquery);
				nodeChild.setChangable(m_bEditable);
				appendNode(nodeJoin, nodeChild);
				// Add subquery clauses under the subquery node
				populateModel(nodeChild, subquery.getClauses());
			}

			// Add the join's sources
			addSource(nodeParent, join.getRightSide());
		} else if (source instanceof SubQuery) {
			SubQuery query = (SubQuery) source;

			// Add the subquery to the model.
			ClauseNode node = createNode(query);
			node.setChangable(m_bEditable);
			appendNode(nodeParent, node);

			// Add the clauses of the subquery
			populateModel(node, query.getClauses());
		}
	}

	/**
	 * Adds a child node to the parent node.
	 *
	 * @param nodeParent the parent node of <code>nodeChild</code>.
	 * @param nodeChild the node to be appended to the parent node.
	 */
	private void appendNode(WsTreeNode nodeParent, WsTreeNode nodeChild) {
		// Appends at the end and fires the insertion event, so tree views update with each node
		// added.
		insertNodeInto(nodeChild, nodeParent, nodeParent.getChildCount());
	}

	/**
	 * Create a table node from the given table model.
	 *
	 * @param table the table interface the node represents.
	 * @return a table node constructed from <code>table</code>.
	 */
	protected TableNode createNode(TableInterface table) {
		return new TableNode(table);
	}

	/**
	 * Create a clause node from the given clause model interface.
	 *
	 * @param clause the clause interface the node represents.
	 * @return a clause node constructed from <code>clause</code>.
	 */
	protected ClauseNode createNode(ClauseInterface clause) {
		// SubQuery nodes get SubQueryNode so that their displayed name includes the alias.
		if (clause instanceof SubQuery) {
			return new SubQueryNode((SubQuery) clause);
		}

		return new ClauseNode(clause);
	}

	/**
	 * Searches the model for a node that represents the given table.
	 *
	 * @param table the table for which to find the node.
	 * @return the node representing <code>table</code> if it exists in
	 * 		   the model tree; otherwise null.
	 */
	public TableNode findTableNode(TableInterface table) {
		return findTableNode((WsTreeNode) getRoot(), table);
	}

	private TableNode findTableNode(WsTreeNode node, TableInterface table) {
		// Matching is by reference, not equals. It returns the first match in pre-order, or null
		// when the table is not shown.
		if (node instanceof TableNode && ((TableNode) node).getTable() == table) {
			return (TableNode) node;
		}

		for (int iChild = 0; iChild < node.getChildCount(); iChild++) {
			TableNode nodeIt
				= findTableNode((WsTreeNode) node.getChildAt(iChild), table);

			if (nodeIt != null) {
				return nodeIt;
			}
		}

		return null;
	}

	/**
	 * Searches the model for a node wrapping the given clause interface.
	 *
	 * @param clause the clause the node wraps.
	 * @return the node that wraps <code>clause</code> if it exists in
	 * 		   the model tree; otherwise null.
	 */
	public ClauseNode findClauseNode(ClauseInterface clause) {
		return findClauseNode((WsTreeNode) getRoot(), clause);
	}

	/**
	 * Basic Depth-first (pre-order) search of the model's tree for the
	 * node that wraps <code>clause</code>.
	 *
	 * @param node the node that will be compared to <code>clause</code>
	 * 			   before it's children are tested.
	 * @param clause the clause that will be matched against the clauses
	 * 				 wrapped by the nodes in this model's tree.
	 * @return the node that wraps <code>clause</code>; otherwise null.
	 *
	 */
	private ClauseNode findClauseNode(WsTreeNode node, ClauseInterface clause) {
		// Matching is by reference. When the same clause appears more than once, only the first
		// node in pre-order is found.
		if (node instanceof ClauseNode
				&& ((ClauseNode) node).getClause() == clause) {
			return (ClauseNode) node;
		}

		for (int iChild = 0; iChild < node.getChildCount(); iChild++) {
			ClauseNode nodeIt
				= findClauseNode((WsTreeNode) node.getChildAt(iChild), clause);

			if (nodeIt != null) {
				return nodeIt;
			}
		}

		return null;
	}

	/**
	 * Updates the node that represents <code>clause</code>.
	 *
	 * @param clause the clause to update in this outline.
	 */
	protected void updateClauseNode(ClauseInterface clause) {
		ClauseNode node = findClauseNode(clause);

		if (node != null) {
			node.refresh();
			// refresh changes only the node's text, so nodeChanged is needed for the views to
			// repaint it.
			nodeChanged(node);
		}
	}

	/**
	 * Updates the node that represents <code>table</code>.
	 *
	 * @param table the table to update in this outline.
	 */
	protected void updateTableNode(TableInterface table) {
		TableNode node = findTableNode(table);

		if (node != null) {
			node.refresh();
			nodeChanged(node);
		}
	}

	/**
	 * Base class for all outline nodes. It holds the per-node editable flag, which is passed to
	 * the action factory when the popup menu is built.
	 */
	private static class BaseNode extends WsTreeNode {
		// The changable state of the node, true if modifiable; otherwise false.
		private boolean m_bChangable;

		public BaseNode(String sName) {
			super(sName);
		}

		/**
		 * Sets the changable state of the node, this state should indicate if
		 * the model is to allow modification of the node. You should override
		 * isChangable() if you are overriding this method.
		 *
		 * @param bChangable
		 */
		public void setChangable(boolean bChangable) {
			m_bChangable = bChangable;
		}

		/**
		 * Gets the changable state of the node. You should override
		 * setChangable() if you are overriding this method.
		 *
		 * @return <code>true</code> if this node is changable; otherwise <code>false</code>
		 */
		public boolean isChangable() {
			return m_bChangable;
		}

		/* (non-Javadoc)
		 * @see com.ralnoro.workspace.WsTreeNode#getIcon(boolean)
		 */
		public Icon getIcon(boolean bExpanded) {
			return bExpanded ? WorkspaceTree.getOpenedFolderIcon()
							 : WorkspaceTree.getClosedFolderIcon();
		}
	}

	/**
	 * Tree node that represents a clause.
	 */
	protected static class ClauseNode extends BaseNode {
		// The clause the node represents
		private ClauseInterface m_clause;

		// Constructs a node representing <code>clause</code>.
		public ClauseNode(ClauseInterface clause) {
			// refresh is called from this constructor. A subclass override of refresh therefore
			// runs before that subclass's own fields are initialised, so it may use only
			// getClause.
			super(clause.getName());

			m_clause = clause;

			refresh();
		}

 		/**
		 * Returns the clause interface represented by this node.
		 *
		 * @return the clause interface represented by this node.
		 */
		public ClauseInterface getClause() {
			return m_clause;
		}

 		/**
		 * Gets the icon associated with the clause. Overrides WsTreeNode's
		 * version of getIcon to return the image associated with the clause
		 * instead of a generic leaf icon.
		 *
		 * @return the clause's icon.
		 * @see com.ralnoro.workspace.WsTreeNode#getIcon()
		 */
		public Icon getIcon(boolean bExpanded) {
			// Create-select and from clauses use the folder icons.
			if (m_clause instanceof CreateSelect || m_clause instanceof From) {
				return super.getIcon(bExpanded);
			}

			return m_clause.getIcon();
		}

 		/**
		 * Gets the actions associated with this clause and adds them to
		 * <code>menuPopup</code>.
		 *
		 * @param menuPopup the menu that will be populated with this node's
		 * 					actions.
		 * @see com.ralnoro.workspace.WsTreeNode#addPopupMenuItems(JPopupMenu)
		 */
		public void addPopupMenuItems(JPopupMenu menuPopup) {
			// Add the clause's actions to the popup menu.
			Action[] aActions = ActionFactory.getInstance().createClauseActions(
				m_clause, isChangable());

			ActionFactory.addActionsToPopupMenu(menuPopup, aActions);
		}

		/**
		 * Updates the node's name from the name of the clause it represents.
		 * If the clause has a description, it is appended to the name.
		 *
		 */
		protected void refresh() {
			String sName = m_clause.getName();
			String sDescription = m_clause.getDescription();

			// The description must not be null. An empty description leaves just the clause name.
			if (sDescription.length() != 0) {
				sName = bundle.formatString("OutlineTreeModel.ClauseNode"
					+ ".NameAndDescription.fmt.txt", sName, sDescription);
			}

			setName(sName);
		}
	}

	/**
	 * Tree node that represents a Sub-Query clause. This node displays it's
	 * name using the clauses name and the sub-query's alias.
	 */
	protected static class SubQueryNode extends ClauseNode {
		/**
		 * Constructs a node representing <code>subQuery</code>.
		 *
		 * @param subQuery the subquery the node represents.
		 */
		public SubQueryNode(SubQuery subQuery) {
			super(subQuery);
		}

		/* (non-Javadoc)
		 * @see com.ralnoro.wadmin.transforms.sql.OutlineTreeModel.ClauseNode#refresh()
		 */
		protected void refresh() {
			String sName = getClause().getName();
			String sAlias = ((SubQuery) getClause()).getAlias();

			// The alias must not be null. An empty alias shows just the clause name.
			if (sAlias.length() != 0) {
				sName = bundle.formatString("OutlineTreeModel.SubQueryNode"
					+ ".NameAndAlias.fmt.txt", sName, sAlias);
			}

			setName(sName);
		}
	}

	/**
	 * Tree node that represents a table model. The icon depends on the kind
	 * of table (PhysicalTable, WorkTable) and whether it is a view.
	 */
	protected static class TableNode extends BaseNode {
		private static final String VIEW_TYPE = "View";

		private static final Icon PHYSICALTABLEICON
			= WAdminResource.getTypeIcon("PhysicalTable", true);

		private static final Icon PHYSICALTABLEVIEWICON
			= WAdminResource.getTypeIcon("PhysicalTableView", true);

		private static final Icon WORKTABLEICON
			= WAdminResource.getTypeIcon("WorkTable", true);

		private static final Icon WORKTABLEVIEWICON
			= WAdminResource.getTypeIcon("WorkTableView", true);

		private TableInterface m_table;

		/**
		 * Constructs a node that represents the given table.
		 *
		 * @param table the table the node represents.
		 */
		public TableNode(TableInterface table) {
			super(table.getDisplayTableName());

			m_table = table;
		}

		/**
		 * Gets the table represented by this node.
		 *
		 * @return the table represented by this node.
		 */
		public TableInterface getTable() {
			return m_table;
		}

		/**
		 * Overrides the default implementation to return an appropriate icon
		 * bsed on the type of table this node represents (physical table,
		 * work table, and their views).
		 *
		 */
		public Icon getIcon(boolean bExpanded) {
			try {
	 			// Any type other than PhysicalTable or WorkTable returns null, as does a
	 			// RemoteException once it has been passed to Workspace.handleRemoteException.
	 			String sType = m_table.getDataTable().getCMetadataType();
				boolean bView = m_table.isTableAView();

				if (sType.equals("PhysicalTable")) {
	 				return bView ? PHYSICALTABLEVIEWICON : PHYSICALTABLEICON;
				} else if (sType.equals("WorkTable")) {
					return bView ? WORKTABLEVIEWICON : WORKTABLEICON;
				}

				return null;
			} catch (RemoteException ex) {
				Workspace.handleRemoteException(ex);
			}

			return null;
 		}

		/**
		 * Gets the actions associated with this node's table and adds them to
		 * <code>menuPopup</code>.
		 *
		 * @param menuPopup the menu that will be populated with this node's
		 * 					actions.
		 * @see com.ralnoro.workspace.WsTreeNode#addPopupMenuItems(JPopupMenu)
		 */
		public void addPopupMenuItems(JPopupMenu menuPopup) {
			// Add the table's actions to the popup menu.
			Action[] aActions
				= ActionFactory.getInstance().createTableActions(
					m_table, isChangable());

			ActionFactory.addActionsToPopupMenu(menuPopup, aActions);
		}

		/**
		 * Updates the node's name from the name of the table it represents.
		 *
		 */
		private void refresh() {
			setName(m_table.getDisplayTableName());
		}
	}
}
