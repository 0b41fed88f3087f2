// Stand-in for the host framework: the window menu that lists the desktop frames: each time it opens, its items after the fixed ones name the open frames, and choosing one brings that frame to the front.
package com.ralnoro.workspace;

import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class WsWindowMenuManager
{
   private final JMenu m_mnuWindow;
   private final int m_nFixedItems;

   public WsWindowMenuManager(JMenu mnuWindow)
   {
      m_mnuWindow = mnuWindow;
      m_nFixedItems = mnuWindow.getMenuComponentCount();
      mnuWindow.addMenuListener(new MenuListener()
      {
         public void menuSelected(MenuEvent e)
         {
            fill();
         }

         public void menuDeselected(MenuEvent e)
         {
         }

         public void menuCanceled(MenuEvent e)
         {
         }
      });
   }

   private void fill()
   {
      while (m_mnuWindow.getMenuComponentCount() > m_nFixedItems)
         m_mnuWindow.remove(m_mnuWindow.getMenuComponentCount() - 1);
      CustomDesktop desktop = Workspace.getWorkspace().getDesktopWindowHandle();
      JInternalFrame[] aFrames = desktop != null ? desktop.getAllFrames() : new JInternalFrame[0];
      if (aFrames.length > 0)
         m_mnuWindow.addSeparator();
      for (int i = 0; i < aFrames.length; i++)
      {
         final JInternalFrame frame = aFrames[i];
         JRadioButtonMenuItem item = new JRadioButtonMenuItem((i + 1) + " " + frame.getTitle(), frame.isSelected()); //$NON-NLS-1$
         item.addActionListener(ev -> {
            try
            {
               if (frame.isIcon())
                  frame.setIcon(false);
               frame.setSelected(true);
            }
            catch (PropertyVetoException ex)
            {
               // the frame keeps its state
            }
            frame.toFront();
         });
         m_mnuWindow.add(item);
      }
   }
}
