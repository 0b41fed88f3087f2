// Stand-in for the chart components: how an area (a bar) is filled.
package com.ralnoro.graphics.components;

import java.awt.Color;

public class FillStyle {
	private Color m_color;
	private boolean m_bVisible = true;

	public FillStyle(Color color) { m_color = color; }
	public Color getSolidFillColor() { return m_color; }
	public void setSolidFillColor(Color c) { m_color = c; }
	public boolean isVisible() { return m_bVisible; }
	public void setVisible(boolean b) { m_bVisible = b; }
}
