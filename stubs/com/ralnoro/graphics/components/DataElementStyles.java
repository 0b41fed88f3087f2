// Stand-in for the chart components: the fill, line and marker style of each data element, in order.
package com.ralnoro.graphics.components;

import java.awt.Color;

public class DataElementStyles {
	private final FillStyle[] m_aFills;
	private StrokeLineStyle[] m_aLines;
	private MarkerStyle[] m_aMarkers;

	public DataElementStyles(Color[] aColors) {
		m_aFills = new FillStyle[aColors.length];
		m_aLines = new StrokeLineStyle[aColors.length];
		m_aMarkers = new MarkerStyle[aColors.length];
		for (int i = 0; i < aColors.length; i++) {
			m_aFills[i] = new FillStyle(aColors[i]);
			m_aLines[i] = new StrokeLineStyle();
			m_aLines[i].setColor(aColors[i]);
			m_aMarkers[i] = new MarkerStyle(i);
		}
	}

	public FillStyle[] getFillStyles() { return m_aFills; }
	public StrokeLineStyle[] getLineStyles() { return m_aLines; }
	public void setLineStyles(StrokeLineStyle[] a) { m_aLines = a; }
	public MarkerStyle[] getMarkerStyles() { return m_aMarkers; }
	public void setMarkerStyles(MarkerStyle[] a) { m_aMarkers = a; }
}
