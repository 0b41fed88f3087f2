// Stand-in for the process-flow diagram components: a node that groups the work tables attached to it.
package com.ralnoro.graphics.components.pfd;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * The work tables are not primitives of the model: the node places them in a column beside itself,
 * along the flow, draws them over the diagram and takes them along when it moves; while the node
 * is collapsed they and their links are hidden.
 */
public class PFDWorkTableGroupNode extends PFDCompositeNode {
	private static final int GAP = 40;
	private final List m_lWorkTables = new ArrayList();

	public void addWorkTable(PFDCompositeNode node) {
		addWorkTable(m_lWorkTables.size(), node);
	}

	public void addWorkTable(int i, PFDCompositeNode node) {
		m_lWorkTables.add(Math.min(i, m_lWorkTables.size()), node);
		node.setParent(this);
		node.setModel(getModel());
		node.setVisible(!isCollapsed());
		placeWorkTables();
		changed("workTables");
	}

	public void removeWorkTable(PFDCompositeNode node) {
		m_lWorkTables.remove(node);
		node.setParent(null);
		placeWorkTables();
		changed("workTables");
	}

	public List getWorkTables() { return m_lWorkTables; }
	public int getNumWorkTables() { return m_lWorkTables.size(); }

	/** Hides the links between this node and its work tables while the node is collapsed, and shows them otherwise. */
	public void updateCollapsedLinks() {
		for (int i = 0; i < getNumOutputPorts(); i++)
			for (Object o : getOutputPort(i).getFromLinks()) {
				PFDLink link = (PFDLink) o;
				if (m_lWorkTables.contains(link.getToNode()))
					link.setVisible(!isCollapsed());
			}
	}

	public void setCollapsed(boolean b) {
		super.setCollapsed(b);
		for (Object o : m_lWorkTables)
			((PFDPrimitive) o).setVisible(!b);
		updateCollapsedLinks();
	}

	public void setFlowDirection(String sDirection) {
		super.setFlowDirection(sDirection);
		for (Object o : m_lWorkTables)
			((PFDAbstractNode) o).setFlowDirection(sDirection);
		placeWorkTables();
	}

	void setModel(PFDModel model) {
		super.setModel(model);
		for (Object o : m_lWorkTables)
			((PFDPrimitive) o).setModel(model);
	}

	protected void moveBy(int dx, int dy) {
		super.moveBy(dx, dy);
		placeWorkTables();
	}

	/**
	 * Lines the work tables up past the output side of the node, the first just past its bottom (or
	 * right) edge, so that the flow on a level with the node stays clear; none is placed above or
	 * left of the diagram's origin.
	 */
	private void placeWorkTables() {
		boolean bVertical = "Down".equals(getFlowDirection()) || "Up".equals(getFlowDirection());
		boolean bReverse = "Left".equals(getFlowDirection()) || "Up".equals(getFlowDirection());
		int across = bVertical ? m_bounds.x + m_bounds.width + GAP / 2 : m_bounds.y + m_bounds.height + GAP / 2;
		for (Object o : m_lWorkTables) {
			PFDAbstractNode node = (PFDAbstractNode) o;
			Rectangle r = node.getBounds();
			int along = Math.max(0, bVertical ? (bReverse ? m_bounds.y - GAP - r.height : m_bounds.y + m_bounds.height + GAP)
					: (bReverse ? m_bounds.x - GAP - r.width : m_bounds.x + m_bounds.width + GAP));
			node.setSpotLocation(1, bVertical ? new Point(across, along) : new Point(along, across));
			// room for the caption under a node
			across += bVertical ? r.width + GAP / 2 : r.height + GAP / 2;
		}
	}

	public void paint(Graphics2D g) {
		super.paint(g);
		if (isVisible())
			for (Object o : m_lWorkTables)
				((PFDPrimitive) o).paint(g);
	}
}
