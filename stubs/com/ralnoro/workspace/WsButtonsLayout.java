// Stand-in for the host framework: lays out a row or a column of buttons, all as wide (or tall) as the largest.
package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JSplitPane;

public class WsButtonsLayout implements LayoutManager
{
   private final int m_eOrientation;
   private final int m_nGap;

   public WsButtonsLayout()
   {
      this(JSplitPane.HORIZONTAL_SPLIT, 4);
   }

   /** JSplitPane.HORIZONTAL_SPLIT (1) for a row, VERTICAL_SPLIT (0) for a column, with the gap between buttons. */
   public WsButtonsLayout(int eOrientation, int nGap)
   {
      m_eOrientation = eOrientation;
      m_nGap = nGap;
   }

   private Dimension cell(Container c)
   {
      Dimension d = new Dimension();
      for (int i = 0; i < c.getComponentCount(); i++)
      {
         Component cmp = c.getComponent(i);
         if (!cmp.isVisible())
            continue;
         Dimension p = cmp.getPreferredSize();
         d.width = Math.max(d.width, p.width);
         d.height = Math.max(d.height, p.height);
      }
      return d;
   }

   private int visible(Container c)
   {
      int n = 0;
      for (int i = 0; i < c.getComponentCount(); i++)
         if (c.getComponent(i).isVisible())
            n++;
      return n;
   }

   public Dimension preferredLayoutSize(Container c)
   {
      Dimension d = cell(c);
      int n = visible(c);
      Insets in = c.getInsets();
      int nGaps = Math.max(n - 1, 0) * m_nGap;
      return m_eOrientation == JSplitPane.VERTICAL_SPLIT ? new Dimension(d.width + in.left + in.right, n * d.height + nGaps + in.top + in.bottom)
            : new Dimension(n * d.width + nGaps + in.left + in.right, d.height + in.top + in.bottom);
   }

   public Dimension minimumLayoutSize(Container c)
   {
      return preferredLayoutSize(c);
   }

   public void layoutContainer(Container c)
   {
      Dimension d = cell(c);
      Insets in = c.getInsets();
      int x = in.left, y = in.top;
      for (int i = 0; i < c.getComponentCount(); i++)
      {
         Component cmp = c.getComponent(i);
         if (!cmp.isVisible())
            continue;
         cmp.setBounds(x, y, d.width, d.height);
         if (m_eOrientation == JSplitPane.VERTICAL_SPLIT)
            y += d.height + m_nGap;
         else
            x += d.width + m_nGap;
      }
   }

   public void addLayoutComponent(String sName, Component cmp)
   {
   }

   public void removeLayoutComponent(Component cmp)
   {
   }
}
