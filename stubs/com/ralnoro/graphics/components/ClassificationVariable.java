// Stand-in for the chart components: a column whose values are the categories (one bar each).
package com.ralnoro.graphics.components;

public class ClassificationVariable extends Variable {
	public ClassificationVariable(String sColumn, String sFormat, String sWeight, String sLabel, int eRole) {
		super(sColumn, sFormat, sWeight, sLabel, eRole);
	}
}
