// Stand-in for the chart components: how a bar chart looks: orientation, stacking, legend, response axis and styles.
package com.ralnoro.graphics.components.barchart;

import com.ralnoro.graphics.components.AxisModel;
import com.ralnoro.graphics.components.ColorScheme;
import com.ralnoro.graphics.components.DataElementStyles;
import com.ralnoro.graphics.components.LegendModel;

public class BarChartModel {
	/** 0 horizontal bars, 1 vertical bars. */
	private int m_eOrientation;
	/** 10201 stacks the response values in one bar. */
	private int m_eStackBarPolicy;
	/** 10200 labels each bar with its category outside the bar. */
	private int m_eOutsideBarLabelContent;
	private final LegendModel m_legend = new LegendModel();
	private final AxisModel m_axisResponse = new AxisModel();
	private final DataElementStyles m_styles = new DataElementStyles(new ColorScheme(0).getDataElementColors().getDiscreteFillColors());

	public int getOrientation() { return m_eOrientation; }
	public void setOrientation(int e) { m_eOrientation = e; }
	public int getStackBarPolicy() { return m_eStackBarPolicy; }
	public void setStackBarPolicy(int e) { m_eStackBarPolicy = e; }
	public int getOutsideBarLabelContent() { return m_eOutsideBarLabelContent; }
	public void setOutsideBarLabelContent(int e) { m_eOutsideBarLabelContent = e; }
	public LegendModel getLegendModel() { return m_legend; }
	public AxisModel getResponseAxisModel() { return m_axisResponse; }
	public DataElementStyles getDataElementStyles() { return m_styles; }
}
