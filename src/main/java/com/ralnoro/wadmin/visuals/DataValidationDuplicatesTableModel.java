package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsMetadataTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

/**
 * Table model for the "Duplicate" validation rules: the columns whose values must be unique, the
 * table they are checked in and the action, plus the hidden list of column objects.
 */
public class DataValidationDuplicatesTableModel extends DataValidationTableModel
{
   private static WAdminResource bundle = WAdminResource.getBundle(DataValidationDuplicatesTableModel.class);

   /**
    * Visible are the column names, the table and the action; hidden is the column list. These
    * counts are fixed, so they must follow any change to createColumns.
    */
   static final int NUM_VISIBLE_COLUMNS = 3;
   static final int NUM_HIDDEN_COLUMNS = 1;

   public DataValidationDuplicatesTableModel(String validationType)
   {
      super(validationType);
      // The superclass constructor built the columns before this class was set up; they are built
      // again now, as in DataValidationMissingTableModel.
      initialize();
   }

   public void createColumns()
   {
      // This column shows only the names string; the column objects themselves sit at
      // getColumnListIndex, and DataValidationDuplicatesEditPanel.getRow fills both from one list.
      m_aColumns[m_handler.getColumnIndex()] =
         new WsStringTableColumn(m_handler.getColumnIndex(), bundle.getString("DataValidationTableModel.Column.label.txt"), 200); //$NON-NLS-1$
      m_aColumns[m_handler.getTableIndex()] =
         new WsStringTableColumn(m_handler.getTableIndex(), bundle.getString("DataValidationTableModel.Table.label.txt"), 100); //$NON-NLS-1$
      m_aColumns[m_handler.getActionIndex()] =
         new WsStringTableColumn(m_handler.getActionIndex(), bundle.getString("DataValidationTableModel.Duplicate.Action.label.txt"), 200); //$NON-NLS-1$
      // Not visible: the column objects of the rule.
      m_aColumns[m_handler.getColumnListIndex()] = new WsMetadataTableColumn();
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
