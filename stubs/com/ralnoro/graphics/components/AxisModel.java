// Stand-in for the chart components: an axis: its label, range (NaN for automatic) and minor tick style.
package com.ralnoro.graphics.components;

public class AxisModel {
	private String m_sLabel;
	private double m_dMin = Double.NaN, m_dMax = Double.NaN;
	private String m_sFormat;
	private int m_eLabelPlacement;
	private final TickStyle m_minorTicks = new TickStyle();

	public String getLabel() { return m_sLabel; }
	public void setLabel(String s) { m_sLabel = s; }
	public double getMinimum() { return m_dMin; }
	public void setMinimum(double d) { m_dMin = d; }
	public double getMaximum() { return m_dMax; }
	public void setMaximum(double d) { m_dMax = d; }
	public String getFormat() { return m_sFormat; }
	public void setFormat(String s) { m_sFormat = s; }
	public int getLabelPlacementPolicy() { return m_eLabelPlacement; }
	public void setLabelPlacementPolicy(int e) { m_eLabelPlacement = e; }
	public TickStyle getMinorTickStyle() { return m_minorTicks; }

	/** The style of an axis' tick marks. */
	public static class TickStyle {
		private final StrokeLineStyle m_line = new StrokeLineStyle();
		public StrokeLineStyle getLineStyle() { return m_line; }
	}
}
