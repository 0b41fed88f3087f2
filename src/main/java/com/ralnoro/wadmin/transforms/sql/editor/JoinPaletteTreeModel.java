package com.ralnoro.wadmin.transforms.sql.editor;

import com.ralnoro.etl.models.job.transforms.sql.impl.ClauseType;
import com.ralnoro.etl.models.job.transforms.sql.impl.JoinType;
import com.ralnoro.wadmin.transforms.sql.QueryPaletteTreeModel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.tree.AbstractTreeModel;
import com.ralnoro.workspace.models.tree.AbstractTreeNode;

import javax.swing.Icon;

/**
 * The fixed palette of the join editor: the clauses that can be added to a
 * query (where, group by, having, order by, subquery) and the join types. The
 * data of each item is its ClauseType or JoinType, which the editor adds to
 * the query on display.
 */
public class JoinPaletteTreeModel extends AbstractTreeModel
{
	private static final WAdminResource bundle = WAdminResource.getBundle(JoinPaletteTreeModel.class);
	// The clause images are the ones of the query designer's palette
	private static final WAdminResource s_bundleImages = WAdminResource.getBundle(QueryPaletteTreeModel.class);

	public JoinPaletteTreeModel()
	{
		super(Workspace.getWorkspace().getUserContext(), null);
		// The tree hides this root, so its name is never shown and not localized.
		PaletteNode nodeRoot = new PaletteNode("Root", null, null); //$NON-NLS-1$
		setRoot(nodeRoot);

		PaletteNode nodeClauses = new PaletteNode(bundle.getString("JoinPaletteTreeModel.ClausesNode.txt"), null, null); //$NON-NLS-1$
		PaletteNode nodeJoins = new PaletteNode(bundle.getString("JoinPaletteTreeModel.JoinsNode.txt"), null, null); //$NON-NLS-1$
		addChild(nodeClauses, nodeRoot);
		addChild(nodeJoins, nodeRoot);

		// Each item is named by its clause type. The subquery item uses the palette's "Select"
		// image.
		addClause(nodeClauses, ClauseType.WHERE, "Where"); //$NON-NLS-1$
		addClause(nodeClauses, ClauseType.GROUPBY, "GroupBy"); //$NON-NLS-1$
		addClause(nodeClauses, ClauseType.HAVING, "Having"); //$NON-NLS-1$
		addClause(nodeClauses, ClauseType.ORDERBY, "OrderBy"); //$NON-NLS-1$
		addClause(nodeClauses, ClauseType.SUBQUERY, "Select"); //$NON-NLS-1$

		// This order is the order shown, since the nodes are not sorted.
		addJoin(nodeJoins, JoinType.INNERJOIN);
		addJoin(nodeJoins, JoinType.FULLJOIN);
		addJoin(nodeJoins, JoinType.LEFTJOIN);
		addJoin(nodeJoins, JoinType.RIGHTJOIN);
		addJoin(nodeJoins, JoinType.CROSSJOIN);
		addJoin(nodeJoins, JoinType.UNIONJOIN);
	}

	private void addClause(PaletteNode nodeParent, ClauseType type, String sImage)
	{
		// The key names an image of the query designer's bundle, for example
		// "QueryPaletteTreeModel.GroupBy.image".
		Icon icon = s_bundleImages.getImageIcon("QueryPaletteTreeModel." + sImage + ".image"); //$NON-NLS-1$ //$NON-NLS-2$
		addChild(new PaletteNode(type.getType(), icon, type), nodeParent);
	}

	private void addJoin(PaletteNode nodeParent, JoinType type)
	{
		addChild(new PaletteNode(type.getJoinType(), JoinEditorIcons.getIcon(type.getJoinType()), type), nodeParent);
	}

	/**
	 * An item of the palette; folders have no data. The items keep their order.
	 */
	public static class PaletteNode extends AbstractTreeNode
	{
		private Icon m_icon;
		private Object m_type;

		public PaletteNode(String sName, Icon icon, Object type)
		{
			// A node without data is made as a folder.
			super(sName, type == null);
			m_icon = icon;
			m_type = type;
			// Keeps the insertion order given in the model's constructor instead of sorting by
			// name.
			setSorted(false);
		}

		public Object getData()
		{
			return m_type;
		}

		public Icon getIcon()
		{
			return m_icon;
		}

		public boolean isValidDragSource()
		{
			// Only items with data can be dragged; folders cannot.
			return m_type != null;
		}
	}
}
