// Stand-in for the process-flow diagram components: the outline shape of a node (rectangle, ellipse, polygon).
package com.ralnoro.graphics.components.pfd;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RoundRectangle2D;

public class PFDDrawablePrimitive {
	/** Shape kinds: 1 rectangle, 2 ellipse, 3 rounded rectangle, 7 polygon. */
	protected int m_eShape;
	protected Rectangle m_bounds;
	private final PFDPen m_pen = new PFDPen();
	private final PFDBrush m_brush = new PFDBrush();

	public PFDDrawablePrimitive(int eShape, Rectangle bounds) {
		m_eShape = eShape;
		m_bounds = new Rectangle(bounds);
	}

	public PFDPen getPen() { return m_pen; }
	public PFDBrush getBrush() { return m_brush; }
	public Point getLocation() { return m_bounds.getLocation(); }
	public Dimension getSize() { return m_bounds.getSize(); }
	public Rectangle getBounds() { return new Rectangle(m_bounds); }
	void setBounds(Rectangle r) { m_bounds.setBounds(r); }

	/**
	 * Fills pt (or a new point) with one of the spots of the bounding box, numbered as
	 * javax.swing.SwingConstants: 0 center, 1 top left, 2 top, 3 top right ... going clockwise
	 * around the box, 8 left middle.
	 */
	public Point getSpotLocation(int eSpot, Point pt) {
		return spot(m_bounds, eSpot, pt);
	}

	static Point spot(Rectangle r, int eSpot, Point pt) {
		if (pt == null)
			pt = new Point();
		int[][] grid = {{1, 1}, {0, 0}, {1, 0}, {2, 0}, {2, 1}, {2, 2}, {1, 2}, {0, 2}, {0, 1}};
		int[] g = (eSpot >= 0 && eSpot < grid.length) ? grid[eSpot] : grid[0];
		pt.setLocation(r.x + r.width * g[0] / 2, r.y + r.height * g[1] / 2);
		return pt;
	}

	protected Shape getShape() {
		switch (m_eShape) {
		case 2:
			return new Ellipse2D.Double(m_bounds.x, m_bounds.y, m_bounds.width, m_bounds.height);
		case 3:
			return new RoundRectangle2D.Double(m_bounds.x, m_bounds.y, m_bounds.width, m_bounds.height, 12, 12);
		default:
			return m_bounds;
		}
	}

	public void paint(Graphics2D g) {
		Shape s = getShape();
		if (m_brush.getStyle() != 0) {
			g.setColor(m_brush.getColor());
			g.fill(s);
		}
		if (m_pen.getStyle() != 0) {
			g.setColor(m_pen.getColor());
			g.setStroke(m_pen.getStroke());
			g.draw(s);
		}
	}
}
