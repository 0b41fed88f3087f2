// Stand-in for the Swing table view: draws a row header cell (the row number) like a table header.
package com.ralnoro.swing.visuals.tableview;

import java.awt.Component;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public class DefaultRowHeaderRenderer extends DefaultTableCellRenderer {
	/** Whether the row being drawn is selected. */
	protected boolean isSelected;

	public DefaultRowHeaderRenderer() {
		setHorizontalAlignment(CENTER);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean bSelected, boolean hasFocus, int row, int column) {
		isSelected = bSelected;
		super.getTableCellRendererComponent(table, value == null ? Integer.valueOf(row + 1) : value, bSelected, hasFocus, row, column);
		setBorder(UIManager.getBorder("TableHeader.cellBorder")); //$NON-NLS-1$
		if (!bSelected)
			setBackground(UIManager.getColor("TableHeader.background")); //$NON-NLS-1$
		return this;
	}
}
