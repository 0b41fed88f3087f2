// Stand-in for the host framework: the strip between a source and a target table that draws one line per mapping of a source row to a target row; lines are selected by clicking and made by dragging from a row on one side to a row on the other.
package com.ralnoro.workspace;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;

public class WsTableMappingsPanel extends JPanel
{
   private static final int NO_ROW = Integer.MIN_VALUE;

   protected WsTable m_tblSource;
   protected WsTable m_tblTarget;
   /** True from the press that starts a drag until the mappings it makes are created. */
   protected boolean m_bDragging;
   protected boolean m_bDragFromSourceToTarget;

   private WsDefaultObjectListModel m_mdlMappings;
   private final WsObjectSelectionModel m_mdlSelection = new WsObjectSelectionModel();
   private WsPopupMenuRequestListener m_lsnrPopup;
   private boolean m_bAutoSelect;
   private boolean m_bAutoSelecting;
   private boolean m_bDragFromSourceEnabled = true;
   private boolean m_bDragFromTargetEnabled = true;
   private int[] m_aDragRows = new int[0];
   private Point m_ptDrag;

   private final WsObjectListModelListener m_lsnrModel = new WsObjectListModelListener()
   {
      public void objectAdded(WsObjectListModelEvent e)
      {
         repaint();
      }

      public void objectRemoved(WsObjectListModelEvent e)
      {
         m_mdlSelection.deselect(e.getObject());
         repaint();
      }
   };
   private final ListSelectionListener m_lsnrSourceRows = e -> onTableSelection(true);
   private final ListSelectionListener m_lsnrTargetRows = e -> onTableSelection(false);
   private final TableModelListener m_lsnrTableData = e -> repaint();
   private final ComponentAdapter m_lsnrTableMoved = new ComponentAdapter()
   {
      public void componentMoved(ComponentEvent e)
      {
         repaint();
      }

      public void componentResized(ComponentEvent e)
      {
         repaint();
      }
   };

   public WsTableMappingsPanel(WsTable tblSource, WsTable tblTarget)
   {
      setMappingsModel(new WsDefaultObjectListModel());
      setSourceTable(tblSource);
      setTargetTable(tblTarget);
      m_mdlSelection.addObjectSelectionListener(e -> {
         repaint();
         if (m_bAutoSelect && !m_bAutoSelecting)
            autoSelectFromMappings();
      });
      MouseAdapter mouse = new MouseAdapter()
      {
         public void mousePressed(MouseEvent e)
         {
            onPressed(e);
         }

         public void mouseDragged(MouseEvent e)
         {
            if (m_bDragging)
            {
               m_ptDrag = e.getPoint();
               repaint();
            }
         }

         public void mouseReleased(MouseEvent e)
         {
            onReleased(e);
         }
      };
      addMouseListener(mouse);
      addMouseMotionListener(mouse);
   }

   // ---- tables

   public void setSourceTable(WsTable tblSource)
   {
      unhook(m_tblSource, m_lsnrSourceRows);
      m_tblSource = tblSource;
      hook(m_tblSource, m_lsnrSourceRows);
      repaint();
   }

   public void setTargetTable(WsTable tblTarget)
   {
      unhook(m_tblTarget, m_lsnrTargetRows);
      m_tblTarget = tblTarget;
      hook(m_tblTarget, m_lsnrTargetRows);
      repaint();
   }

   private void hook(WsTable tbl, ListSelectionListener lsnr)
   {
      if (tbl == null)
         return;
      tbl.getSelectionModel().addListSelectionListener(lsnr);
      tbl.getModel().addTableModelListener(m_lsnrTableData);
      tbl.addComponentListener(m_lsnrTableMoved);
   }

   private void unhook(WsTable tbl, ListSelectionListener lsnr)
   {
      if (tbl == null)
         return;
      tbl.getSelectionModel().removeListSelectionListener(lsnr);
      tbl.getModel().removeTableModelListener(m_lsnrTableData);
      tbl.removeComponentListener(m_lsnrTableMoved);
   }

