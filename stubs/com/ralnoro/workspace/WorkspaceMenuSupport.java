// Stand-in for the host framework: the menu bar and tool bar of the main window.
package com.ralnoro.workspace;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

public class WorkspaceMenuSupport
{
   protected final Workspace m_workspace;
   protected JMenuBar m_menubar = new JMenuBar();
   protected JToolBar m_toolbar = WsUIUtilities.createToolBar();

   public WorkspaceMenuSupport(Workspace workspace)
   {
      m_workspace = workspace;
   }

   /** The application's menu bar when an actions manager exists, else an empty one. */
   public JMenuBar getMenuBar()
   {
      if (WsAbstractApplicationActionsManager.getInstance() != null)
         return WsAbstractApplicationActionsManager.getInstance().getMenuBar();
      return m_menubar;
   }

   public JToolBar getToolBar()
   {
      if (WsAbstractApplicationActionsManager.getInstance() != null)
         return WsAbstractApplicationActionsManager.getInstance().getToolBar();
      return m_toolbar;
   }
}
