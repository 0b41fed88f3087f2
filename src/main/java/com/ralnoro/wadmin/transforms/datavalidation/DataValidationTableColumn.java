/*
 * Defines a table column with no editor of its own, whose cells show the names of BaseObject
 * values. A cell can hold a single object or a list of them, and a list's names are joined with
 * commas; other values keep the text set by the default renderer.
 */
package com.ralnoro.wadmin.transforms.datavalidation;

import com.ralnoro.etl.models.impl.BaseObject;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsDefaultTableCellRenderer;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class DataValidationTableColumn extends WsAbstractTableColumn
{
	protected int 		m_nMaximum;
	protected String	m_sDefault;

	public DataValidationTableColumn()
	{
		super(0);
	}

	public DataValidationTableColumn(int iModelIndex, String sName, int cxWidth)
	{
		super(iModelIndex, sName, cxWidth);
	}

	public Object createDefaultValue()
	{
		return m_sDefault;
	}

	/**
	 * Returning null gives the column no cell editor of its own.
	 */
	protected TableCellEditor createCellEditor()
	{
		return null;
	}

	protected TableCellRenderer createCellRenderer()
	{
		return new cBaseObjectCellRenderer();
	}

	protected class cBaseObjectCellRenderer extends WsDefaultTableCellRenderer
	{
		private static final long serialVersionUID = 1L;

		public Component getTableCellRendererComponent(JTable tbl, Object value, boolean bSelected, boolean bFocused,
				int iRow, int iCol)
		{
			super.getTableCellRendererComponent(tbl, value, bSelected, bFocused, iRow, iCol);

			// For a list, each BaseObject name after the first is appended after a comma, so a
			// list of A and B shows "A, B". Other elements are skipped, and the first element's
			// name replaces the text set by the superclass call.
			if(value instanceof ArrayList)
			{
				List list = (ArrayList)value;
				for (int i = 0; i < list.size(); i++) 
    			{
    				if (!(list.get(i) instanceof BaseObject))
						continue;
    				if (list.get(i) instanceof BaseObject) {
    					BaseObject baseObject = (BaseObject) list.get(i);
    					if (i == 0)
    						setText (baseObject.getName());
    					else
    						setText(getText() + ", " + baseObject.getName());
    				}
				}
			}

			// A single BaseObject shows its name in place of the default text.
			if (value instanceof BaseObject)
			{
				BaseObject baseObject = (BaseObject)value;
				setText(baseObject.getName());
			}
			
			return this;
		}
	}
}
