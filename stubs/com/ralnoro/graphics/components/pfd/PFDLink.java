// Stand-in for the process-flow diagram components: a directed link from an output port to an input port.
package com.ralnoro.graphics.components.pfd;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;

public class PFDLink extends PFDPrimitive {
	private PFDPort m_portFrom;
	private PFDPort m_portTo;
	private final PFDPen m_pen = new PFDPen();
	private boolean m_bLayoutAffected = true;
	/** Arrow shapes: 0 none, 1 open, 2 filled. */
	private int m_eArrowShape = 2;
	private float m_fArrowBase = 8f;
	private float m_fFromElbowLineWidth = 1f;

	public PFDLink() {
	}

	public PFDLink(PFDPort from, PFDPort to) {
		setFromPort(from);
		setToPort(to);
	}

	public PFDPort getFromPort() { return m_portFrom; }
	public PFDPort getToPort() { return m_portTo; }

	public void setFromPort(PFDPort port) {
		if (m_portFrom != null)
			m_portFrom.getFromLinks().remove(this);
		m_portFrom = port;
		if (port != null && !port.getFromLinks().contains(this))
			port.getFromLinks().add(this);
	}

	public void setToPort(PFDPort port) {
		if (m_portTo != null)
			m_portTo.getToLinks().remove(this);
		m_portTo = port;
		if (port != null && !port.getToLinks().contains(this))
			port.getToLinks().add(this);
	}

	public PFDAbstractNode getFromNode() { return m_portFrom == null ? null : m_portFrom.getParentNode(); }
	public PFDAbstractNode getToNode() { return m_portTo == null ? null : m_portTo.getParentNode(); }

	/** A link is collapsed while it joins a collapsed node to one of the work tables folded into that node. */
	public boolean isCollapsed() {
		return folded(getFromNode(), getToNode()) || folded(getToNode(), getFromNode());
	}

	private static boolean folded(PFDAbstractNode group, PFDAbstractNode node) {
		return group instanceof PFDWorkTableGroupNode && group.isCollapsed() && ((PFDWorkTableGroupNode) group).getWorkTables().contains(node);
	}

	public PFDPen getPen() { return m_pen; }
	public boolean isLayoutAffected() { return m_bLayoutAffected; }
	public void setLayoutAffected(boolean b) { m_bLayoutAffected = b; }
	public void setArrowShape(int e) { m_eArrowShape = e; }
	public void setArrowBase(float f) { m_fArrowBase = f; }
	public void setFromElbowLineWidth(float f) { m_fFromElbowLineWidth = f; }

	private Point end(PFDPort port) {
		if (port == null)
			return null;
		Rectangle r = port.getBounds();
		if (r.width == 0 && port.getParentNode() != null)
			r = port.getParentNode().getBounds();
		return new Point((int) r.getCenterX(), (int) r.getCenterY());
	}

	public Rectangle getBounds() {
		Point a = end(m_portFrom), b = end(m_portTo);
		if (a == null || b == null)
			return new Rectangle();
		Rectangle r = new Rectangle(a);
		r.add(b);
		r.grow(3, 3);
		return r;
	}

	public Point getLocation() { return getBounds().getLocation(); }

	/** A point hits the link when it lies within 3 pixels of the line. */
	public boolean contains(int x, int y) {
		Point a = end(m_portFrom), b = end(m_portTo);
		return a != null && b != null && new java.awt.geom.Line2D.Float(a, b).ptSegDist(x, y) <= 3;
	}

	public void paint(Graphics2D g) {
		Point a = end(m_portFrom), b = end(m_portTo);
		if (!isVisible() || isCollapsed() || a == null || b == null)
			return;
		g.setColor(m_pen.getColor());
		g.setStroke(new BasicStroke(Math.max(m_pen.getLineWidth(), m_fFromElbowLineWidth)));
		g.drawLine(a.x, a.y, b.x, b.y);
		if (m_eArrowShape != 0) {
			double ang = Math.atan2(b.y - a.y, b.x - a.x);
			double s = m_fArrowBase;
			Polygon p = new Polygon();
			p.addPoint(b.x, b.y);
			p.addPoint((int) (b.x - s * Math.cos(ang - 0.4)), (int) (b.y - s * Math.sin(ang - 0.4)));
			p.addPoint((int) (b.x - s * Math.cos(ang + 0.4)), (int) (b.y - s * Math.sin(ang + 0.4)));
			if (m_eArrowShape == 2)
				g.fill(p);
			else
				g.draw(p);
		}
	}
}
