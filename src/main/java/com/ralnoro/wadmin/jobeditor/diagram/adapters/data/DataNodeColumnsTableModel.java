package com.ralnoro.wadmin.jobeditor.diagram.adapters.data;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.visuals.common.ColumnUIUtilities;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsDefaultTableCellRenderer;
import com.ralnoro.workspace.WsObjectTableColumn;
import com.ralnoro.workspace.WsUniqueNameTableColumn;

import java.awt.Component;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

/**
 * The model used to display columns of a table.
 */
public class DataNodeColumnsTableModel extends WsAbstractTableModel
{
   /**
    * Table model listing a table's column names, one row per column, and following column changes
    * through a model listener.
    */
   private static final WAdminResource bundle = WAdminResource.getBundle(DataNodeColumnsTableModel.class); 
   public static final int NAME_COLUMN = 0;
   private static final int NAME_WIDTH = 100;
 
   /** Number of columns displayed in the table. */
   private final static int VISIBLE_COLUMNS = 1;
   /**
    * The hidden column sits at index VISIBLE_COLUMNS and holds the IColumn itself, which
    * getColumnForRow reads back.
    */
   private final static int HIDDEN_COLUMNS = 1; //hidden column that contains the object

   private ITable m_table;

   private IModelListener m_modelListener;

   /**
    * Creates new model instances.
    * @param table The table whose columns are displayed.
    */
   public DataNodeColumnsTableModel(ITable table)
   {
      m_table = table;
      m_modelListener = new ModelListener();
      // The listener is added here and removed only by dispose.
      m_table.getModel().addModelListener(m_modelListener);
      createColumnDefinitions();
   }

   protected void createColumnDefinitions()
   {
      // Array size is visible plus hidden columns, here 1 + 1 = 2.
      m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];
      m_aColumns[NAME_COLUMN] = new WsUniqueNameTableColumn(this, NAME_COLUMN, bundle.getString("DataNodeColumnsTableModel.Column.txt"), NAME_WIDTH, 32);
      m_aColumns[NAME_COLUMN].setCellRenderer(new ColumnNameCellRenderer());
      m_aColumns[getColumnCount()] = new WsObjectTableColumn();
   }

   public void moveDataToModel()
   {
      load();
   }
   
   /**
    * Loads the values into the table.
    */
   public void load()
   {
      // Clears first so a reload after unknown changes does not duplicate rows.
      clear();

      // one row per column of the table
      IColumn[] aColumns = m_table.getColumns();
      for (int iColumn = 0; iColumn < aColumns.length; iColumn++)
      {
         m_lData.add(createRowValues(aColumns[iColumn]));
      }
      
      fireTableModelPopulated();

      // One more than the row count, so three columns give 4.
      m_nRowInstances = m_lData.size() + 1;
   }

   public void dispose()
   {
      m_table.getModel().removeModelListener(m_modelListener);
   }
   
   public void moveDataToStore() throws MdException, RemoteException
   {
      throw new UnsupportedOperationException("moveDataToStore not implemented.  changes are immediately made to the model");
   }
 
   public void populateStore()
   {
      throw new UnsupportedOperationException("populateStore not implemented.  Model does not use a store");
   }
   
   public int getColumnCount()
   {
      return VISIBLE_COLUMNS;
   }

   public int getHiddenColumnCount()
   {
      return HIDDEN_COLUMNS;
   }

   private void addColumn(IColumn column)
   {
      int row = m_table.indexOfColumn(column);
      // insertRow adds the row after the given one, so a column at index 3 goes to row 3.
      insertRow(row-1, createRowValues(column));
   }
   
   private List createRowValues(IColumn column)
   {
      List values = new ArrayList(getColumnCount() + getHiddenColumnCount());
      addVisibleValues(column, values);
      addHiddenValues(column, values);
      return values;
   }

   private void removeColumn(IColumn column)
   {
      deleteRow(getRowIndex(column));
   }

   protected void addVisibleValues(IColumn column, List values)
   {
      values.add(column.getName());
   }
   
   protected void addHiddenValues(IColumn column, List values)
   {
      //hidden columns
      values.add(column);
   }
   
   /**
    * The model listener used to handle changes to the table model.
    */
   protected class ModelListener implements IModelListener
   {
      public void modelChanged(ModelEvent event)
      {
         String type = event.getType();
         IObject object = event.getModelObject(); 
         // Event types are compared by reference with ==, so they match only when the model sends
         // these same interned string constants.
         if (type == "ModelController:UnknownChanges")
         {
            moveDataToModel();
         }
         else if (object == m_table)
         {
            if (type == "Table:ColumnAdded")
            {
               addColumn((IColumn)event.getData());
            }
            else if (type == "Table:ColumnMoved")
            {
               // Implementation of columns move by removing column from old position and inserting in new
               removeColumn((IColumn)event.getData());
               addColumn((IColumn)event.getData());
            }
            else if (type == "Table:ColumnRemoved")
            {
               removeColumn((IColumn)event.getData());
            }
         }
         else if (object instanceof IColumn)
         {
            // find row 
            IColumn column = (IColumn)object;
            int rowIndex = getRowIndex(column);
            // Events for columns of other tables find no row and are ignored.
            if (rowIndex == -1)
               return;
            
            if (type == "Object:NameChanged")
            {
               // Calls the superclass setter directly, bypassing any override in this class, to
               // update the displayed name.
               DataNodeColumnsTableModel.super.setValueAt(column.getName(), rowIndex, NAME_COLUMN);
            }
            else if (type == "Column:TypeChanged")
            {
               // A type change only alters the icon, so the cell is just repainted.
               fireTableCellUpdated(rowIndex, NAME_COLUMN);
            }
         }
      }

   }
   
   public String getToolTipAt(int iRow, int iCol)
   {
      Object obj = getValueAt(iRow, NAME_COLUMN);
      return obj instanceof String ? (String) obj : super.getToolTipAt(iRow, iCol);
   }

   public ITable getTable()
   {
      return m_table;
   }
   
   /**
    * Throws NullPointerException if a row's column has a null ID.
    */
   public int getRowIndex(String id)
   {
      for (int row = 0; row < m_lData.size(); row++)
      {
         if (getColumnForRow(row).getID().equals(id))
            return row;
      }
      return -1;
   }
   
   public int getRowIndex(IColumn column)
   {
      for (int row = 0; row < m_lData.size(); row++)
      {
         if (getColumnForRow(row) == column)
            return row;
      }
      return -1;
   }
   
   /**
    * Gets the column for the specified row.
    * @param row The row index.
    * @return The column shown in the row.
    */
   public IColumn getColumnForRow(int row)
   {
      return (IColumn)getValueAt(row, getColumnCount());
   }

   /**
    * Gets a unique default column name that can be assigned to a new row.
    * @return The column name.
    */
   public String createUniqueNameForNewColumn()
   {
      return (String)m_aColumns[NAME_COLUMN].createDefaultValue();
   }

   /**
    * The cell renderer for the column name cell.
    */
   private class ColumnNameCellRenderer extends WsDefaultTableCellRenderer
   {
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
      {
         // apply default formatting for table area.
         super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
         
         // Draws the column type icon next to the name, taken from the hidden object column of the
         // same row.
         IColumn col = getColumnForRow(row);
         setIcon(ColumnUIUtilities.getTypeIcon(col));
         return this;
      }
   }
}
