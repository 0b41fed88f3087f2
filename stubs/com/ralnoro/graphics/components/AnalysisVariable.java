// Stand-in for the chart components: a numeric column that is measured (a bar's length).
package com.ralnoro.graphics.components;

public class AnalysisVariable extends Variable {
	public AnalysisVariable(String sColumn, String sFormat, String sWeight, String sLabel, int eRole) {
		super(sColumn, sFormat, sWeight, sLabel, eRole);
	}
}
