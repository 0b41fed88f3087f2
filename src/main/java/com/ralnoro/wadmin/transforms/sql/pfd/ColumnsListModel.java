/*
 * Lists a table's columns in a Swing list model, each shown by name with a compound icon for its
 * key kind and data type. moveDataToModel reads the columns from metadata into a cached array and
 * classifies each one by key membership. moveDataToModelImpl then refills the visible list from
 * that array in the current sort order. setSortOrder re-sorts from the cache without reading
 * metadata again, so moveDataToModel must run first or the array is still null.
 */
package com.ralnoro.wadmin.transforms.sql.pfd;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.Key;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsCompoundIcon;

import java.rmi.RemoteException;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.Icon;

public class ColumnsListModel
	extends DefaultListModel
{
	/**
	 * toString returns the name, which the default list renderer uses as the cell text.
	 */
	private static class ColumnValue
	{
		protected int		m_eKeyType;
		protected String	m_sName;
		protected Icon		m_iconType;

		public String toString()
		{
			return m_sName;
		}
	}

	public static final int ORIGINAL_SORT		= 0;
	public static final int KEYED_SORT			= 1;
	public static final int ASCENDING_SORT		= 2;
	public static final int DESCENDING_SORT		= 3;

	/**
	 * Key kinds are ranked by value: keyed sort puts lower values first, so unique keys lead and
	 * unkeyed columns come last.
	 */
	private static final int UNIQUE_KEY			= 1;
	private static final int FOREIGN_KEY		= 2;
	private static final int INDEX				= 3;
	private static final int NONE				= 4;

	private static final Icon UNIQUEKEYICON		= WAdminResource.getTypeIcon("UniqueKey",true);
	private static final Icon FOREIGNKEYICON	= WAdminResource.getTypeIcon("ForeignKey",true);
	private static final Icon INDEXICON			= WAdminResource.getTypeIcon("Index",true);
	private static final Icon NONEICON			= WAdminResource.getBlankIcon();

	private DataTable m_mdoTable;
	private ColumnValue m_aColumns[];
	private int m_eSortOrder;

	public ColumnsListModel( DataTable mdoTable )
	{
		super();
		m_mdoTable = mdoTable;
		m_eSortOrder = KEYED_SORT;
	}

	public void setSortOrder(int eSortOrder)
	{
		// An unchanged order returns early, so the list is not rebuilt for nothing.
		if ( m_eSortOrder == eSortOrder)
			return;
		m_eSortOrder = eSortOrder;
		moveDataToModelImpl();
	}

	public int getSortOrder()
	{
		return m_eSortOrder;
	}

	public void moveDataToModel()
		throws MdException, RemoteException
	{
		// Retrieve all columns of the table
		List lColumns = m_mdoTable.getColumns();
		// Each call builds a new array that replaces the previous cache.
		m_aColumns = new ColumnValue[lColumns.size()];

		// Add columns to table
		for (int iColumn = 0; iColumn < lColumns.size(); iColumn++)
		{
			// Retrieve column object
			Column mdoColumn = (Column)lColumns.get(iColumn);

			// Create ColumnValue
			ColumnValue column = new ColumnValue();
			column.m_sName		= mdoColumn.getSASColumnName();
			column.m_eKeyType	= getKeyedColumnType(mdoColumn);
			column.m_iconType	= WsColumnMetadataUtil.getColumnTypeIcon(mdoColumn);
			m_aColumns[iColumn] = column;
		}
		moveDataToModelImpl();
	}

	public Icon getIcon(Object value )
	{
		ColumnValue column = (ColumnValue) value;

		// Create Key Icon;
		Icon iconKeyType;
		// Any other value gets the blank icon, so every cell has a key slot in front of its type
		// icon.
		switch (column.m_eKeyType)
		{
			case UNIQUE_KEY : iconKeyType = UNIQUEKEYICON;break;
			case FOREIGN_KEY : iconKeyType = FOREIGNKEYICON;break;
			case INDEX : iconKeyType = INDEXICON;break;
			default: iconKeyType = NONEICON; break;
		}

		WsCompoundIcon iconCompound = new WsCompoundIcon();
		iconCompound.addIcon(iconKeyType);
		iconCompound.addIcon(column.m_iconType);
		return iconCompound;
	}

	/**
	 * getKeyedColumnType
	 *
	 * Return a value for the column depending on
	 * whether the column is part of a key or not
	 * and what type of key it is.  If the column
	 * is found in a unique key, the value returned
	 * will represent UniqueKey; if it is found in
	 * another key, ForeignKey; if it is only part
	 * of an index, Index; otherwise None.
	 */
	private int getKeyedColumnType(Column mdoColumn)
		throws MdException, RemoteException
	{
		// Temporarily make the object store go to
		// the server for metadata
		boolean bGoToServer =
			mdoColumn.getObjectStore().getIsGoToServerForMetadata();

		// The store is forced to fetch from the server only while keys and indexes are read; the
		// finally block turns the flag off again only when this method turned it on.
		try
		{
			if (!bGoToServer)
			{
				mdoColumn.getObjectStore().setIsGotToServerForMetadata(true);
			}
			List lKeys = mdoColumn.getKeys(true);
		    if (!lKeys.isEmpty())
			{
		        for (int iKey = 0; iKey < lKeys.size(); iKey++)
				{
		            Key mdoKey = (Key) lKeys.get(iKey);
		            // Any unique key wins. Keys present but none unique give FOREIGN_KEY, whatever
		            // their actual type.
		            if (mdoKey.getCMetadataType().equals("UniqueKey"))
					{
		                return UNIQUE_KEY;
		            }
		        }
		        return FOREIGN_KEY;
		    }
			if (!mdoColumn.getIndexes(true).isEmpty())
			{
				return INDEX;
			}
		    return NONE;
		}
		finally
		{
			if (!bGoToServer)
			{
				mdoColumn.getObjectStore().setIsGotToServerForMetadata(false);
			}
		}
	}

	private void moveDataToModelImpl()
	{
		// Clearing first keeps repeated rebuilds from adding duplicate rows.
		clear();

		if ( m_eSortOrder == ORIGINAL_SORT )
		{
			for (int iColumn = 0; iColumn < m_aColumns.length; iColumn++)
				addElement(m_aColumns[iColumn]);
		}
		else
		{
			for (int iColumn = 0; iColumn < m_aColumns.length; iColumn++)
				addSorted( m_aColumns[iColumn]);
		}
	}

	private void addSorted( ColumnValue columnInsert )
	{
		int iColumn;
		// The linear scan stops at the first row that the new column belongs before. Equal columns
		// never stop it, so they keep their cached order.
		for (iColumn = 0; iColumn < getSize(); iColumn++)
		{
			ColumnValue column = (ColumnValue)get(iColumn);
			if (shouldInsertBefore(column, columnInsert))
				break;
		}

		add(iColumn, columnInsert);
	}

	private boolean shouldInsertBefore( ColumnValue columnTest, ColumnValue columnInsert )
	{
		// For example, with ascending order, list [a, c] and inserting "B": "a" vs "B" is not
		// greater, "c" vs "B" is, so "B" goes at index 1. Any order other than keyed or ascending
		// falls through to descending.
		if ( m_eSortOrder == KEYED_SORT )
			return columnTest.m_eKeyType > columnInsert.m_eKeyType;
		else if ( m_eSortOrder == ASCENDING_SORT )
			return columnTest.m_sName.compareToIgnoreCase(columnInsert.m_sName) > 0;
		else
			return columnTest.m_sName.compareToIgnoreCase(columnInsert.m_sName) < 0;
	}
}
