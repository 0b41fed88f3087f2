// Stand-in for the chart components: the mark drawn at each point of a line (0 circle, 1 square, 2 diamond, 3 triangle).
package com.ralnoro.graphics.components;

import java.awt.Graphics2D;
import java.awt.Polygon;

public class MarkerStyle {
	private final int m_eSymbol;

	public MarkerStyle(int eSymbol) { m_eSymbol = eSymbol; }

	public void paint(Graphics2D g, int x, int y) {
		switch (m_eSymbol % 4) {
		case 0: g.fillOval(x - 3, y - 3, 7, 7); break;
		case 1: g.fillRect(x - 3, y - 3, 7, 7); break;
		case 2: g.fillPolygon(new Polygon(new int[] {x, x + 4, x, x - 4}, new int[] {y - 4, y, y + 4, y}, 4)); break;
		default: g.fillPolygon(new Polygon(new int[] {x, x + 4, x - 4}, new int[] {y - 4, y + 3, y + 3}, 3)); break;
		}
	}
}
