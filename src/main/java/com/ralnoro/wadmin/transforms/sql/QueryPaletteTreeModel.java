package com.ralnoro.wadmin.transforms.sql;

import com.ralnoro.wadmin.transforms.sql.model.ClauseType;
import com.ralnoro.wadmin.transforms.sql.model.Join;
import com.ralnoro.wadmin.transforms.sql.model.JoinType;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsTreeNode;

import javax.swing.Icon;
import javax.swing.tree.DefaultTreeModel;

/**
 * Fixed palette of drag sources: the independent clause types and the join types. It is built once
 * in the constructor.
 */
public class QueryPaletteTreeModel extends DefaultTreeModel {
	private static WAdminResource bundle
		= WAdminResource.getBundle(QueryPaletteTreeModel.class);

	public QueryPaletteTreeModel() {
		// The root label is a fixed literal, not a bundle string.
		super(new WsTreeNode("Root"));

		initialize();
	}

	private void initialize() {
		WsTreeNode nodeRoot = (WsTreeNode) getRoot();

		// Create parent nodes for the two types of drag sources;
		// independent clause types and join types.
		WsTreeNode nodeSelect = new WsTreeNode(
			bundle.getString("QueryPaletteTreeModel.SelectClausesNode.txt"));

		WsTreeNode nodeJoins = new WsTreeNode(
			bundle.getString("QueryPaletteTreeModel.JoinsNode.txt"));

		// Both these nodes are not transfer objects.
		nodeSelect.setDragSource(false);
		// The two group headers cannot be dragged. Only the leaves carry a ClauseType or JoinType
		// as the drag object.
		nodeJoins.setDragSource(false);

		// Add both branches to the model root.
		insertNodeInto(nodeSelect, nodeRoot, 0);
		insertNodeInto(nodeJoins, nodeRoot, 1);

		//
		// Populate the select clauses branch of the tree
		//
			insertNodeInto(
				new ClauseTypeNode(ClauseType.WHERE,
					bundle.getImageIcon("QueryPaletteTreeModel.Where.image")),
					nodeSelect, 0);

			insertNodeInto(
				new ClauseTypeNode(ClauseType.GROUPBY,
					bundle.getImageIcon("QueryPaletteTreeModel.GroupBy.image")),
					nodeSelect, 1);

			insertNodeInto(
				new ClauseTypeNode(ClauseType.HAVING,
					bundle.getImageIcon("QueryPaletteTreeModel.Having.image")),
					nodeSelect, 2);

			insertNodeInto(
				new ClauseTypeNode(ClauseType.ORDERBY,
					bundle.getImageIcon("QueryPaletteTreeModel.OrderBy.image")),
					nodeSelect, 3);

			ClauseTypeNode nodeSubQuery = new ClauseTypeNode(ClauseType.SUBQUERY,
				bundle.getImageIcon("QueryPaletteTreeModel.Select.image"));
			// The name is replaced after construction, so the subquery entry shows the bundle text
			// instead of the type name.
			nodeSubQuery.setName(bundle.getString(
				"QueryPaletteTreeModel.SubQueryNode.txt"));
			insertNodeInto(nodeSubQuery, nodeSelect, 4);

		//
		// Populates the joins branch of the tree
		//
			insertNodeInto(
				new JoinTypeNode(JoinType.INNERJOIN), nodeJoins, 0);

			insertNodeInto(
				new JoinTypeNode(JoinType.FULLJOIN), nodeJoins, 1);

			insertNodeInto(
				new JoinTypeNode(JoinType.LEFTJOIN), nodeJoins, 2);

			insertNodeInto(
				new JoinTypeNode(JoinType.RIGHTJOIN), nodeJoins, 3);

			insertNodeInto(
				new JoinTypeNode(JoinType.CROSSJOIN), nodeJoins, 4);

			insertNodeInto(
				new JoinTypeNode(JoinType.UNIONJOIN), nodeJoins, 5);
	}

	private static class ClauseTypeNode extends WsTreeNode {
		/**
		 * Constructs a WsTreeNode using the type's name as the display name
		 * for the tree node. This node is a DragSource and uses the
		 * ClauseType type as the drag object.
		 *
		 * @param type the clause type the node represents.
		 * @param icon The icon for the node. If null, uses the default icon
		 * 		returned by WsTreeNode.getIcon().
		 */
		public ClauseTypeNode(ClauseType type, Icon icon) {
			super(type.getType(), icon);

			setDragSource(true);
			setDragObject(type);
		}
	}

	private static class JoinTypeNode extends WsTreeNode {
		private JoinType m_type;

		/**
		 * Constructs a WsTreeNode using the join type's name as the display
		 * name for the tree node. This node is a DragSource and uses the
		 * JoinType type as the drag object.
		 *
		 * @param type the join type the node represents.
		 */
		public JoinTypeNode(JoinType type) {
			// The join type name is used for both the label and the icon lookup.
			super(type.getJoinType(), Join.getIcon(type.getJoinType()));

			m_type = type;

			setDragSource(true);
			setDragObject(type);
		}

		public String getJoinType() {
			return m_type.getJoinType();
		}
	}
}
