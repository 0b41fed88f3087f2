// Stand-in for the host framework: a table with a row model (moved, sorted, hidden rows), cell selection, undoable row edits, popup menus and saved settings.
package com.ralnoro.workspace;

import java.awt.Color;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

import com.ralnoro.swing.visuals.tableview.TableRowModel;
import com.ralnoro.swing.visuals.tableview.TableView;

public class WsTable extends TableView
{
   protected WsUndoManager m_mgrUndo;
   protected int[] m_aSortColumns;
   protected int[] m_aSortDirections;
   private TableRowModel m_mdlRows;
   private boolean m_bEditable = true;
   private boolean m_bRowsReorderable;
   private boolean m_bSortingEnabled;
   private boolean m_bKeepSorted;
   private boolean m_bPopupMenuEnabled = true;
   private Color m_clrNonEditable;
   private final List m_lHiddenColumns = new ArrayList();
   private Action m_actDefault;
   private WsPopupMenuRequestListener m_lsnrTablePopup;
   private WsPopupMenuRequestListener m_lsnrViewportPopup;
   private WsPopupMenuRequestListener m_lsnrRowHeaderPopup;
   private WsPopupMenuRequestListener m_lsnrColumnHeaderPopup;
   private WsPopupMenuRequestListener m_lsnrOriginPopup;

   public WsTable()
   {
      init();
      initialize();
   }

   public WsTable(TableModel model)
   {
      setModel(model);
      init();
      initialize();
   }

   /** A subclass's own setup, run by the constructors after the table's. */
   protected void initialize()
   {
   }

   private void init()
   {
      setRowModel(createDefaultRowModel());
      setSurrendersFocusOnKeystroke(true);
      addMouseListener(new MouseAdapter()
      {
         public void mousePressed(MouseEvent e)
         {
            popup(e);
         }

         public void mouseReleased(MouseEvent e)
         {
            popup(e);
         }

         public void mouseClicked(MouseEvent e)
         {
            if (e.getClickCount() == 2 && m_actDefault != null && m_actDefault.isEnabled() && rowAtPoint(e.getPoint()) >= 0)
               m_actDefault.actionPerformed(new ActionEvent(WsTable.this, ActionEvent.ACTION_PERFORMED, null));
         }

         private void popup(MouseEvent e)
         {
            if (!e.isPopupTrigger() || !m_bPopupMenuEnabled || m_lsnrTablePopup == null)
               return;
            int iRow = rowAtPoint(e.getPoint());
            if (iRow >= 0 && !isRowSelected(iRow))
               selectRow(iRow);
            m_lsnrTablePopup.popupMenuRequested(e);
         }
      });
   }

   // ---- row model

   protected TableRowModel createDefaultRowModel()
   {
      return new WsDefaultTableRowModel(this);
   }

   public TableRowModel getRowModel()
   {
      return m_mdlRows;
   }

   public void setRowModel(TableRowModel mdlRows)
   {
      m_mdlRows = mdlRows;
   }

   private WsDefaultTableRowModel rows()
   {
      return m_mdlRows instanceof WsDefaultTableRowModel ? (WsDefaultTableRowModel) m_mdlRows : null;
   }

   public int getRowCount()
   {
      return rows() != null ? rows().getRowCount() : super.getRowCount();
   }

   public int convertRowIndexToModel(int iViewRow)
   {
      return rows() != null ? rows().convertRowIndexToModel(iViewRow) : super.convertRowIndexToModel(iViewRow);
   }

   public int convertRowIndexToView(int iModelRow)
   {
      return rows() != null ? rows().convertRowIndexToView(iModelRow) : super.convertRowIndexToView(iModelRow);
   }

   /** Converts the view rows to model rows in place, as the program's callers expect, and returns the array. */
   public int[] convertRowIndexesToModel(int[] aViewRows)
   {
      for (int i = 0; i < aViewRows.length; i++)
         aViewRows[i] = convertRowIndexToModel(aViewRows[i]);
      return aViewRows;
   }

