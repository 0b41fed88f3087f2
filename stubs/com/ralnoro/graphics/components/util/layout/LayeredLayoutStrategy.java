// Stand-in for the diagram graphics framework: places nodes in layers along the flow direction, each node one
// layer after the furthest node that links into it.
package com.ralnoro.graphics.components.util.layout;

import com.ralnoro.graphics.components.pfd.PFDAbstractNode;
import com.ralnoro.graphics.components.pfd.PFDLink;
import com.ralnoro.graphics.components.pfd.PFDModel;
import com.ralnoro.graphics.interfaces.LayoutStrategyInterface;
import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class LayeredLayoutStrategy implements LayoutStrategyInterface {
	private String m_sFlowDirection = "Right";
	private boolean m_bNodePositionHonored;
	private int m_iRefWidth = 100, m_iRefHeight = 60;
	private int m_iBetweenLayerSpace = 60, m_iWithinLayerSpace = 30;
	private int m_iGridWidth = 1, m_iGridHeight = 1;
	private double m_dLayerGridSpace = 0, m_dColumnGridSpace = 0;

	public void setFlowDirection(String s) { m_sFlowDirection = s; }
	public void setNodePositionHonored(boolean b) { m_bNodePositionHonored = b; }
	public void setReferenceNodeSize(int w, int h) { m_iRefWidth = w; m_iRefHeight = h; }
	public void setBetweenLayerSpace(int i) { m_iBetweenLayerSpace = i; }
	public void setWithinLayerSpace(int i) { m_iWithinLayerSpace = i; }
	public void setGridWidth(int i) { m_iGridWidth = Math.max(1, i); }
	public void setGridHeight(int i) { m_iGridHeight = Math.max(1, i); }
	public void setLayerGridSpace(double d) { m_dLayerGridSpace = d; }
	public void setColumnGridSpace(double d) { m_dColumnGridSpace = d; }

	public void layout(PFDModel model, boolean bAll) {
		if (m_bNodePositionHonored && !bAll)
			return;
		Vector nodes = model.getAllNodes();
		Vector links = model.getAllLinks();
		Map layer = new HashMap();
		for (Object n : nodes)
			layer.put(n, Integer.valueOf(0));
		// longest path from the sources; stops after as many passes as there are nodes, so cycles end
		for (int pass = 0; pass < nodes.size(); pass++) {
			boolean bChanged = false;
			for (Object o : links) {
				PFDLink link = (PFDLink) o;
				Integer from = (Integer) layer.get(link.getFromNode());
				Integer to = (Integer) layer.get(link.getToNode());
				if (from != null && to != null && link.getFromNode() != link.getToNode() && to.intValue() <= from.intValue()) {
					layer.put(link.getToNode(), Integer.valueOf(from.intValue() + 1));
					bChanged = true;
				}
			}
			if (!bChanged)
				break;
		}
		List columns = new ArrayList();
		for (Object n : nodes) {
			int l = ((Integer) layer.get(n)).intValue();
			while (columns.size() <= l)
				columns.add(new ArrayList());
			((List) columns.get(l)).add(n);
		}
		boolean bVertical = "Down".equals(m_sFlowDirection) || "Up".equals(m_sFlowDirection);
		boolean bReverse = "Left".equals(m_sFlowDirection) || "Up".equals(m_sFlowDirection);
		int layerStep = snap((bVertical ? m_iRefHeight : m_iRefWidth) + m_iBetweenLayerSpace, m_dLayerGridSpace, bVertical ? m_iGridHeight : m_iGridWidth);
		int withinStep = snap((bVertical ? m_iRefWidth : m_iRefHeight) + m_iWithinLayerSpace, m_dColumnGridSpace, bVertical ? m_iGridWidth : m_iGridHeight);
		for (int l = 0; l < columns.size(); l++) {
			List col = (List) columns.get(l);
			int iLayer = bReverse ? columns.size() - 1 - l : l;
			for (int i = 0; i < col.size(); i++) {
				int a = 20 + iLayer * layerStep, b = 20 + i * withinStep;
				((PFDAbstractNode) col.get(i)).setSpotLocation(1, bVertical ? new Point(b, a) : new Point(a, b));
			}
		}
	}

	/** Rounds a step up to a whole number of grid cells when a grid spacing is set. */
	private static int snap(int step, double dGridSpace, int cell) {
		if (dGridSpace <= 0)
			return step;
		int unit = (int) Math.max(1, dGridSpace * cell);
		return ((step + unit - 1) / unit) * unit;
	}
}
