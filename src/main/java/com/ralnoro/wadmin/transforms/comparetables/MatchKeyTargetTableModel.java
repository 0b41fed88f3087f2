package com.ralnoro.wadmin.transforms.comparetables;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.etl.models.job.transforms.comparetables.ICompareTables;
import com.ralnoro.etl.models.job.transforms.comparetables.ICompareTablesTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.swing.visuals.tableview.DefaultTableCellEditor;
import com.ralnoro.wadmin.transforms.scd.ColumnSelectorPanel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsDefaultTableCellRenderer;
import com.ralnoro.workspace.WsObjectTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.visuals.dualselector.DefaultSelectorTableModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class MatchKeyTargetTableModel extends DefaultSelectorTableModel
{
   private static final WAdminResource bundle = WAdminResource.getBundle(CompareTablesSourceColumnsModel.class);

   protected static final int SOURCE_COL_NAME = 0;
   protected static final int COMPARE_COL_NAME = 1;
   protected static final int SOURCE_COL = 2;
   protected static final int COMPARE_COL = 3;
   protected static final int MAPPING_COL = 4;
   protected static final int COLUMNS_IN_TABLE = 5;
   protected static final int HIDDEN_COLUMNS = 3;

   private ICompareTablesTransformModel m_compareModel;
   private ICompareTables m_compare; // the compare tables object
   private ModelListener m_lsnrModel;

   public MatchKeyTargetTableModel(ICompareTablesTransformModel compareModel)
   {
      m_compareModel = compareModel;
      m_compare = m_compareModel.getCompareTablesObject();

      // set up the columns.
      m_aColumns = new WsAbstractTableColumn[COLUMNS_IN_TABLE];
      m_aColumns[SOURCE_COL_NAME] = new WsStringTableColumn(
            SOURCE_COL_NAME,
            bundle.getString("MatchKeysTargetTableModel.SourceColumnName.txt"),
            100
      );

      m_aColumns[COMPARE_COL_NAME] = new ButtonTableColumn(
            COMPARE_COL_NAME,
            bundle.getString("MatchKeysTargetTableModel.TargetColumnName.txt"),
            100
      );

      // columns for the main model objects
      m_aColumns[SOURCE_COL] = new WsObjectTableColumn();
      m_aColumns[COMPARE_COL] = new WsObjectTableColumn();
      m_aColumns[MAPPING_COL] = new WsObjectTableColumn();



      // make the first column uneditable by the user.
      m_aColumns[SOURCE_COL_NAME].setEditable (false);

      // The listener stays registered on the model until dispose is called.
      m_lsnrModel = new ModelListener();
      m_compareModel.getModel().addModelListener(m_lsnrModel);
   }

   public void dispose()
   {
      // Must be called when the table model is discarded, so the model stops calling back into it.
      m_compareModel.getModel().removeModelListener(m_lsnrModel);
   }

   public ICompareTables getCompareTablesModel()
   {
      return m_compare;
   }

   public int getColumnCount(){
      // Only the two name columns are shown. The last three columns, holding the source column,
      // target column and mapping, are hidden. With 5 columns and 3 hidden, the table shows 2.
      return m_aColumns.length - HIDDEN_COLUMNS;
   }


   /**
    * Parameters can be of IColumn, IMapping or List
    * - a list is assumed to contain the SOURCE_COL_NAME<STRING>,
    *   COMPARE_COL_NAME<STRING>,
    *   SOURCE_COL<IColumn>,
    *   COMPARE_COL<IColumn>,
    *   MAPPING_COL<IMapping>
    *
    * Used to convert other objects to its String representation in the table.
    *
    * @param iRow The row index (not used).
    */
   protected List createRowValues(Object obj, int iRow)
   {

      // A row built from a bare column has only four values and no mapping. Its compare name and
      // compare column start as null.
      if (obj instanceof IColumn)
      {
         IColumn oColumn = (IColumn) obj;
         List lRowValues = new ArrayList();
         lRowValues.add(oColumn.getName());
         lRowValues.add(null); // Empty compare col to start with
         lRowValues.add(oColumn);
         lRowValues.add(null);
         return lRowValues;

      }

      if (obj instanceof IMapping)
      {
         IMapping oMap = (IMapping) obj;

         List lRowValues = new ArrayList();

         // Will never be more than 1 source/target col in a match key

         IColumn sCol = null;
         // Only the first source and first target of the mapping are shown. A missing side yields
         // a null name and a null column.
         IColumn [] sCols = oMap.getSources ();
         if (sCols != null && sCols.length > 0)
         {
            sCol = sCols [0];
            lRowValues.add (sCol.getName());
         }
         else
         {
            lRowValues.add(null);
         }

         IColumn tCol = null;
         IColumn [] tCols = oMap.getTargets();

         if (tCols != null && tCols.length > 0)
         {
            tCol = tCols [0];
            lRowValues.add (tCol.getName());
         }
         else
            lRowValues.add(null);

         lRowValues.add(sCol);
         lRowValues.add(tCol);
         lRowValues.add(oMap);
         return lRowValues;

      }

      if (obj instanceof List)
         return (List) obj;

      // Any other type gives null instead of a row.
      return null;
   }

   // this is used to create rows.
   protected List createRowValues(Object obj)
   {
      return createRowValues(obj, -1);
   }

   // Add a match key mapping for the given row values and add its row to the table.
   public void addRow(Object obj)
   {
      if (obj instanceof List)
      {
         // Check if we have a compare column
         Object col = ((List) obj).get(COMPARE_COL_NAME);

         // add the mapping and then the row
         m_compare.getModel().startCompoundUndoable();
         try {
            IMapping newMap = m_compare.addNewMatchKeyMapping((IColumn) col, false);
            // get the newly created missing mappings before we populate the table.
            m_compareModel.addColumnsToMissingTable();
            // don't add the row if it already exists.
            if (getMappingRowIndex(newMap) < 0)
               insertRow(getRowCount()-1, createRowValues(newMap)); // add to the end of the mappings
         }
         finally {
            m_compare.getModel().endCompoundUndoable();
         }
      }
   }


   // Repopulates the table from the match key mappings.
   public void moveDataToModel()
   {
      // Rebuilds all rows from the model's match key mappings. Rows are appended straight to
      // m_lData without per-row events, and one populated event is fired at the end.
      super.clear();
      IMapping[] mkMappings = m_compare.getMatchKeyMappings();
      for (int i = 0; i < mkMappings.length; i++)
      {
         IMapping mkMap = mkMappings[i];

         List row = new ArrayList();

         // Will never be more than 1 source/target col in a match key

         IColumn sCol = null;
         IColumn [] sCols = mkMap.getSources ();
         if (sCols != null && sCols.length > 0)
         {
            sCol = sCols [0];
            row.add (sCol.getName());
         }
         else
         {
            row.add(null);
         }

         IColumn tCol = null;
         IColumn [] tCols = mkMap.getTargets();

         if (tCols != null && tCols.length > 0)
         {
            tCol = tCols [0];
            row.add (tCol.getName());
         }
         else
            row.add(null);

         row.add(sCol);
         row.add(tCol);
         row.add(mkMap);

         m_lData.add(row);
         // The row instance count has to grow with m_lData, because rows are added here without
         // insertRow.
         ++m_nRowInstances;
      }
      fireTableModelPopulated();

   }   // moveDataToModel

   public void moveDataToStore() throws MdException, RemoteException {}
   public void populateStore() throws MdException, RemoteException {}


   public Object getRow(int iRow)
   {
      // Indices past the last row give null. The returned list follows the same five-column layout
      // that createRowValues accepts.
      if (iRow > getRowCount() - 1)
         return null;

      String sSourceColName = (String)getValueAt(iRow, SOURCE_COL_NAME);
      String sTargetColName = (String)getValueAt(iRow, COMPARE_COL_NAME);

      IColumn oSourceColumn = (IColumn) getValueAt(iRow, SOURCE_COL);
      IColumn oTargetColumn = (IColumn) getValueAt(iRow, COMPARE_COL);
      IMapping oMapping = (IMapping) getValueAt(iRow, MAPPING_COL);

      // build a row list.
      List lRowValues = new ArrayList();

      lRowValues.add(sSourceColName);
      lRowValues.add(sTargetColName);
      lRowValues.add(oSourceColumn);
      lRowValues.add(oTargetColumn);
      lRowValues.add(oMapping);

      return lRowValues;
   }   // getRow

   protected IColumn [] promptForColumnToAdd (int colType)
   {
      // Returns null, after a message, when no comparison table is set.
      if (m_compare.getComparisonTable () == null)
      {
         MessageUtil.displayMessage(
            bundle.getString("MatchKeyTargetTableModel.NoComparisonTable.txt"),
            JOptionPane.INFORMATION_MESSAGE);
         return null;
      }

      String title = bundle.formatString(
         "MatchKeysTargetTableModel.SelectColumn.Title.txt",
         m_compare.getComparisonTable ().getName());

      ColumnSelectorPanel colSelector =
         new ColumnSelectorPanel(
            m_compare.getComparisonTable (),
            bundle.getString("MatchKeysTargetTableModel.SelectColumn.Desc.txt"),
            false);

      // need to hide the columns that are already in this table/ or target column has a mapping
      List hiddenColumns  = new ArrayList();

      //first grab all the existing compare table columns using the mappings.
      IMapping [] mkMappings = m_compare.getMatchKeyMappings ();
      // Every target already used by a match key mapping is hidden from the selector.
      for (int i = 0; i < mkMappings.length; i++)
      {
         IMapping mkMap = mkMappings [i];

         IColumn [] tCols = mkMap.getTargets();

         if (tCols != null && tCols.length > 0)
         {
            IColumn tCol = tCols [0];
            hiddenColumns.add (tCol);
         }
      }

      // also need to hide columns whose type differs from the source column type
      IPhysicalTable compTable = m_compare.getComparisonTable ();
      IColumn[] allColumns = compTable.getColumns ();
      for (int i = 0; i < allColumns.length; i++)
      {
         IColumn col = allColumns [i];
         if (col.getType() != colType)
         {
            // Columns already hidden are not added again. This keeps the list free of duplicates
            // so its size can be compared with the table's column count below.
            if (!hiddenColumns.contains (col))
               hiddenColumns.add (col);
         }
      }

      // need to check that there are some columns we can select on
      if (m_compare.getComparisonTable ().getColumnCount() == hiddenColumns.size ())
      {
         //show nothing to select.
         MessageUtil.displayMessage(
            bundle.getString("MatchKeyTargetTableModel.NoColumns.txt"),
            JOptionPane.INFORMATION_MESSAGE);
         return null;
      }
      colSelector.hideColumns (hiddenColumns);

      WAStandardDialog dialog = new WAStandardDialog(Workspace.getWorkspace(), title, true, colSelector);
      dialog.setResizable(true);
      dialog.show();


      // Only a return value of OK from the dialog yields the selected columns. Any other value
      // yields null.
      if (dialog.getReturnValue() == WAStandardDialog.OK)
         return colSelector.getSelectedColumns();
      return null;
   }

   // must override
   public void clear()
   {
      super.clear ();

      // then remove all the Mappings
      List lMappings = m_compare.getMatchKeyMappingsList ();
      int size = lMappings.size ();
      // All removals and the missing-table update are grouped so one undo restores every mapping.
      m_compare.getModel ().startCompoundUndoable ();
      try {
         // Walks from the last index down, so removing an entry never shifts the indices still to
         // be visited.
         for (int i = size -1; i > -1; i--) // from the end of the list to the beginning
         {
            lMappings.remove(lMappings.get(i));
         }
         m_compareModel.addColumnsToMissingTable();
      }
      finally {
         m_compare.getModel ().endCompoundUndoable ();
      }
   }

   /**
    * A row index of -1 means the mapping has no row, so nothing is done. This matters when a
    * MatchKeyMappingRemoved event for a row already removed here comes back through
    * removeMappingRow.
    */
   public void deleteRow(int iRow) {
      if(iRow == -1){
         return;
      }

      // otherwise we want to get the mapping and remove its model object
      IMapping oMapping = (IMapping) getRowValues(iRow).get(4);
      List lDeletedRowValues = (List)m_lData.remove(iRow);
      fireTableRowDeleted(iRow, lDeletedRowValues);

      if (m_compare.getMatchKeyMappingsList ().contains (oMapping))
         m_compare.removeMatchKeyMapping (oMapping);
   }



   /**
    * Removes only the table row and leaves the match key mapping in the model. The moved-mapping
    * handler uses this before it reinserts the row.
    */
   public void removeRow(int iRow) {
      if(iRow == -1){
         return;
      }

      IMapping oMapping = (IMapping) getRowValues(iRow).get(MAPPING_COL);
      List lDeletedRowValues = (List)m_lData.remove(iRow);
      fireTableRowDeleted(iRow, lDeletedRowValues);
   }

   // remove both the row and the mapping from the model
   private void removeMappingRow (IMapping oMap)
   {
      deleteRow (getMappingRowIndex(oMap));
   }

   // just remove the row from this table
   private void removeMappingRowOnly (IMapping oMap)
   {
      removeRow(getMappingRowIndex(oMap));
   }

   public void moveCompareTablesModelItems(int[] selectedIndices, boolean bMovingUp)
   {
      if(selectedIndices == null || selectedIndices.length <= 0){
         return;
      }

      m_compare.getModel().startCompoundUndoable();
      try
      {
         // This snapshot is taken once, before any move, so selectedIndices always refer to the
         // order before this call.
         IMapping[] mkMappings = m_compare.getMatchKeyMappings();
         IMapping currentMap;

         if(bMovingUp)
         {
            // Smallest index first when moving up, so with {1,2}, 1 goes to 0 before 2 goes to 1.
            for(int i =0; i < selectedIndices.length; i++)
            {
               currentMap = mkMappings[selectedIndices[i]];
               m_compare.moveMatchKeyMapping(currentMap, selectedIndices[i] - 1);
            }
         }
         else
         {
            //Moving down so we need to begin from larger indices
            for(int i = selectedIndices.length - 1; i >= 0 ; i--)
            {
               currentMap = mkMappings[selectedIndices[i]];
               m_compare.moveMatchKeyMapping(currentMap, selectedIndices[i] + 1);
            }
         }
      }
      finally
      {
         m_compare.getModel().endCompoundUndoable();
      }
   }

   // From the mapping find the table row
   // this is to stop multiple rows being added for the same mapping.
   public int getMappingRowIndex (IMapping oMap)
   {
      for (int iRow = 0; iRow < m_lData.size(); iRow++)
      {
         List lValues = (List) m_lData.get(iRow);
         // Match the Mapping added to the Model with the one already added to the UI.
         if (lValues.get(MAPPING_COL) == oMap)
         {
            return iRow;
         }
      }
      return -1;
   }

   // From the mapping find its index in the match key mapping list.
   public int getMappingIndexFromModel (IMapping oMap)
   {
      List mappings = m_compare.getMatchKeyMappingsList ();
      return mappings.indexOf (oMap);
   }



   // this is the UI listener updating the UI when something changes in the model

   private class ModelListener implements IModelListener
   {
      public void modelChanged(ModelEvent ev)
      {
         String sType = ev.getType();
         IObject obj = (IObject) ev.getModelObject();
         Object data = (Object) ev.getData();

         // Event types are compared with == against these literal strings.
         if (sType == "ModelController:UnknownChanges")
         {
            //refresh...
            moveDataToModel();
         }
         else if (sType == "CompareTables:MatchKeyMappingAdded")
         {
            // add the mapping to the table.
            IMapping oMap = (IMapping) ev.getData();
            if (oMap instanceof IMapping)
            {
               int iRowIndex = getMappingRowIndex(oMap);
               if (iRowIndex > -1)
                  return; // Already added the row.

               // add the rest of the row data
               int iRow = getMappingIndexFromModel(oMap); // get the row it has in the model.
               // Uses the mapping's position in the model list minus one as the insertion point,
               // the same offset the moved-mapping branch uses.
               insertRow(iRow-1, createRowValues(oMap));
            }
         }
         else if (sType == "CompareTables:MatchKeyMappingRemoved")
         {
            IMapping oMap = (IMapping) ev.getData();
            if (oMap instanceof IMapping)
            {
               removeMappingRow(oMap);
            }
         }
         else if (sType == "Mapping:TargetColumnRemoved")
         {
            System.out.println ("target column removed");
            if (obj instanceof IMapping)
            {
               int iRowIndex = getMappingRowIndex ((IMapping) obj);
               if (iRowIndex >= 0)
               {
                  IColumn oCol = (IColumn) ev.getData (); // This is the removed column

                  // Reset the column to null and the name to the default text,
                  // so the user has to choose the column again.
                  // The mapping will only ever have one target col.
                  MatchKeyTargetTableModel.super.setValueAt (null, iRowIndex, COMPARE_COL);
                  MatchKeyTargetTableModel.super.setValueAt (bundle.getString("MatchKeysTargetTableModel.None.txt"), iRowIndex, COMPARE_COL_NAME);

                  fireTableCellUpdated(iRowIndex,COMPARE_COL);
                  fireTableCellUpdated(iRowIndex,COMPARE_COL_NAME);
               }
            }
         }
         else if (sType == "Mapping:TargetColumnAdded")
         {
            if (obj instanceof IMapping)
            {
               int iRowIndex = getMappingRowIndex ((IMapping) obj);
               if (iRowIndex >= 0)
               {
                  IColumn oCol = (IColumn) ev.getData (); // This is the added column
                  // The mapping will only ever have one target col.
                  // Set both the column object and its name.
                  MatchKeyTargetTableModel.super.setValueAt (oCol, iRowIndex, COMPARE_COL);
                  MatchKeyTargetTableModel.super.setValueAt (oCol.getName (), iRowIndex, COMPARE_COL_NAME);

                  fireTableCellUpdated(iRowIndex,COMPARE_COL);
                  fireTableCellUpdated(iRowIndex,COMPARE_COL_NAME);
               }
            }
         }
         else if (sType == "CompareTables:MatchKeyMappingMoved")
         {
            IMapping oMap = (IMapping) ev.getData();
            if (oMap instanceof IMapping)
            {
               // remove and add the row
               int iRowIndex = getMappingRowIndex(oMap);
               int iRow = getMappingIndexFromModel(oMap); // get the row it has in the model.
               System.out.println ("iRowIndex is: " + iRowIndex + " and iRow is: " + iRow);
               // When the table row index already equals the mapping's index in the model list,
               // the row is left as it is.
               if (iRowIndex == iRow) // row is already in place
                  return;

               // only remove the mapping row
               removeMappingRowOnly(oMap);

               // add the rest of the row data back
               insertRow(iRow -1, createRowValues(oMap));
            }
         }
      }
   }


   /**
    * Use the clicking of the cell to open the Column
    */
   private class ButtonTableColumn extends WsAbstractTableColumn{
      public ButtonTableColumn(int iModelIndex, String sName, int cxWidth){
         super(iModelIndex, sName, cxWidth);
         setColumnClass(String.class);
      }

      protected TableCellRenderer createCellRenderer(){
         return new ButtonCellRenderer();
      }

      protected TableCellEditor createCellEditor(){
         return new ButtonCellEditor();
      }

      public Object createDefaultValue(){
         return null;

      }

      // Shows the column name with a browse button to the right of it
      class ButtonCellRenderer
         extends WsDefaultTableCellRenderer
      {
         JPanel m_pnlRenderer = new JPanel();
         JLabel m_lblRenderer = new JLabel();
         JButton m_btnBrowse = WsUIUtilities.createBrowseButton();

         /**
          * Initializes the appearance of the label to match the default
          * table appearance specified in the current "look and feel".
          */
         ButtonCellRenderer(){
            m_lblRenderer.setOpaque(true);
            m_lblRenderer.setBackground(SystemColor.window);
            m_lblRenderer.setForeground(SystemColor.windowText);

            m_pnlRenderer.setLayout(new BorderLayout());
            m_pnlRenderer.add(m_lblRenderer, BorderLayout.CENTER);
            m_pnlRenderer.add(m_btnBrowse, BorderLayout.EAST);
         }

         public Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column)
         {
            String sLabel = bundle.getString("MatchKeysTargetTableModel.None.txt");

            // Reads the cell through the table rather than using the value argument. A null value
            // shows the "None" text.
            Object myValue = table.getValueAt(row, column);
            if (myValue != null) {
               if (myValue instanceof String) {
                  sLabel = (String)myValue;
               }
               else if (myValue instanceof IColumn)
               {
                  IColumn target = (IColumn) myValue;
                  sLabel = target.getName();
               }
            }

            // Set the label text to the name of the column.
            m_lblRenderer.setText(sLabel);

            return m_pnlRenderer;
         }   //  getTableCellRednererComponent
      }

      class ButtonCellEditor
         extends DefaultTableCellEditor
      {
         Object m_Value;
         int m_iRow;
         int m_iCol;
         JLabel m_lblEditor = new JLabel();
         JButton m_btnBrowse = WsUIUtilities.createBrowseButton();
         JPanel m_pnlEditor = new JPanel()
         {
            /**
             * Defer focus to the button editor. This is necessary in case
             * the button isn't in focus when this panel is asked to take
             * focus.
             */
            public void requestFocus(){
               // Passes focus to the browse button and ends editing at once, so the editor panel
               // never holds an edited value.
               m_btnBrowse.requestFocus();
               cancelCellEditing();
            }
         };

         /**
          * Initializes the appearance of the label to match the default
          * table appearance specified in the current "look and feel".
          */
         ButtonCellEditor(){
            m_lblEditor.setOpaque(true);
            m_lblEditor.setBackground(SystemColor.window);
            m_lblEditor.setForeground(SystemColor.windowText);

            // One click starts editing, which brings up the browse button.
            setClickCountToStart(1);

            m_btnBrowse.addActionListener(new ActionListener()
            {
               public void actionPerformed(ActionEvent e)
               {
                  IColumn [] compCol;
                  // Use the source column type to open a column chooser
                  // limited to columns of the same type.
                  IColumn srcCol = (IColumn) MatchKeyTargetTableModel.this.getValueAt(m_iRow, SOURCE_COL);
                  int colType = srcCol.getType();

                  compCol = promptForColumnToAdd (colType);

                  if (compCol != null && compCol.length > 0)
                  {
                     IColumn col = compCol [0];
                     m_Value = col.getName();
                     m_lblEditor.setText(col.getName());

                     // get the mapping and change the Columns for it.
                     IMapping currentMap = (IMapping)MatchKeyTargetTableModel.this.getValueAt(m_iRow, MAPPING_COL);
                     IColumn currentTarget = (IColumn)MatchKeyTargetTableModel.this.getValueAt(m_iRow, COMPARE_COL);
                     // The new target goes to the mapping itself. The target-column events then
                     // update this row's cells.
                     currentMap.replaceTargetColumn (currentTarget, col);

                     cancelCellEditing();
                  }
                  cancelCellEditing();
               }
            });

            m_pnlEditor.setLayout(new BorderLayout());
            m_pnlEditor.add(m_lblEditor, BorderLayout.CENTER);
            m_pnlEditor.add(m_btnBrowse, BorderLayout.EAST);
         }  // ButtonCellEditor

         /**
          * Override the stopCellEditing() method so that it cancels editing
          * instead of checking the value in the field.
          */
         public boolean stopCellEditing()
         {
            cancelCellEditing();
            return true;
         }   // stopCellEditing

         /**
          * Returns the table cell editor component for the specified arguments.
          */
         public Component getTableCellEditorComponent(JTable table, Object value,boolean isSelected, int row, int column)
         {
            // Remembers the row, so the browse action knows which row's source column and mapping
            // to use.
            m_Value = value;
            m_iRow = row;
            m_iCol = column;

            String sText = "";

            sText = bundle.getString("MatchKeysTargetTableModel.None.txt");
            if (value != null)
            {
               if (value instanceof String)
                  sText = (String) value;
               else if (value instanceof IColumn)
               {
                  IColumn target = (IColumn) value;
                  sText = target.getName();
               }
            }
            m_lblEditor.setText(sText);

            return m_pnlEditor;
         }   // getTableCellEditorComponent

         public Object getCellEditorValue()
         {
            return m_Value;
         }   // getCellEditorValue

      }
   }
}
