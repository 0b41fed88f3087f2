/*
 * Table model listing every Custom data-validation record of a transform, one row per record. Each
 * row has nine slots: name and condition are the only visible columns, six hidden metadata columns
 * carry the True and False condition lists, exception flags and actions, and the last slot holds
 * the record itself. getRowValuesFromValidationRecord fills those slots and is shared with the
 * edit panel, and moveDataToModel rebuilds all rows from the transform model. A listener
 * registered in the constructor keeps rows in step with model events until dispose() removes it.
 */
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

public class DataValidationCustomTableModel extends DataValidationTableModel
{
   private static WAdminResource bundle = WAdminResource.getBundle(DataValidationCustomTableModel.class);

   static final int NUM_VISIBLE_COLUMNS = 2;
   /**
    * Two visible plus seven hidden columns give the nine slots of CUSTOM_NUM_VALUES.
    */
   static final int NUM_HIDDEN_COLUMNS = 7;

   static final int CUSTOM_NAME_INDEX               = 0;
   static final int CUSTOM_CONDITION_INDEX          = 1;   
   /**
    * Suffix 0 marks the False branch and 1 the True branch, as getRowValuesFromValidationRecord
    * fills them.
    */
   static final int CUSTOM_ASSIGN_0_INDEX           = 2;
   static final int CUSTOM_ASSIGN_1_INDEX           = 3;
   static final int CUSTOM_EXCEPTION_0_INDEX        = 4;
   static final int CUSTOM_EXCEPTION_1_INDEX        = 5;
   static final int CUSTOM_ACTION_0_INDEX           = 6;
   static final int CUSTOM_ACTION_1_INDEX           = 7;
   /**
    * Slot holding the record the row was built from.
    */
   static final int CUSTOM_DVR_INDEX                = 8;
   static final int CUSTOM_NUM_VALUES               = 9;

   //Creates a new instance of DataValidationCustomTableModel
   public DataValidationCustomTableModel(DataValidationTransformModel oDVTransformModel)
   {
      super(oDVTransformModel);

      // Let the model know when our data has changed
      m_DVTransformModel.getModel().addModelListener(m_lsnrModel);
   }

   public void createColumnDefinitions()
   {
      // The array has 2 + 7 = 9 entries; indexes 0-7 get definitions here and index 8 is not
      // assigned.
      m_aColumns = new WsAbstractTableColumn[this.getColumnCount() + getHiddenColumnCount()];

      m_aColumns[CUSTOM_NAME_INDEX]           = new WsStringTableColumn(CUSTOM_NAME_INDEX,           bundle.getString("DataValidationTableModel.Name.label.txt"),150);
      m_aColumns[CUSTOM_CONDITION_INDEX]      = new WsStringTableColumn(CUSTOM_CONDITION_INDEX,      bundle.getString("DataValidationTableModel.Condition.label.txt"),200);

      m_aColumns[CUSTOM_ASSIGN_1_INDEX]       = new WsMetadataTableColumn();
      m_aColumns[CUSTOM_EXCEPTION_1_INDEX]    = new WsMetadataTableColumn();
      m_aColumns[CUSTOM_ACTION_1_INDEX]       = new WsMetadataTableColumn();
      m_aColumns[CUSTOM_ASSIGN_0_INDEX]       = new WsMetadataTableColumn();
      m_aColumns[CUSTOM_EXCEPTION_0_INDEX]    = new WsMetadataTableColumn();
      m_aColumns[CUSTOM_ACTION_0_INDEX]       = new WsMetadataTableColumn();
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
      return "Custom";
   }

	public void moveDataToModel()
	{
		clear();

		// Rows follow the order of the transform model's Custom list.
		List lDVRs = m_DVTransformModel.getModelList(getValidationType());
		for(int recNum=0; recNum< lDVRs.size(); recNum++)
		{
			DataValidationRecord oDVR = (DataValidationRecord)lDVRs.get(recNum);
			m_lData.add(createRowValues(oDVR));
		}

		fireTableModelPopulated();
		// Set to one more than the row count, e.g. three records give 4.
		m_nRowInstances = m_lData.size() + 1;
	}

	/**
	 * overwritten here from the parent -- fills the row values from the record.
	 * @param oDVR
	 * @param lRowValues
	 * @return
	 */
	public List addRowValues(DataValidationRecord oDVR, List lRowValues)
	{
		return getRowValuesFromValidationRecord(oDVR, lRowValues);
	}

	/**
	 * Undoes the listener registration made in the constructor.
	 */
	public void dispose()
	{
		// remove the listener
		m_DVTransformModel.getModel().removeModelListener(m_lsnrModel);
	}

	/**
	 * Overwrites slots 0-8 of the given list with set(), so the list must already hold at least
	 * nine elements; the same list is returned.
	 */
	public static List getRowValuesFromValidationRecord(DataValidationRecord oDVR, List lRowValues)
	{
		lRowValues.set(CUSTOM_NAME_INDEX,           oDVR.getEvent_Name());
		lRowValues.set(CUSTOM_CONDITION_INDEX,      oDVR.getExpression());

		lRowValues.set(CUSTOM_ASSIGN_0_INDEX,    oDVR.getCustomFalseTypeRecords());
		lRowValues.set(CUSTOM_ASSIGN_1_INDEX,    oDVR.getCustomTrueTypeRecords());

		lRowValues.set(CUSTOM_EXCEPTION_0_INDEX,    oDVR.get_Property_FalseExceptionChkBox_DefVal());
		lRowValues.set(CUSTOM_EXCEPTION_1_INDEX,    oDVR.get_Property_TrueExceptionChkBox_DefVal());

		lRowValues.set(CUSTOM_ACTION_0_INDEX, oDVR.getPropertyFalse_PS1_DefVal());
		lRowValues.set(CUSTOM_ACTION_1_INDEX, oDVR.getPropertyTrue_PS1_DefVal());

		lRowValues.set(CUSTOM_DVR_INDEX, oDVR);

		return lRowValues;
	}

	protected class ModelListener implements IModelListener
    {
		public void modelChanged(ModelEvent ev)
        {
			String sType = ev.getType();
			IObject obj = ev.getModelObject();

			// UnknownChanges reloads every row; otherwise only events whose object is this
			// transform model are handled, and other event types are ignored.
			if (sType == "ModelController:UnknownChanges") {
    			// There were changes to the model
 	            DataValidationCustomTableModel.this.moveDataToModel();
            }

            else if (obj == m_DVTransformModel)
            {
            	if (sType == "DVR:CustomTypeDataValidationRecordAdded") DataValidationCustomTableModel.this.addDVR((DataValidationRecord)ev.getData());
            	else if (sType == "DVR:CustomTypeDataValidationRecordMoved")
				{
					// A moved record is handled as a removal followed by an addition.
					DataValidationCustomTableModel.this.removeDVR((DataValidationRecord)ev.getData());
					DataValidationCustomTableModel.this.addDVR((DataValidationRecord)ev.getData());
				}
            	else if (sType == "DVR:CustomTypeDataValidationRecordRemoved") DataValidationCustomTableModel.this.removeDVR((DataValidationRecord)ev.getData());
            }
 		}
	}
   /**
    * This initializer runs after super(...) returns and before the rest of the constructor body,
    * so the listener exists when the constructor registers it.
    */
   public IModelListener m_lsnrModel = new ModelListener();
}
