// Stand-in for the chart components: which columns of a table a bar chart shows: the category of each bar, the
// stacked response values and the data tip values.
package com.ralnoro.graphics.components.barchart;

import com.ralnoro.graphics.components.AnalysisVariableList;
import com.ralnoro.graphics.components.ClassificationVariable;
import com.ralnoro.graphics.components.Variable;
import javax.swing.table.TableModel;

public class BarChartTableDataModel {
	private TableModel m_model;
	private ClassificationVariable m_varCategory;
	private AnalysisVariableList m_varsResponse;
	private Variable[] m_aDataTip = new Variable[0];
	private Runnable m_onChange;

	public TableModel getModel() { return m_model; }

	public void setModel(TableModel model) {
		m_model = model;
		changed();
	}

	public ClassificationVariable getCategoryVariable() { return m_varCategory; }
	public void setCategoryVariable(ClassificationVariable v) { m_varCategory = v; changed(); }
	public AnalysisVariableList getResponseVariable() { return m_varsResponse; }
	public void setResponseVariable(AnalysisVariableList v) { m_varsResponse = v; changed(); }
	public Variable[] getDataTipVariable() { return m_aDataTip; }
	public void setDataTipVariable(Variable[] a) { m_aDataTip = a; }

	void setChangeListener(Runnable r) { m_onChange = r; }

	private void changed() {
		if (m_onChange != null)
			m_onChange.run();
	}
}
