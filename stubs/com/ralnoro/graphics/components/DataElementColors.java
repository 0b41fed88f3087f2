// Stand-in for the chart components: the colours data elements are filled with, in order.
package com.ralnoro.graphics.components;

import java.awt.Color;

public class DataElementColors {
	private final Color[] m_aColors;

	public DataElementColors(Color[] aColors) { m_aColors = aColors; }
	public Color[] getDiscreteFillColors() { return m_aColors.clone(); }
}
