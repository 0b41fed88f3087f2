package com.ralnoro.wadmin.transforms.sql;

import com.ralnoro.wadmin.transforms.sql.model.OrderBy;
import com.ralnoro.wadmin.transforms.sql.model.TableColumn;
import com.ralnoro.workspace.WAdminResource;

import java.util.List;

/**
 * The visual tab of an ORDER BY clause in the query designer: the grouping
 * tab's column choice, with whether each column sorts descending, which may
 * be checked in the table.
 */
public class OrderByPanel extends GroupByPanel
{
	private static WAdminResource bundle = WAdminResource.getBundle(OrderByPanel.class);

	/**
	 * @param orderBy the clause to edit
	 * @param queryDesigner the designer the tab is shown in
	 */
	public OrderByPanel(OrderBy orderBy, QueryDesignerPanel queryDesigner)
	{
		// The grouping tab with the ORDER BY clause and its own help topic.
		super(orderBy, queryDesigner, "order_by_columns_tab"); //$NON-NLS-1$
	}

	protected ColumnsTableModel createColumnsTableModel()
	{
		return new OrderByColumnsTableModel();
	}

	private OrderBy getOrderBy()
	{
		return (OrderBy)m_clause;
	}

	protected List getColumns()
	{
		return getOrderBy().getColumns();
	}

	/**
	 * Columns are added in ascending order.
	 */
	protected void addColumn(TableColumn column)
	{
		getOrderBy().addColumn(column, false);
	}

	protected void removeColumn(TableColumn column)
	{
		getOrderBy().removeColumn(column);
	}

	protected void moveColumn(int iOld, int iNew)
	{
		getOrderBy().moveColumn(iOld, iNew);
	}

	/**
	 * The columns of the clause with their sort direction.
	 */
	private class OrderByColumnsTableModel extends ColumnsTableModel
	{
		public int getColumnCount()
		{
			// The third column is the descending flag.
			return 3;
		}

		public String getColumnName(int iColumn)
		{
			return iColumn == 2 ? bundle.getString("OrderByPanel.Column.Descending.txt") : super.getColumnName(iColumn); //$NON-NLS-1$
		}

		public Class getColumnClass(int iColumn)
		{
			// Boolean lets the table show the flag as a check box.
			return iColumn == 2 ? Boolean.class : String.class;
		}

		public Object getValueAt(int iRow, int iColumn)
		{
			if (iColumn != 2)
				return super.getValueAt(iRow, iColumn);
			return Boolean.valueOf(getOrderBy().isDescending((TableColumn)getColumns().get(iRow)));
		}

		public boolean isCellEditable(int iRow, int iColumn)
		{
			// Only the flag is editable, and only while the tab is editable.
			return iColumn == 2 && isEditable();
		}

		public void setValueAt(Object value, int iRow, int iColumn)
		{
			// Edits to the name and table columns are ignored.
			if (iColumn != 2)
				return;
			// The check box editor gives a Boolean.
			getOrderBy().setDescending((TableColumn)getColumns().get(iRow), ((Boolean)value).booleanValue());
			setDataChanged(true);
		}
	}
}
