package com.ralnoro.wadmin.visuals.properties;

import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WATable;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * A two-column table of the properties of one object: the property names on the left, their
 * values on the right. The values of a new properties model are read off the event thread and
 * shown as they come; a value is edited in place where the model and the table allow it. The
 * column widths are kept in the workspace defaults under the name given to restoreSettings.
 */
public class PropertiesTable extends WATable
{
   private static WAdminResource bundle = WAdminResource.getBundle(PropertiesTable.class);

   private static final int NAME_COLUMN = 0;
   private static final int VALUE_COLUMN = 1;

   private PropertiesModel m_mdlProperties;
   private cTableModel m_mdlTable = new cTableModel();
   private PropertyChangeListener m_lsnrProperties = new cPropertyChangeListener();
   private boolean m_bEditable = true;
   private String m_sSettingsName;
   /**
    * Holds only the latest load; earlier load threads are not stopped.
    */
   private Thread m_thdLoad;

   public PropertiesTable()
   {
      setModel(m_mdlTable);
      // Starting with the empty model means m_mdlProperties is never null after construction.
      setPropertiesModel(new EmptyPropertiesModel());
   }

   /**
    * Shows the properties of another model. Its values are loaded in a thread of their own; a
    * load still running for the model shown before is left to end without being shown.
    */
   public void setPropertiesModel(PropertiesModel mdl)
   {
      // An edit under way is cancelled first, so its value is not written into a row of the new
      // model.
      if (isEditing())
         getCellEditor().cancelCellEditing();
      // Removing the listener stops most events from the old model; the listener's source check
      // catches those already queued.
      if (m_mdlProperties != null)
         m_mdlProperties.removePropertyChangeListener(m_lsnrProperties);
      m_mdlProperties = (mdl == null) ? new EmptyPropertiesModel() : mdl;
      m_mdlProperties.addPropertyChangeListener(m_lsnrProperties);
      // The names show at once; the values fill in as the load's change events arrive.
      m_mdlTable.fireTableDataChanged();

      // A model with no properties, such as the empty one, gets no load thread.
      if (m_mdlProperties.getNumberOfProperties() > 0)
      {
         m_thdLoad = new cLoadThread(m_mdlProperties);
         m_thdLoad.start();
      }
   }

   public PropertiesModel getPropertiesModel()
   {
      return m_mdlProperties;
   }

   public void setEditable(boolean bEditable)
   {
      // Turning editing off drops whatever was being typed.
      if (!bEditable && isEditing())
         getCellEditor().cancelCellEditing();
      m_bEditable = bEditable;
   }

   public boolean isEditable()
   {
      return m_bEditable;
   }

   /**
    * Ends the edit under way, if any, keeping the value typed.
    *
    * @return false when the value typed could not be kept
    */
   public boolean stopCellEditing()
   {
      if (!isEditing())
         return true;
      // False means the editor refused the value, and editing goes on.
      return getCellEditor().stopCellEditing();
   }

   public boolean isCellEditable(int iRow, int iColumn)
   {
      // Only the value column is editable, and only when the table and the model both allow it and
      // the model has an editor for the row.
      return m_bEditable && iColumn == VALUE_COLUMN
         && m_mdlProperties.isPropertyValueEditable(iRow)
         && m_mdlProperties.getPropertyEditor(iRow) != null;
   }

   public TableCellEditor getCellEditor(int iRow, int iColumn)
   {
      // Without an editor or renderer from the model, the table's default one for the column is
      // used.
      if (iColumn == VALUE_COLUMN && m_mdlProperties.getPropertyEditor(iRow) != null)
         return m_mdlProperties.getPropertyEditor(iRow);
      return super.getCellEditor(iRow, iColumn);
   }

   public TableCellRenderer getCellRenderer(int iRow, int iColumn)
   {
      if (iColumn == VALUE_COLUMN && m_mdlProperties.getPropertyRenderer(iRow) != null)
         return m_mdlProperties.getPropertyRenderer(iRow);
      return super.getCellRenderer(iRow, iColumn);
   }

   /** Sets the column widths kept under the name, and keeps them there when they change. */
   public void restoreSettings(String sName)
   {
      m_sSettingsName = sName;
      WorkspaceFile defaults = Workspace.getWorkspace().getAppDefaultsFile();
      for (int i = 0; i < getColumnModel().getColumnCount(); i++)
      {
         // With the name "Props", the width of column 0 is kept under "Props.ColumnWidth.0". The
         // default of -1, or any value not above 0, leaves the width as it is.
         int iWidth = defaults.getPropertyInt(sName + ".ColumnWidth." + i, -1); //$NON-NLS-1$
         if (iWidth > 0)
            getColumnModel().getColumn(i).setPreferredWidth(iWidth);
      }
      // The saver writes under m_sSettingsName, so the widths are kept under the name given last.
      getColumnModel().addColumnModelListener(new cColumnWidthSaver());
   }

