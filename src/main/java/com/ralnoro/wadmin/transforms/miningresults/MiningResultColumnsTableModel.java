package com.ralnoro.wadmin.transforms.miningresults;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IRelationalTable;
import com.ralnoro.etl.models.job.transforms.miningresults.IMiningResult;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsEnumeratedTableColumn;
import com.ralnoro.workspace.WsIntegerTableColumn;
import com.ralnoro.workspace.WsMetadataTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsUniqueNameTableColumn;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Table Model for the colums of a mining Result.
 */
public class MiningResultColumnsTableModel extends WsAbstractTableModel
{

/* static members */
	private static WAdminResource bundle = WAdminResource.getBundle(MiningResultColumnsTableModel.class);

	/**
	 * These indices are positions in each row list built by moveDataToModel, so the order of the
	 * adds there must match them.
	 */
	public static final int COLUMNNAME_COLUMN = 0;
	public static final int COLUMNDESCR_COLUMN = 1;
	public static final int TYPE_COLUMN = 2;
	public static final int LENGTH_COLUMN = 3;
	public static final int LEVEL_COLUMN = 4;
	/**
	 * Index 5 is the hidden column holding the IColumn object itself, placed after the five
	 * visible columns.
	 */
	public static final int COLUMN_COLUMN = 5;
	
	public static final int COLUMNNAME_WIDTH = 100;
	public static final int COLUMNDESCR_WIDTH = 110;
	public static final int TYPE_WIDTH = 75;
	public static final int LENGTH_WIDTH = 50;
	public static final int LEVEL_WIDTH = 75;
		
	/**
	 * VISIBLE_COLUMNS plus HIDDEN_COLUMNS sizes both the column definition array and each row
	 * list, giving 5 + 1 = 6 slots.
	 */
	protected static final int VISIBLE_COLUMNS = 5;
	protected static final int HIDDEN_COLUMNS = 1;
	
/* members */
	/** The mining result model associated with this table model. */
	protected IMiningResult m_result = null;
	
	protected IRelationalTable m_dataTable;
	
	protected List m_inputColumnList;
	
	/**
	 * These type strings are read once when the class loads and are shared by every instance.
	 */
	protected static String g_sDataCharacterType = WsColumnMetadataUtil.getDataCharacterType();
	protected static String g_sViewCharacterType = WsColumnMetadataUtil.getViewCharacterType();
	protected static String g_sViewNumericType = WsColumnMetadataUtil.getViewNumericType();
	
/* methods */
	/** 
	 * Construct a new MiningResultColumnsTableModel.
	 */
	public MiningResultColumnsTableModel()
	{
		super();
		createColumnDefinitions();
		m_inputColumnList = new ArrayList();
	}
	
	/**
	 * Create the WsAbstractTableColumn definitions for this table model.
	 * Defines the name, description, type, length and level columns plus
	 * a hidden column holding the column metadata object.
	 */
	protected void createColumnDefinitions()
	{
		String[] saTypes = loadTypeValues();

		// getColumnCount and getHiddenColumnCount must be ready before construction finishes,
		// because this runs from the constructor.
		m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];
		m_aColumns[COLUMNNAME_COLUMN] = new WsUniqueNameTableColumn(this, COLUMNNAME_COLUMN, 
														bundle.getString("MiningResultColumnsTableModel.Column.txt"), 
														COLUMNNAME_WIDTH, 32);
		m_aColumns[COLUMNDESCR_COLUMN] = new WsStringTableColumn(COLUMNDESCR_COLUMN,
														bundle.getString("MiningResultColumnsTableModel.ColumnDescr.txt"),
														COLUMNDESCR_WIDTH, 200);
		m_aColumns[TYPE_COLUMN] = new WsEnumeratedTableColumn(TYPE_COLUMN, 
														bundle.getString("MiningResultColumnsTableModel.Type.txt"), 
														TYPE_WIDTH, saTypes);
		m_aColumns[LENGTH_COLUMN] = new WsIntegerTableColumn(LENGTH_COLUMN,
														bundle.getString("MiningResultColumnsTableModel.Length.txt"),
														LENGTH_WIDTH, 8, 1, Short.MAX_VALUE);
		m_aColumns[LEVEL_COLUMN] = new WsStringTableColumn(LEVEL_COLUMN,
														bundle.getString("MiningResultColumnsTableModel.Level.txt"),
														LEVEL_WIDTH, 32);
		m_aColumns[COLUMN_COLUMN] = new WsMetadataTableColumn();
	}
	
	/**
	 * Get the Values for the Types table.
	 * @return a String array with the values for the type table.
	 */
	protected String[] loadTypeValues()
	{
		// The order here is character then numeric, matching the type mapping used when the rows
		// are built.
		String[] saTypes = new String[2];
		saTypes[0] = g_sViewCharacterType;
		saTypes[1] = g_sViewNumericType;
		return saTypes;
	}
	
	/** 
	 * Get the number of visible columns in this table model.
	 * @return				Number of visible columns.
	 */
	public int getColumnCount()
	{
		return VISIBLE_COLUMNS;
	}
	
	/** 
	 * Get the number of hidden columns in this table model.
	 * 
	 * @return 				Number of hidden columns.
	 */
	public int getHiddenColumnCount()
	{
		return HIDDEN_COLUMNS;
	}
	
	/* set the IRelationalTable for use in the model population.
	 */
	public void setDataTable(IRelationalTable table)
	{
		m_dataTable = table;
	}
	
	/** 
	 * This model does not use the store.
	 * execute the abstract declaration.
	 */
	public void populateStore() throws MdException, RemoteException
	{
		//do nothing
	}
	
	/** 
	 * This model does not use the store.
	 * execute the abstract declaration.
	 */
	public void moveDataToStore() throws MdException, RemoteException
	{
		//do nothing
	}
	
	/* move data to the model.
	 */
	public void moveDataToModel() throws MdException, RemoteException
	{
		// The view rows and the column list are both cleared before the null check, so a null data
		// table leaves an empty table.
		clear();
		m_inputColumnList.clear();
		
		if(m_dataTable == null)
			return;
		
		IColumn[] columns = m_dataTable.getColumns();
		for(int i = 0; i < columns.length; i++){
			IColumn column = columns[i];
			int iType = column.getType();
			String sLevel = column.getLevel();
		
			ArrayList rowArray = new ArrayList(getColumnCount() + getHiddenColumnCount());
			rowArray.add(column.getName());
			rowArray.add(column.getDescription());
			// A type code of 0 is shown as character and any other code is shown as numeric.
			rowArray.add(iType == 0 ? g_sViewCharacterType : g_sViewNumericType);
			rowArray.add(new Integer(column.getLength()));
			rowArray.add(sLevel);
			// The IColumn itself is stored in the hidden last slot so the row can be traced back
			// to its metadata column.
			rowArray.add(column);
		
			m_inputColumnList.add(column);
			m_lData.add(rowArray);
		}
		// The populated event is fired only when a data table exists; the early return above skips
		// it.
		fireTableModelPopulated();
	}
}