   public boolean isOriginalOrder()
   {
      return rows() == null || rows().isOriginalOrder();
   }

   public void resetToOriginalOrder()
   {
      clearSortMemory();
      if (rows() != null)
         rows().resetRowMappings();
   }

   public boolean isRowsReorderable()
   {
      return m_bRowsReorderable;
   }

   public void setRowsReorderable(boolean b)
   {
      m_bRowsReorderable = b;
   }

   public void setSortingEnabled(boolean b)
   {
      m_bSortingEnabled = b;
   }

   public void setKeepSortedEnabled(boolean b)
   {
      m_bKeepSorted = b;
   }

   public boolean isSorted()
   {
      return m_aSortColumns != null;
   }

   public void clearSortMemory()
   {
      m_aSortColumns = null;
      m_aSortDirections = null;
   }

   /** Sorts the view rows by a model column, ascending for a positive direction. */
   public void sort(int iModelColumn, int iDirection)
   {
      m_aSortColumns = new int[] {iModelColumn};
      m_aSortDirections = new int[] {iDirection};
      if (rows() != null)
         rows().sort(m_aSortColumns, m_aSortDirections);
   }

   // ---- editing

   public boolean isEditable()
   {
      return m_bEditable;
   }

   public void setEditable(boolean bEditable)
   {
      m_bEditable = bEditable;
   }

   public boolean isCellEditable(int iRow, int iColumn)
   {
      return m_bEditable && super.isCellEditable(iRow, iColumn);
   }

   public Color getNonEditableCellBackground()
   {
      return m_clrNonEditable;
   }

   public void setNonEditableCellBackground(Color clr)
   {
      m_clrNonEditable = clr;
   }

   /** A value the user edits goes to the model when its column accepts it. */
   public void setValueAt(Object oValue, int iRow, int iColumn)
   {
      if (!(getModel() instanceof WsAbstractTableModel)
            || ((WsAbstractTableModel) getModel()).validateValueAt(oValue, convertRowIndexToModel(iRow), convertColumnIndexToModel(iColumn)))
         super.setValueAt(oValue, iRow, iColumn);
   }

   public boolean stopCellEditing()
   {
      return getCellEditor() == null || getCellEditor().stopCellEditing();
   }

   public void cancelCellEditing()
   {
      if (getCellEditor() != null)
         getCellEditor().cancelCellEditing();
   }

   public void setDefaultAction(Action act)
   {
      m_actDefault = act;
   }

