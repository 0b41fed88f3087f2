// Stand-in for the chart components: which columns of a table a line plot shows: the X values and one line per Y variable.
package com.ralnoro.graphics.components.lineplot;

import com.ralnoro.graphics.components.PlotVariable;
import com.ralnoro.graphics.components.PlotVariableList;
import javax.swing.table.TableModel;

public class LinePlotTableDataModel {
	private TableModel m_model;
	private PlotVariable m_varX;
	private PlotVariableList m_varsY;
	private Runnable m_onChange;

	public TableModel getModel() { return m_model; }
	public void setModel(TableModel model) { m_model = model; changed(); }
	public PlotVariable getXVariable() { return m_varX; }
	public void setXVariable(PlotVariable v) { m_varX = v; changed(); }
	public PlotVariableList getYVariable() { return m_varsY; }
	public void setYVariable(PlotVariableList v) { m_varsY = v; changed(); }

	void setChangeListener(Runnable r) { m_onChange = r; }

	private void changed() {
		if (m_onChange != null)
			m_onChange.run();
	}
}
