/*
 * Lists every column of the source DataTables of a transformation step as read-only rows, with
 * nine values per row and the Column itself last and hidden. The tables either come from
 * setTables, which sets m_bTableProvided so that moveDataToModel keeps them, or are collected
 * again from the step's classifier maps on each load, in first-seen order without duplicates.
 * m_lDataColumns runs parallel to the rows, so entry i is the Column of row i. getDataTables and
 * getDataColumns return the live lists themselves. setOnlyLoadFirstTable limits the rows to the
 * first table's columns.
 */
package com.ralnoro.wadmin.model;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsIntegerTableColumn;
import com.ralnoro.workspace.WsMetadataTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 ** This class holds the columns of the source tables of a
 ** Transformation, one read-only row per column, with the
 ** column itself in the hidden last cell.
 **/
public class TransformationSourceColumnsTableModel extends WsAbstractTableModel
{
	private static WAdminResource bundle = WAdminResource.getBundle(TransformationSourceColumnsTableModel.class);

	/**
	 * Each index is one more than the one before, giving 0 through 8. This is the same order in
	 * which moveDataToModel adds values to a row, and COLUMN_COLUMN (8) is the hidden cell.
	 */
	static public final int COLUMNNAME_COLUMN	= 0;
	static public final int COLUMNDESCR_COLUMN	= COLUMNNAME_COLUMN + 1;
	static public final int TABLENAME_COLUMN	= COLUMNDESCR_COLUMN + 1;
	static public final int TABLEDESCR_COLUMN	= TABLENAME_COLUMN + 1;
	static public final int TYPE_COLUMN			= TABLEDESCR_COLUMN + 1;
	static public final int LENGTH_COLUMN		= TYPE_COLUMN + 1;
	static public final int INFORMAT_COLUMN		= LENGTH_COLUMN + 1;
	static public final int FORMAT_COLUMN		= INFORMAT_COLUMN + 1;
	static public final int COLUMN_COLUMN		= FORMAT_COLUMN + 1;

	// Visible columns
	protected static final int VISIBLE_COLUMNS = 8;
	// Hidden columns
	protected static final int HIDDEN_COLUMNS = 1;

	/**
	 * The step is read only when m_bTableProvided is false; a null step then yields no tables.
	 */
	protected TransformationStep m_oTS;
	protected List m_lDataTables;
	protected List m_lDataColumns;

	// set when the tables are given instead of read from the transformation step
	protected boolean m_bTableProvided = false;
	// set when only the first source table is shown (lookups, contents)
	protected boolean m_bOnlyLoadFirstTable = false;

	public TransformationSourceColumnsTableModel()
	{
		// Column definitions are built before the lists exist; this is fine because
		// createColumnDefinitions uses only the column-count getters.
		createColumnDefinitions();
		m_lDataTables = new ArrayList();
		m_lDataColumns = new ArrayList();
	}

	/**
	 * Method createColumnDefinitions
	 */
	protected void createColumnDefinitions()
	{
		// The array size (8 + 1 = 9 here) comes from the overridable getters, so a subclass that
		// returns other counts changes the size. Slots this method does not fill stay null, which
		// is why the loop below checks for null.
		m_aColumns = new WsAbstractTableColumn[ getColumnCount() + getHiddenColumnCount() ];

		m_aColumns[ COLUMNNAME_COLUMN ] = new WsStringTableColumn(COLUMNNAME_COLUMN, bundle.getString("TransformationSourceColumnsTableModel.Column.txt"), 100);
		m_aColumns[ COLUMNDESCR_COLUMN ] = new WsStringTableColumn(COLUMNDESCR_COLUMN, bundle.getString("TransformationSourceColumnsTableModel.ColumnDescr.txt"), 110);
		m_aColumns[ TABLENAME_COLUMN ] = new WsStringTableColumn(TABLENAME_COLUMN, bundle.getString("TransformationSourceColumnsTableModel.Table.txt"), 100);
		m_aColumns[ TABLEDESCR_COLUMN ] = new WsStringTableColumn(TABLEDESCR_COLUMN, bundle.getString("TransformationSourceColumnsTableModel.TableDescr.txt"), 110);
		m_aColumns[ TYPE_COLUMN ] = new WsStringTableColumn(TYPE_COLUMN, bundle.getString("TransformationSourceColumnsTableModel.Type.txt"), 75);
		m_aColumns[ LENGTH_COLUMN ] = new WsIntegerTableColumn(LENGTH_COLUMN, bundle.getString("TransformationSourceColumnsTableModel.Length.txt"), 50);
		m_aColumns[ INFORMAT_COLUMN ] = new WsStringTableColumn(INFORMAT_COLUMN, bundle.getString("TransformationSourceColumnsTableModel.Informat.txt"), 75);
		m_aColumns[ FORMAT_COLUMN ] = new WsStringTableColumn(FORMAT_COLUMN, bundle.getString("TransformationSourceColumnsTableModel.Format.txt"), 75);
		m_aColumns[ COLUMN_COLUMN ] = new WsMetadataTableColumn();

		// the source side is only shown, never edited
		for (int iColumn = 0; iColumn < m_aColumns.length; iColumn++)
		{
			if (m_aColumns[iColumn] != null)
				m_aColumns[iColumn].setEditable(false);
		}
	}

