// Stand-in for the chart components: whether a chart shows its legend.
package com.ralnoro.graphics.components;

public class LegendModel {
	private boolean m_bVisible = true;

	public boolean isVisible() { return m_bVisible; }
	public void setVisible(boolean b) { m_bVisible = b; }
}
