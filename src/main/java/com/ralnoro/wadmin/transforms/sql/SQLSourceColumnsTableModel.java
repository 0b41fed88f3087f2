package com.ralnoro.wadmin.transforms.sql;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.model.TransformationSourceColumnsTableModel;
import com.ralnoro.wadmin.transforms.sql.model.AbstractTable;
import com.ralnoro.wadmin.transforms.sql.model.SelectResults;
import com.ralnoro.wadmin.transforms.sql.model.TableColumn;
import com.ralnoro.wadmin.transforms.sql.model.TableInterface;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsObjectTableColumn;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class SQLSourceColumnsTableModel extends TransformationSourceColumnsTableModel
{
	private List			m_lSrcTableInterfaces;
	
	/**
	 * Index in each row where the hidden TableColumn is stored.
	 */
	public static final int TABLECOLUMN_COLUMN = 9;
	
	protected static final int SQL_HIDDEN_COLUMNS 		= 2;

	protected List			m_lTableColumns		= null;
	protected SelectResults m_select			= null;
	
	/**
	 * Creates the source columns model for a select
	 * @param select the sql select results
	 * @param sourceTableInterfaces list of TableInterface classes
	 */
	public SQLSourceColumnsTableModel(SelectResults select, List sourceTableInterfaces)
	{
		super();
		m_lSrcTableInterfaces = sourceTableInterfaces;
		m_lTableColumns = new ArrayList();
		m_select = select;
	}
	
	/**
	 * Get the number of hidden table columns
	 */
	public int getHiddenColumnCount()
	{
		return SQL_HIDDEN_COLUMNS;
	}
	
	/**
	 * Create and add column definitions.
	 */
	protected void createColumnDefinitions()
	{								
		super.createColumnDefinitions();
		m_aColumns[TABLECOLUMN_COLUMN] = new WsObjectTableColumn();

	}
	
	/**
	 * Get table name for each source
	 * @param rowIdx index of the source table
	 */
	protected String getDisplayName(int rowIdx)
	{
		return ((TableInterface)m_lSrcTableInterfaces.get(rowIdx)).getDataTableName(); 
	} 
	
	/**
	 * Add data to the table model.
	 */
	public void moveDataToModel()
    throws MdException, RemoteException
	{	  
		String sNone  = WsColumnMetadataUtil.NONE;
		
		clear();
		m_lDataColumns.clear();
		m_lTableColumns.clear();
		// The passed list is cleared and refilled from the select, so whoever shares that list
		// sees the change.
		m_lSrcTableInterfaces.clear();
		m_lSrcTableInterfaces.addAll(m_select.getSourceTables());
				
		int size = m_lSrcTableInterfaces.size();
		for (int iSource = 0; iSource < size; ++iSource)
		{
			AbstractTable oSource      = (AbstractTable)m_lSrcTableInterfaces.get(iSource);
			List          alColumns    = oSource.getTableColumns();
			String        sName        = getDisplayName(iSource);
			int           nColumns     = alColumns.size();
 			String			 sInformat	  = "";
 			String			 sFormat	  = "";
            		
			for (int iColumn = 0; iColumn < nColumns; ++iColumn)
			{
				TableColumn      oColumn    = (TableColumn) alColumns.get(iColumn);
				sInformat	  = oColumn.getInformat();
				sFormat	  = oColumn.getFormat();
				// Row layout: eight visible values, then the metadata column and the TableColumn;
				// indices 2 and 9 are relied on by updateSourceTableName.
				List             alRow      = new ArrayList(getColumnCount() + getHiddenColumnCount());
								
				alRow.add(oColumn.getName());
				alRow.add(oColumn.getDescription());
				alRow.add(sName);
				alRow.add(oSource.getDataTable().getDesc());
				alRow.add(WsColumnMetadataUtil.getColumnViewTypeString(oColumn.getType()));
				alRow.add(new Integer(oColumn.getLength()));
				// Empty informat or format is shown as the NONE marker instead of a blank cell.
				alRow.add( sInformat.length() == 0 ? sNone : sInformat);
				alRow.add( sFormat.length() == 0 ? sNone : sFormat);

				alRow.add(oColumn.getColumn());
				
				// hidden column
				alRow.add(oColumn);
                
                m_lDataColumns.add(oColumn.getColumn());
                m_lTableColumns.add(oColumn);
				m_lData.add(alRow);
			}
		}
		
		// m_nRowInstances is set after the populated event, so listeners reacting to the event
		// still see the old count.
		fireTableModelPopulated();
		m_nRowInstances = m_lData.size();
	}

	/**
	 * Accessor method for the list of source table columns
	 * @return List
	 */
	public List getTableColumns()
	{
		return m_lTableColumns;
	}
	
	/**
	 * Update the value of the specified column to match changed table name
	 */
	public void updateSourceTableName(TableInterface table)
	{
		for (int i = 0; i < getRowCount(); i++)
		{
			// TABLECOLUMN_COLUMN holds the hidden TableColumn and 2 the table name; identity
			// comparison finds only rows of that exact table object.
			TableColumn tCol = (TableColumn)getValueAt(i, TABLECOLUMN_COLUMN);
			if (tCol.getParent() == table)
				setValueAt(table.getDataTableName(), i, 2);
		}	
		
	}	// end of updateSourceTableName method
	

}	// end of SQLSourceColumnsTableModel class
