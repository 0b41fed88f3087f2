/*
 * Shows the run models as a two-column table: the affiliate's name and a label for the run state.
 * The constructor takes the row list from the factory singleton and registers this table with that
 * factory. A model change makes the table read the whole list again and refresh every row. A run
 * event refreshes only the row whose run model is the event's source.
 */
package com.ralnoro.wadmin.run;

import com.ralnoro.workspace.WAdminResource;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Lists the run models that exist, one a row, with the object whose code they run and their
 * run state; it follows the run models as they change.
 */
public class RuntimeStatusTableModel extends AbstractTableModel implements RunModelListener
{
   private static final WAdminResource bundle = WAdminResource.getBundle(RuntimeStatusTableModel.class);

   private static final String[] COLUMNS = new String[] {
      bundle.getString("RuntimeStatusTableModel.Column.Name.txt"), //$NON-NLS-1$
      bundle.getString("RuntimeStatusTableModel.Column.State.txt") //$NON-NLS-1$
   };

   /**
    * getValueAt indexes this array by the run state value, so an entry's position is the state it
    * labels.
    */
   private static final String[] STATES = new String[] {
      bundle.getString("RuntimeStatusTableModel.State.Inactive.txt"), //$NON-NLS-1$
      bundle.getString("RuntimeStatusTableModel.State.Running.txt"), //$NON-NLS-1$
      bundle.getString("RuntimeStatusTableModel.State.Paused.txt"), //$NON-NLS-1$
      bundle.getString("RuntimeStatusTableModel.State.Stopping.txt") //$NON-NLS-1$
   };

   /**
    * Rows are looked up by position in this list. modelChanged replaces the list rather than
    * editing it.
    */
   private List m_lRunModels;

   public RuntimeStatusTableModel()
   {
      m_lRunModels = RunModelFactory.getInstance().getRunModels();
      RunModelFactory.getInstance().addListener(this);
   }

   public RunModel getRunModel(int iRow)
   {
      return (RunModel) m_lRunModels.get(iRow);
   }

   public int getRowCount()
   {
      return m_lRunModels.size();
   }

   public int getColumnCount()
   {
      return COLUMNS.length;
   }

   public String getColumnName(int iColumn)
   {
      return COLUMNS[iColumn];
   }

   public Object getValueAt(int iRow, int iColumn)
   {
      RunModel model = getRunModel(iRow);
      // Column 0 holds the affiliate's name; a model with no affiliate shows an empty cell.
      if (iColumn == 0)
         return model.getAffiliate() == null ? "" : model.getAffiliate().getName(); //$NON-NLS-1$
      int eState = model.getRunState();
      // A state outside 0..3 shows as its number instead of throwing; for example, state 7 shows
      // "7".
      return (eState >= 0 && eState < STATES.length) ? STATES[eState] : String.valueOf(eState);
   }

   public void modelChanged(RunModelEvent ev)
   {
      // The list is read again because models may have been added or removed. A full data change
      // is fired because the row count can differ.
      m_lRunModels = RunModelFactory.getInstance().getRunModels();
      fireTableDataChanged();
   }

   public void runEventHappened(RunEvent ev)
   {
      // indexOf compares with equals; a source not in the list gives -1, and no row is refreshed.
      int iRow = m_lRunModels.indexOf(ev.getSource());
      if (iRow >= 0)
         fireTableRowsUpdated(iRow, iRow);
   }
}
