package com.ralnoro.wadmin.transforms.datavalidation;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.transforms.dataValidation.DataValidationCustomConditionRecord;
import com.ralnoro.etl.models.job.transforms.dataValidation.DataValidationRecord;
import com.ralnoro.etl.models.job.transforms.dataValidation.DataValidationTransformModel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsMetadataTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

import java.util.ArrayList;
import java.util.List;

/**
 * Table model, derived from {@link DataValidationTableModel}, that lists the custom
 * conditions of one data validation record having the given condition type. The rows are
 * kept in sync with the transform's model through a model listener.
 */
public class DataValidationCustomConditionTrueTableModel extends DataValidationTableModel {

  /**
   * One bundle is shared by all instances; it supplies the visible column header labels.
   */
  private static WAdminResource bundle = WAdminResource.getBundle(DataValidationCustomConditionTrueTableModel.class);
  /**
   * These are the rows passed to the constructor, or an empty list if none were passed. They are
   * returned as given by getMetadataRows.
   */
  protected List m_rows = null;

  /** The number of columns visible in this table. */
  static final int NUM_VISIBLE_COLUMNS = 3;

  /** The number of hidden columns this table has. */
  static final int NUM_HIDDEN_COLUMNS = 9;

  /** The total number of columns in this table. Should be the sum of visible and hidden columns */
  static final int TOTAL_COLUMNS = 12;

  /* Column indexes for the columns in this table */
  
  static final int CUSTOM_COLUMN_NAME_INDEX = 0;// Source Column
  
  /**
   * Visible column indexes 0 to 2 come first, so the hidden columns start at 3.
   */
  static final int CUSTOM_ASSIGN_STRING_INDEX = 1;// Assigned LHS Expression
  
  static final int CUSTOM_TYPE_INDEX = 2;
  
  static final int CUSTOM_META_TYPE_INDEX = 3;// Hidden column 1 
  
  static final int CUSTOM_EXPRESSION_INDEX = 4;// Hidden column 2
  
  static final int CUSTOM_TRANS_TABLE_INDEX = 5;// Hidden column 3
  
  static final int CUSTOM_TRANS_FROM_INDEX = 6;// Hidden column 4
  
  static final int CUSTOM_TRANS_TO_INDEX = 7;// Hidden column 5
  
  static final int CUSTOM_TRANS_SET_VALUE_TO_FLAG_INDEX = 8;
  
  static final int CUSTOM_TRANS_SET_VALUE_TO_INDEX = 9;
  
  static final int CUSTOM_TRANS_EXCEPTION_INDEX = 10;
  
  /**
   * This must stay the last index, 11 = 3 + 9 - 1, because the record is read from
   * getColumnCount() + getHiddenColumnCount() - 1.
   */
  static final int CUSTOM_CONDITION_RECORD_INDEX = 11;

  /**
   * This listener stays registered until dispose removes it.
   */
  public IModelListener m_lsnrModel;// Listener registered on the transform's model
  /**
   * Only conditions whose type string equals this value are added or removed by this table.
   */
  public String m_sConditionType;
  
  protected DataValidationRecord m_DataValidationRecord;

  /**
   * Constructor which associates this table model with the data validation transform
   * model and the record whose conditions are shown.
   * 
   * @param DVTransformModel The data validation transform model
   * @param sTrueFalse The condition type shown in this table
   * @param rows The initial rows, either condition records or row value lists; may be null
   * @param dataValidationRecord The record whose conditions are shown
   */
  public DataValidationCustomConditionTrueTableModel(DataValidationTransformModel DVTransformModel,
		  					String sTrueFalse, List rows, DataValidationRecord dataValidationRecord) {
    super(DVTransformModel);
    m_sConditionType = sTrueFalse;
    m_DataValidationRecord = dataValidationRecord;
    m_lsnrModel = new ModelListener();
    // The listener is registered before the initial rows are added, so it handles events from then
    // on.
    m_DVTransformModel.getModel().addModelListener(m_lsnrModel);

    //if rows is null, just add an empty arraylist
    if (rows == null) {
      m_rows = new ArrayList(0);
    }
    else {
    	
      // The caller's list is kept as is, not copied.
      m_rows = rows;
    	
      // Each row is either a condition record or a row value list holding the record in its last column
      for (int i = 0; i < m_rows.size(); i++) {
    	// A row may be the condition record itself.
    	if (m_rows.get(i) instanceof DataValidationCustomConditionRecord) {
    		DataValidationCustomConditionRecord customConditionRecord = (DataValidationCustomConditionRecord) m_rows.get(i);
            addCondition(customConditionRecord);
    	}
    	else {
	        // Otherwise the row must be a List of at least 12 values, or the cast or get fails.
	        List lRow = (List) m_rows.get(i);
	        // The record is read from the last column, index 11.
	        DataValidationCustomConditionRecord customConditionRecord = (DataValidationCustomConditionRecord) lRow.get(getColumnCount() + getHiddenColumnCount() - 1);
	        addCondition(customConditionRecord);
    	}
      }
    }
      
  }