	public void setTransformationStep( TransformationStep oTS )
	{
		m_oTS = oTS;
	}

	public void setTables( List lTables )
	{
		m_lDataTables.clear();
		m_lDataTables.addAll( lTables );
		// Nothing in this class sets the flag back to false, so from now on moveDataToModel keeps
		// the given tables and ignores the step.
		m_bTableProvided = true;
	}

	public void setOnlyLoadFirstTable( boolean bOnlyLoadFirstTable )
	{
		// When true, only the table at index 0 gets rows; the other tables stay in m_lDataTables.
		m_bOnlyLoadFirstTable = bOnlyLoadFirstTable;
	}

	/**
	 ** return a reference to the internal list of source data tables.
	 **/
	public List getDataTables()
	{
		return( m_lDataTables );
	}

	/**
	 ** return a reference to the internal list of the columns, one per row.
	 **/
	public List getDataColumns()
	{
		return( m_lDataColumns );
	}

	public int getColumnCount()
	{
		return( VISIBLE_COLUMNS );
	}

	public int getHiddenColumnCount()
	{
		return( HIDDEN_COLUMNS );
	}

	/**
	 * Method moveDataToModel reads the source tables (from the
	 * transformation step's classifier maps unless they were given)
	 * and adds a row for each of their columns, table by table.
	 */
	public void moveDataToModel()
		throws MdException, RemoteException
	{
		String sNone = WsColumnMetadataUtil.NONE;
		clear();

		// When the tables were not provided, the list is rebuilt from the step on every load, so
		// it never keeps tables from an earlier step.
		if (!m_bTableProvided)
		{
			m_lDataTables.clear();
			if (m_oTS != null)
			{
				AssociationList alCMs = m_oTS.getTransformations();
				for (int iCM = 0; iCM < alCMs.size(); iCM++)
				{
					// A table that several classifier maps use is added once, at its first
					// position. Sources that are not DataTables are skipped.
					AssociationList alSources = ((ClassifierMap)alCMs.get(iCM)).getClassifierSources();
					for (int iSource = 0; iSource < alSources.size(); iSource++)
					{
						Root oSource = (Root)alSources.get(iSource);
						if (oSource instanceof DataTable && !m_lDataTables.contains(oSource))
							m_lDataTables.add(oSource);
					}
				}
			}
		}

		m_lDataColumns.clear();
		// For example, 3 tables with the flag set give 1, and 0 tables give 0, so get(0) is never
		// called on an empty list.
		int nTables = m_bOnlyLoadFirstTable ? Math.min(1, m_lDataTables.size()) : m_lDataTables.size();
		for (int iTable = 0; iTable < nTables; iTable++)
		{
			DataTable oSource = (DataTable)m_lDataTables.get(iTable);
			// The table name shown is built by the static helper of the target model, so source
			// and target show table names the same way.
			String sName = TransformationTargetColumnsTableModel.getDataTableDisplayName(oSource);
			AssociationList alColumns = oSource.getColumns();
			for (int iColumn = 0; iColumn < alColumns.size(); iColumn++)
			{
				Column oColumn = (Column)alColumns.get(iColumn);
				String sInformat = oColumn.getSASInformat();
				String sFormat = oColumn.getSASFormat();

				// The capacity is 9, and the values added below must stay in the order of the
				// index constants.
				ArrayList alRow = new ArrayList(getColumnCount() + getHiddenColumnCount());
				alRow.add(oColumn.getSASColumnName());
				alRow.add(oColumn.getDesc());
				alRow.add(sName);
				alRow.add(oSource.getDesc());
				alRow.add(WsColumnMetadataUtil.getColumnViewTypeString(oColumn));
				alRow.add(new Integer(oColumn.getSASColumnLength()));
				// A null or empty informat or format is shown as WsColumnMetadataUtil.NONE, not as
				// a blank cell.
				alRow.add(sInformat == null || sInformat.length() == 0 ? sNone : sInformat);
				alRow.add(sFormat == null || sFormat.length() == 0 ? sNone : sFormat);
				alRow.add(oColumn);

				// The Column is added together with its row, which keeps m_lDataColumns
				// index-aligned with m_lData.
				m_lDataColumns.add(oColumn);
				m_lData.add(alRow);
			}
		}
		fireTableModelPopulated();
		// The row count is set after every table is read, for example 12 for two tables of 5 and 7
		// columns.
		m_nRowInstances = m_lData.size();
	}
}
