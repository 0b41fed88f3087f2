// Stand-in for the host framework: a scrolling list of check boxes; a click or the space bar ticks or clears the one under it.
package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;

public class WsCheckBoxScrollPane extends JScrollPane
{
   private final DefaultListModel m_mdl = new DefaultListModel();
   private final JList m_list = new JList(m_mdl);

   public WsCheckBoxScrollPane()
   {
      setViewportView(m_list);
      m_list.setCellRenderer(new ListCellRenderer()
      {
         public Component getListCellRendererComponent(JList list, Object value, int index, boolean bSelected, boolean bFocus)
         {
            JCheckBox chk = (JCheckBox) value;
            chk.setBackground(bSelected ? list.getSelectionBackground() : list.getBackground());
            chk.setForeground(bSelected ? list.getSelectionForeground() : list.getForeground());
            chk.setEnabled(list.isEnabled());
            return chk;
         }
      });
      m_list.addMouseListener(new MouseAdapter()
      {
         public void mousePressed(MouseEvent e)
         {
            int i = m_list.locationToIndex(e.getPoint());
            if (i >= 0 && m_list.getCellBounds(i, i).contains(e.getPoint()))
               toggle(i);
         }
      });
      m_list.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "WsCheckBoxScrollPane.toggle"); //$NON-NLS-1$
      m_list.getActionMap().put("WsCheckBoxScrollPane.toggle", new AbstractAction() //$NON-NLS-1$
      {
         public void actionPerformed(ActionEvent e)
         {
            if (m_list.getSelectedIndex() >= 0)
               toggle(m_list.getSelectedIndex());
         }
      });
   }

   /** Ticks or clears the box, as a click on the box itself would, so that its listeners hear of it. */
   private void toggle(int i)
   {
      if (m_list.isEnabled())
      {
         getCheckBox(i).doClick(0);
         m_list.repaint(m_list.getCellBounds(i, i));
      }
   }

   public DefaultListModel getModel()
   {
      return m_mdl;
   }

   public void addElement(JCheckBox chk)
   {
      m_mdl.addElement(chk);
   }

   public JCheckBox getCheckBox(int i)
   {
      return (JCheckBox) m_mdl.get(i);
   }

   /** How many boxes show without scrolling. */
   public void setRowCount(int nRows)
   {
      m_list.setVisibleRowCount(nRows);
   }

   public void setStatusAll(boolean bSelected)
   {
      for (int i = 0; i < m_mdl.size(); i++)
         getCheckBox(i).setSelected(bSelected);
      m_list.repaint();
   }

   /** Shows the boxes again after they were added or changed. */
   public void redisplay()
   {
      m_list.revalidate();
      m_list.repaint();
   }
}
