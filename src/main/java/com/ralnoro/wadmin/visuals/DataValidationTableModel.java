package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.DataValidationMetadataHandler;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 *	DataValidationTableModel provides the model that represents the table of
 *	validation rules used for custom properties on a table
 */
public abstract class DataValidationTableModel extends WsAbstractTableModel{

   /**
    * Table model for one validation type. The rows are lists whose slot positions are defined by
    * DataValidationMetadataHandler. The row array has visible columns followed by hidden ones.
    */
   protected ClassifierMap m_classifierMap;
   protected PhysicalTable m_targetTable;
   protected String m_validationType;
   protected DataValidationMetadataHandler m_handler;
   /**
    * Maps a view row to a model row once rows are sorted or dragged. When null, the mapping is the
    * identity.
    */
   protected int[] m_rowMappings;

   /**********************************************************************************************
   *  public DataValidationTableModel
   *
   **********************************************************************************************/
   public DataValidationTableModel(String validationType)
   {
      super();

      m_validationType = validationType;
      m_handler = new DataValidationMetadataHandler(m_validationType);
      initialize();
   }

   /**
    * Also runs from the constructor, before any subclass fields are set. A subclass's count
    * methods therefore must not depend on its instance state.
    */
   public void initialize(){
      m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];

     // COLUMNS define the basic attributes of table column properties.

      createColumns();

     // The table does not allow editing
      for (int i = 0; i < getColumnCount() + getHiddenColumnCount(); i++)
      {
         // Every column is read-only in place, so edits go only through the edit dialog.
         m_aColumns[i].setEditable(false);
      }
   }

   public void populateStore() throws MdException, RemoteException {

   }


   public void moveDataToModel()
     throws MdException, RemoteException
   {
     // The target table is prepared before the rows are fetched. clear() drops the previous rows
     // so that a reload does not duplicate them.
     m_handler.makeTargetTable();

     clear();

     List rows = getMetadataRows();

     for (int i=0; i < rows.size(); i++)
     {
        List rowValues = (List)rows.get(i);
        m_lData.add(rowValues);
     }

     fireTableModelPopulated();
   }

   public abstract void createColumns();

   /**
    * Returns a row of all nulls, one slot per visible and hidden column. With 3 + 2 columns, for
    * example, that is five nulls.
    */
   public List newRow(){
     List rowValues = new ArrayList();

      for (int i=0; i < getColumnCount() + getHiddenColumnCount(); i++){
         rowValues.add(null);
      }

      return rowValues;
   }

   public void moveDataToStore()
     throws MdException, RemoteException
   {
      List rows = getTableRows();
      m_handler.setMetadataValues(rows);
   }

   /**
    * The rows are gathered in view order through getRowValues, so the mapped (sorted) order is
    * what gets saved.
    */
   public List getTableRows()
   {
      List rows = new ArrayList(getRowCount());
      for (int i = 0; i < getRowCount(); i++){
         List rowValues = getRowValues(i);
         rows.add(rowValues);
      }
      return rows;
   }

   //****************************************************************************
   //When sorting duplicate list for example, the ordering must be preserves so
   //that when metadata is updated, they get associated to the correct attributes
   //so a linear mapping will not necessarily work.  THD lists management is used
   //to provide that mapping.
   //****************************************************************************
   public int getOrderedRow(int selectedRow){
      int orderedRow = selectedRow;

      if(m_rowMappings != null){
         // Example: if the mappings are {2,0,1}, view row 0 reads model row 2. The index must be
         // within the bounds of the array.
         orderedRow = m_rowMappings[selectedRow];
      }

      return orderedRow;
   }

   //**************************************************************************************
   // Ordering mappings should be handled transparently to the rest of the table model
   // except for these functions which set and get data values - in case the list is
   // ordered, the rowMappings should be used to get and set the correct row.
   //***************************************************************************************
   public List getRowValues(int selectedRow){

      return super.getRowValues(getOrderedRow(selectedRow));
   }

   public List getMetadataRows()
     throws MdException, RemoteException
   {
      return m_handler.getMetadataValues();
   }

   public String getValidationType(){
      return m_validationType;
   }

   public void setValidationType(String validationType){
      m_validationType = validationType;
   }

   public DataValidationMetadataHandler getHandler(){
      return m_handler;
   }

   public void setHandler(DataValidationMetadataHandler handler){
      m_handler = handler;
   }

   public void setClassifierMap(ClassifierMap classifierMap){
      m_classifierMap = classifierMap;
      m_handler.setClassifierMap(classifierMap);
   }

   /**
    * The base model has zero columns. Subclasses override this to size the column array.
    */
   public int getColumnCount()
   {
      return 0;
   }

   public int getHiddenColumnCount()
   {
      return 0;
   }

   public void setRowMappings(int[] rowMappings){
      m_rowMappings = rowMappings;
   }

   public int[] getRowMappings(){
      return m_rowMappings;
   }

   
}
