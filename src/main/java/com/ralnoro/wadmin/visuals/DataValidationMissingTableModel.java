package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsMetadataTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

/**
 * Table model for the "Missing" validation rules: three visible columns (column name, action,
 * expression) plus two hidden columns that carry metadata per row.
 */
public class DataValidationMissingTableModel extends DataValidationTableModel
{
   private static WAdminResource bundle = WAdminResource.getBundle(DataValidationMissingTableModel.class);

   static final int NUM_VISIBLE_COLUMNS = 3;
   //************************************************************************************
   // The number of columns not visible in the table - the METADATA_CHANGE and COLUMN
   // attributes that must be on the table model so THD can interpret the code condition
   // properly.
   //************************************************************************************
   static final int NUM_HIDDEN_COLUMNS = 2;

   /********************************************************************************************
    *  public DataValidationMissingTableModel - constructor
    *
    *********************************************************************************************/
    public DataValidationMissingTableModel(String validationType)
    {
      super(validationType);

      // Runs after the superclass constructor has already called initialize() once, so the column
      // array is rebuilt. By now NUM_VISIBLE_COLUMNS and NUM_HIDDEN_COLUMNS are the sizes in use;
      // while the superclass constructor runs, the subclass has not finished construction.
      initialize();
   }

   public void createColumns()
   {
      // The handler decides each column's slot, so the array index and the column's own index come
      // from the same call. Both must stay in agreement with the layout of the rows that the
      // handler reads and writes.
      m_aColumns[m_handler.getColumnNameIndex()] =
         new WsStringTableColumn(m_handler.getColumnNameIndex(), bundle.getString("DataValidationTableModel.Column.label.txt"), 150);

      m_aColumns[m_handler.getActionIndex()] =
         new WsStringTableColumn(m_handler.getActionIndex(), bundle.getString("DataValidationTableModel.Missing.Action.label.txt"), 200);

      m_aColumns[m_handler.getExpressionIndex()] =
         new WsStringTableColumn(m_handler.getExpressionIndex(), bundle.getString("DataValidationTableModel.Expression.label.txt"), 200);

      // Not visible, rows must be initialized with null as they cannot be edited
      m_aColumns[m_handler.getChangeIndex()] = new WsMetadataTableColumn();
      // The change and column slots use metadata columns rather than string columns. They are
      // never displayed, and newRow() fills them with null.
      m_aColumns[m_handler.getColumnIndex()] = new WsMetadataTableColumn();
   }

   public int getColumnCount()
   {
      // Only the first three columns are reported, so the two hidden slots are left out of the
      // view. The array still holds all five.
      return NUM_VISIBLE_COLUMNS;
   }

   public int getHiddenColumnCount()
   {
      return NUM_HIDDEN_COLUMNS;
   }
}
