package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsMetadataTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

/**
 * Table model for the "Custom" validation rules: the rule name and its condition, plus the hidden
 * assignments, exceptions and actions for when the condition is true and when it is false.
 */
public class DataValidationCustomTableModel extends DataValidationTableModel
{
   private static WAdminResource bundle = WAdminResource.getBundle(DataValidationCustomTableModel.class);

   /**
    * getColumnCount and getHiddenColumnCount return these fixed numbers rather than counting what
    * createColumns fills, so a column added to or dropped from createColumns means changing them
    * too.
    */
   static final int NUM_VISIBLE_COLUMNS = 2;
   static final int NUM_HIDDEN_COLUMNS = 6;

   public DataValidationCustomTableModel(String validationType)
   {
      super(validationType);
      // The superclass constructor built the columns before this class was set up; they are built
      // again now, as in DataValidationMissingTableModel.
      initialize();
   }

   public void createColumns()
   {
      m_aColumns[m_handler.getNameIndex()] =
         new WsStringTableColumn(m_handler.getNameIndex(), bundle.getString("DataValidationTableModel.Custom.Column.label.txt"), 150); //$NON-NLS-1$
      m_aColumns[m_handler.getConditionIndex()] =
         new WsStringTableColumn(m_handler.getConditionIndex(), bundle.getString("DataValidationTableModel.Condition.label.txt"), 300); //$NON-NLS-1$
      // Not visible: for the true and the false outcome, the assignments, exception flags and actions.
      int[][] aHidden = {m_handler.getAssignIndex(), m_handler.getExceptionIndex(), m_handler.getCustomActionIndex()};
      // Every index in each of the three handler arrays gets a hidden column, whatever the array
      // lengths; an index beyond m_aColumns throws ArrayIndexOutOfBoundsException.
      for (int i = 0; i < aHidden.length; i++)
         for (int j = 0; j < aHidden[i].length; j++)
            m_aColumns[aHidden[i][j]] = new WsMetadataTableColumn();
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
