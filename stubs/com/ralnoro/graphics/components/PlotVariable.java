// Stand-in for the chart components: a column plotted on an axis of a line plot.
package com.ralnoro.graphics.components;

public class PlotVariable extends Variable {
	public PlotVariable(String sColumn) { this(sColumn, null, null, null); }
	public PlotVariable(String sColumn, String sFormat) { this(sColumn, sFormat, null, null); }
	public PlotVariable(String sColumn, String sFormat, String sWeight, String sLabel) { super(sColumn, sFormat, sWeight, sLabel, 0); }
}