   /** The table model over the properties model shown. */
   private class cTableModel extends AbstractTableModel
   {
      public int getRowCount()
      {
         // The null check is needed because setModel, called in the constructor, asks for the row
         // count before any properties model is set.
         return (m_mdlProperties == null) ? 0 : m_mdlProperties.getNumberOfProperties();
      }

      public int getColumnCount()
      {
         // Always two columns: NAME_COLUMN and VALUE_COLUMN.
         return 2;
      }

      public String getColumnName(int iColumn)
      {
         if (iColumn == NAME_COLUMN)
            return bundle.getString("PropertiesTable.Property.txt"); //$NON-NLS-1$
         return bundle.getString("PropertiesTable.Value.txt"); //$NON-NLS-1$
      }

      public Object getValueAt(int iRow, int iColumn)
      {
         if (iColumn == NAME_COLUMN)
            return m_mdlProperties.getPropertyName(iRow);
         return m_mdlProperties.getPropertyValue(iRow);
      }

      public boolean isCellEditable(int iRow, int iColumn)
      {
         return PropertiesTable.this.isCellEditable(iRow, iColumn);
      }

      public void setValueAt(Object value, int iRow, int iColumn)
      {
         // Property names cannot be edited; only a value is written back.
         if (iColumn == VALUE_COLUMN)
            m_mdlProperties.setPropertyValue(iRow, value);
      }
   }

   /** Repaints the row of a property whose value changed, on the event thread. */
   private class cPropertyChangeListener implements PropertyChangeListener
   {
      public void propertyChange(final PropertyChangeEvent ev)
      {
         Runnable update = new Runnable()
         {
            public void run()
            {
               // A load for a model shown earlier may still fire events, so only events from the
               // model shown now, for a row that exists, repaint a row.
               if (ev.getSource() == m_mdlProperties && ev.getProperty() < m_mdlTable.getRowCount())
                  m_mdlTable.fireTableRowsUpdated(ev.getProperty(), ev.getProperty());
            }
         };
         // Runs at once on the event thread, and is queued there from any other thread.
         if (SwingUtilities.isEventDispatchThread())
            update.run();
         else
            SwingUtilities.invokeLater(update);
      }
   }

   /** Reads the values of a model: fetches the object, works the values out, then shows them. */
   private class cLoadThread extends Thread
   {
      private final PropertiesModel m_mdl;

      cLoadThread(PropertiesModel mdl)
      {
         super("properties of " + mdl.getMetadataObject()); //$NON-NLS-1$
         m_mdl = mdl;
         // A daemon thread, so that a load still running does not keep the application from
         // exiting.
         setDaemon(true);
      }

      public void run()
      {
         try
         {
            // The steps run in order; a failure in one skips the rest.
            m_mdl.populate();
            m_mdl.loadPropertyValues();
            m_mdl.updatePropertyValues();
            m_mdl.startUpdatePropertyThreads();
         }
         catch (Exception e)
         {
            // Any exception, checked or not, is shown or only logged, as the model's
            // display-errors setting says.
            if (m_mdl.isDisplayErrors())
               MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            else
               Workspace.getDefaultLogger().error(e.getLocalizedMessage(), e);
         }
      }
   }

   /** Keeps the column widths in the workspace defaults. */
   private class cColumnWidthSaver implements TableColumnModelListener
   {
      public void columnMarginChanged(ChangeEvent e)
      {
         // Every column's width is written whenever any margin changes, for example while a column
         // border is dragged.
         WorkspaceFile defaults = Workspace.getWorkspace().getAppDefaultsFile();
         for (int i = 0; i < getColumnModel().getColumnCount(); i++)
            defaults.setPropertyInt(m_sSettingsName + ".ColumnWidth." + i, getColumnModel().getColumn(i).getWidth()); //$NON-NLS-1$
      }

      public void columnAdded(TableColumnModelEvent e)
      {
      }

      public void columnRemoved(TableColumnModelEvent e)
      {
      }

      public void columnMoved(TableColumnModelEvent e)
      {
      }

      public void columnSelectionChanged(ListSelectionEvent e)
      {
      }
   }
}
