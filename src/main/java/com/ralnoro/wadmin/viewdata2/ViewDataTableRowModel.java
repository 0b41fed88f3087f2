package com.ralnoro.wadmin.viewdata2;

import com.ralnoro.workspace.WsDefaultTableRowModel;

import java.beans.PropertyChangeEvent;
import java.io.Serializable;

import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Row model for a table that never sorts, hides or moves rows, so view and model row indexes are
 * always the same.
 */
public class ViewDataTableRowModel
  extends WsDefaultTableRowModel
  implements TableModelListener, ListSelectionListener, Serializable, SwingConstants
{
  /**
   * Creates the helper object for the table.
   * @param table The table this helper object is for.
   */
  public ViewDataTableRowModel(ViewDataTable table)
  {
    super(table);

    
  }

  /**
   * Converts a row index in the view to a row index in the model.
   * @param viewRowIndex The row index in the view to get the corresponding
   * row index in the model.
   * @return The row index in the model, which is the same as in the view.
   */
  public int convertRowIndexToModel(int viewRowIndex)
  {
    return viewRowIndex;
  }

  /**
   * Converts a row index in the model to a row index in the view.
   * @param modelRowIndex The row index in the model to get the corresponding
   * row index in the view.
   * @return The row index in the view, which is the same as in the model.
   */
  public int convertRowIndexToView(int modelRowIndex)
  {
    return modelRowIndex;
  }

  /**
   * Gets the number of rows in the view.
   * @return The number of rows in the view.
   */
  public int getRowCount()
  {
    return getTable().getRowCount();
  }

  /**
   * Responds to changes in the model.
   * @param e A table model event that describes the change in the model.
   */
  public void tableChanged(TableModelEvent e)
  {
    // A null event is ignored; of the event types only DELETE is handled.
    if(e == null)
    {
      return;
    }

    if(e.getType() == TableModelEvent.DELETE)
    {
      tableRowsDeleted(e);
    }
  }


  /**
   * Responds to rows being deleted from the table.
   * @param e A table model event that describes the change in the model.
   */
  protected void tableRowsDeleted(TableModelEvent e)
  {
    int start = e.getFirstRow();
    int end = e.getLastRow();
    int viewStart = convertRowIndexToView(start);
    int viewEnd = convertRowIndexToView(end);

    // Negative indexes are clamped to 0, so the count and intervals below never start before the
    // first row.
    if(viewStart < 0)
    {
      viewStart = 0;
    }
    if(viewEnd < 0)
    {
      viewEnd = 0;
    }

    // Inclusive range: deleting rows 3 to 5 gives a count of 3.
    int deletedCount = viewEnd - viewStart + 1;

    if(((ViewDataTable)getTable()).getRowHeightModel() != null)
    {
      ((ViewDataTable) getTable()).getRowHeightModel().removeEntries(viewStart, deletedCount);
    }
    if(getSelectionModel() != null)
    {
      getSelectionModel().removeIndexInterval(viewStart, viewEnd);
    }
    if (getTable().getSelectionModel() != null)
    {
      int columnCount = getTable().getColumnCount();
      if(columnCount > 0)
      {
        // The table's selection model stores one index per cell in row-major order. For example,
        // with 4 columns, deleting rows 2 to 3 removes indexes 8 through 15.
        getTable().getSelectionModel().removeIndexInterval(viewStart * columnCount, (columnCount - 1) + (viewEnd * columnCount));
      }
      else
      {
        // With no columns, cell indexes cannot be computed, so the whole selection is cleared.
        getTable().getSelectionModel().clearSelection();
      }
    }
  }

  /**Currently not used. */
  protected void tableRowsInserted(TableModelEvent e)
   {
   }

/**
 * Hides a group of rows.
 * @param aRows An array whose elements are the row indexes to be hidden.
 * @throws UnsupportedOperationException Exception always thrown since
 *                                       row hiding is not supported.
 */
public void hideRows(int[] aRows)
  {
  throw new UnsupportedOperationException("Hiding rows not supported.");
  }

  /**
   * Row moves are not supported, so this does nothing.
   */
  public void moveRow(int rowIndex, int newIndex) {}


  /**
   * No row moves are kept, so there is nothing to clear.
   */
  public void clearRowMoves() {}

  /**
   * Responds to a group of rows being dragged.
   *
   * @param iStart The first row in the group of rows to be moved.
   * @param iFinished The last row in the group of rows to be moved.
   * @throws UnsupportedOperationException Exception always thrown since
   *                                       row dragging is not supported.
   */
  public void rowDragged(int iStart, int iFinished)
  {
    throw new UnsupportedOperationException("Row dragging not supported.");
  }

  /**
   * Checks if the underlying model data sequence matches the normal view
   * sequence. Rows are never reordered or hidden here.
   *
   * @return Always true.
   */
  public boolean isOriginalOrder()
  {

    return true;
  }

  /**
   * Shows a group of hidden rows.
   * @param aRows An array whose elements are the row indexes to be shown.
   * @throws UnsupportedOperationException Exception always thrown since
   *                                       row hiding is not supported.
   */
  public void showRows(int[] aRows)
  {
    throw new UnsupportedOperationException("Row hiding not supported.");
  }

  /**
   * Sorts a list of rows by one or more columns.
   * @param aColumns The indexes into the columns array of the columns
   * being sorted in priority sequence order making the leftmost sort
   * column the primary one.
   * @param aDirections The sort orders corresponding to the columns
   * being sorted (one sort order per sort column).
   * @throws UnsupportedOperationException Exception always thrown because
   * sorting isn't supported (because it isn't implemented).
   */
  public void sort(int[] aColumns, int[] aDirections)
  {
    throw new UnsupportedOperationException("Row model sorting not supported.");
  }


  /**
    * Row mappings are not supported, so this does nothing.
    */

  protected void resetRowMappings() {}
   
   
/**
  * Row mappings are not supported, so this does nothing.
  *
  * @param aRowIndexes The normalized table row mappings array.
  */
    public void setRowMappings(int[] aRowIndexes) {}

    /**
     * Returns row sort order mappings.
     *
     * @return Always null since sorting is not supported.
     */
    public int[] getRowMappings()
    {
      return null;
    }


  /**
   * Property changes are ignored.
   */
  public void propertyChange(PropertyChangeEvent evt) {}

}
