package com.ralnoro.wadmin.jobeditor.runtimedetails;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsObjectTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Rows of the statistics tab: the performance figures the run's ARM messages give for each
 * step, loop iteration and the job. The statistics tab fills the cells by column number; the
 * name shows the object's type icon and the status its status icon.
 */
public class StatisticsTableModel extends WsAbstractTableModel
{
	private static WAdminResource bundle = WAdminResource.getBundle(StatisticsTableModel.class);

	public static final int ORDER_COLUMN = 0;
	public static final int NAME_COLUMN = 1;
	public static final int TYPE_COLUMN = 2;
	public static final int STATUS_COLUMN = 3;
	public static final int RECORDS_COLUMN = 4;
	public static final int START_COLUMN = 5;
	public static final int END_COLUMN = 6;
	public static final int DURATION_COLUMN = 7;
	public static final int CPU_COLUMN = 8;
	public static final int MAX_MEMORY_COLUMN = 9;
	public static final int MEMORY_COLUMN = 10;
	/**
	 * Columns 11 to 21 have no constants but are visible; 22 is the last visible column, since
	 * VISIBLE_COLUMNS is 23.
	 */
	public static final int TRANSACTION_COLUMN = 22;
	/** Hidden columns */
	public static final int OBJECT_COLUMN = 23;
	/**
	 * Hidden columns follow the visible ones in this order, which is the order insertRow adds
	 * their values in.
	 */
	public static final int TYPE_ICON_COLUMN = 24;
	public static final int STATUS_ICON_COLUMN = 25;
	public static final int MESSAGES_COLUMN = 26;

	/**
	 * Visible columns are 0 to 22 and hidden ones 23 to 26, so the column array has 27 entries.
	 */
	private static final int VISIBLE_COLUMNS = 23;
	private static final int HIDDEN_COLUMNS = 4;

	public StatisticsTableModel()
	{
		m_aColumns = new WsAbstractTableColumn[VISIBLE_COLUMNS + HIDDEN_COLUMNS];
		for (int i = 0; i < VISIBLE_COLUMNS; i++)
		{
			// The header text comes from the key StatisticsTableModel.ColumnN.txt. The name column
			// is 150 wide, the others 80.
			WsStringTableColumn col = new WsStringTableColumn(i, bundle.getString("StatisticsTableModel.Column" + i + ".txt"), i == NAME_COLUMN ? 150 : 80); //$NON-NLS-1$ //$NON-NLS-2$
			col.setEditable(false);
			// The cells hold numbers as well as text.
			col.setColumnClass(Object.class);
			m_aColumns[i] = col;
		}
		((WsStringTableColumn) m_aColumns[NAME_COLUMN]).setIconColumn(TYPE_ICON_COLUMN);
		((WsStringTableColumn) m_aColumns[STATUS_COLUMN]).setIconColumn(STATUS_ICON_COLUMN);
		for (int i = VISIBLE_COLUMNS; i < VISIBLE_COLUMNS + HIDDEN_COLUMNS; i++)
			m_aColumns[i] = new WsObjectTableColumn();
	}

	public int getColumnCount()
	{
		// The table sees only the visible columns; the hidden ones are reached by their numbers.
		return VISIBLE_COLUMNS;
	}

	public int getHiddenColumnCount()
	{
		return HIDDEN_COLUMNS;
	}

	/**
	 * Adds a row at the end.
	 *
	 * @param bStep true for a step or loop iteration, false for the job's own row
	 */
	public void insertRow(String sName, IObject object, boolean bStep)
	{
		List values = new ArrayList(VISIBLE_COLUMNS + HIDDEN_COLUMNS);
		// One-based, so the third row gets "3".
		values.add(String.valueOf(getRowCount() + 1));
		values.add(sName);
		values.add(object != null ? object.getPublicType() : ""); //$NON-NLS-1$
		// Columns 3 to 22 start empty: twenty values, making 23 visible values in all before the
		// four hidden ones.
		for (int i = STATUS_COLUMN; i < VISIBLE_COLUMNS; i++)
			values.add(""); //$NON-NLS-1$
		values.add(object);
		values.add(null);
		values.add(null);
		values.add(null);
		addRow(values);
	}

	/** Gives each visible column header the tooltip of its column. */
	public void createColumnTooltips()
	{
		for (int i = 0; i < VISIBLE_COLUMNS; i++)
		{
			// Read from StatisticsTableModel.ColumnN.tip; final so that the inner renderer can use
			// it.
			final String sTip = bundle.getString("StatisticsTableModel.Column" + i + ".tip"); //$NON-NLS-1$ //$NON-NLS-2$
			m_aColumns[i].setHeaderRenderer(new DefaultTableCellRenderer()
			{
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
				{
					// Uses the header's own renderer so the header keeps its look; only the
					// tooltip is set, on each call, for this column.
					Component cmp = table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
					if (cmp instanceof JComponent)
						((JComponent) cmp).setToolTipText(sTip);
					return cmp;
				}
			});
		}
	}

	/** @return a model with this model's columns and no rows, for a chart with no data yet */
	public TableModel getEmptyDataModel()
	{
		String[] names = new String[VISIBLE_COLUMNS];
		for (int i = 0; i < VISIBLE_COLUMNS; i++)
			names[i] = getColumnName(i);
		return new DefaultTableModel(names, 0);
	}
}
