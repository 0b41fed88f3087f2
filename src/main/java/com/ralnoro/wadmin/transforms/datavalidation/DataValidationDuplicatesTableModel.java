package com.ralnoro.wadmin.transforms.datavalidation;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.transforms.dataValidation.DataValidationRecord;
import com.ralnoro.etl.models.job.transforms.dataValidation.DataValidationTransformModel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsMetadataTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

import java.util.List;

public class DataValidationDuplicatesTableModel extends DataValidationTableModel {

	private static WAdminResource bundle = WAdminResource.getBundle(DataValidationDuplicatesTableModel.class);

	protected String[] m_tableList;

	static final int NUM_VISIBLE_COLUMNS = 3;
	static final int NUM_HIDDEN_COLUMNS = 2;

	static final int DUPLICATE_COLUMN_INDEX = 0;
	static final int DUPLICATE_TABLE_INDEX = 1;
	static final int DUPLICATE_ACTION_INDEX = 2;
	static final int DUPLICATE_COLUMN_LIST_INDEX = 3;
	static final int DUPLICATE_DVR_INDEX = 4;

	static final int DUPLICATE_NUM_VALUES = 5;

	public IModelListener m_lsnrModel = new ModelListener();

	/**
	 * Registers a model listener; dispose must be called to remove it.
	 */
	public DataValidationDuplicatesTableModel(DataValidationTransformModel DVTransformModel) {
		super(DVTransformModel);
		m_DVTransformModel.getModel().addModelListener(m_lsnrModel);
	}

	/**
	 * Get the column definitions for this Model.
	 */
	public void createColumnDefinitions() {
		// The array covers hidden columns too, so indexes 3 and 4 are valid.
		m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];

		m_aColumns[DUPLICATE_COLUMN_INDEX] = new DataValidationTableColumn(DUPLICATE_COLUMN_INDEX,
				bundle.getString("DataValidationTableModel.Duplicate.Column.label.txt"), 250);

		m_aColumns[DUPLICATE_TABLE_INDEX] = new WsStringTableColumn(DUPLICATE_TABLE_INDEX,
				bundle.getString("DataValidationTableModel.Table.label.txt"), 200);

		m_aColumns[DUPLICATE_ACTION_INDEX] = new WsStringTableColumn(DUPLICATE_ACTION_INDEX,
				bundle.getString("DataValidationTableModel.Duplicate.Action.label.txt"), 200);

		m_aColumns[DUPLICATE_COLUMN_LIST_INDEX] = new WsMetadataTableColumn();

		m_aColumns[DUPLICATE_DVR_INDEX] = new WsMetadataTableColumn();

		m_aColumns[DUPLICATE_COLUMN_INDEX].setEditable(false);
		m_aColumns[DUPLICATE_TABLE_INDEX].setEditable(false);
		m_aColumns[DUPLICATE_ACTION_INDEX].setEditable(false);
	}

	/**
	 * Get the number of columns in the model
	 */
	public int getColumnCount() {
		return NUM_VISIBLE_COLUMNS;
	}
	/**
	 * Get the number of hidden columns in the model
	 */
	public int getHiddenColumnCount() {
		return NUM_HIDDEN_COLUMNS;
	}

	/**
	 * Get the validation type used by the model.
	 */
	public String getValidationType() {
		return "Duplicate";
	}

	/**
	 * Move the duplicates data from the Validation Records contained in the
	 * transform model into this table model.
	 */
	public void moveDataToModel() {
		clear();
		List lDVRs = m_DVTransformModel.getModelList(getValidationType());
		for (int recNum = 0; recNum < lDVRs.size(); recNum++) {
			DataValidationRecord oDVR = (DataValidationRecord) lDVRs.get(recNum);
			m_lData.add(createRowValues(oDVR));
		}
		fireTableModelPopulated();
		// Row instance counter set one past the current row count.
		m_nRowInstances = m_lData.size() + 1;
	}

	/**
	 * Add the a new row of values based on the input Validation Record
	 */
	public List addRowValues(DataValidationRecord oDVR, List lRowValues) {
		return getRowValuesFromValidationRecord(oDVR, lRowValues);
	}

	/**
	 * Construct a List of Row Values from a Validation Record. Values are
	 * placed in the same sequence that the columns appear in the Table View.
	 */
	public static List getRowValuesFromValidationRecord(DataValidationRecord oDVR, List lRowValues) {
		lRowValues.set(DUPLICATE_COLUMN_INDEX, oDVR.getColumnList_FM1());
		lRowValues.set(DUPLICATE_TABLE_INDEX, oDVR.getPropertyTablesToCheck_DisplayValue());
		lRowValues.set(DUPLICATE_ACTION_INDEX, oDVR.getAction());
		lRowValues.set(DUPLICATE_COLUMN_LIST_INDEX, oDVR.getColumnList_FM1());
		lRowValues.set(DUPLICATE_DVR_INDEX, oDVR);
		return lRowValues;
	}

	/**
	 * Disconnect this listener from the model.
	 */
	public void dispose() {
		m_DVTransformModel.getModel().removeModelListener(m_lsnrModel);
	}

	protected class ModelListener implements IModelListener {

		/**
		 * React to the events raised by the model. Reloads the data on unknown
		 * changes and adds, moves or removes rows when duplicate validation
		 * records of the transform change.
		 */
		public void modelChanged(ModelEvent ev) {
			String sType = ev.getType();
			IObject obj = ev.getModelObject();
			// Event types are compared by reference with ==, so a matching string that is not the
			// same instance is ignored.
			if (sType == "ModelController:UnknownChanges") {
				DataValidationDuplicatesTableModel.this.moveDataToModel();
			} else {
				if (obj == m_DVTransformModel) {

					if (sType == "DVR:DuplicateTypeDataValidationRecordAdded") {
						DataValidationDuplicatesTableModel.this.addDVR((DataValidationRecord) ev.getData());
					} else if (sType == "DVR:DuplicateTypeDataValidationRecordMoved") {
						DataValidationDuplicatesTableModel.this.removeDVR((DataValidationRecord) ev.getData());
						DataValidationDuplicatesTableModel.this.addDVR((DataValidationRecord) ev.getData());
					} else if (sType == "DVR:DuplicateTypeDataValidationRecordRemoved") {
						DataValidationDuplicatesTableModel.this.removeDVR((DataValidationRecord) ev.getData());
					}

				}
			}

		}
	}

}
