// Stand-in for the host framework: a button that shows a color and lets the user choose another; the choice is the bound property "selectedColor".
package com.ralnoro.workspace;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;

public class WsColorChooserTool extends JButton
{
   public static final Color SILVER = new Color(0xC0, 0xC0, 0xC0);

   private Color m_clrSelected = SILVER;

   public WsColorChooserTool()
   {
      setIcon(new Icon()
      {
         public void paintIcon(Component c, Graphics g, int x, int y)
         {
            g.setColor(m_clrSelected);
            g.fillRect(x, y, getIconWidth(), getIconHeight());
            g.setColor(Color.darkGray);
            g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
         }

         public int getIconWidth()
         {
            return 16;
         }

         public int getIconHeight()
         {
            return 16;
         }
      });
      addActionListener(e -> {
         Color clr = JColorChooser.showDialog(this, getToolTipText(), m_clrSelected);
         if (clr != null)
            setSelectedColor(clr);
      });
   }

   public void setSelectedColor(Color clr)
   {
      Color clrOld = m_clrSelected;
      m_clrSelected = clr;
      repaint();
      firePropertyChange("selectedColor", clrOld, clr); //$NON-NLS-1$
   }
}
