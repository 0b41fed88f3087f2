// Stand-in for the host framework: one or more named source tables on the left, target tables on the right, and between them a line for each pairing of a source row with a target row; a pairing is made by dragging from a source row to a target row and removed with the Delete key.
package com.ralnoro.workspace;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class WsTablePairingsPanel extends JPanel
{
   private final Side m_sideSource = new Side();
   private final Side m_sideTarget = new Side();
   private final Strip m_strip = new Strip();
   /** The pairings of each source and target table, by "source index,target index". */
   private final Map m_mapPairings = new HashMap();
   private final List m_lPairingListeners = new ArrayList();
   private final List m_lTableListeners = new ArrayList();
   private WsPopupMenuRequestListener m_lsnrPopup;
   private cPairing m_pairSelected;
   private boolean m_bDragFromSource = true;
   private int m_iDragRow = -1;
   private Point m_ptDrag;

   public WsTablePairingsPanel()
   {
      super(new GridBagLayout());
      m_strip.setPreferredSize(new Dimension(60, 10));
      add(m_sideSource, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      add(m_strip, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
      add(m_sideTarget, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
   }

   // ---- listeners

   public void addPairingEventListener(iPairingEventListener lsnr)
   {
      m_lPairingListeners.add(lsnr);
   }

   public void addTableSelectionListener(iTableSelectionListener lsnr)
   {
      m_lTableListeners.add(lsnr);
   }

   public void setPopupMenuRequestListener(WsPopupMenuRequestListener lsnr)
   {
      m_lsnrPopup = lsnr;
   }

   public void setDraggingFromSourceTableEnabled(boolean b)
   {
      m_bDragFromSource = b;
   }

   // ---- tables

   /** Adds a source table, or puts it in place of the one of the same name, and shows it. */
   public void addSourceTable(String sName, WATable tbl)
   {
      m_sideSource.put(sName, tbl);
   }

   public void addTargetTable(String sName, WATable tbl)
   {
      m_sideTarget.put(sName, tbl);
   }

   public WATable getSourceTable()
   {
      return m_sideSource.current();
   }

   public WATable getTargetTable()
   {
      return m_sideTarget.current();
   }

   // ---- pairings (rows of the tables shown)

   public ArrayList getPairings()
   {
      return getPairings(m_sideSource.m_iCurrent, m_sideTarget.m_iCurrent);
   }

   public ArrayList getPairings(int iSourceTable, int iTargetTable)
   {
      return new ArrayList(list(iSourceTable, iTargetTable));
   }

   private List list(int iSourceTable, int iTargetTable)
   {
      String sKey = iSourceTable + "," + iTargetTable; //$NON-NLS-1$
      List l = (List) m_mapPairings.get(sKey);
      if (l == null)
         m_mapPairings.put(sKey, l = new ArrayList());
      return l;
   }

   private List current()
   {
      return list(m_sideSource.m_iCurrent, m_sideTarget.m_iCurrent);
   }

   public void addPairing(int iSource, int iTarget)
   {
      if (!pairingExists(iSource, iTarget))
         current().add(new cPairing(iSource, iTarget));
      m_strip.repaint();
   }

   public boolean pairingExists(int iSource, int iTarget)
   {
      return getRealPairing(iSource, iTarget) != null;
   }

   /** The stored pairing of these rows, or null. */
   public cPairing getRealPairing(int iSource, int iTarget)
   {
      List l = current();
      for (int i = 0; i < l.size(); i++)
      {
         cPairing p = (cPairing) l.get(i);
         if (p.getSource() == iSource && p.getTarget() == iTarget)
            return p;
      }
      return null;
   }

   public void removePairing(int iSource, int iTarget)
   {
      removePairing(getRealPairing(iSource, iTarget));
   }

   public void removePairing(cPairing pairing)
   {
      if (pairing != null && current().remove(pairing) && pairing == m_pairSelected)
         m_pairSelected = null;
      m_strip.repaint();
   }

   public void removeAllPairings()
   {
      m_mapPairings.clear();
      m_pairSelected = null;
      m_strip.repaint();
   }

   /** Selects the pairing and its two rows. */
   public void selectPairing(int iSource, int iTarget)
   {
      m_pairSelected = getRealPairing(iSource, iTarget);
      if (m_pairSelected != null)
      {
         getSourceTable().setRowSelectionInterval(iSource, iSource);
         getTargetTable().setRowSelectionInterval(iTarget, iTarget);
      }
      m_strip.repaint();
   }

   private void firePairing(cPairing pairing, boolean bAdded)
   {
      cPairingEvent e = new cPairingEvent(this, pairing);
      Object[] a = m_lPairingListeners.toArray();
      for (int i = 0; i < a.length; i++)
      {
         if (bAdded)
            ((iPairingEventListener) a[i]).pairingAdded(e);
         else
            ((iPairingEventListener) a[i]).pairingRemoved(e);
      }
   }

   // ---- one side: a choice of the named tables above the one shown

   private class Side extends JPanel
   {
      private final List m_lTables = new ArrayList();
      private final JComboBox m_cmbNames = new JComboBox();
      private final JScrollPane m_scroll = new JScrollPane();
      private int m_iCurrent;

      Side()
      {
         super(new BorderLayout(0, 2));
         add(m_cmbNames, BorderLayout.NORTH);
         add(m_scroll, BorderLayout.CENTER);
         m_cmbNames.addActionListener(e -> show(m_cmbNames.getSelectedIndex()));
         m_scroll.getViewport().addChangeListener(e -> m_strip.repaint());
      }

      WATable current()
      {
         return m_lTables.isEmpty() ? null : (WATable) m_lTables.get(m_iCurrent);
      }

      void put(String sName, WATable tbl)
      {
         int i = 0;
         while (i < m_cmbNames.getItemCount() && !m_cmbNames.getItemAt(i).equals(sName))
            i++;
         if (i < m_lTables.size())
            m_lTables.set(i, tbl);
         else
         {
            m_lTables.add(tbl);
            m_cmbNames.addItem(sName);
         }
         tbl.getSelectionModel().addListSelectionListener(e -> m_strip.repaint());
         tbl.addKeyListener(new KeyAdapter()
         {
            public void keyPressed(KeyEvent e)
            {
               if (e.getKeyCode() == KeyEvent.VK_DELETE && m_pairSelected != null && WsTablePairingsPanel.this.current().contains(m_pairSelected))
               {
                  cPairing p = m_pairSelected;
                  removePairing(p);
                  firePairing(p, false);
               }
            }
         });
         m_cmbNames.setSelectedIndex(i);
         show(i);
      }

      private void show(int i)
      {
         if (i < 0 || i >= m_lTables.size())
            return;
         boolean bChanged = i != m_iCurrent || m_scroll.getViewport().getView() != m_lTables.get(i);
         m_iCurrent = i;
         m_scroll.setViewportView((JComponent) m_lTables.get(i));
         m_pairSelected = null;
         m_strip.repaint();
         if (bChanged)
         {
            cTableSelectionEvent e = new cTableSelectionEvent(WsTablePairingsPanel.this);
            Object[] a = m_lTableListeners.toArray();
            for (int j = 0; j < a.length; j++)
               ((iTableSelectionListener) a[j]).tableSelected(e);
         }
      }
   }

   // ---- the strip that draws the pairings and takes the drags

   private class Strip extends JComponent
   {
      Strip()
      {
         MouseAdapter mouse = new MouseAdapter()
         {
            public void mousePressed(MouseEvent e)
            {
               if (e.isPopupTrigger() && m_lsnrPopup != null)
               {
                  m_lsnrPopup.popupMenuRequested(e);
                  return;
               }
               cPairing p = pairingAt(e.getPoint());
               if (p != null)
               {
                  selectPairing(p.getSource(), p.getTarget());
                  return;
               }
               WATable tbl = getSourceTable();
               if (m_bDragFromSource && tbl != null && e.getX() < getWidth() / 2)
               {
                  m_iDragRow = tbl.rowAtPoint(new Point(0, SwingUtilities.convertPoint(Strip.this, e.getPoint(), tbl).y));
                  m_ptDrag = e.getPoint();
               }
            }

            public void mouseDragged(MouseEvent e)
            {
               if (m_iDragRow >= 0)
               {
                  m_ptDrag = e.getPoint();
                  repaint();
               }
            }

            public void mouseReleased(MouseEvent e)
            {
               if (e.isPopupTrigger() && m_lsnrPopup != null)
                  m_lsnrPopup.popupMenuRequested(e);
               WATable tbl = getTargetTable();
               int iSource = m_iDragRow;
               m_iDragRow = -1;
               repaint();
               if (iSource < 0 || tbl == null || e.getX() < getWidth() / 2)
                  return;
               int iTarget = tbl.rowAtPoint(new Point(0, SwingUtilities.convertPoint(Strip.this, e.getPoint(), tbl).y));
               if (iTarget >= 0 && !pairingExists(iSource, iTarget))
               {
                  addPairing(iSource, iTarget);
                  firePairing(getRealPairing(iSource, iTarget), true);
               }
            }
         };
         addMouseListener(mouse);
         addMouseMotionListener(mouse);
      }

      private int rowY(WATable tbl, int iRow)
      {
         if (tbl == null || iRow < 0 || iRow >= tbl.getRowCount() || !tbl.isShowing())
            return Integer.MIN_VALUE;
         Rectangle r = tbl.getCellRect(iRow, 0, true);
         Rectangle vis = tbl.getVisibleRect();
         int y = Math.max(vis.y, Math.min(vis.y + vis.height, r.y + r.height / 2));
         return SwingUtilities.convertPoint(tbl, 0, y, this).y;
      }

      private cPairing pairingAt(Point pt)
      {
         List l = current();
         for (int i = 0; i < l.size(); i++)
         {
            cPairing p = (cPairing) l.get(i);
            int y1 = rowY(getSourceTable(), p.getSource());
            int y2 = rowY(getTargetTable(), p.getTarget());
            if (y1 != Integer.MIN_VALUE && y2 != Integer.MIN_VALUE && Line2D.ptSegDist(0, y1, getWidth(), y2, pt.x, pt.y) <= 3)
               return p;
         }
         return null;
      }

      protected void paintComponent(Graphics g)
      {
         Graphics2D g2 = (Graphics2D) g.create();
         g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
         List l = current();
         for (int i = 0; i < l.size(); i++)
         {
            cPairing p = (cPairing) l.get(i);
            int y1 = rowY(getSourceTable(), p.getSource());
            int y2 = rowY(getTargetTable(), p.getTarget());
            if (y1 == Integer.MIN_VALUE || y2 == Integer.MIN_VALUE)
               continue;
            g2.setColor(p == m_pairSelected ? UIManager.getColor("Table.selectionBackground") : getForeground()); //$NON-NLS-1$
            g2.drawLine(0, y1, getWidth() - 1, y2);
         }
         if (m_iDragRow >= 0 && m_ptDrag != null)
         {
            int y = rowY(getSourceTable(), m_iDragRow);
            if (y != Integer.MIN_VALUE)
               g2.drawLine(0, y, m_ptDrag.x, m_ptDrag.y);
         }
         g2.dispose();
      }
   }

   // ---- pairings, events and listeners

   public static class cPairing
   {
      private final int m_iSource;
      private final int m_iTarget;

      public cPairing(int iSource, int iTarget)
      {
         m_iSource = iSource;
         m_iTarget = iTarget;
      }

      public int getSource()
      {
         return m_iSource;
      }

      public int getTarget()
      {
         return m_iTarget;
      }
   }

   public static class cPairingEvent extends EventObject
   {
      private final cPairing m_pairing;

      public cPairingEvent(Object source, cPairing pairing)
      {
         super(source);
         m_pairing = pairing;
      }

      public cPairing getPairing()
      {
         return m_pairing;
      }
   }

   public static class cTableSelectionEvent extends EventObject
   {
      public cTableSelectionEvent(Object source)
      {
         super(source);
      }
   }

   public interface iPairingEventListener extends EventListener
   {
      void pairingAdded(cPairingEvent e);

      void pairingRemoved(cPairingEvent e);
   }

   public interface iTableSelectionListener extends EventListener
   {
      void tableSelected(cTableSelectionEvent e);
   }
}
