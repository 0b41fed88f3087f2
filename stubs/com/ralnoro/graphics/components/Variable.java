// Stand-in for the chart components: a column of the chart's table used in a role, with its format and label.
package com.ralnoro.graphics.components;

public class Variable {
	private final String m_sColumn;
	private final String m_sFormat;
	private final String m_sLabel;
	private final int m_eRole;

	public Variable(String sColumn, String sFormat, String sWeight, String sLabel, int eRole) {
		m_sColumn = sColumn;
		m_sFormat = sFormat;
		m_sLabel = sLabel;
		m_eRole = eRole;
	}

	public String getColumn() { return m_sColumn; }
	public String getFormat() { return m_sFormat; }
	public String getLabel() { return m_sLabel != null ? m_sLabel : m_sColumn; }
	public int getRole() { return m_eRole; }

	/** The index of the variable's column in a table model, or -1. */
	public int findColumn(javax.swing.table.TableModel model) {
		for (int i = 0; model != null && i < model.getColumnCount(); i++)
			if (model.getColumnName(i).equalsIgnoreCase(m_sColumn))
				return i;
		return -1;
	}
}
