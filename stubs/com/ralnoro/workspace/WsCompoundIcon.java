// Stand-in for the host framework: an icon drawn from several icons side by side.
package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class WsCompoundIcon implements Icon
{
   private final List m_lIcons = new ArrayList();
   private int m_nGap;

   public WsCompoundIcon()
   {
   }

   public void addIcon(Icon icon)
   {
      m_lIcons.add(icon);
   }

   public int getIconCount()
   {
      return m_lIcons.size();
   }

   public void setIconGap(int nGap)
   {
      m_nGap = nGap;
   }

   public void paintIcon(Component c, Graphics g, int x, int y)
   {
      for (int i = 0; i < m_lIcons.size(); i++)
      {
         Icon icon = (Icon) m_lIcons.get(i);
         if (icon == null)
            continue;
         icon.paintIcon(c, g, x, y + (getIconHeight() - icon.getIconHeight()) / 2);
         x += icon.getIconWidth() + m_nGap;
      }
   }

   public int getIconWidth()
   {
      int cx = 0;
      for (int i = 0; i < m_lIcons.size(); i++)
         cx += (m_lIcons.get(i) != null ? ((Icon) m_lIcons.get(i)).getIconWidth() : 0) + (i > 0 ? m_nGap : 0);
      return cx;
   }

   public int getIconHeight()
   {
      int cy = 0;
      for (int i = 0; i < m_lIcons.size(); i++)
         if (m_lIcons.get(i) != null)
            cy = Math.max(cy, ((Icon) m_lIcons.get(i)).getIconHeight());
      return cy;
   }
}
