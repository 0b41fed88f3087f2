// Stand-in for the shared visual helpers: a grid layout whose columns and rows take the size of their largest
// component, optionally leaving hidden components out.
package com.ralnoro.visuals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class AutoSizingGridLayout implements LayoutManager {
	private final int m_iRows, m_iCols, m_iHGap, m_iVGap;
	private final boolean m_bSizeColumns, m_bSizeRows, m_bFillLast;
	private boolean m_bIgnoreNonVisible;

	/** bSizeColumns and bSizeRows size each column and row to its content; bFillLast stretches the last column. */
	public AutoSizingGridLayout(int iRows, int iCols, int iHGap, int iVGap, boolean bSizeColumns, boolean bSizeRows, boolean bFillLast) {
		m_iRows = iRows; m_iCols = iCols; m_iHGap = iHGap; m_iVGap = iVGap;
		m_bSizeColumns = bSizeColumns; m_bSizeRows = bSizeRows; m_bFillLast = bFillLast;
	}

	public void setIgnoreSizeOfNonVisibleComponents(boolean b) { m_bIgnoreNonVisible = b; }

	private Component[] cells(Container parent) {
		java.util.List l = new java.util.ArrayList();
		for (Component c : parent.getComponents())
			if (!m_bIgnoreNonVisible || c.isVisible())
				l.add(c);
		return (Component[]) l.toArray(new Component[l.size()]);
	}

	private int[][] sizes(Component[] cells) {
		int cols = Math.max(1, m_iCols), rows = Math.max(m_iRows, (cells.length + cols - 1) / cols);
		int[] w = new int[cols], h = new int[rows];
		for (int i = 0; i < cells.length; i++) {
			Dimension d = cells[i].getPreferredSize();
			w[i % cols] = Math.max(w[i % cols], d.width);
			h[i / cols] = Math.max(h[i / cols], d.height);
		}
		if (!m_bSizeColumns) { int m = 0; for (int x : w) m = Math.max(m, x); java.util.Arrays.fill(w, m); }
		if (!m_bSizeRows) { int m = 0; for (int x : h) m = Math.max(m, x); java.util.Arrays.fill(h, m); }
		return new int[][] {w, h};
	}

	public Dimension preferredLayoutSize(Container parent) {
		int[][] s = sizes(cells(parent));
		Insets in = parent.getInsets();
		int w = in.left + in.right, h = in.top + in.bottom;
		for (int x : s[0]) w += x;
		for (int y : s[1]) h += y;
		return new Dimension(w + m_iHGap * Math.max(0, s[0].length - 1), h + m_iVGap * Math.max(0, s[1].length - 1));
	}

	public Dimension minimumLayoutSize(Container parent) { return preferredLayoutSize(parent); }

	public void layoutContainer(Container parent) {
		Component[] cells = cells(parent);
		int[][] s = sizes(cells);
		Insets in = parent.getInsets();
		int cols = s[0].length;
		if (m_bFillLast && cols > 0) {
			int used = in.left + in.right + m_iHGap * (cols - 1);
			for (int i = 0; i < cols - 1; i++) used += s[0][i];
			s[0][cols - 1] = Math.max(s[0][cols - 1], parent.getWidth() - used);
		}
		int y = in.top;
		for (int r = 0; r < s[1].length; r++) {
			int x = in.left;
			for (int c = 0; c < cols; c++) {
				int i = r * cols + c;
				if (i < cells.length)
					cells[i].setBounds(x, y, s[0][c], s[1][r]);
				x += s[0][c] + m_iHGap;
			}
			y += s[1][r] + m_iVGap;
		}
		for (Component c : parent.getComponents())
			if (m_bIgnoreNonVisible && !c.isVisible())
				c.setBounds(0, 0, 0, 0);
	}

	public void addLayoutComponent(String name, Component comp) { }
	public void removeLayoutComponent(Component comp) { }
}
