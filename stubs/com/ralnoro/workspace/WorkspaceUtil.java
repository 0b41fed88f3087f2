// Stand-in for the host framework: window helpers.
package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;

import javax.swing.SwingUtilities;

public class WorkspaceUtil
{
   /** The frame that holds the component, else the application's main window. */
   public static Frame getParentFrame(Component cmp)
   {
      Object o = cmp != null ? SwingUtilities.getWindowAncestor(cmp) : null;
      while (o != null && !(o instanceof Frame))
         o = ((java.awt.Window) o).getOwner();
      return o != null ? (Frame) o : Workspace.getWorkspace();
   }

   /** Places the component centred over the other one. */
   public static void centerOver(Component cmp, Component cmpOver)
   {
      Point pt = cmpOver.isShowing() ? cmpOver.getLocationOnScreen() : cmpOver.getLocation();
      cmp.setLocation(pt.x + (cmpOver.getWidth() - cmp.getWidth()) / 2, pt.y + (cmpOver.getHeight() - cmp.getHeight()) / 2);
   }

   /** Waits the number of milliseconds; an interrupt ends the wait early and stays set. */
   public static void sleep(int nMilliseconds)
   {
      try
      {
         Thread.sleep(nMilliseconds);
      }
      catch (InterruptedException e)
      {
         Thread.currentThread().interrupt();
      }
   }
}
