// Stand-in for the chart components: a colour scheme by its number; the colours are spread around the hue circle
// from a starting hue that the number picks.
package com.ralnoro.graphics.components;

import java.awt.Color;

public class ColorScheme {
	private static final int COLORS = 12;
	private final int m_eScheme;

	public ColorScheme(int eScheme) { m_eScheme = eScheme; }

	public DataElementColors getDataElementColors() {
		Color[] a = new Color[COLORS];
		float start = (m_eScheme % 97) / 97f;
		for (int i = 0; i < COLORS; i++)
			a[i] = Color.getHSBColor((start + i * 5f / COLORS) % 1f, 0.65f, 0.85f);
		return new DataElementColors(a);
	}

	/** The colour of value lines (grid lines at axis values). */
	public Color getValueColor() { return Color.getHSBColor((m_eScheme % 97) / 97f, 0.1f, 0.8f); }
}
