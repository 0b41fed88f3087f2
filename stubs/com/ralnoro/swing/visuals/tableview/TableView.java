// Stand-in for the Swing table view: a JTable with a row header of row numbers, a column header that sizes
// columns to their content, cell selection queries and clipboard copy and paste.
package com.ralnoro.swing.visuals.tableview;

import com.ralnoro.swing.adapters.TableViewClipboardAdapter;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JTable;
import javax.swing.SizeSequence;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class TableView extends JTable {
	/** The height of each row, kept as rows are added, removed and resized. */
	protected SizeSequence rowHeightModel = new SizeSequence();
	private TableViewClipboardAdapter m_adpClipboard;
	private RowHeader m_rowHeader;

	public TableView() {
	}

	public TableView(TableModel model) {
		super(model);
	}

	public TableViewClipboardAdapter getClipboardAdapter() {
		if (m_adpClipboard == null)
			m_adpClipboard = new TableViewClipboardAdapter(this);
		return m_adpClipboard;
	}

	public void setClipboardAdapter(TableViewClipboardAdapter adp) { m_adpClipboard = adp; }
	public void copy() { getClipboardAdapter().copySelectedCells(); }
	public void cut() { getClipboardAdapter().cutSelectedCells(); }
	public void paste() { getClipboardAdapter().pasteSelectedCells(); }

	/** The selected cells as {view row, view column} pairs, row by row. */
	public int[][] getSelectedCells() {
		List cells = new ArrayList();
		for (int r = 0; r < getRowCount(); r++)
			for (int c = 0; c < getColumnCount(); c++)
				if (isCellSelected(r, c))
					cells.add(new int[] {r, c});
		return (int[][]) cells.toArray(new int[cells.size()][]);
	}

	public int getSelectedCellCount() { return getSelectedCells().length; }

	protected JTableHeader createDefaultTableHeader() {
		return new ColumnHeader(getColumnModel());
	}

	public ColumnHeader getColumnHeader() { return (ColumnHeader) getTableHeader(); }

	/** The row header: a one-column table showing the row numbers, to put in a scroll pane's row header. */
	public RowHeader getRowHeader() {
		if (m_rowHeader == null)
			m_rowHeader = new RowHeader();
		return m_rowHeader;
	}

	/** A one-column table of row numbers that shares the view's row selection. */
	public class RowHeader extends JTable {
		RowHeader() {
			super(new AbstractTableModel() {
				public int getRowCount() { return TableView.this.getRowCount(); }
				public int getColumnCount() { return 1; }
				public Object getValueAt(int r, int c) { return Integer.valueOf(r + 1); }
			});
			setDefaultRenderer(new DefaultRowHeaderRenderer());
			setSelectionModel(TableView.this.getSelectionModel());
			setRowHeight(TableView.this.getRowHeight());
			setPreferredScrollableViewportSize(new java.awt.Dimension(40, 0));
		}

		/** Sets the renderer of the row number cells. */
		public void setDefaultRenderer(TableCellRenderer r) { setDefaultRenderer(Object.class, r); }

		/** The indices of the rows held in place while the others are sorted; this header holds none. */
		public java.util.List getHeldIndices() { return java.util.Collections.EMPTY_LIST; }
	}

	public void tableChanged(TableModelEvent e) {
		super.tableChanged(e);
		if (rowHeightModel != null) {
			int[] heights = new int[getRowCount()];
			java.util.Arrays.fill(heights, getRowHeight());
			rowHeightModel.setSizes(heights);
		}
		if (m_rowHeader != null)
			((AbstractTableModel) m_rowHeader.getModel()).fireTableDataChanged();
	}

	public void setRowHeight(int row, int height) {
		super.setRowHeight(row, height);
		if (row < getRowCount() && rowHeightModel != null) {
			rowHeightModel.removeEntries(row, 1);
			rowHeightModel.insertEntries(row, 1, height);
		}
	}

	/** A column header that can size a column to fit its label and its first cells. */
	public static class ColumnHeader extends JTableHeader {
		/** How many rows are measured when sizing a column; 0 measures the label only. */
		private int m_iCellsToSize = 20;

		public ColumnHeader(TableColumnModel model) {
			super(model);
		}

		public void setCellsToSizeCount(int i) { m_iCellsToSize = i; }

		public void sizeColumnToFit(int iViewColumn) {
			if (iViewColumn < 0 || iViewColumn >= getColumnModel().getColumnCount())
				return;
			TableColumn col = getColumnModel().getColumn(iViewColumn);
			TableCellRenderer hr = col.getHeaderRenderer() != null ? col.getHeaderRenderer() : getDefaultRenderer();
			JTable table = getTable();
			Component c = hr.getTableCellRendererComponent(table, col.getHeaderValue(), false, false, -1, iViewColumn);
			int w = c.getPreferredSize().width;
			for (int r = 0; table != null && r < Math.min(m_iCellsToSize, table.getRowCount()); r++)
				w = Math.max(w, table.prepareRenderer(table.getCellRenderer(r, iViewColumn), r, iViewColumn).getPreferredSize().width);
			col.setPreferredWidth(w + 8);
			col.setWidth(w + 8);
			resizeAndRepaint();
		}
	}
}
