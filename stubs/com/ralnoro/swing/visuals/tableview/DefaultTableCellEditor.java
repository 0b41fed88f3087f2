// Stand-in for the Swing table view: a cell editor that starts after a set number of clicks; the plain one edits
// text in a field, subclasses show their own component.
package com.ralnoro.swing.visuals.tableview;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

public class DefaultTableCellEditor extends AbstractCellEditor implements TableCellEditor {
	private final JTextField m_txt = new JTextField();
	private int m_iClickCountToStart = 2;

	public DefaultTableCellEditor() {
		m_txt.addActionListener(e -> stopCellEditing());
	}

	public int getClickCountToStart() { return m_iClickCountToStart; }
	public void setClickCountToStart(int i) { m_iClickCountToStart = i; }

	public boolean isCellEditable(EventObject e) {
		return !(e instanceof MouseEvent) || ((MouseEvent) e).getClickCount() >= m_iClickCountToStart;
	}

	public Object getCellEditorValue() { return m_txt.getText(); }

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		m_txt.setText(value == null ? "" : value.toString()); //$NON-NLS-1$
		return m_txt;
	}
}
