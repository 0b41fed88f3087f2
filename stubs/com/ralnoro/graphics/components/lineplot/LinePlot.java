// Stand-in for the chart components: a line plot of a table: the rows along the X axis and a line with markers
// for each Y variable.
package com.ralnoro.graphics.components.lineplot;

import com.ralnoro.graphics.components.ColorScheme;
import com.ralnoro.graphics.components.DataElementStyles;
import com.ralnoro.graphics.components.Graph;
import com.ralnoro.graphics.components.MarkerStyle;
import com.ralnoro.graphics.components.PlotVariable;
import com.ralnoro.graphics.components.StrokeLineStyle;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import javax.swing.table.TableModel;

public class LinePlot extends Graph {
	private final LinePlotModel m_graphModel = new LinePlotModel();
	private final LinePlotTableDataModel m_dataModel;

	public LinePlot(LinePlotTableDataModel model) {
		m_dataModel = model;
		model.setChangeListener(this::repaint);
	}

	public LinePlotModel getGraphModel() { return m_graphModel; }

	public void applyColorScheme(ColorScheme scheme) {
		m_graphModel.setDataElementStyles(new DataElementStyles(scheme.getDataElementColors().getDiscreteFillColors()));
		repaint();
	}

	protected void paintComponent(Graphics g0) {
		Graphics2D g = (Graphics2D) g0;
		g.setColor(Color.white);
		g.fillRect(0, 0, getWidth(), getHeight());
		int left = 50, right = getWidth() - 10, top = 10, bottom = getHeight() - 30;
		g.setColor(Color.gray);
		g.drawLine(left, bottom, right, bottom);
		g.drawLine(left, top, left, bottom);
		if (m_graphModel.getXAxisModel().getLabel() != null)
			g.drawString(m_graphModel.getXAxisModel().getLabel(), (left + right) / 2, getHeight() - 6);
		if (m_graphModel.getYAxisModel().getLabel() != null)
			g.drawString(m_graphModel.getYAxisModel().getLabel(), 2, top + 10);
		TableModel tm = m_dataModel.getModel();
		if (tm == null || m_dataModel.getYVariable() == null || tm.getRowCount() == 0)
			return;
		PlotVariable[] vars = m_dataModel.getYVariable().getVariables();
		double max = 0;
		int[] cols = new int[vars.length];
		for (int v = 0; v < vars.length; v++) {
			cols[v] = vars[v].findColumn(tm);
			for (int r = 0; cols[v] >= 0 && r < tm.getRowCount(); r++)
				if (!Double.isNaN(number(tm.getValueAt(r, cols[v]))))
					max = Math.max(max, number(tm.getValueAt(r, cols[v])));
		}
		int n = tm.getRowCount();
		StrokeLineStyle[] lines = m_graphModel.getDataElementStyles().getLineStyles();
		MarkerStyle[] markers = m_graphModel.getDataElementStyles().getMarkerStyles();
		for (int v = 0; v < vars.length; v++) {
			if (cols[v] < 0)
				continue;
			StrokeLineStyle ls = lines != null && v < lines.length && lines[v] != null ? lines[v] : new StrokeLineStyle();
			g.setColor(ls.getColor());
			g.setStroke(new BasicStroke(ls.getThickness().toPixels()));
			int px = -1, py = -1;
			for (int r = 0; r < n; r++) {
				double d = number(tm.getValueAt(r, cols[v]));
				if (Double.isNaN(d))
					continue;
				int x = left + (n == 1 ? 0 : r * (right - left) / (n - 1));
				int y = bottom - (max <= 0 ? 0 : (int) (d / max * (bottom - top)));
				if (px >= 0)
					g.drawLine(px, py, x, y);
				if (markers != null && v < markers.length && markers[v] != null)
					markers[v].paint(g, x, y);
				px = x;
				py = y;
			}
		}
	}
}
