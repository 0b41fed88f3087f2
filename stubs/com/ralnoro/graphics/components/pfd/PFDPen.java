// Stand-in for the process-flow diagram components: the pen that outlines a drawable.
package com.ralnoro.graphics.components.pfd;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

public class PFDPen {
	private Color m_color = Color.black;
	private float m_fLineWidth = 1.0f;
	/** 0 none, 1 solid, 2 dashed. */
	private int m_eStyle = 1;

	public Color getColor() { return m_color; }
	public void setColor(Color color) { m_color = color; }
	public float getLineWidth() { return m_fLineWidth; }
	public void setLineWidth(float fWidth) { m_fLineWidth = fWidth; }
	public int getStyle() { return m_eStyle; }
	public void setStyle(int eStyle) { m_eStyle = eStyle; }

	Stroke getStroke() {
		if (m_eStyle == 2)
			return new BasicStroke(m_fLineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {4f, 4f}, 0f);
		return new BasicStroke(m_fLineWidth);
	}
}
