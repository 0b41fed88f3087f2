package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

/**
 * A text field for an expression over the columns of a table: its popup
 * menu lists the table's columns, and choosing one inserts its name at the
 * caret.
 */
public class WsExpressionTextField_ITable extends JTextField
{
	protected ITable m_table;

	/**
	 * @param table The table whose columns the expression may use
	 * @param sText The initial expression
	 */
	public WsExpressionTextField_ITable(ITable table, String sText)
	{
		super(sText);
		m_table = table;
		// Swing reports the popup trigger on press on some platforms and on release on others, so
		// the listener checks both.
		addMouseListener(new cPopupListener());
	}

	public ITable getTable()
	{
		return m_table;
	}

	/**
	 * Inserts the column's name at the caret, replacing any selected text.
	 */
	public void insertColumn(IColumn column)
	{
		replaceSelection(column.getName());
		// Focus returns to the field so typing can go on after a menu choice.
		requestFocus();
	}

	protected class cPopupListener extends MouseAdapter
	{
		public void mousePressed(MouseEvent ev)
		{
			maybeShowPopup(ev);
		}

		public void mouseReleased(MouseEvent ev)
		{
			maybeShowPopup(ev);
		}

		private void maybeShowPopup(MouseEvent ev)
		{
			// Read-only or disabled fields, and fields with no table, get no menu.
			if (!ev.isPopupTrigger() || !isEditable() || !isEnabled() || m_table == null)
				return;
			JPopupMenu mnu = new JPopupMenu();
			IColumn[] aColumns = m_table.getColumns();
			for (int iColumn = 0; iColumn < aColumns.length; iColumn++)
			{
				// A final copy lets each item's listener insert its own column.
				final IColumn column = aColumns[iColumn];
				JMenuItem item = new JMenuItem(column.getName());
				item.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						insertColumn(column);
					}
				});
				mnu.add(item);
			}
			// A table with no columns shows no empty menu.
			if (mnu.getComponentCount() > 0)
				mnu.show(WsExpressionTextField_ITable.this, ev.getX(), ev.getY());
		}
	}
}
