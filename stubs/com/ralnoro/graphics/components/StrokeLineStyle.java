// Stand-in for the chart components: how a line is drawn (colour, thickness, whether it shows).
package com.ralnoro.graphics.components;

import com.ralnoro.measures.BaseLength;
import java.awt.Color;

public class StrokeLineStyle {
	private Color m_color = Color.black;
	private BaseLength m_thickness = new BaseLength(1, "px"); //$NON-NLS-1$
	/** 10200 always shown, 10202 never shown. */
	private int m_eVisibility = 10200;

	public Color getColor() { return m_color; }
	public void setColor(Color c) { m_color = c; }
	public BaseLength getThickness() { return m_thickness; }
	public void setThickness(BaseLength l) { m_thickness = l; }
	public int getVisibilityPolicy() { return m_eVisibility; }
	public void setVisibilityPolicy(int e) { m_eVisibility = e; }
	public boolean isVisible() { return m_eVisibility != 10202; }
}
