package com.ralnoro.wadmin.transforms.scd;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.transforms.facttable.FactTableTransformModel;
import com.ralnoro.etl.models.job.transforms.facttable.IFactTableMapping;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsMetadataTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * The FactTableTabTableModel is a table model which manages the data for the "Fact Table tab".
 */
 public class FactTableTabTableModel extends WsAbstractTableModel {
   
   
   private static final WAdminResource bundle =
	   WAdminResource.getBundle(FactTableTabTableModel.class);
   private static final String DISPLAY_MOVE_ROW_TO_ERROR_TABLE = bundle.getString("FactTableMappingPanel.MoveAct.txt");
   private static final String DISPLAY_ABORT_JOB = bundle.getString("FactTableMappingPanel.AbortAct.txt");
   private static final String DISPLAY_NONE = bundle.getString("FactTableMappingPanel.NoneAct.txt");
   
   // Table Columns
   public static final int SOURCE_COLUMN = 0;
   public static final int TARGET_COLUMN = 1;
   public static final int LOOKUP_TABLE = 2;
   public static final int LOOKUP_BK_COLUMN = 3;
   public static final int LOOKUP_GK_COLUMN = 4;
   public static final int ACTION_COLUMN = 5;
   
   // Non Visible or hidden column. Contains the reference to the Fact Table Mapping Object
   public static final int FACT_MAPPING_COLUMN = 6;
   
   // Number of columns which can be seen by the user.  Does not include the FACT_MAPPING_COLUMN
   private static final int VISIBLE_COLUMNS = 6;
   
   // Number of hidden columns
   private static final int HIDDEN_COLUMNS = 1;
   
   // Width of the visible table columns
   private static final int COLUMNNAME_WIDTH = 150;
   
   private FactTableTransformModel m_xfmFact;
   private IModelListener m_lsrModel;
  
  /**
   * Create an empty table model.
   */
  public FactTableTabTableModel(FactTableTransformModel factTransform) {
    // A null transform is rejected at once because the listener and every row lookup depend on it.
    if (factTransform == null) {
      throw new IllegalArgumentException("Fact Table tab cannot be created for a null transform");
    }
    m_xfmFact = factTransform;
    m_lsrModel = new ModelListener();
    // The listener stays registered on the shared model until dispose is called; the owning tab
    // must call it.
    m_xfmFact.getModel().addModelListener(m_lsrModel);
    createColumnDefinitions();
  }
  

  /**
   * Create the column definitions for the table.  Creates an array of WsAbstractTableColumns
   */
  protected void createColumnDefinitions() {
    // The array holds visible plus hidden columns, 6 + 1 = 7 slots, so FACT_MAPPING_COLUMN at
    // index 6 fits.
    m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumns()];
    m_aColumns[SOURCE_COLUMN] = new WsStringTableColumn(SOURCE_COLUMN, 
    		bundle.getString("FactTableModel.SrcColumn.name.txt"), COLUMNNAME_WIDTH);
	m_aColumns[SOURCE_COLUMN].setEditable(false);
    m_aColumns[TARGET_COLUMN] = new WsStringTableColumn(TARGET_COLUMN, 
    		bundle.getString("FactTableModel.TgtColumn.name.txt"), COLUMNNAME_WIDTH);
    m_aColumns[TARGET_COLUMN].setEditable(false);
	  m_aColumns[LOOKUP_TABLE] = new WsStringTableColumn(LOOKUP_TABLE, 
			  bundle.getString("FactTableModel.DimTable.name.txt"), COLUMNNAME_WIDTH);
	  m_aColumns[LOOKUP_TABLE].setEditable(false);
	  m_aColumns[LOOKUP_BK_COLUMN] = new WsStringTableColumn(LOOKUP_BK_COLUMN, 
			  bundle.getString("FactTableModel.BKColumn.name.txt"), COLUMNNAME_WIDTH);
	  m_aColumns[LOOKUP_BK_COLUMN].setEditable(false);
	  m_aColumns[LOOKUP_GK_COLUMN] = new WsStringTableColumn(LOOKUP_GK_COLUMN, 
			  bundle.getString("FactTableModel.GKColumn.name.txt"), COLUMNNAME_WIDTH);
	  m_aColumns[LOOKUP_GK_COLUMN].setEditable(false);
	  m_aColumns[ACTION_COLUMN] = new WsStringTableColumn(ACTION_COLUMN, 
			  bundle.getString("FactTableModel.Action.name.txt"), COLUMNNAME_WIDTH); 
	  m_aColumns[ACTION_COLUMN].setEditable(false);
    m_aColumns[FACT_MAPPING_COLUMN] = new WsMetadataTableColumn();
  }

  @Override
  public int getColumnCount() {
    // Only the visible count is reported, so views never display the hidden mapping column.
    return VISIBLE_COLUMNS;
  }
  
  public int getHiddenColumns() {
    return HIDDEN_COLUMNS;
  }

  /**
   * Retrieves the data from the model and populates the table data with this 
   * information.  The table store (data) is not updated.  Typically this data 
   * is displayed on the view that uses this table model.
   * 
   *  @throws MdException If a Metadata exception occurs retrieving information from the model.
   *  @throws RemoteException If a network exception occurs retrieving information from the model.  Exception occured while accessing the Metadata Server 
   */
  @Override
  public void moveDataToModel()  throws MdException, RemoteException {
    // Clear existing data before reloading it from the transform.
    clear();
    
    // Add a row for each available Mapping
    IFactTableMapping[] aFactMappings = m_xfmFact.getFactTableMappings();
    // A null mapping array is treated as no mappings, leaving the table empty after clear.
    if ( aFactMappings == null ) {
      return;
    }
    
    for (int i = 0; i < aFactMappings.length; i++) {
      addFactMapping(aFactMappings[i]);
    }
  }


  @Override
  public void moveDataToStore() throws MdException, RemoteException {
    // do nothing
  }


  @Override
  public void populateStore() throws MdException, RemoteException {
    // do nothing
  }
  
  public void dispose() {
    m_xfmFact.getModel().removeModelListener(m_lsrModel);
  }

  /**
   * Adds the FactTableMapping to the table model.  The data of each cell gets 
   * stored taking the column definitions into account.
   * 
   * @param factMapping
   *          FactTableMapping to store in the model.  This parameter must not be null.
   */
  private void addFactMapping(IFactTableMapping factMapping) {
    // Rows are added through insertRow at index getRowCount() - 1, so the position depends on how
    // insertRow treats that index, including -1 for an empty table.
    insertRow(getRowCount() - 1, getRowValues(factMapping));
  }
  
  /**
   * Removes the Fact Table Mapping from the table model.
   * 
   * @param factMapping
   *          Fact Table Mapping to remove from the model.  This parameter must not be null.
   */
  private void removeFactMapping(IFactTableMapping factMapping) {
    // A mapping not in the table gives index -1, which is passed straight to deleteRow.
    deleteRow(getRowIndex(factMapping));
  }

  /**
   * Returns a list which represents a row in the table.
   * The column values are determined from the provided Mapping.
   */
  private List getRowValues(IFactTableMapping factMapping) {
			
	  // Values are added in column index order; the list position must match each column constant.
	  List lValues = new ArrayList(getColumnCount() + getHiddenColumns());
	  String sUnavailableAction = factMapping.getAction();
	  String sUnavailableActionDisplay;
	
	  // Any action other than the "Abort job" or "None" values is shown as moving the row to the
	  // error table, including null.
	  if ("Abort job".equals(sUnavailableAction)) {
		  sUnavailableActionDisplay = DISPLAY_ABORT_JOB;
	  } else if ("None".equals(sUnavailableAction)) {
	      sUnavailableActionDisplay = DISPLAY_NONE;
	  } else {
	      sUnavailableActionDisplay = DISPLAY_MOVE_ROW_TO_ERROR_TABLE;
	  }

	  // map source
	  lValues.add(factMapping.getSourceColumn().getName());
	
	  // map target
	  lValues.add(factMapping.getTargetColumn().getName());

	  // column from translation source
	  IColumn translationSourceColumn = factMapping.getTranslationSourceColumn();
	
	
	  // column from translation Target
	  IColumn translationTargetColumn = factMapping.getTranslationTargetColumn();
	
	  // translation table
	  if (translationSourceColumn == null || translationTargetColumn == null) {
		  // Three placeholders fill the table, business key and generated key columns so the later
		  // columns keep their positions.
		  lValues.add(bundle.getString("FactTableTabTableModel.Missing.txt"));
		  lValues.add(bundle.getString("FactTableTabTableModel.Missing.txt"));
		  lValues.add(bundle.getString("FactTableTabTableModel.Missing.txt"));
		  
	  } else {
		  ITable table = translationSourceColumn.getTable();
		  
		  // Both lookup columns are present, but a missing table still shows a placeholder for the
		  // table name alone.
		  if(table != null) {
			  lValues.add( table.getName());
		  } else{
			  lValues.add(bundle.getString("FactTableTabTableModel.Missing.txt"));
		  }
		  
		  // translation source
		  lValues.add(factMapping.getTranslationSourceColumn().getName());
		  
		  // translation target
		  lValues.add(factMapping.getTranslationTargetColumn().getName());
		  
	  }

	  // retrieve display value for the given action
	  lValues.add(sUnavailableActionDisplay);
	
	  // Map hidden column for Fact Table mapping object
	  lValues.add(factMapping);

	  return lValues;
  }
  
  
  /**
   * Returns the index of the specified fact mapping in the table. Returns -1
   * if model is not found in the table model.
   * 
   * @param factMapping
   *      The mapping we want the index of
   * @return The index where the mapping can be found.
   */
  public int getRowIndex(IFactTableMapping factMapping) {
	    for (int i = 0; i < m_lData.size(); i++) {
	      List lValues = (List) m_lData.get(i);
	      // Matching uses equals on the stored mapping, so the first equal row wins.
	      if (factMapping.equals(lValues.get(FACT_MAPPING_COLUMN))) {
	        return i;
	      }
	    }
	    return -1;
  }
  
  /**
   * Listener for changes to the transform's mappings.
   */
  private class ModelListener implements IModelListener {
    public void modelChanged(ModelEvent e) {
      IObject obj = e.getModelObject();
      String sType = e.getType();
      
      // Events on the transform add or remove rows; events on a single mapping refresh its row
      // instead.
      if (m_xfmFact.equals(obj)) {
        if ("MappingsContainer:MappingAdded".equals(sType)) {
          Object addedObject = e.getData();
          if (addedObject instanceof IFactTableMapping) {
            addFactMapping((IFactTableMapping) addedObject);
          }
        } else if ("MappingsContainer:MappingRemoved".equals(sType)) {
          Object removedObject = e.getData();
          if (removedObject instanceof IFactTableMapping) {
            removeFactMapping((IFactTableMapping) removedObject);
          }
        }
      } else if (obj instanceof IFactTableMapping) {
        if ("Mapping:SourceColumnAdded".equals(sType) || 
        		"Mapping:TargetColumnAdded".equals(sType) || 
        		"IFactTableMapping:ActionChanged".equals(sType) || 
        		"IFactTableMapping:TranslationMappingChanged".equals(sType)) {
          IFactTableMapping factMapping = (IFactTableMapping) obj;
          int rowIndex = getRowIndex(factMapping);
          // Changes to mappings not shown in this table return -1 and are ignored.
          if (rowIndex > -1) {
            // The whole row is rebuilt, so action and lookup text stay consistent with the
            // mapping.
            setRowValues(rowIndex, getRowValues(factMapping));
          }
        }
      } 
    }
  }
}