   /** The action that the Delete key runs. */
   public void setDeleteKeyAction(final Action act)
   {
      getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "WsTable.delete");
      getActionMap().put("WsTable.delete", act);
   }

   // ---- selection

   public void selectRow(int iRow)
   {
      selectRows(iRow, iRow);
   }

   public void selectRows(int iFirst, int iLast)
   {
      if (getColumnCount() > 0 && iFirst >= 0 && iLast < getRowCount())
      {
         setRowSelectionInterval(iFirst, iLast);
         setColumnSelectionInterval(0, getColumnCount() - 1);
         scrollRectToVisible(getCellRect(iFirst, 0, true));
      }
   }

   /** Selects the rows from iRow0 to iRow1 that the table holds; with no rows, none. */
   public void setRowSelectionInterval(int iRow0, int iRow1)
   {
      int iLast = getRowCount() - 1;
      if (iLast < 0)
         clearSelection();
      else
         super.setRowSelectionInterval(Math.min(iRow0, iLast), Math.min(iRow1, iLast));
   }

   public void selectRows(int[] aRows)
   {
      clearSelection();
      for (int i = 0; i < aRows.length; i++)
         addRowToSelection(aRows[i]);
   }

   public void addRowToSelection(int iRow)
   {
      if (iRow >= 0 && iRow < getRowCount())
      {
         addRowSelectionInterval(iRow, iRow);
         if (getColumnCount() > 0)
            addColumnSelectionInterval(0, getColumnCount() - 1);
      }
   }

   public void selectCell(int iRow, int iColumn)
   {
      changeSelection(iRow, iColumn, false, false);
   }

   public void addCellToSelection(int iRow, int iColumn)
   {
      changeSelection(iRow, iColumn, true, false);
   }

   public void changeCurrentCell(int iRow, int iColumn)
   {
      changeSelection(iRow, iColumn, false, false);
   }

   /** The selected cells as {row, column} pairs of view indexes. */
   public int[][] getSelectedCells()
   {
      List l = new ArrayList();
      int[] aRows = getSelectedRows();
      int[] aCols = getSelectedColumns();
      for (int i = 0; i < aRows.length; i++)
         for (int j = 0; j < aCols.length; j++)
            if (isCellSelected(aRows[i], aCols[j]))
               l.add(new int[] {aRows[i], aCols[j]});
      return (int[][]) l.toArray(new int[l.size()][]);
   }

   public int getSelectedCellCount()
   {
      return getSelectedCells().length;
   }

   /** The view rows that hold a selected cell. */
   public int[] getSelectedRowsFromSelectedCells()
   {
      return getSelectedRows();
   }

   public int[] getCurrentCell()
   {
      int iRow = getSelectionModel().getLeadSelectionIndex();
      int iCol = getColumnModel().getSelectionModel().getLeadSelectionIndex();
      return iRow < 0 ? new int[0] : new int[] {iRow, Math.max(iCol, 0)};
   }

   public int getCurrentRow()
   {
      return getSelectionModel().getLeadSelectionIndex();
   }

   public int getCurrentColumn()
   {
      return getColumnModel().getSelectionModel().getLeadSelectionIndex();
   }

   public int getLastSelectedRow()
   {
      int[] a = getSelectedRows();
      return a.length == 0 ? -1 : a[a.length - 1];
   }

   public void setMultipleSelectionDragEnabled(boolean b)
   {
      setDragEnabled(b);
   }

   public void setMouseBlockSelectionEnabled(boolean b)
   {
      setCellSelectionEnabled(b);
   }

   // ---- columns

   /** A WsAbstractTableModel's view columns are its own column definitions, with their renderers and editors. */
   public void createDefaultColumnsFromModel()
   {
      if (!(getModel() instanceof WsAbstractTableModel))
      {
         super.createDefaultColumnsFromModel();
         return;
      }
      WsAbstractTableModel mdl = (WsAbstractTableModel) getModel();
      while (getColumnModel().getColumnCount() > 0)
         removeColumn(getColumnModel().getColumn(0));
      for (int i = 0; i < mdl.getColumnCount(); i++)
         addColumn(mdl.getColumn(i) != null ? mdl.getColumn(i) : new TableColumn(i));
   }

   public void setColumnsReorderable(boolean b)
   {
      getTableHeader().setReorderingAllowed(b);
   }

   public void setColumnAutoResizeMode(int eMode)
   {
      setAutoResizeMode(eMode);
   }

   public void setColumnHeaderVisible(boolean bVisible)
   {
      getTableHeader().setVisible(bVisible);
   }

   public void setColumnHeaderToolTipsEnabled(boolean b)
   {
   }

   public void setColumnHidingEnabled(boolean b)
   {
   }

   public void setColumnHoldingEnabled(boolean b)
   {
   }

   public void setRowHoldingEnabled(boolean b)
   {
   }

   public void setRowHeaderVisible(boolean b)
   {
   }

   /** Gives every column the width of its widest cell or header. */
   public void sizeColumnsToFit()
   {
      for (int iCol = 0; iCol < getColumnCount(); iCol++)
      {
         TableColumn col = getColumnModel().getColumn(iCol);
         javax.swing.table.TableCellRenderer r = col.getHeaderRenderer() != null ? col.getHeaderRenderer() : getTableHeader() != null ? getTableHeader().getDefaultRenderer() : null;
         int cx = r != null ? r.getTableCellRendererComponent(this, col.getHeaderValue(), false, false, -1, iCol).getPreferredSize().width : 0;
         for (int iRow = 0; iRow < getRowCount(); iRow++)
            cx = Math.max(cx, prepareRenderer(getCellRenderer(iRow, iCol), iRow, iCol).getPreferredSize().width);
         col.setPreferredWidth(cx + getIntercellSpacing().width + 4);
      }
   }

   /** Takes the column of this model index out of the view for good. */
   public void removeColumn(int iModelColumn)
   {
      int iView = convertColumnIndexToView(iModelColumn);
      if (iView >= 0)
         removeColumn(getColumnModel().getColumn(iView));
   }

   /** Hides the view column of a model column; showColumn brings it back. */
   public void hideColumn(int iModelColumn)
   {
      int iView = convertColumnIndexToView(iModelColumn);
      if (iView < 0)
         return;
      TableColumn col = getColumnModel().getColumn(iView);
      m_lHiddenColumns.add(col);
      removeColumn(col);
   }

   public void showColumn(int iModelColumn)
   {
      showColumn(iModelColumn, iModelColumn);
   }

   /** Shows the hidden column of the model column at the view position (or last, when there are fewer columns). */
   public void showColumn(int iModelColumn, int iPosition)
   {
      for (int i = 0; i < m_lHiddenColumns.size(); i++)
      {
         TableColumn col = (TableColumn) m_lHiddenColumns.get(i);
         if (col.getModelIndex() == iModelColumn)
         {
            m_lHiddenColumns.remove(i);
            addColumn(col);
            int iTo = Math.min(iPosition, getColumnCount() - 1);
            moveColumn(getColumnCount() - 1, Math.max(iTo, 0));
            return;
         }
      }
   }

   public List getHiddenColumns()
   {
      return m_lHiddenColumns;
   }

   /** The column widths and order, kept in the application defaults under the name. */
   public void saveSettings(String sName)
   {
      WorkspaceFile file = Workspace.getWorkspace().getAppDefaultsFile();
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < getColumnCount(); i++)
      {
         TableColumn col = getColumnModel().getColumn(i);
         sb.append(i > 0 ? "," : "").append(col.getModelIndex()).append(':').append(col.getWidth());
      }
      file.setPropertyString(sName + ".Columns", sb.toString());
   }

   public void restoreSettings(String sName)
   {
      String s = Workspace.getWorkspace().getAppDefaultsFile().getPropertyString(sName + ".Columns");
      if (s == null || s.length() == 0)
         return;
      String[] a = s.split(",");
      for (int i = 0; i < a.length; i++)
      {
         String[] p = a[i].split(":");
         try
         {
            int iView = convertColumnIndexToView(Integer.parseInt(p[0]));
            if (iView >= 0 && p.length > 1)
            {
               getColumnModel().getColumn(iView).setPreferredWidth(Integer.parseInt(p[1]));
               if (iView != i && i < getColumnCount())
                  moveColumn(iView, i);
            }
         }
         catch (NumberFormatException e)
         {
         }
      }
   }

   // ---- scrolling and popups

   public JScrollPane getScrollPane()
   {
      Container c = getParent();
      return c instanceof JViewport && c.getParent() instanceof JScrollPane ? (JScrollPane) c.getParent() : null;
   }

   public Point getViewPosition()
   {
      JScrollPane scr = getScrollPane();
      return scr != null ? scr.getViewport().getViewPosition() : new Point(0, 0);
   }

   public void setPopupMenuEnabled(boolean b)
   {
      m_bPopupMenuEnabled = b;
   }

   public void setTablePopupMenuEnabled(boolean b)
   {
      m_bPopupMenuEnabled = b;
   }

   public void setViewportPopupMenuEnabled(boolean b)
   {
   }

   public void setRowHeaderPopupMenuEnabled(boolean b)
   {
   }

   public void setColumnHeaderPopupMenuEnabled(boolean b)
   {
   }

   public void setOriginPopupMenuEnabled(boolean b)
   {
   }

   public void setTablePopupMenuRequestListener(WsPopupMenuRequestListener l)
   {
      m_lsnrTablePopup = l;
   }

   /** The listener of popups on the empty area below the rows. */
   public void setViewportPopupMenuRequestListener(final WsPopupMenuRequestListener l)
   {
      m_lsnrViewportPopup = l;
      addHierarchyListener(e -> {
         JScrollPane scr = getScrollPane();
         if (scr != null && scr.getViewport().getClientProperty("WsTable.popup") == null)
         {
            scr.getViewport().putClientProperty("WsTable.popup", Boolean.TRUE);
            scr.getViewport().addMouseListener(new MouseAdapter()
            {
               public void mousePressed(MouseEvent ev)
               {
                  if (ev.isPopupTrigger() && m_lsnrViewportPopup != null)
                     m_lsnrViewportPopup.popupMenuRequested(ev);
               }

               public void mouseReleased(MouseEvent ev)
               {
                  mousePressed(ev);
               }
            });
         }
      });
   }

   public void setRowHeaderPopupMenuRequestListener(WsPopupMenuRequestListener l)
   {
      m_lsnrRowHeaderPopup = l;
   }

   /** The listener of popups on the column headers. */
   public void setColumnHeaderPopupMenuRequestListener(final WsPopupMenuRequestListener l)
   {
      m_lsnrColumnHeaderPopup = l;
      getTableHeader().addMouseListener(new MouseAdapter()
      {
         public void mousePressed(MouseEvent e)
         {
            if (e.isPopupTrigger() && m_lsnrColumnHeaderPopup == l)
               l.popupMenuRequested(e);
         }

         public void mouseReleased(MouseEvent e)
         {
            mousePressed(e);
         }
      });
   }

   public void setOriginPopupMenuRequestListener(WsPopupMenuRequestListener l)
   {
      m_lsnrOriginPopup = l;
   }

   public JPopupMenu createColumnHeaderPopupMenu()
   {
      return new JPopupMenu();
   }

   public JPopupMenu createRowHeaderPopupMenu()
   {
      JPopupMenu mnu = new JPopupMenu();
      addRowHeaderMenuItems(mnu);
      return mnu;
   }

   public void addRowHeaderMenuItems(JPopupMenu mnu)
   {
   }

   // ---- undoable row edits (model rows)

   public WsUndoManager getUndoManager()
   {
      return m_mgrUndo;
   }

   public void setUndoManager(WsUndoManager mgrUndo)
   {
      m_mgrUndo = mgrUndo;
   }

   private void addEdit(javax.swing.undo.UndoableEdit edit, CompoundEdit ce)
   {
      if (ce != null)
         ce.addEdit(edit);
      else if (m_mgrUndo != null)
         m_mgrUndo.addEdit(edit);
   }

   private WsAbstractTableModel tableModel()
   {
      return (WsAbstractTableModel) getModel();
   }

   protected void insertRowImpl(int iRow, List lRowValues)
   {
      tableModel().insertRow(iRow - 1, lRowValues);
   }

   protected void deleteRowImpl(int iRow)
   {
      tableModel().deleteRow(iRow);
   }

   /** Moves the model row; the table's own row moves go through moveRowImpl, which a subclass may extend. */
   public void moveRow(int iFrom, int iTo)
   {
      tableModel().moveRow(iFrom, iTo);
   }

   protected void moveRowImpl(int iFrom, int iTo)
   {
      moveRow(iFrom, iTo);
   }

   /** Selects the block of cells from (iRow0, iColumn0) to (iRow1, iColumn1). */
   public void setCellSelectionInterval(int iRow0, int iColumn0, int iRow1, int iColumn1)
   {
      setRowSelectionInterval(iRow0, iRow1);
      setColumnSelectionInterval(iColumn0, iColumn1);
   }

   /** Inserts the rows after the model row iAfterRow (-1: before the first row). */
   public void undoableInsertRows(int iAfterRow, final List lRows, CompoundEdit ce)
   {
      final int iRow = iAfterRow + 1;
      for (int i = 0; i < lRows.size(); i++)
         insertRowImpl(iRow + i, (List) lRows.get(i));
      addEdit(new AbstractUndoableEdit()
      {
         public void undo()
         {
            super.undo();
            for (int i = lRows.size() - 1; i >= 0; i--)
               deleteRowImpl(iRow + i);
         }

         public void redo()
         {
            super.redo();
            for (int i = 0; i < lRows.size(); i++)
               insertRowImpl(iRow + i, (List) lRows.get(i));
         }
      }, ce);
      selectRows(convertRowIndexToView(iRow), convertRowIndexToView(iRow + lRows.size() - 1));
   }

   public void undoableInsertRows(int iRow, List lRows)
   {
      undoableInsertRows(iRow, lRows, null);
   }

   // ---- undoable selection changes, for the callers' own undo history

   /** The selection of the rows (view indexes): bDeselected tells that they were deselected, so undo selects them again; else undo deselects them. */
   public UndoableEdit createSelectRowsUndoable(final int[] aRows, final boolean bDeselected)
   {
      final int[] a = aRows.clone();
      return new AbstractUndoableEdit()
      {
         public void undo()
         {
            super.undo();
            select(!bDeselected);
         }

         public void redo()
         {
            super.redo();
            select(bDeselected);
         }

         private void select(boolean bDeselect)
         {
            for (int i = 0; i < a.length; i++)
            {
               if (a[i] < 0 || a[i] >= getRowCount())
                  continue;
               if (bDeselect)
                  removeRowSelectionInterval(a[i], a[i]);
               else
                  addRowToSelection(a[i]);
            }
         }
      };
   }

   public UndoableEdit createSelectRowUndoable(int iRow, boolean bDeselected)
   {
      return createSelectRowsUndoable(new int[] {iRow}, bDeselected);
   }

   /** The selection of the rows iFirst to iLast: undo deselects them, redo selects them again. */
   public UndoableEdit createSelectRowsUndoable(int iFirst, int iLast)
   {
      int[] a = new int[Math.max(iLast - iFirst + 1, 0)];
      for (int i = 0; i < a.length; i++)
         a[i] = iFirst + i;
      return createSelectRowsUndoable(a, false);
   }

   /** An edit that clears the selection when it is undone (bOnUndo), redone (bOnRedo) or both. */
   public UndoableEdit createClearSelectionUndoable(final boolean bOnUndo, final boolean bOnRedo)
   {
      return new AbstractUndoableEdit()
      {
         public void undo()
         {
            super.undo();
            if (bOnUndo)
               clearSelection();
         }

         public void redo()
         {
            super.redo();
            if (bOnRedo)
               clearSelection();
         }
      };
   }

   public void undoableInsertRow(int iRow, List lRowValues)
   {
      List l = new ArrayList();
      l.add(lRowValues);
      undoableInsertRows(iRow, l, null);
   }

   public void undoableInsertNewRow(int iRow)
   {
      undoableInsertRow(iRow, tableModel().createDefaultRowValues());
   }

   private int afterLastSelected()
   {
      int iLast = getLastSelectedRow();
      return iLast < 0 ? getModel().getRowCount() - 1 : convertRowIndexToModel(iLast);
   }

   public void undoableInsertNewRowAfterLastSelectedRow()
   {
      undoableInsertNewRow(afterLastSelected());
   }

   public void undoableInsertRowAfterLastSelectedRow(List lRowValues)
   {
      undoableInsertRow(afterLastSelected(), lRowValues);
   }

   public void undoableInsertRowsAfterLastSelectedRow(List lRows)
   {
      undoableInsertRows(afterLastSelected(), lRows, null);
   }

   public void undoableDeleteRow(int iRow)
   {
      final int iModelRow = iRow;
      final List lValues = tableModel().getRowValues(iRow);
      deleteRowImpl(iRow);
      addEdit(new AbstractUndoableEdit()
      {
         public void undo()
         {
            super.undo();
            insertRowImpl(iModelRow, lValues);
         }

         public void redo()
         {
            super.redo();
            deleteRowImpl(iModelRow);
         }
      }, null);
   }

   public void undoableDeleteSelectedRows()
   {
      undoableDeleteSelectedRows(null);
   }

   /** Deletes the selected rows, last model row first, as one edit. */
   public void undoableDeleteSelectedRows(CompoundEdit ce)
   {
      int[] aRows = convertRowIndexesToModel(getSelectedRows());
      java.util.Arrays.sort(aRows);
      final int[] aDeleted = aRows;
      final List lValues = new ArrayList();
      for (int i = aRows.length - 1; i >= 0; i--)
      {
         lValues.add(0, tableModel().getRowValues(aRows[i]));
         deleteRowImpl(aRows[i]);
      }
      addEdit(new AbstractUndoableEdit()
      {
         public void undo()
         {
            super.undo();
            for (int i = 0; i < aDeleted.length; i++)
               insertRowImpl(aDeleted[i], (List) lValues.get(i));
         }

         public void redo()
         {
            super.redo();
            for (int i = aDeleted.length - 1; i >= 0; i--)
               deleteRowImpl(aDeleted[i]);
         }
      }, ce);
   }

   /** Moves the selected rows up (negative) or down (positive) by the offset. */
   public void undoableMoveSelectedRows(final int iOffset)
   {
      final int[] aRows = convertRowIndexesToModel(getSelectedRows());
      java.util.Arrays.sort(aRows);
      if (aRows.length == 0 || aRows[0] + iOffset < 0 || aRows[aRows.length - 1] + iOffset >= getModel().getRowCount())
         return;
      move(aRows, iOffset);
      addEdit(new AbstractUndoableEdit()
      {
         public void undo()
         {
            super.undo();
            int[] a = new int[aRows.length];
            for (int i = 0; i < a.length; i++)
               a[i] = aRows[i] + iOffset;
            move(a, -iOffset);
         }

         public void redo()
         {
            super.redo();
            move(aRows, iOffset);
         }
      }, null);
   }

   private void move(int[] aRows, int iOffset)
   {
      clearSelection();
      if (iOffset < 0)
         for (int i = 0; i < aRows.length; i++)
            moveRowImpl(aRows[i], aRows[i] + iOffset);
      else
         for (int i = aRows.length - 1; i >= 0; i--)
            moveRowImpl(aRows[i], aRows[i] + iOffset);
      for (int i = 0; i < aRows.length; i++)
         addRowToSelection(convertRowIndexToView(aRows[i] + iOffset));
   }

   public void undoableSetValueAt(final Object oValue, final int iRow, final int iColumn)
   {
      final Object oOld = getModel().getValueAt(iRow, iColumn);
      getModel().setValueAt(oValue, iRow, iColumn);
      addEdit(new AbstractUndoableEdit()
      {
         public void undo()
         {
            super.undo();
            getModel().setValueAt(oOld, iRow, iColumn);
         }

         public void redo()
         {
            super.redo();
            getModel().setValueAt(oValue, iRow, iColumn);
         }
      }, null);
   }

   public void undoableSetRowValues(int iRow, List lValues)
   {
      for (int i = 0; i < lValues.size(); i++)
         undoableSetValueAt(lValues.get(i), iRow, i);
   }

   /** The popup menu listener that shows a table's popup menu where the mouse is. */
   public static class cDefaultTablePopupMenuRequestListener implements WsPopupMenuRequestListener
   {
      protected final WsTable m_tbl;

      public cDefaultTablePopupMenuRequestListener(WsTable tbl)
      {
         m_tbl = tbl;
      }

      public void popupMenuRequested(MouseEvent e)
      {
      }
   }
}
