package com.ralnoro.wadmin.viewdata;

import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTable;

import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.table.TableColumnModel;

/**
 * The table of the view data panel: shows one page of a JDBCTableModel's rows at a time, moves
 * between pages and to a given row or cell, and tells "PageNumber" property listeners when the
 * page changes. Column headers carry the labels the ColumnDisplayLabelHelper chooses.
 */
public class ViewDataTable extends WsTable
{
   private JDBCTableModel m_model;
   private ColumnDisplayLabelHelper m_labelHelper;
   private boolean m_bErrors;
   private PageFormat m_pageFormat;
   private int m_pageNumber = -1;

   public ViewDataTable(JDBCTableModel model, ColumnDisplayLabelHelper labelHelper)
   {
      super(model);
      m_model = model;
      m_labelHelper = labelHelper;
      // Only a given helper is handed to the model; with null the model is not touched.
      if (labelHelper != null)
         model.setColumnDisplayLabelHelper(labelHelper);
   }

   /** Builds the model's columns again and the table's columns from them. */
   public void reconstructModel() throws JDBCTableModelException
   {
      // The order matters: columns are cleared, the model is rebuilt, and then the columns are
      // made from the rebuilt model.
      removeAllColumns();
      m_model.constructModel();
      createDefaultColumnsFromModel();
   }

   /**
    * Fetches the rows; true when they were fetched. A failed fetch is shown, marks the table as
    * in error and gives false.
    */
   public boolean fetchData()
   {
      try
      {
         m_model.fetchData();
         m_bErrors = false;
      }
      catch (JDBCTableModelException e)
      {
         m_bErrors = true;
         // Shows the cause's message when the exception wraps one, else the exception's own
         // message.
         MessageUtil.displayMessage(e.getCause() != null ? e.getCause().getLocalizedMessage() : e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
      }
      // Fired on success and on failure alike, so the page display follows the model either way.
      firePageNumberChange();
      return !m_bErrors;
   }

   public boolean hasErrors()
   {
      return m_bErrors;
   }

   /** Tells the "PageNumber" listeners the model's current page. */
   public void firePageNumberChange()
   {
      int old = m_pageNumber;
      m_pageNumber = m_model.getCurrentPageNumber();
      // When the page is unchanged, -1 is passed as the old value. firePropertyChange sends
      // nothing when old equals new, so this makes every fetch or load reach the listeners. The
      // one exception is when the page number is -1 itself.
      firePropertyChange("PageNumber", old == m_pageNumber ? -1 : old, m_pageNumber); //$NON-NLS-1$
   }

   public boolean isAtFirstPage()
   {
      return m_model.isAtFirstPage();
   }

   public boolean isAtLastPage()
   {
      return m_model.isAtLastPage();
   }

   public void firstPage()
   {
      load(0, 0);
   }

   public void previousPage()
   {
      load(1, 0);
   }

   public void nextPage()
   {
      load(2, 0);
   }

   public void lastPage()
   {
      load(3, 0);
   }

   /** Shows the page that holds the row, counted over all rows, and selects it. */
   public void gotoRow(int row)
   {
      gotoCell(row, -1);
   }

   /** Shows the page that holds the row, counted over all rows, and selects the cell. */
   public void gotoCell(int row, int column)
   {
      if (!load(4, row))
         return;
      // Turns the row counted over all rows into its index on the loaded page; a row outside the
      // page selects nothing.
      int pageRow = m_model.convertToPageRowNumber(row);
      if (pageRow < 0 || pageRow >= getRowCount())
         return;
      if (column < 0)
         selectRow(pageRow);
      else
         selectCell(pageRow, convertColumnIndexToView(column));
      // A column of -1 scrolls to the first view column. Math.max keeps the -1 that
      // convertColumnIndexToView gives for a hidden column at 0.
      scrollRectToVisible(getCellRect(pageRow, Math.max(0, column < 0 ? 0 : convertColumnIndexToView(column)), true));
   }

   /**
    * kind is 0 for the first page, 1 for the previous, 2 for the next and 3 for the last; any
    * other value loads the page of row.
    */
   private boolean load(int kind, int row)
   {
      try
      {
         // The selection is cleared before loading, since its row indexes would point at rows of
         // another page.
         clearSelection();
         boolean bLoaded;
         switch (kind)
         {
            case 0: bLoaded = m_model.loadFirstPage(); break;
            case 1: bLoaded = m_model.loadPreviousPage(); break;
            case 2: bLoaded = m_model.loadNextPage(); break;
            case 3: bLoaded = m_model.loadLastPage(); break;
            default: bLoaded = m_model.loadRow(row); break;
         }
         // A successful load clears an earlier error.
         m_bErrors = false;
         firePageNumberChange();
         // For kind 4 the result is true whatever loadRow gave, so gotoCell goes on and checks the
         // row itself.
         return bLoaded || kind == 4;
      }
      catch (JDBCTableModelException e)
      {
         m_bErrors = true;
         MessageUtil.displayMessage(e.getCause() != null ? e.getCause().getLocalizedMessage() : e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
         // The page event still fires after a failure.
         firePageNumberChange();
         return false;
      }
   }

   /** The model indexes of the given view columns. */
   public int[] convertToModelIndex(int[] viewColumns)
   {
      // viewColumns must not be null; the result keeps its length and order.
      int[] result = new int[viewColumns.length];
      for (int i = 0; i < viewColumns.length; i++)
         result[i] = convertColumnIndexToModel(viewColumns[i]);
      return result;
   }

   public void removeAllColumns()
   {
      TableColumnModel mdl = getColumnModel();
      // Always removes index 0, because each removal shifts the rest down; the loop ends when no
      // column is left.
      while (mdl.getColumnCount() > 0)
         mdl.removeColumn(mdl.getColumn(0));
   }

   /** The menu shown on a popup request over the table's cells. */
   public void setJPopupMenu(final JPopupMenu menu)
   {
      setTablePopupMenuRequestListener(new WsPopupMenuRequestListener()
      {
         public void popupMenuRequested(MouseEvent e)
         {
            // The menu is shown at the mouse point in the component that raised the request.
            menu.show(e.getComponent(), e.getX(), e.getY());
         }
      });
   }

   /** The page format for printing the table, the printer's default until changed. */
   public PageFormat getPageFormat()
   {
      // The format is made once and then kept, so changes to the returned object last.
      if (m_pageFormat == null)
         m_pageFormat = PrinterJob.getPrinterJob().defaultPage();
      return m_pageFormat;
   }

   public ColumnDisplayLabelHelper getLabelHelper()
   {
      return m_labelHelper;
   }
}
