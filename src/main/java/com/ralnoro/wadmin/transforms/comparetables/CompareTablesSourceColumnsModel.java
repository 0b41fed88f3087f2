package com.ralnoro.wadmin.transforms.comparetables;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.transforms.common.ISortColumn;
import com.ralnoro.etl.models.job.transforms.comparetables.ICompareTables;
import com.ralnoro.etl.models.job.transforms.comparetables.ICompareTablesTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsObjectTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.visuals.dualselector.DefaultSelectorTableModel;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Model class used with the DefaultSelectorTable to display the source table's columns
 * in the transform's properties dialog.
 *
 * @see DefaultSelectorTableModel
 */
public class CompareTablesSourceColumnsModel extends DefaultSelectorTableModel
/***************************************/
{
	private static final WAdminResource bundle = WAdminResource.getBundle(CompareTablesSourceColumnsModel.class);

	// Column identifier for the source column name
	protected static final int COLUMN_COL = 0;

	// Column identifier for the source column object
	protected static final int SOURCE_COL = 1;

	// Number of columns in the table
	protected static final int COLUMNS_IN_TABLE = 2;

	// Hidden column
	protected static final int HIDDEN_COLUMNS = 1;

	// CWB Model
	private ICompareTablesTransformModel m_compareModel;

	// Compare tables object
	private ICompareTables m_compare;

	//Listens to the model
	private ModelListener m_lsnrModel;

	/**
	 * Constructs the class for display or table data.
	 */
	/****************************************/
	public CompareTablesSourceColumnsModel(ICompareTablesTransformModel compareModel)
	/****************************************/
	{
		super();

		// Save off handle to the CWB model
		m_compareModel = compareModel;

		// Grab the compare tables object
		m_compare = m_compareModel.getCompareTablesObject();

		// Prepare table columns
		m_aColumns = new WsAbstractTableColumn[COLUMNS_IN_TABLE];

		// Prepare the column for the source fields
		m_aColumns[COLUMN_COL] = new WsStringTableColumn(COLUMN_COL, bundle.getString("CompareTablesSourceColumnsModel.SourceColumnName.txt"), 100);

		// Prepare the hidden column holding the column object
		m_aColumns[SOURCE_COL] = new WsObjectTableColumn();

		// Column is not editable
		m_aColumns[COLUMN_COL].setEditable(false);

		//Listen to the model
		m_lsnrModel = new ModelListener();
		m_compareModel.getModel().addModelListener(m_lsnrModel);

	}

	/****************************************/
	public void dispose()
	/****************************************/
	{
		// Must be called when the owner is discarded, or the model keeps this instance reachable.
		m_compareModel.getModel().removeModelListener(m_lsnrModel);
	}

	/**
	 * Returns a List object comprised of the values of the passed in object based on column position.
	 *
	 * @param obj The object representing the row value such as an entity object.
	 *
	 * @return List List object comprised of the values of the passed in object based on column position.
	 * @see DefaultSelectorTableModel#createRowValues createRowValues
	 */
	/****************************************/
	protected List createRowValues(Object obj)
	/****************************************/
	{
		// -1 marks that no row position is known.
		return createRowValues(obj, -1);
	}

	/**
	 * Returns a List object comprised of the values of the passed in object based on column position.
	 *
	 * @param obj The object representing the row value such as an entity object.
	 * @param iRow 	The row in the table the object value resides at.
	 *
	 * @return List List object comprised of the values of the passed in object based on column position.
	 * @see DefaultSelectorTableModel#createRowValues createRowValues
	 */
	/****************************************/
	protected List createRowValues(Object obj, int iRow)
	/****************************************/
	{
		List lRowValues = null;
		// ISortColumn rows get three values (name, direction, the sort column), while rows built
		// in moveDataToModel have two; a List is used as is, and any other object gives null.
		if (obj instanceof ISortColumn) {
			ISortColumn sortColumn = (ISortColumn) obj;
			lRowValues = new ArrayList();
			IColumn column = sortColumn.getColumn();

			lRowValues.add(column.getName());
			lRowValues.add(sortColumn.getDirection());
			lRowValues.add(sortColumn);
		} else if (obj instanceof List)
			lRowValues = (List) obj;

		return lRowValues;
	}

	/**
	 * Retrieves the data in the specified row and populates a passed in list with the data or
	 * returns the data in the list parameter.
	 *
	 * @param iRow the row to retrieve the data from.
	 * @return Object the row
	 *
	 * @see DefaultSelectorTableModel#getRow getRow
	 */
	public Object getRow(int iRow) {
		// A row past the end gives null rather than an index error; negative rows are not checked.
		if (iRow > getRowCount() -1) {
			return null;
		}
		String sName = (String) getValueAt (iRow, COLUMN_COL);
		IColumn oColumn = (IColumn) getValueAt(iRow, SOURCE_COL);
		List lRowValues = new ArrayList();
		lRowValues.add(sName);
		lRowValues.add(oColumn);
		return lRowValues;
	}


	/****************************************/
	public int getColumnCount()
	/****************************************/
	{
		// The last column holds the IColumn object and is hidden by not counting it; with 2
		// columns and 1 hidden, only the name is shown.
		return m_aColumns.length - HIDDEN_COLUMNS;
	}

	/**
	 * Reads data from the compare table object and moves it into the tables model
	 */
	/****************************************/
	public void moveDataToModel() throws MdException, RemoteException
	/****************************************/
	{
		// Old rows are cleared first so reloading never duplicates them.
		super.clear();
		IPhysicalTable sourceTable = m_compare.getSourceTable();
		// With no source table the model stays empty and no populated event fires.
		if ( sourceTable != null ) {
			IColumn[] sourceCols = m_compare.getSourceTable().getColumns();
			for (int i = 0; i < sourceCols.length; i++) {
				List row = new ArrayList();
				// Row layout must match COLUMN_COL and SOURCE_COL: name at 0, column object at 1,
				// as getRow reads them.
				row.add(sourceCols[i].getColumnName(false));
				row.add(sourceCols[i]);
				m_lData.add(row);
				// The row counter is kept in step with m_lData by hand.
				m_nRowInstances++;
			}
			fireTableModelPopulated();
		}

	}

	/****************************************/
	public void moveDataToStore() throws MdException, RemoteException
	/****************************************/
	{
		//Do Nothing
	}

	/**************************************************************************/
	public void populateStore() throws MdException, RemoteException
	/**************************************************************************/
	{
	}

	/****************************************/
	private class ModelListener implements IModelListener
	/****************************************/
	{
		/****************************************/
		public void modelChanged(ModelEvent ev)
		/****************************************/
		{
		}
	}


}
