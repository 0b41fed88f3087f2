// Stand-in for the chart components: the analysis variables stacked in one bar, in order.
package com.ralnoro.graphics.components;

public class AnalysisVariableList {
	private final AnalysisVariable[] m_aVars;

	public AnalysisVariableList(AnalysisVariable[] aVars) { m_aVars = aVars; }
	public AnalysisVariable[] getVariables() { return m_aVars; }
}
