package com.ralnoro.wadmin.transforms.datavalidation;

import com.ralnoro.etl.models.job.transforms.dataValidation.DataValidationRecord;
import com.ralnoro.etl.models.job.transforms.dataValidation.DataValidationTransformModel;
import com.ralnoro.workspace.WsAbstractTableModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the per-type tables; each row keeps its DataValidationRecord in the last hidden column.
 */
public abstract class DataValidationTableModel extends WsAbstractTableModel
{
	
	protected String m_validationType;

	protected int[] m_rowMappings;
	
	protected  DataValidationTransformModel m_DVTransformModel;
	
	/**
	 * Used only as the capacity in createRowValues(); the column count comes from getColumnCount
	 * and getHiddenColumnCount.
	 */
	public int m_iVisibleColumns = 11;
	public int m_iHiddenColumns = 1;	
	
	public DataValidationTableModel(DataValidationTransformModel DVTransformModel)
	{
		m_DVTransformModel = DVTransformModel;
		// Called from the constructor, before subclass field initialisers have run, so overrides
		// must not rely on subclass fields.
		createColumnDefinitions();
	}
	public abstract void createColumnDefinitions();
			
	public int getColumnCount()
	{
		//overridden by derived classes
		return 0;
	}

	public int getHiddenColumnCount()
	{
		//derived classes aren't required to have always the same number of hidden columns
		//however, to support a certain ground level of functionality, assume that any derived type
		//will at the least have a hidden column with the DVR so we can extract out the table
		return 0;
	}
	
	/**
	 * Can be overridden.
	 */
	public void setValueAt(Object oValue, int iRow, int iCol)
	{
		super.setValueAt(oValue, iRow, iCol);
	}
	
	public void moveDataToModel()
	{
		clear();
		
		fireTableModelPopulated();
		m_nRowInstances = m_lData.size()+1;
	}
	
	/**
	 * Edits go straight to the transform model, so there is nothing to write back here.
	 */
	public void moveDataToStore()
	{	
		//we keep our data in sync - no need to populate a store
		throw new UnsupportedOperationException("moveDataToStore not implemented.  changes are immediately made to the model");
	}
	
	public void populateStore()
	{
		//we keep our data in sync - no need to populate a store
		throw new UnsupportedOperationException("populateStore not implemented.  Model does not use a store");
	}
	
	/**
	 * Create an empty list for a row with room for the visible and hidden columns.
	 * @return the row created
	 */
	protected List createRowValues()
	{
		List lValues = new ArrayList(m_iVisibleColumns + m_iHiddenColumns);
		
		return lValues;
	}
	
	/**
	 * Create a list of values for a row, padded with null for every column, and fill it
	 * from the given record using addRowValues, which derived types implement.
	 * @param oDVR - the DataValidationRecord that records information for this row
	 * @return the row created
	 */
	protected List createRowValues(DataValidationRecord oDVR)
	{
		// Filled with one null per column because addRowValues fills it with set(), which needs
		// the slots to exist.
		List lValues = new ArrayList(getColumnCount() + getHiddenColumnCount());
		//fill in with null - nothing to identify the row as this is a new one - can't have defaults.
		for (int i = 0; i < getColumnCount() + getHiddenColumnCount(); i++)
		{
			lValues.add(null);
		}
		addRowValues(oDVR, lValues);
		
		return lValues;
	}
	
	/**
	 * Adds the values for the visible columns of the table. Does nothing by default.
	 * @param oDVR - the DataValidationRecord that records information for this row
	 * @param lValues - the row values to be displayed.
	 */
	protected void addVisibleValues(DataValidationRecord oDVR, List lValues)
	{
	}
	
	/**
	 * Fills the row values from the given record. Derived classes override this;
	 * the default returns null.
	 * @param oDVR - the DataValidationRecord that records information for this row
	 * @param lRowValues - the row values to be displayed.
	 */
	public List addRowValues(DataValidationRecord oDVR, List lRowValues)
	{
		return null;
	}
	
	public void dispose()
	{

	}
	
	public void addDVR(DataValidationRecord oDVR)
	{
		// The model index is shifted by one to allow for the live edit row, so model index 3
		// becomes table row 2.
		int iLiveEditRow = 1;
		int iRow = m_DVTransformModel.indexOfDataValidationRecord(oDVR);
		insertRow(iRow-iLiveEditRow, createRowValues(oDVR));
	}
		
	
	/**
	 * Compared by identity, so a different instance of the same record is not found.
	 */
	public void removeDVR(DataValidationRecord oDVR)
	{
		if (getRowIndex(oDVR) >= 0)
			deleteRow(getRowIndex(oDVR));
	}
	
	public DataValidationRecord getDVRForRow(int iRow)
	{
		// The record is always taken from the last column, so every subclass must put the record
		// there.
		return (DataValidationRecord)getValueAt(iRow, getColumnCount() + getHiddenColumnCount() - 1);
	}
	
	public int getRowIndex(String sDVR_FQID)
	{
		for (int iRow=0; iRow < m_lData.size(); iRow++)
			if (getDVRForRow(iRow).getID().equals(sDVR_FQID))
				return iRow;
		return -1;
	}
	
	public int getRowIndex(DataValidationRecord oDVR)
	{
		for (int iRow=0; iRow < m_lData.size(); iRow++)
			if (getDVRForRow(iRow) == oDVR)
				return iRow;
		return -1;
	}
	
	public List newRow()
	{
		List rowValues = new ArrayList();
		for(int i = 0; i < getColumnCount() + getHiddenColumnCount(); i++)
		{
			rowValues.add(null);
		}
		return rowValues;
	}
	
	public List getTableRows()
	{
		List rows = new ArrayList(getRowCount());
		for(int i=0; i < getRowCount(); i++)
		{
			List rowValues = getRowValues(i);
			rows.add(rowValues);
		}
		return rows;
	}

	/**
	 * Maps a displayed row to the data row when mappings are set; otherwise the index is used as
	 * is. With mappings {2,0,1}, row 0 reads data row 2.
	 */
	public int getOrderedRow(int selectedRow)
	{
		int orderedRow = selectedRow;
		if(m_rowMappings != null)
			orderedRow = m_rowMappings[selectedRow];
		return orderedRow;
	}

	public List getRowValues(int selectedRow)
	{
		return super.getRowValues(getOrderedRow(selectedRow));
	}
	
	public String getValidationType()
	{
		return m_validationType;
	}

	public void setValidationType(String string)
	{
		m_validationType = string;
	}
	
	public void setRowMappings(int[] rowMappings)
	{
		m_rowMappings = rowMappings;
	}
	
	public int[] getRowMappings()
	{
		return m_rowMappings;
	}
	
	/**
	 * Only asks the transform model to move the record; the table changes when the model's move
	 * event reaches a subclass listener.
	 */
	public void moveDVR(DataValidationRecord oDVR, int iTo)
	{
		m_DVTransformModel.moveDataValidationRecord(oDVR, iTo, getValidationType());
	}
}
