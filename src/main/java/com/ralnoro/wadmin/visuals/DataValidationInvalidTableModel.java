package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsMetadataTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

/**
 * Table model for the "Invalid" validation rules: the column, the lookup table and column whose
 * values it must be among, whether blanks are valid, the action and its expression, plus the
 * hidden metadata of the row.
 */
public class DataValidationInvalidTableModel extends DataValidationTableModel
{
   private static WAdminResource bundle = WAdminResource.getBundle(DataValidationInvalidTableModel.class);

   /**
    * The visible columns are the column name, lookup table, lookup column, blanks, action and
    * expression. The hidden ones are the change action, column, lookup table and lookup column.
    * These counts are fixed and must follow createColumns.
    */
   static final int NUM_VISIBLE_COLUMNS = 6;
   static final int NUM_HIDDEN_COLUMNS = 4;

   public DataValidationInvalidTableModel(String validationType)
   {
      super(validationType);
      // The superclass constructor built the columns before this class was set up; they are built
      // again now, as in DataValidationMissingTableModel.
      initialize();
   }

   public void createColumns()
   {
      // The visible columns hold name strings; the objects behind them sit in the hidden columns
      // below. DataValidationInvalidEditPanel.getRow and its superclass fill both from the same
      // selection.
      m_aColumns[m_handler.getColumnNameIndex()] =
         new WsStringTableColumn(m_handler.getColumnNameIndex(), bundle.getString("DataValidationTableModel.Column.label.txt"), 150); //$NON-NLS-1$
      m_aColumns[m_handler.getLookupTableNameIndex()] =
         new WsStringTableColumn(m_handler.getLookupTableNameIndex(), bundle.getString("DataValidationTableModel.LookupTable.label.txt"), 150); //$NON-NLS-1$
      m_aColumns[m_handler.getLookupColumnNameIndex()] =
         new WsStringTableColumn(m_handler.getLookupColumnNameIndex(), bundle.getString("DataValidationTableModel.LookupColumn.label.txt"), 150); //$NON-NLS-1$
      m_aColumns[m_handler.getBlanksIndex()] =
         new WsStringTableColumn(m_handler.getBlanksIndex(), bundle.getString("DataValidationTableModel.Blanks.label.txt"), 80); //$NON-NLS-1$
      m_aColumns[m_handler.getActionIndex()] =
         new WsStringTableColumn(m_handler.getActionIndex(), bundle.getString("DataValidationTableModel.Invalid.Action.label.txt"), 200); //$NON-NLS-1$
      m_aColumns[m_handler.getExpressionIndex()] =
         new WsStringTableColumn(m_handler.getExpressionIndex(), bundle.getString("DataValidationTableModel.Expression.label.txt"), 200); //$NON-NLS-1$
      // Not visible: the change action, the column, and the lookup table and column objects.
      m_aColumns[m_handler.getChangeIndex()] = new WsMetadataTableColumn();
      m_aColumns[m_handler.getColumnIndex()] = new WsMetadataTableColumn();
      m_aColumns[m_handler.getLookupTableIndex()] = new WsMetadataTableColumn();
      m_aColumns[m_handler.getLookupColumnIndex()] = new WsMetadataTableColumn();
   }

   public int getColumnCount()
   {
      return NUM_VISIBLE_COLUMNS;
   }

   public int getHiddenColumnCount()
   {
      return NUM_HIDDEN_COLUMNS;
   }
}
