/*
 * Table model for the missing-value validation records of a DataValidationTransformModel, one row
 * per record. Each row has three visible columns (column name, action, expression) and three
 * hidden ones. The hidden columns hold the column object twice and, last, the record itself, which
 * is where the base class's getDVRForRow reads it. moveDataToModel rebuilds all rows from the
 * transform model. A listener registered in the constructor and removed in dispose adds, moves or
 * removes single rows as record events arrive.
 */
package com.ralnoro.wadmin.transforms.datavalidation;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.transforms.dataValidation.DataValidationRecord;
import com.ralnoro.etl.models.job.transforms.dataValidation.DataValidationTransformModel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsObjectTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

import java.util.List;

public class DataValidationMissingTableModel extends DataValidationTableModel
{
	private static WAdminResource bundle = WAdminResource
			.getBundle(DataValidationMissingTableModel.class);

	/**
	 * Visible plus hidden gives MISSING_NUM_VALUES, 3 + 3 = 6, the length every row list must
	 * have.
	 */
	final static int 	NUM_VISIBLE_COLUMNS = 3;
	final static int 	NUM_HIDDEN_COLUMNS = 3;
	
	static final int MISSING_COLUMN_NAME_INDEX = 0;
	static final int MISSING_ACTION_INDEX 	 = 1;
	static final int MISSING_EXPRESSION_INDEX  = 2; 
	static final int MISSING_CHANGE_INDEX  = 3;
	static final int MISSING_COLUMN_INDEX  = 4;		// the column object
	/**
	 * Must stay the last index: the base getDVRForRow reads index getColumnCount() +
	 * getHiddenColumnCount() - 1, here 3 + 3 - 1 = 5.
	 */
	static final int MISSING_DVR_INDEX  = 5;		//DVR Record hidden column
	static final int MISSING_NUM_VALUES = 6;
	
	/**
	 * Set after the base constructor has already called createColumnDefinitions, and before this
	 * constructor registers it.
	 */
	public IModelListener m_lsnrModel = new ModelListener();
	
	public DataValidationMissingTableModel(DataValidationTransformModel DVTransformModel)
	{
		super(DVTransformModel);
		m_DVTransformModel.getModel().addModelListener(m_lsnrModel);
	}
	
	/**
	 * Called from the base constructor, so it relies only on the constant column counts.
	 */
	public void createColumnDefinitions()
	{
		m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];
		
		// Create visible columns
		m_aColumns[MISSING_COLUMN_NAME_INDEX]  = new WsStringTableColumn(0,
				bundle.getString("DataValidationTableModel.Column.label.txt"), 150);
		
		m_aColumns[MISSING_ACTION_INDEX]  = new WsStringTableColumn(1,
				bundle.getString("DataValidationTableModel.Missing.Action.label.txt"), 200);

		m_aColumns[MISSING_EXPRESSION_INDEX]  = new WsStringTableColumn(2,
				bundle.getString("DataValidationTableModel.Expression.label.txt"), 200);
			
		// Create the hidden columns	
		m_aColumns[MISSING_CHANGE_INDEX]  = new WsObjectTableColumn();
		m_aColumns[MISSING_COLUMN_INDEX]  = new WsObjectTableColumn();
		m_aColumns[MISSING_DVR_INDEX]  = new WsObjectTableColumn();

		// set the columns as non-editable
		m_aColumns[MISSING_COLUMN_NAME_INDEX].setEditable(false);
		m_aColumns[MISSING_ACTION_INDEX].setEditable(false);
		m_aColumns[MISSING_EXPRESSION_INDEX].setEditable(false);
	}
	
	public int getColumnCount()
	{
		return NUM_VISIBLE_COLUMNS;
	}

	public int getHiddenColumnCount()
	{
		return NUM_HIDDEN_COLUMNS;
	}

	
	public String getValidationType()
	{
		return "Missing";
	}
	
	public void moveDataToModel()
	{
		// Existing rows are cleared first, so a repeated call replaces the rows rather than
		// appending to them.
		clear();
		
		List lDVRs = m_DVTransformModel.getModelList(getValidationType());
		for (int recNum=0; recNum < lDVRs.size(); recNum++)
		{
			DataValidationRecord oDVR = (DataValidationRecord) lDVRs.get(recNum);
			m_lData.add(createRowValues(oDVR));
		}

		fireTableModelPopulated();
		
		m_nRowInstances = m_lData.size()+1;
	}
	
	/**
	 * Fills the row values from the given validation record.
	 * @param oDVR - the DataValidationRecord for this row
	 * @param lRowValues - the row values to be displayed.
	 */
	public List addRowValues(DataValidationRecord oDVR, List lRowValues)
	{
		return getRowValuesFromValidationRecord(oDVR, lRowValues);
	}
	/*
	 * Fills the row values from the record using the column layout of this model.
	 */
	public static List getRowValuesFromValidationRecord(DataValidationRecord oDVR, List lRowValues)
	{
		// lRowValues must already hold at least MISSING_NUM_VALUES entries. The column object is
		// stored in both the change and column slots, and the record goes last for getDVRForRow.
		lRowValues.set(MISSING_COLUMN_INDEX, oDVR.getColumn_FM1());
		lRowValues.set(MISSING_COLUMN_NAME_INDEX, oDVR.getColumn_FM1_Name());
		lRowValues.set(MISSING_ACTION_INDEX, oDVR.getAction());
		lRowValues.set(MISSING_EXPRESSION_INDEX, oDVR.getExpression());
		lRowValues.set(MISSING_CHANGE_INDEX, oDVR.getColumn_FM1());
		lRowValues.set(MISSING_DVR_INDEX, oDVR); //attach the DVR to this hidden column
		
		return lRowValues;
	}

	public void dispose()
	{
		m_DVTransformModel.getModel().removeModelListener(m_lsnrModel);
	}

	protected class ModelListener implements IModelListener
	{
	
		public void modelChanged(ModelEvent ev)
		{
			String sType = ev.getType();
			IObject obj = ev.getModelObject();

			// Event types are compared with ==, so a branch is taken only for the same String
			// instance as its literal; an unknown-changes event rebuilds every row whatever its
			// object.
			if (sType == "ModelController:UnknownChanges")
			{
				moveDataToModel();
			}
			else if (obj == m_DVTransformModel)
			{
				// Record events count only when they come from this table's transform model.
				if (sType == "DVR:MissingTypeDataValidationRecordAdded")
				{
					addDVR((DataValidationRecord)ev.getData());
				}
				else if (sType == "DVR:MissingTypeDataValidationRecordMoved")
				{
					// A move is a delete followed by an insert at the record's new position, which
					// addDVR takes from the transform model's index minus one.
					removeDVR((DataValidationRecord)ev.getData());
					addDVR((DataValidationRecord)ev.getData());
				}
				else if(sType == "DVR:MissingTypeDataValidationRecordRemoved")
				{
					removeDVR((DataValidationRecord)ev.getData());
				}
			}
		}
	}
}
