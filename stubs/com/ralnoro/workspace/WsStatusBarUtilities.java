// Stand-in for the host framework: panels of the status bar that name the user, the metadata server and the default application server.
package com.ralnoro.workspace;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class WsStatusBarUtilities
{
   private static WAdminResource bundle = WAdminResource.getBundle(WsStatusBarUtilities.class);

   public static void addUserPanel()
   {
      addPanel(bundle.formatString("WsStatusBarUtilities.User.fmt", Workspace.getWorkspace().getUsername())); //$NON-NLS-1$
   }

   public static void addServerPanel()
   {
      addPanel(bundle.formatString("WsStatusBarUtilities.Server.fmt", Workspace.getWorkspace().getServerName())); //$NON-NLS-1$
   }

   /** Names the default application server (its id when no server of that id is stored). */
   public static void addAppserverPanel()
   {
      String sServer = WsAppServer.getDefaultAppServerFQID();
      try
      {
         sServer = WsAppServer.createAppServer(sServer).getServerName();
      }
      catch (java.rmi.RemoteException e)
      {
         Workspace.handleRemoteException(e);
      }
      addPanel(bundle.formatString("WsStatusBarUtilities.AppServer.fmt", sServer)); //$NON-NLS-1$
   }

   /** Adds a sunken label before the status message, after the panels added before. */
   private static void addPanel(String sText)
   {
      WsStatusBar bar = Workspace.getWorkspace().getStatusBar();
      if (bar == null)
         return;
      JPanel pnlPanels = null;
      for (int i = 0; i < bar.getComponentCount(); i++)
         if ("WsStatusBarUtilities".equals(bar.getComponent(i).getName())) //$NON-NLS-1$
            pnlPanels = (JPanel) bar.getComponent(i);
      if (pnlPanels == null)
      {
         pnlPanels = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));
         pnlPanels.setName("WsStatusBarUtilities"); //$NON-NLS-1$
         bar.add(pnlPanels, java.awt.BorderLayout.WEST);
      }
      JLabel lbl = new JLabel(sText);
      lbl.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(), BorderFactory.createEmptyBorder(0, 4, 0, 4)));
      pnlPanels.add(lbl);
      bar.revalidate();
   }
}
