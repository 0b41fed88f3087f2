// Stand-in for the process-flow diagram components: the brush that fills a drawable.
package com.ralnoro.graphics.components.pfd;

import java.awt.Color;

public class PFDBrush {
	private Color m_color = Color.white;
	/** 0 no fill, 1 solid fill. */
	private int m_eStyle = 1;

	public Color getColor() { return m_color; }
	public void setColor(Color color) { m_color = color; }
	public int getStyle() { return m_eStyle; }
	public void setStyle(int eStyle) { m_eStyle = eStyle; }
}
