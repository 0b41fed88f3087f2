// Stand-in for the host framework: the desktop that holds the view frames, with the Window menu's cascade, tile and close-all.
package com.ralnoro.workspace;

import java.beans.PropertyVetoException;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

public class CustomDesktop extends JDesktopPane
{
   private static final int CASCADE_STEP = 24;

   /** The frames that show: not closed and not iconified. */
   private JInternalFrame[] openFrames()
   {
      JInternalFrame[] aAll = getAllFrames();
      int n = 0;
      for (int i = 0; i < aAll.length; i++)
         if (aAll[i].isVisible() && !aAll[i].isIcon())
            aAll[n++] = aAll[i];
      JInternalFrame[] a = new JInternalFrame[n];
      System.arraycopy(aAll, 0, a, 0, n);
      return a;
   }

   /** Lays the frames one over the other, each a step down and right of the one before, at three quarters of the desktop's size. */
   public void cascade()
   {
      JInternalFrame[] a = openFrames();
      int cx = getWidth() * 3 / 4;
      int cy = getHeight() * 3 / 4;
      for (int i = 0; i < a.length; i++)
      {
         int iStep = i % Math.max(1, (getHeight() - cy) / CASCADE_STEP + 1);
         a[i].setBounds(iStep * CASCADE_STEP, iStep * CASCADE_STEP, cx, cy);
         a[i].toFront();
      }
   }

   /** Stacks the frames one above the other, each the desktop's full width. */
   public void tileHorizontal()
   {
      JInternalFrame[] a = openFrames();
      for (int i = 0; i < a.length; i++)
         a[i].setBounds(0, i * getHeight() / a.length, getWidth(), getHeight() / a.length);
   }

   /** Puts the frames side by side, each the desktop's full height. */
   public void tileVertical()
   {
      JInternalFrame[] a = openFrames();
      for (int i = 0; i < a.length; i++)
         a[i].setBounds(i * getWidth() / a.length, 0, getWidth() / a.length, getHeight());
   }

   /** Closes every frame; a frame that refuses to close stops it there. */
   public void closeAll() throws PropertyVetoException
   {
      JInternalFrame[] a = getAllFrames();
      for (int i = 0; i < a.length; i++)
         a[i].setClosed(true);
   }
}
