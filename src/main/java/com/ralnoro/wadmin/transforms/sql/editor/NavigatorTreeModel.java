package com.ralnoro.wadmin.transforms.sql.editor;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.transforms.sql.IClause;
import com.ralnoro.etl.models.job.transforms.sql.IFromContainer;
import com.ralnoro.etl.models.job.transforms.sql.IJoin;
import com.ralnoro.etl.models.job.transforms.sql.IQuery;
import com.ralnoro.etl.models.job.transforms.sql.ISQLSource;
import com.ralnoro.etl.models.job.transforms.sql.ISQLTransform;
import com.ralnoro.etl.models.job.transforms.sql.ISelectResultsContainer;
import com.ralnoro.etl.models.job.transforms.sql.ISubquery;
import com.ralnoro.etl.models.job.transforms.sql.impl.SQLJoinTransformModel;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.tree.AbstractTreeModel;
import com.ralnoro.workspace.models.tree.AbstractTreeNode;
import com.ralnoro.workspace.models.tree.IDataTreeNode;

import java.util.Enumeration;
import java.util.List;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The tree model of the SQL editor's navigator: the SQL transform at the
 * root, then for its query the "Select" with the sources of its from (tables,
 * joins with their sides, subqueries), the query's other clauses, its inline
 * subqueries, each with their own query, and the target table. Each node's
 * data is the SQL object it stands for; populate rebuilds the tree from the
 * model.
 */
public class NavigatorTreeModel extends AbstractTreeModel
{
	// The name of the select node, which the editor panel recognizes
	private static final String SELECT = "Select"; //$NON-NLS-1$

	private ISQLTransform m_model;

	/**
	 * @param model the SQL transform to show
	 */
	public NavigatorTreeModel(ISQLTransform model)
	{
		super(Workspace.getWorkspace().getUserContext(), null);
		m_model = model;
		// Only the root exists until populate adds the query's nodes.
		setRoot(new NavigatorNode(model, model.getName()));
	}

	/**
	 * Rebuilds the tree from the SQL transform.
	 */
	public void populate()
	{
		NavigatorNode nodeRoot = (NavigatorNode)getRoot();
		// The name is read again, so a renamed transform shows its new name.
		nodeRoot.setName(m_model.getName());
		// The whole tree is rebuilt; no node survives a populate.
		nodeRoot.removeAllChildren();

		IQuery query = m_model.getQuery();
		if (query != null)
		{
			addQuery(nodeRoot, query);
			ITable target = query.getTargetTable();
			if (target != null)
				addNode(nodeRoot, target, target.getName());
		}
		// Nodes are added straight to their parents without events, so views only see the new tree
		// through this single structure change.
		nodeStructureChanged(nodeRoot);
	}

	/**
	 * Adds the nodes of a query under the parent: its select with the sources
	 * of its from, its other clauses and its inline subqueries.
	 */
	private void addQuery(NavigatorNode nodeParent, IQuery query)
	{
		// The select node's data is the query's select results; the sources of the from hang under
		// it.
		NavigatorNode nodeSelect = addNode(nodeParent, query.getSelectResults(), SELECT);
		addSource(nodeSelect, query.getSourceOfFrom());
		// Query-only sources follow the source of the from; a null array adds nothing.
		ISQLSource[] aSources = query.getQueryOnlySourceTables();
		for (int iSource = 0; aSources != null && iSource < aSources.length; iSource++)
			addSource(nodeSelect, aSources[iSource]);

		List lClauses = query.getAllClauses();
		for (int iClause = 0; iClause < lClauses.size(); iClause++)
		{
			IClause clause = (IClause)lClauses.get(iClause);
			// The select, the from and the joins are shown with the sources; subqueries below
			if (clause instanceof ISelectResultsContainer || clause instanceof IFromContainer
				|| clause instanceof IJoin || clause instanceof ISubquery)
				continue;
			addNode(nodeParent, clause, clause.getName());
		}

		List lSubqueries = query.getInlineSubqueryList();
		for (int iSubquery = 0; iSubquery < lSubqueries.size(); iSubquery++)
		{
			ISubquery subquery = (ISubquery)lSubqueries.get(iSubquery);
			// Only subqueries without a parent are added here.
			if (subquery.getParent() == null)
				addSubquery(nodeParent, subquery);
		}
	}

	/**
	 * Adds a source: a table, a join with its left side, itself and its right
	 * side, in the order of the SQL text, or a subquery.
	 */
	private void addSource(NavigatorNode nodeParent, IObject source)
	{
		if (source == null)
			return;
		// A join is flattened into siblings: for (A join B) join C the nodes are A, the first
		// join, B, the second join, C.
		if (source instanceof IJoin)
		{
			IJoin join = (IJoin)source;
			addSource(nodeParent, join.getLeftSide());
			addNode(nodeParent, join, join.getName());
			addSource(nodeParent, join.getRightSide());
		}
		else if (source instanceof ISubquery)
		{
			addSubquery(nodeParent, (ISubquery)source);
		}
		else
		{
			addNode(nodeParent, source, source.getName());
		}
	}

	private void addSubquery(NavigatorNode nodeParent, ISubquery subquery)
	{
		NavigatorNode nodeSubquery = addNode(nodeParent, subquery, subquery.getName());
		addQuery(nodeSubquery, subquery);
	}

	private NavigatorNode addNode(NavigatorNode nodeParent, IObject object, String sName)
	{
		NavigatorNode node = new NavigatorNode(object, sName);
		// Each node needs its model.
		node.setTreeModel(this);
		nodeParent.add(node);
		return node;
	}

	/**
	 * @param object a SQL object
	 * @return the first node that stands for the object, or null
	 */
	public IDataTreeNode findNode(IObject object)
	{
		// Breadth first, so when several nodes hold the same object the one nearest the root is
		// found.
		Enumeration e = ((DefaultMutableTreeNode)getRoot()).breadthFirstEnumeration();
		while (e.hasMoreElements())
		{
			IDataTreeNode node = (IDataTreeNode)e.nextElement();
			// Objects are matched by identity, not by equals.
			if (node.getData() == object)
				return node;
		}
		return null;
	}

	/**
	 * A node of the navigator; its data is a SQL object. Its children stay in
	 * the order of the query.
	 */
	public static class NavigatorNode extends AbstractTreeNode
	{
		private IObject m_object;

		public NavigatorNode(IObject object, String sName)
		{
			super(sName, true);
			m_object = object;
			setSorted(false);
		}

		public Object getData()
		{
			return m_object;
		}

		public String getID()
		{
			// A node without an object has no ID.
			return m_object != null ? m_object.getID() : null;
		}

		public boolean isFolder()
		{
			// A node is a folder only while it has children.
			return getChildCount() > 0;
		}

		public Icon getIcon()
		{
			if (m_object instanceof ISQLTransform)
				return AppIconFactory.getAppInstance().getIconForTransformation(SQLJoinTransformModel.getTransformTypeID());
			if (m_object instanceof IClause)
				return new SQLClauseAdapter((IClause)m_object).getIcon(16);
			// Every object that is neither the transform nor a clause gets the table icon, or the
			// work table icon for a work table.
			return JoinEditorIcons.getTableIcon(m_object instanceof ITable ? (ITable)m_object : null);
		}
	}
}
