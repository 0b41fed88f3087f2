// Stand-in for the framework's measures: a length in a unit (pt, px, in, cm, mm).
package com.ralnoro.measures;

public class BaseLength {
	private final double m_dValue;
	private final String m_sUnit;

	public BaseLength(double dValue, String sUnit) {
		m_dValue = dValue;
		m_sUnit = sUnit;
	}

	public double getValue() { return m_dValue; }
	public String getUnit() { return m_sUnit; }

	/** The length in screen pixels at 96 per inch. */
	public float toPixels() {
		switch (m_sUnit == null ? "px" : m_sUnit) { //$NON-NLS-1$
		case "pt": return (float) (m_dValue * 96 / 72); //$NON-NLS-1$
		case "in": return (float) (m_dValue * 96); //$NON-NLS-1$
		case "cm": return (float) (m_dValue * 96 / 2.54); //$NON-NLS-1$
		case "mm": return (float) (m_dValue * 96 / 25.4); //$NON-NLS-1$
		default: return (float) m_dValue;
		}
	}
}