  /**
   * Allows the model to specify its own column definitions. Since the table model is
   * deciding what columns it has, it should also determine how many total columns exist,
   * including the hidden ones.
   */
  @Override
public
  void createColumnDefinitions() {
    // The array holds all 12 columns, so every index from 0 to 11 must be filled below.
    m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];

    m_aColumns[0] = new DataValidationTableColumn(CUSTOM_COLUMN_NAME_INDEX,bundle.getString("DataValidationTableModel.Custom.Column.label.txt"), 150);
    
    m_aColumns[2] = new WsStringTableColumn(CUSTOM_TYPE_INDEX, bundle.getString("DataValidationTableModel.Type.label.txt"), 200);
    m_aColumns[1] = new WsStringTableColumn(CUSTOM_ASSIGN_STRING_INDEX, bundle.getString("DataValidationTableModel.Assign.label.txt"), 200);

    // Indexes 3 to 11 are hidden metadata columns, including the record itself at index 11.
    m_aColumns[3] = new WsMetadataTableColumn();
    m_aColumns[4] = new WsMetadataTableColumn();
    m_aColumns[5] = new WsMetadataTableColumn();
    m_aColumns[6] = new WsMetadataTableColumn();
    m_aColumns[7] = new WsMetadataTableColumn();
    m_aColumns[9] = new WsMetadataTableColumn();
    m_aColumns[8] = new WsMetadataTableColumn();
    m_aColumns[10] = new WsMetadataTableColumn();
    m_aColumns[11] = new WsMetadataTableColumn();

  } // createColumnDefinitions

  /**
   * Get the metadata rows object list.
   * 
   * @return Object list that the view can edit.
   */
public
  List getMetadataRows() {
    return m_rows;
  } // getMetadataRows

  /** Gets the number of columns this table is expected to show. */
  @Override
public int getColumnCount() {
    return NUM_VISIBLE_COLUMNS;
  } // getColumnCount

  /** @return The number of hidden columns this table has. */
  
  @Override
public int getHiddenColumnCount() {
    return NUM_HIDDEN_COLUMNS;
  } // getHiddenColumnCount

  /**
   * Create a new row with all null values. This row belongs to no model and is not attached
   * to the table; it is returned to be added to an existing model later.
   * 
   * @return A new, empty row.
   */
  @Override
  public List newRow() {
    List rowValues = new ArrayList();
    // The row is 12 entries long, one entry per column index.
    for (int i = 0; i < getColumnCount() + getHiddenColumnCount(); ++i) {
      rowValues.add(null);
    }
    return rowValues;

  }

  /**
   * Builds up a list that represents a set of values that will be put into a row. This
   * list will contain both visible and all invisible values.
   * 
   * @param oCondition The object to map all returned values to.
   * @return A list containing the values for the row, in order.
   */
  protected List createRowValues(DataValidationCustomConditionRecord oCondition) {
    // The list is pre-filled with nulls so that values can be set by column index.
    List lValues = new ArrayList(getColumnCount() + getHiddenColumnCount());
    for (int i = 0; i < getColumnCount() + getHiddenColumnCount(); ++i) {
      lValues.add(null);

    } // for

    // The column placement of each value is decided by DataValidationCustomAssignEditPanel.
    addRowValues(oCondition, lValues);
    return lValues;

  } // createRowValues
  
  /**
   * Clean up the listener added to the model.
   * 
   * <p>This method should be called when you are done with the table model
   * so that it will unregister listeners.</p>
   */
  @Override
  public void dispose() {
	  // Without this call the listener stays registered and keeps reacting to model events.
	  m_DVTransformModel.getModel().removeModelListener(m_lsnrModel);
  }

  /**
   * Reloads the table rows from the TRUE type custom condition records of the data
   * validation record.
   */
  @Override
    public
  void moveDataToModel() {
    // Clear out the row data (non generally needed, but let's be safe)
    clear();

    // Only the TRUE type records of this one data validation record are loaded.
    List lConditionRecords = m_DataValidationRecord.getCustomTrueTypeRecords();
    
    // A null list leaves the table empty and fires no populated event.
    if (null == lConditionRecords) {
    	
    	return;
    }
    
    for(int recNum = 0; 
    	recNum < lConditionRecords.size(); 
    	recNum++) {
    	
    	DataValidationCustomConditionRecord oTrueTypeRecord = 
    		(DataValidationCustomConditionRecord) lConditionRecords.get(recNum);
    	
    	m_lData.add(createRowValues(oTrueTypeRecord));
    }
    
    // This fires only after all rows are added.
    fireTableModelPopulated();

    // One more than the number of data rows
    m_nRowInstances = m_lData.size() + 1;

  }

  /**
   * Adds the values from the model object, specified in DataValidationCustomConditionRecord, to the list
   * provided. It does NOT create a new list. It is the caller that is responsible for
   * determining the correctness of the list object and the index mapping of the list
   * positions.
   * 
   * @param oCondition The object to extract values from
   * @param lRowValues The list to add the extracted values to.
   * 
   * @return A pointer to the list given. Values will have been added to the list based on
   *         the index definitions of the column definitions.
   */