   // ---- models

   public WsDefaultObjectListModel getMappingsModel()
   {
      return m_mdlMappings;
   }

   public void setMappingsModel(WsDefaultObjectListModel mdlMappings)
   {
      if (m_mdlMappings != null)
         m_mdlMappings.removeObjectListModelListener(m_lsnrModel);
      m_mdlMappings = mdlMappings;
      m_mdlMappings.addObjectListModelListener(m_lsnrModel);
      m_mdlSelection.deselectAll();
      repaint();
   }

   public WsObjectSelectionModel getSelectionModel()
   {
      return m_mdlSelection;
   }

   public void setPopupMenuRequestListener(WsPopupMenuRequestListener lsnr)
   {
      m_lsnrPopup = lsnr;
   }

   public void setDraggingFromSourceTableEnabled(boolean b)
   {
      m_bDragFromSourceEnabled = b;
   }

   public void setDraggingFromTargetTableEnabled(boolean b)
   {
      m_bDragFromTargetEnabled = b;
   }

   public boolean isDragging()
   {
      return m_bDragging;
   }

   // ---- mappings

   public List getMappings()
   {
      List l = new ArrayList();
      for (int i = 0; i < m_mdlMappings.size(); i++)
         l.add(m_mdlMappings.get(i));
      return l;
   }

   public int getMappingsCount()
   {
      return m_mdlMappings.size();
   }

   public void addMapping(WsMapping mapping)
   {
      m_mdlMappings.add(mapping);
   }

   public void addMapping(int iSource, int iTarget)
   {
      addMapping(new WsMapping(iSource, iTarget));
   }

   public void addMappings(List lMappings)
   {
      for (int i = 0; i < lMappings.size(); i++)
         addMapping((WsMapping) lMappings.get(i));
   }

   public void removeMapping(WsMapping mapping)
   {
      m_mdlMappings.remove(mapping);
   }

   public void removeMappings(List lMappings)
   {
      Object[] a = lMappings.toArray();
      for (int i = 0; i < a.length; i++)
         removeMapping((WsMapping) a[i]);
   }

   public void removeAllMappings()
   {
      m_mdlMappings.removeAll();
   }

   public boolean mappingExists(WsMapping mapping)
   {
      return m_mdlMappings.indexOf(mapping) >= 0;
   }

   public boolean mappingExists(int iSource, int iTarget)
   {
      return mappingExists(new WsMapping(iSource, iTarget));
   }

   /** The mappings whose source row (bSource) or target row is iRow, a model row. */
   public List findMappingsForRow(int iRow, boolean bSource)
   {
      List l = new ArrayList();
      for (int i = 0; i < m_mdlMappings.size(); i++)
      {
         WsMapping m = (WsMapping) m_mdlMappings.get(i);
         if ((bSource ? m.getSource() : m.getTarget()) == iRow)
            l.add(m);
      }
      return l;
   }

   /** Called at the end of a drag with the new pairings (WsMapping) it made; adds those not yet there. */
   protected void onCreateMappings(List lMappings)
   {
      m_bDragging = false;
      for (int i = 0; i < lMappings.size(); i++)
      {
         WsMapping m = (WsMapping) lMappings.get(i);
         if (!mappingExists(m))
            addMapping(m);
      }
   }

   // ---- selection

   public List getSelectedMappings()
   {
      List l = m_mdlSelection.getSelectedObjects();
      for (int i = l.size() - 1; i >= 0; i--)
         if (!mappingExists((WsMapping) l.get(i)))
            l.remove(i);
      return l;
   }

   public void selectMapping(WsMapping mapping)
   {
      int i = m_mdlMappings.indexOf(mapping);
      if (i >= 0)
         m_mdlSelection.select(m_mdlMappings.get(i));
   }

   public void selectMapping(int iSource, int iTarget)
   {
      selectMapping(new WsMapping(iSource, iTarget));
   }

