package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.job.transforms.common.IOrderBy;
import com.ralnoro.etl.models.job.transforms.common.ISQLSortingColumn;
import com.ralnoro.etl.models.job.transforms.common.ISortColumn;
import com.ralnoro.etl.models.job.transforms.common.ISorting;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsObjectTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.tree.TreePath;

/**
 * The table of the selected sort columns of an ORDER BY clause: table name,
 * column name, direction, column reference (by name or by position) and the
 * hidden sort column object. Columns moved in from the tables palette become
 * sort columns of the clause; deleting a row removes its sort column.
 * 
 * @see OrderByPanel
 */
public class OrderBySelectorTableModel extends AbstractSQLSelectorTableModel
{
	private static WAdminResource bundle = WAdminResource.getBundle(OrderBySelectorTableModel.class);

	/** The stored directions, in the order of their translated labels. */
	protected static final String[] DIRECTIONS = { "ASCENDING", "DESCENDING" }; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Whether the direction column is present. It shifts the column reference and object columns
	 * one place to the right.
	 */
	protected boolean m_bDirection;
	protected int m_iColumnReferenceColumn;
	protected int m_iObjectColumn;

	/**
	 * Creates the model of the sort columns of the given ORDER BY clause.
	 */
	public OrderBySelectorTableModel(IOrderBy orderBy)
	{
		this(orderBy, true);
	}

	/**
	 * Creates the model of the given sorting, with or without the direction
	 * column.
	 */
	protected OrderBySelectorTableModel(ISorting sorting, boolean bDirection)
	{
		m_mdlSorting = sorting;
		m_bDirection = bDirection;

		// Column order is table, column, [direction], column reference, sort column object.
		// createRowValues must add values in the same order. For example, without direction the
		// reference is at 2 and the object at 3; with it they are at 3 and 4.
		List lColumns = new ArrayList();
		WsAbstractTableColumn colTable = new WsStringTableColumn(TABLE_COL,
				bundle.getString("OrderBySelectorTableModel.Table.txt"), 100); //$NON-NLS-1$
		colTable.setEditable(false);
		lColumns.add(colTable);
		WsAbstractTableColumn colColumn = new WsStringTableColumn(COLUMN_COL,
				bundle.getString("OrderBySelectorTableModel.Column.txt"), 100); //$NON-NLS-1$
		colColumn.setEditable(false);
		lColumns.add(colColumn);
		if (m_bDirection)
		{
			List lTranslated = new ArrayList();
			lTranslated.add(bundle.getString("OrderBySelectorTableModel.Ascending.txt")); //$NON-NLS-1$
			lTranslated.add(bundle.getString("OrderBySelectorTableModel.Descending.txt")); //$NON-NLS-1$
			lColumns.add(new cListTableColumn(lColumns.size(),
					bundle.getString("OrderBySelectorTableModel.Direction.txt"), 80, //$NON-NLS-1$
					lTranslated, Arrays.asList(DIRECTIONS), DIRECTIONS[0]));
		}
		// Taken from the list size so the index is right with or without the direction column.
		m_iColumnReferenceColumn = lColumns.size();
		lColumns.add(new cListTableColumn(m_iColumnReferenceColumn,
				bundle.getString("OrderBySelectorTableModel.ColumnReference.txt"), 80, //$NON-NLS-1$
				getColumnReferenceTranslatedValues(), getColumnReferenceUnTranslatedValues(),
				DEFAULTCOLUMNREFERENCE));
		m_iObjectColumn = lColumns.size();
		lColumns.add(new WsObjectTableColumn());
		m_aColumns = (WsAbstractTableColumn[]) lColumns.toArray(new WsAbstractTableColumn[lColumns.size()]);

		addSQLModelListener();
	}

	public int getColumnCount()
	{
		return m_aColumns.length;
	}

	public int getObjectColumnIndex()
	{
		return m_iObjectColumn;
	}

	public int getAscDescColumnIndex()
	{
		// The direction column is always added third, at index 2. The value -1 never matches a
		// column, so updateSortingColumn then skips the direction branch.
		return m_bDirection ? 2 : -1;
	}

	public boolean hasAscendingDescendingColumn()
	{
		return m_bDirection;
	}

	/**
	 * Stores an edited direction or column reference in the row's sort
	 * column.
	 */
	public void updateSortingColumn(Object value, int iRow, int iCol)
	{
		ISortColumn sortColumn = (ISortColumn) getValueAt(iRow, m_iObjectColumn);
		// Rows without a sort column object, and cleared cells, change nothing.
		if (sortColumn == null || value == null)
			return;
		if (iCol == getAscDescColumnIndex())
			sortColumn.setDirection(value.toString());
		else if (iCol == m_iColumnReferenceColumn && sortColumn instanceof ISQLSortingColumn)
			((ISQLSortingColumn) sortColumn).setColumnReference(Integer.parseInt(value.toString()));
	}

	/**
	 * Adds a sort column to the clause for a column moved in from the tables
	 * palette (a tree path, a column node or a column), unless the clause
	 * already sorts by it.
	 */
	public void addRow(Object oRow)
	{
		// Unwraps step by step: tree path to node, column node to column, table row to its sort
		// column object.
		if (oRow instanceof TreePath)
			oRow = ((TreePath) oRow).getLastPathComponent();
		if (oRow instanceof TablesPaletteTreeModel.cColumnNode)
			oRow = ((TablesPaletteTreeModel.cColumnNode) oRow).getData();
		if (oRow instanceof List)
			oRow = ((List) oRow).get(m_iObjectColumn);
		if (oRow instanceof ISortColumn)
		{
			// An existing sort column is shown as given. The duplicate check below covers only
			// plain columns.
			addSortRow((ISortColumn) oRow);
			return;
		}
		if (!(oRow instanceof IColumn))
			return;
		IColumn column = (IColumn) oRow;
		if (m_mdlSorting.containsColumn(column))
			return;
		// Adding the sort column is one undo step. The finally block closes the step even if
		// adding fails.
		m_mdlSorting.getModel().startCompoundUndoable();
		try
		{
			addSortRow(m_mdlSorting.addNewSortColumn(column));
		}
		finally
		{
			m_mdlSorting.getModel().endCompoundUndoable();
		}
	}

	/**
	 * The row values of a sort column, in the order moveDataToModel uses.
	 */
	protected List createRowValues(ISortColumn sortColumn)
	{
		List row = new ArrayList();
		row.add(sortColumn.getColumn().getTable().getName());
		row.add(sortColumn.getColumn().getName());
		if (m_bDirection)
			row.add(sortColumn.getDirection());
		// Non-SQL sort columns show the default column reference.
		row.add((sortColumn instanceof ISQLSortingColumn)
				? String.valueOf(((ISQLSortingColumn) sortColumn).getColumnReference())
				: DEFAULTCOLUMNREFERENCE);
		row.add(sortColumn);
		return row;
	}

	/**
	 * Stops following the clause.
	 */
	public void saveSettingsAndCleanUp()
	{
		removeSQLModelListener();
	}
}