public List addRowValues(DataValidationCustomConditionRecord oCondition, List lRowValues) {

    return DataValidationCustomAssignEditPanel.getRowValuesFromValidationRecord(oCondition,
      lRowValues);
  }
  
  /**
   * Wrapper to add a Condition to this table model.
   * 
   * @param oCondition
   */
public void addCondition(DataValidationCustomConditionRecord oCondition) {
	  // only conditions of this table's type are shown
	  if (!oCondition.getConditionType().equals(m_sConditionType))
	    return;
	  // The parent's index is looked up before the parent check, so the parent must not be null.
	  DataValidationRecord parentRecord = oCondition.getParentRecord();
	  int iRow = parentRecord.indexOfDataValidationCustomConditionRecord(oCondition);
	  // Conditions belonging to another record are ignored.
	  if(parentRecord != m_DataValidationRecord){
		  return;
	  }
		  
	  // The row position is derived from the condition's index in its parent's list, less one.
	  insertRow(iRow - 1, createRowValues(oCondition));

	}
  
  	/**
	 * Wrapper to delete a Condition from this table model.
	 * 
	 * @param oCondition
	 */
	public void removeCondition(DataValidationCustomConditionRecord oCondition){
		// only conditions of this table's type are shown
		if (!oCondition.getConditionType().equals(m_sConditionType))
			return;

		// Rows are found by identity, so a condition without a row is skipped.
		if(getRowIndex(oCondition) >= 0){
			deleteRow(getRowIndex(oCondition));
		}

	}
	
	/**
	   * Returns the condition record object for the row, null if none exists.
	   * 
	   * @param iRow The row index being retrieved.
	   * @return The custom condition object for the specified row.
	   */
	public DataValidationCustomConditionRecord getConditionForRow(int iRow) {
	    // The record is kept in the last hidden column, index 11.
	    return (DataValidationCustomConditionRecord)getValueAt(iRow, getColumnCount()
	      + getHiddenColumnCount() - 1);
	  }

	  /**
	   * Returns the row index which contains a value for the given condition.
	   * 
	   * @param oCondition The condition being acquired.
	   * @return Row index in the model; -1 returned if the DataValidationcondition is not
	   *         represented in this model.
	   */
	public int getRowIndex(DataValidationCustomConditionRecord oCondition) {
	    for (int iRow = 0; iRow < m_lData.size(); ++iRow) {
	      // Records are matched by reference, not by equals.
	      if (getConditionForRow(iRow) == oCondition)
	        return iRow;

	    }
	    return -1;
	  }
	
	/**
	 * This returns the same value as getConditionForRow.
	 */
	public DataValidationCustomConditionRecord getConditionRecordForRow(int iRow){
		return (DataValidationCustomConditionRecord)getValueAt(iRow, getColumnCount()
		      + getHiddenColumnCount() - 1);
	}
	
	public boolean isConditionTypeTrue() {
	    // The comparison ignores case.
	    if (m_sConditionType.compareToIgnoreCase("TRUE") == 0)
	      return true;
	    return false;
	  }
	protected class ModelListener implements IModelListener {
		/** @see IModelListener#modelChanged */
		public void modelChanged(ModelEvent ev) {
			String sType = ev.getType();
			IObject obj = ev.getModelObject();

			// The unknown events will trigger a full "update" (fast way to make sure
			// changes are seen).
			if (sType == "ModelController:UnknownChanges") {
				// This rebuilds every row from the record.
				moveDataToModel();
			}
			else if (obj == m_DVTransformModel || obj == m_DataValidationRecord) {
				// Events are handled only when their source is this transform or this record.
				if(sType == "DVR:CustomConditionTrueAdded"){
					addCondition((DataValidationCustomConditionRecord) ev.getData());
				}
				else if(sType == "DVR:CustomConditionTrueMoved"){
					// A move is handled as a remove followed by a re-insert at the condition's new
					// position.
					removeCondition((DataValidationCustomConditionRecord) ev.getData());
					addCondition((DataValidationCustomConditionRecord) ev.getData());
				}
				else if(sType == "DVR:CustomConditionTrueRemoved"){
					removeCondition((DataValidationCustomConditionRecord) ev.getData());
				}
			}
		}
	}



}
