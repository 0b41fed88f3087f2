package com.ralnoro.wadmin.transforms.datavalidation;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.transforms.dataValidation.DataValidationRecord;
import com.ralnoro.etl.models.job.transforms.dataValidation.DataValidationTransformModel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsMetadataTableColumn;
import com.ralnoro.workspace.WsObjectTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

import java.util.List;

/**
 * Table model for the "Invalid" records. Each row holds 11 values: indexes 0 to 5 are shown to the
 * user, and 6 to 10 hold hidden objects.
 */
public class DataValidationInvalidTableModel extends DataValidationTableModel {
	//
	// Table specific values
	//
	private static WAdminResource bundle = WAdminResource.getBundle(DataValidationInvalidTableModel.class);

	/** Number of columns that are visible in the table */
	static final int NUM_VISIBLE_COLUMNS = 6;

	/** Number of columns hidden from the view */
	static final int NUM_HIDDEN_COLUMNS = 5;

	/** The translated values for blanks checkbox */
	private static final String m_translatedYes = bundle.getString("DataValidationInvalidTableModel.Yes.txt");
	private static final String m_translatedNo = bundle.getString("DataValidationInvalidTableModel.No.txt");

	/** index of column name column */
	static final int INVALID_COLUMN_NAME_INDEX = 0;
	/** index of lookup table name column */
	static final int INVALID_LOOKUP_TABLE_NAME_INDEX = 1;
	/** index of lookup column name column */
	static final int INVALID_LOOKUP_COLUMN_NAME_INDEX = 2;
	/** index of blanks column */
	static final int INVALID_BLANKS_INDEX = 3;
	/** index of action column */
	static final int INVALID_ACTION_INDEX = 4;
	/** index of expression column */
	static final int INVALID_EXPRESSION_INDEX = 5;
	/** number used to indicate that the change action is selected */
	static final int INVALID_CHANGE_INDEX = 6;
	/** index of hidden column column */
	static final int INVALID_COLUMN_INDEX = 7;
	/** index of hidden lookup table column */
	static final int INVALID_LOOKUP_TABLE_INDEX = 8;
	/** index of hidden lookup column column */
	static final int INVALID_LOOKUP_COLUMN_INDEX = 9;
	/** index of hidden data validation record */
	static final int INVALID_DVR_INDEX = 10;
	/** number of values that are stored in each gui row */
	static final int INVALID_NUM_VALUES = 11;
	
	public IModelListener m_lsnrModel = new ModelListener();


	/**
	 * public constructor.
	 * 
	 * @param DVTransformModel - the data validation transform model that all of the data validation records will be on
	 */
	public DataValidationInvalidTableModel(DataValidationTransformModel DVTransformModel) {
		// Initialize local variables
		super(DVTransformModel);

		// Listen to changes to the model to make the appropriate changes
		m_DVTransformModel.getModel().addModelListener(m_lsnrModel);
	}