   public void selectAllMappings()
   {
      for (int i = 0; i < m_mdlMappings.size(); i++)
         m_mdlSelection.select(m_mdlMappings.get(i));
   }

   public void deselectAllMappings()
   {
      m_mdlSelection.deselectAll();
   }

   public void setAutoSelectEnabled(boolean b)
   {
      m_bAutoSelect = b;
   }

   /** Selects in both tables the rows of the selected mappings. */
   public void autoSelectFromMappings()
   {
      m_bAutoSelecting = true;
      try
      {
         List l = getSelectedMappings();
         m_tblSource.clearSelection();
         m_tblTarget.clearSelection();
         for (int i = 0; i < l.size(); i++)
         {
            WsMapping m = (WsMapping) l.get(i);
            m_tblSource.addRowToSelection(m_tblSource.convertRowIndexToView(m.getSource()));
            m_tblTarget.addRowToSelection(m_tblTarget.convertRowIndexToView(m.getTarget()));
         }
      }
      finally
      {
         m_bAutoSelecting = false;
      }
   }

   /** Selects the mappings of the rows selected in the source table (bSource) or the target table. */
   public void autoSelectFromTable(boolean bSource)
   {
      WsTable tbl = bSource ? m_tblSource : m_tblTarget;
      m_bAutoSelecting = true;
      try
      {
         m_mdlSelection.deselectAll();
         int[] aRows = tbl.getSelectedRowsFromSelectedCells();
         for (int i = 0; i < aRows.length; i++)
         {
            List l = findMappingsForRow(tbl.convertRowIndexToModel(aRows[i]), bSource);
            for (int j = 0; j < l.size(); j++)
               m_mdlSelection.select(l.get(j));
         }
      }
      finally
      {
         m_bAutoSelecting = false;
      }
   }

   private void onTableSelection(boolean bSource)
   {
      repaint();
      if (m_bAutoSelect && !m_bAutoSelecting && !m_bDragging)
         autoSelectFromTable(bSource);
   }

   // ---- drawing and the mouse

   /** The panel y of the middle of a table's model row, kept within the table's visible part. */
   private int rowY(WsTable tbl, int iModelRow)
   {
      if (tbl == null || iModelRow < 0 || iModelRow >= tbl.getModel().getRowCount())
         return NO_ROW;
      int iView = tbl.convertRowIndexToView(iModelRow);
      if (iView < 0)
         return NO_ROW;
      Rectangle r = tbl.getCellRect(iView, 0, true);
      Rectangle vis = tbl.getVisibleRect();
      int y = Math.max(vis.y, Math.min(vis.y + vis.height, r.y + r.height / 2));
      return SwingUtilities.convertPoint(tbl, 0, y, this).y;
   }

   /** The model row of a table at a panel y, or -1. */
   private int rowAt(WsTable tbl, int y)
   {
      int iView = tbl.rowAtPoint(new Point(0, SwingUtilities.convertPoint(this, 0, y, tbl).y));
      return iView < 0 ? -1 : tbl.convertRowIndexToModel(iView);
   }

   private WsMapping mappingAt(Point pt)
   {
      for (int i = m_mdlMappings.size() - 1; i >= 0; i--)
      {
         WsMapping m = (WsMapping) m_mdlMappings.get(i);
         int y1 = rowY(m_tblSource, m.getSource());
         int y2 = rowY(m_tblTarget, m.getTarget());
         if (y1 != NO_ROW && y2 != NO_ROW && Line2D.ptSegDist(0, y1, getWidth(), y2, pt.x, pt.y) <= 3)
            return m;
      }
      return null;
   }

