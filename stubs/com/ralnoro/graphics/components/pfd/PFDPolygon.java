// Stand-in for the process-flow diagram components: a polygon outline whose vertices the node sets.
package com.ralnoro.graphics.components.pfd;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Vector;

public class PFDPolygon extends PFDDrawablePrimitive {
	private Vector m_vVertices = new Vector();

	public PFDPolygon(Rectangle bounds) {
		super(7, bounds);
	}

	public void setVertices(Vector vPoints) {
		m_vVertices = new Vector(vPoints);
	}

	protected Shape getShape() {
		if (m_vVertices.isEmpty())
			return m_bounds;
		Polygon p = new Polygon();
		for (Object o : m_vVertices)
			p.addPoint(((Point) o).x, ((Point) o).y);
		return p;
	}
}
