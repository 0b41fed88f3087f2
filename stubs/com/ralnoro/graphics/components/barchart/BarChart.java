// Stand-in for the chart components: a bar chart of a table: one bar per row, its category as label and its
// response values stacked along the response axis.
package com.ralnoro.graphics.components.barchart;

import com.ralnoro.graphics.components.AnalysisVariable;
import com.ralnoro.graphics.components.FillStyle;
import com.ralnoro.graphics.components.Graph;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import javax.swing.table.TableModel;

public class BarChart extends Graph {
	private final BarChartModel m_graphModel = new BarChartModel();
	private BarChartTableDataModel m_dataModel;

	public BarChartModel getGraphModel() { return m_graphModel; }

	public void setDataModel(BarChartTableDataModel model) {
		m_dataModel = model;
		model.setChangeListener(this::repaint);
		repaint();
	}

	protected void paintComponent(Graphics g0) {
		Graphics2D g = (Graphics2D) g0;
		g.setColor(Color.white);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(Color.black);
		int top = 4;
		if (getTitle1().getText() != null && getTitle1().getText().length() > 0) {
			g.drawString(getTitle1().getText(), 8, g.getFontMetrics().getAscent() + 4);
			top += g.getFontMetrics().getHeight() + 4;
		}
		TableModel tm = m_dataModel == null ? null : m_dataModel.getModel();
		if (tm == null || m_dataModel.getResponseVariable() == null || tm.getRowCount() == 0)
			return;
		AnalysisVariable[] vars = m_dataModel.getResponseVariable().getVariables();
		int[] cols = new int[vars.length];
		for (int v = 0; v < vars.length; v++)
			cols[v] = vars[v].findColumn(tm);
		int catCol = m_dataModel.getCategoryVariable() == null ? -1 : m_dataModel.getCategoryVariable().findColumn(tm);
		double min = m_graphModel.getResponseAxisModel().getMinimum(), max = m_graphModel.getResponseAxisModel().getMaximum();
		if (Double.isNaN(min) || Double.isNaN(max)) {
			min = 0;
			max = 0;
			for (int r = 0; r < tm.getRowCount(); r++) {
				double sum = 0;
				for (int v = 0; v < cols.length; v++)
					sum += cols[v] < 0 || Double.isNaN(number(tm.getValueAt(r, cols[v]))) ? 0 : number(tm.getValueAt(r, cols[v]));
				max = Math.max(max, sum);
			}
		}
		int left = 120, right = getWidth() - 10, rows = tm.getRowCount();
		int barH = Math.max(4, Math.min(24, (getHeight() - top - 24) / rows - 4));
		FillStyle[] fills = m_graphModel.getDataElementStyles().getFillStyles();
		for (int r = 0; r < rows; r++) {
			int y = top + r * (barH + 4);
			if (catCol >= 0)
				g.setColor(Color.black);
			if (catCol >= 0)
				g.drawString(String.valueOf(tm.getValueAt(r, catCol)), 4, y + barH - 2);
			double from = 0;
			for (int v = 0; v < cols.length; v++) {
				double val = cols[v] < 0 ? 0 : number(tm.getValueAt(r, cols[v]));
				if (Double.isNaN(val))
					val = 0;
				int x0 = scale(from, min, max, left, right), x1 = scale(from + val, min, max, left, right);
				FillStyle fs = fills[v % fills.length];
				if (fs.isVisible() && x1 > x0) {
					g.setColor(fs.getSolidFillColor());
					g.fillRect(x0, y, x1 - x0, barH);
				}
				from += val;
			}
		}
		g.setColor(Color.gray);
		int yAxis = top + rows * (barH + 4);
		g.drawLine(left, yAxis, right, yAxis);
		if (m_graphModel.getResponseAxisModel().getLabel() != null)
			g.drawString(m_graphModel.getResponseAxisModel().getLabel(), left, yAxis + g.getFontMetrics().getHeight());
	}

	private static int scale(double d, double min, double max, int left, int right) {
		if (max <= min)
			return left;
		return left + (int) ((Math.max(min, Math.min(max, d)) - min) / (max - min) * (right - left));
	}
}