   protected void paintComponent(Graphics g)
   {
      super.paintComponent(g);
      Graphics2D g2 = (Graphics2D) g.create();
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      for (int i = 0; i < m_mdlMappings.size(); i++)
      {
         WsMapping m = (WsMapping) m_mdlMappings.get(i);
         int y1 = rowY(m_tblSource, m.getSource());
         int y2 = rowY(m_tblTarget, m.getTarget());
         if (y1 == NO_ROW || y2 == NO_ROW)
            continue;
         boolean bSelected = m_mdlSelection.isSelected(m);
         g2.setColor(bSelected ? UIManager.getColor("Table.selectionBackground") : getForeground());
         g2.setStroke(new BasicStroke(bSelected ? 2f : 1f));
         g2.drawLine(0, y1, getWidth() - 1, y2);
      }
      if (m_bDragging && m_ptDrag != null)
      {
         g2.setColor(getForeground());
         g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {3f, 3f}, 0f));
         for (int i = 0; i < m_aDragRows.length; i++)
         {
            int y = rowY(m_bDragFromSourceToTarget ? m_tblSource : m_tblTarget, m_aDragRows[i]);
            if (y != NO_ROW)
               g2.drawLine(m_bDragFromSourceToTarget ? 0 : getWidth() - 1, y, m_ptDrag.x, m_ptDrag.y);
         }
      }
      g2.dispose();
   }

   private void onPressed(MouseEvent e)
   {
      if (e.isPopupTrigger())
      {
         popup(e);
         return;
      }
      if (!SwingUtilities.isLeftMouseButton(e) || m_tblSource == null || m_tblTarget == null)
         return;
      WsMapping m = mappingAt(e.getPoint());
      if (m != null)
      {
         if (e.isControlDown() && m_mdlSelection.isSelected(m))
            m_mdlSelection.deselect(m);
         else
         {
            if (!e.isControlDown())
               m_mdlSelection.deselectAll();
            m_mdlSelection.select(m);
         }
         return;
      }
      boolean bFromSource = e.getX() < getWidth() / 2;
      if (!(bFromSource ? m_bDragFromSourceEnabled : m_bDragFromTargetEnabled))
         return;
      WsTable tbl = bFromSource ? m_tblSource : m_tblTarget;
      int iRow = rowAt(tbl, e.getY());
      if (iRow < 0)
      {
         m_mdlSelection.deselectAll();
         return;
      }
      int iView = tbl.convertRowIndexToView(iRow);
      if (!tbl.isRowSelected(iView))
         tbl.selectRow(iView);
      m_aDragRows = tbl.getSelectedRowsFromSelectedCells();
      for (int i = 0; i < m_aDragRows.length; i++)
         m_aDragRows[i] = tbl.convertRowIndexToModel(m_aDragRows[i]);
      m_bDragFromSourceToTarget = bFromSource;
      m_bDragging = true;
      m_ptDrag = e.getPoint();
   }

   private void onReleased(MouseEvent e)
   {
      if (e.isPopupTrigger())
         popup(e);
      if (!m_bDragging)
         return;
      List lPairings = new ArrayList();
      boolean bOnOtherSide = m_bDragFromSourceToTarget ? e.getX() >= getWidth() / 2 : e.getX() < getWidth() / 2;
      int iDrop = bOnOtherSide ? rowAt(m_bDragFromSourceToTarget ? m_tblTarget : m_tblSource, e.getY()) : -1;
      if (iDrop >= 0)
      {
         for (int i = 0; i < m_aDragRows.length; i++)
            lPairings.add(m_bDragFromSourceToTarget ? new WsMapping(m_aDragRows[i], iDrop) : new WsMapping(iDrop, m_aDragRows[i]));
      }
      try
      {
         if (!lPairings.isEmpty())
            onCreateMappings(lPairings);
      }
      finally
      {
         m_bDragging = false;
         m_ptDrag = null;
         m_aDragRows = new int[0];
         repaint();
      }
   }

   private void popup(MouseEvent e)
   {
      if (m_lsnrPopup == null)
         return;
      WsMapping m = mappingAt(e.getPoint());
      if (m != null && !m_mdlSelection.isSelected(m))
      {
         m_mdlSelection.deselectAll();
         m_mdlSelection.select(m);
      }
      m_lsnrPopup.popupMenuRequested(e);
   }
}