	/**
	 * Creates the array of WsAbstractTableColumn objects to use as the table columns
	 */
	public void createColumnDefinitions() {
		// 6 visible plus 5 hidden gives 11 slots, which must equal INVALID_NUM_VALUES and cover
		// indexes 0 to 10.
		m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];
		// create column column
		m_aColumns[INVALID_COLUMN_NAME_INDEX] = new WsStringTableColumn(INVALID_COLUMN_NAME_INDEX, bundle.getString("DataValidationTableModel.Column.label.txt"), 150);
		// create lookup table column
		m_aColumns[INVALID_LOOKUP_TABLE_NAME_INDEX] = new WsStringTableColumn(INVALID_LOOKUP_TABLE_NAME_INDEX, bundle.getString("DataValidationTableModel.LookupTable.label.txt"), 150);
		// create lookup column column
		m_aColumns[INVALID_LOOKUP_COLUMN_NAME_INDEX] = new WsStringTableColumn(INVALID_LOOKUP_COLUMN_NAME_INDEX, bundle.getString("DataValidationTableModel.LookupColumn.label.txt"), 150);
		// create blanks column
		m_aColumns[INVALID_BLANKS_INDEX] = new WsStringTableColumn(INVALID_BLANKS_INDEX, bundle.getString("DataValidationTableModel.Blanks.label.txt"), 150);
		// create action column
		m_aColumns[INVALID_ACTION_INDEX] = new WsStringTableColumn(INVALID_ACTION_INDEX, bundle.getString("DataValidationTableModel.Invalid.Action.label.txt"), 150);
		// create expression column
		m_aColumns[INVALID_EXPRESSION_INDEX] = new WsStringTableColumn(INVALID_EXPRESSION_INDEX, bundle.getString("DataValidationTableModel.Expression.label.txt"), 150);
		// create hidden columns
		m_aColumns[INVALID_CHANGE_INDEX] = new WsMetadataTableColumn();
		// The hidden column, lookup table and lookup column slots hold model objects for the
		// editor; the DVR slot holds the record itself.
		m_aColumns[INVALID_COLUMN_INDEX] = new WsMetadataTableColumn();
		m_aColumns[INVALID_LOOKUP_TABLE_INDEX] = new WsMetadataTableColumn();
		m_aColumns[INVALID_LOOKUP_COLUMN_INDEX] = new WsMetadataTableColumn();
		m_aColumns[INVALID_DVR_INDEX] = new WsObjectTableColumn();
		// make columns not editable
		m_aColumns[INVALID_COLUMN_NAME_INDEX].setEditable(false);
		m_aColumns[INVALID_LOOKUP_TABLE_NAME_INDEX].setEditable(false);
		m_aColumns[INVALID_LOOKUP_COLUMN_NAME_INDEX].setEditable(false);
		m_aColumns[INVALID_BLANKS_INDEX].setEditable(false);
		m_aColumns[INVALID_ACTION_INDEX].setEditable(false);
		m_aColumns[INVALID_EXPRESSION_INDEX].setEditable(false);
	} // end createColumnDefinitions

	/**
	 * get number of columns visible to the user
	 */
	public int getColumnCount() {
		return DataValidationInvalidTableModel.NUM_VISIBLE_COLUMNS;
	}

	/**
	 * gets number of columns that are not visible to the user
	 */
	public int getHiddenColumnCount() {
		return DataValidationInvalidTableModel.NUM_HIDDEN_COLUMNS;
	}

	/**
	 * gets the string that identifies the the type of the DataValidationRecord
	 */
	public String getValidationType() {
		return "Invalid";
	}

	/**
	 * Moves data from the transform model to the table model
	 */
	public void moveDataToModel() {
		clear();
		List lDVRs = m_DVTransformModel.getModelList(getValidationType());

		for (int recNum = 0; recNum < lDVRs.size(); recNum++) {
			DataValidationRecord oDVR = (DataValidationRecord) (lDVRs.get(recNum));
			/** add to the table data list */
			m_lData.add(createRowValues(oDVR));
		}
		fireTableModelPopulated();
		// Set to one more than the number of loaded rows, for example 4 after loading 3 records.
		m_nRowInstances = m_lData.size() + 1;
	}

	/**
	 * adds row values for the DataValidationRecord to the List lRowValues
	 * 
	 * @param oDVR - the DataValidationRecord to be represented by the row values
	 * @param lRowValues - the list of row values that will be added to
	 * @return returns the list of row values for the DataValidationRecord
	 */
	public List addRowValues(DataValidationRecord oDVR, List lRowValues) {
		return getRowValuesFromValidationRecord(oDVR, lRowValues);
	}

	/**
	 * get the translated field for the blanks checkbox
	 * 
	 * @param value - the value in the blanks field of the dvr, representing the state of the blanks checkbox
	 * @return the value to be displayed in the blanks column of the table
	 */
	public static String getBlanksTranslatedValue(String value) {
		// Any value other than exactly "Yes", compared case-sensitively, shows as No. A null value
		// throws here.
		if (value.equals("Yes"))
			return m_translatedYes;
		else
			return m_translatedNo;
	}

	/**
	 * gets the values for the row that represents an DataValidationRecord
	 * 
	 * @param oDVR - the DataValidationRecord to be represented by the row values
	 * @param lRowValues - the list of row values that will be added to
	 * @return returns the list of row values for the DataValidationRecord
	 */
	public static List getRowValuesFromValidationRecord(DataValidationRecord oDVR, List lRowValues) {
		/** set column obj */
		lRowValues.set(INVALID_COLUMN_INDEX, oDVR.getColumn_FM1());
		/** set column name */
		lRowValues.set(INVALID_COLUMN_NAME_INDEX, oDVR.getColumn_FM1_Name());
		/** set lookup column obj */
		lRowValues.set(INVALID_LOOKUP_COLUMN_INDEX, oDVR.getLookupColumn_FM2());
		/** set lookup column name and lookup table name */
		if (oDVR.getLookupColumn_FM2() != null) {
			/** set lookup column name */
			lRowValues.set(INVALID_LOOKUP_COLUMN_NAME_INDEX, oDVR.getLookupColumn_FM2().getName());
			/** set lookup table obj */
			lRowValues.set(INVALID_LOOKUP_TABLE_INDEX, oDVR.getLookupColumn_FM2().getTable());
			/** set lookup table name */
			lRowValues.set(INVALID_LOOKUP_TABLE_NAME_INDEX, oDVR.getLookupColumn_FM2().getTable().getName());
		}
		/** set blanks value, stored as "Yes" or "No" */
		lRowValues.set(INVALID_BLANKS_INDEX, oDVR.getProperty_FM1_DefVal());
		/** set action */
		lRowValues.set(INVALID_ACTION_INDEX, oDVR.getAction());
		/** set expression */
		lRowValues.set(INVALID_EXPRESSION_INDEX, oDVR.getExpression());
		/** set of record in the table */
		lRowValues.set(INVALID_DVR_INDEX, oDVR);
		// The same list is filled in place and returned; the caller must size it to
		// INVALID_NUM_VALUES first.
		return lRowValues;

	}

	/**
	 * Removes the listener added in the constructor; without this the transform model keeps a
	 * reference to this table.
	 */
	public void dispose() {
		m_DVTransformModel.getModel().removeModelListener(m_lsnrModel);
	}

	protected class ModelListener implements IModelListener {
		public void modelChanged(ModelEvent ev) {
			String sType = ev.getType();
			IObject obj = ev.getModelObject();
			// Event types are compared with ==, so this only matches when the event carries the
			// same interned string constant.
			if (sType == "ModelController:UnknownChanges")
				moveDataToModel();
			else if (obj == m_DVTransformModel) {
				// Update the rows for invalid type data validation record events, ignore other events
				if (sType == "DVR:InvalidTypeDataValidationRecordMoved") {
					// A moved record is removed and then added again, so its row takes the
					// record's new position.
					removeDVR((DataValidationRecord) ev.getData());
					addDVR((DataValidationRecord) ev.getData());
				} else if (sType == "DVR:InvalidTypeDataValidationRecordAdded") {
					addDVR((DataValidationRecord) ev.getData());
				} else if (sType == "DVR:InvalidTypeDataValidationRecordRemoved") {
					removeDVR((DataValidationRecord) ev.getData());
				}
			}
		}
	}
}
