// Stand-in for the Swing table view: copies, cuts and pastes the selected cells of a table view through the
// system clipboard as tab-separated text.
package com.ralnoro.swing.adapters;

import com.ralnoro.swing.visuals.tableview.TableView;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.JTable;

public class TableViewClipboardAdapter {
	protected TableView table;
	protected StringSelection stringSelection;

	public TableViewClipboardAdapter(TableView oTable) {
		table = oTable;
	}

	protected Clipboard getClipboard() { return Toolkit.getDefaultToolkit().getSystemClipboard(); }

	public void copySelectedCells() { copyCellsToClipboard(false, null); }
	public void cutSelectedCells() { copyCellsToClipboard(true, ""); } //$NON-NLS-1$

	/** Puts the selected cells on the clipboard, and with replace sets each of them to replaceString. */
	protected void copyCellsToClipboard(boolean replace, String replaceString) {
		int[][] cells = table.getSelectedCells();
		StringBuffer sbf = new StringBuffer();
		for (int i = 0; i < cells.length; i++) {
			int x = cells[i][0], y = cells[i][1];
			sbf.append(replaceNull(transform(table.getValueAt(x, y), y)));
			if (replace)
				table.setValueAt(replaceString, x, y);
			if (i < cells.length - 1)
				sbf.append(x == cells[i + 1][0] ? "\t" : "\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		stringSelection = new StringSelection(sbf.toString());
		getClipboard().setContents(stringSelection, stringSelection);
	}

	protected String transform(Object value, int iViewColumn) { return value == null ? "" : value.toString(); } //$NON-NLS-1$
	protected Object replaceNull(Object value) { return value == null ? "" : value; } //$NON-NLS-1$

	public boolean canPaste(JTable t) {
		return t.isEnabled() && getClipboard().isDataFlavorAvailable(DataFlavor.stringFlavor);
	}

	/** The clipboard text as a list of rows, each a list of the row's tab-separated values. */
	protected List getPastedData() {
		try {
			return parseContents((String) getClipboard().getData(DataFlavor.stringFlavor));
		} catch (Exception e) {
			return new ArrayList();
		}
	}

	/** Text as a list of rows (one a line), each a list of the line's tab-separated values. */
	protected List parseContents(String s) {
		List rows = new ArrayList();
		for (String line : s.split("\r?\n")) //$NON-NLS-1$
			rows.add(new ArrayList(Arrays.asList(line.split("\t", -1)))); //$NON-NLS-1$
		return rows;
	}

	/** Pastes the clipboard rows starting at the first selected cell. */
	public void pasteSelectedCells() {
		int[][] cells = table.getSelectedCells();
		if (cells.length == 0 || !canPaste(table))
			return;
		List rows = getPastedData();
		for (int r = 0; r < rows.size(); r++) {
			List vals = (List) rows.get(r);
			for (int c = 0; c < vals.size(); c++) {
				int x = cells[0][0] + r, y = cells[0][1] + c;
				if (x < table.getRowCount() && y < table.getColumnCount() && table.isCellEditable(x, y))
					table.setValueAt(vals.get(c), x, y);
			}
		}
	}
}
