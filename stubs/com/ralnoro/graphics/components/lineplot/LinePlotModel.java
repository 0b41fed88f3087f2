// Stand-in for the chart components: how a line plot looks: its axes and the style of each line.
package com.ralnoro.graphics.components.lineplot;

import com.ralnoro.graphics.components.AxisModel;
import com.ralnoro.graphics.components.ColorScheme;
import com.ralnoro.graphics.components.DataElementStyles;

public class LinePlotModel {
	private final AxisModel m_axisX = new AxisModel();
	private final AxisModel m_axisY = new AxisModel();
	private DataElementStyles m_styles = new DataElementStyles(new ColorScheme(0).getDataElementColors().getDiscreteFillColors());

	public AxisModel getXAxisModel() { return m_axisX; }
	public AxisModel getYAxisModel() { return m_axisY; }
	public DataElementStyles getDataElementStyles() { return m_styles; }
	void setDataElementStyles(DataElementStyles s) { m_styles = s; }
}
