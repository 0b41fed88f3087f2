// Stand-in for the chart components: the base of the charts: a title, a display policy and control over repainting.
package com.ralnoro.graphics.components;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class Graph extends JComponent {
	private final JLabel m_lblTitle1 = new JLabel();
	private boolean m_bAutoRepaint = true;
	/** 10002 draws the chart even when there is no data. */
	private int m_eDisplayPolicy;

	public JLabel getTitle1() { return m_lblTitle1; }
	public int getDisplayPolicy() { return m_eDisplayPolicy; }
	public void setDisplayPolicy(int e) { m_eDisplayPolicy = e; repaint(); }
	public void setAutoRepaintEnabled(boolean b) { m_bAutoRepaint = b; }

	public void repaint() {
		if (m_bAutoRepaint)
			super.repaint();
	}

	/** Makes the chart ready to be painted at its current size, e.g. into an image. */
	public void prepareToPaint() {
		doLayout();
	}

	protected static double number(Object o) {
		return o instanceof Number ? ((Number) o).doubleValue() : Double.NaN;
	}
}
