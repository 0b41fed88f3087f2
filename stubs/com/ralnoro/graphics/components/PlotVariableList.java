// Stand-in for the chart components: the variables plotted as lines, in order; null entries are skipped.
package com.ralnoro.graphics.components;

import java.util.ArrayList;
import java.util.List;

public class PlotVariableList {
	private final PlotVariable[] m_aVars;

	public PlotVariableList(PlotVariable[] aVars) {
		List l = new ArrayList();
		for (int i = 0; aVars != null && i < aVars.length; i++)
			if (aVars[i] != null)
				l.add(aVars[i]);
		m_aVars = (PlotVariable[]) l.toArray(new PlotVariable[l.size()]);
	}

	public PlotVariable[] getVariables() { return m_aVars; }
}
