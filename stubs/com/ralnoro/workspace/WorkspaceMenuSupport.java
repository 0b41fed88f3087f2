// Stand-in for the host framework: the menu bar and tool bar of the main window.
package com.ralnoro.workspace;

import com.ralnoro.visuals.util.XMLMenuBar;
import com.ralnoro.visuals.util.XMLToolBar;

import javax.swing.JToolBar;

/**
 * The XML menu bar and tool bar that views set item states on; empty until a subclass adds the
 * ones read from its definition files. The window shows the application's actions' menu bar and
 * tool bar when there is an actions manager, else these.
 */
public class WorkspaceMenuSupport
{
   protected final Workspace m_workspace;
   protected XMLMenuBar m_menubar = new XMLMenuBar();
   protected XMLToolBar m_toolbar = new XMLToolBar();

   public WorkspaceMenuSupport(Workspace workspace)
   {
      m_workspace = workspace;
   }

   public XMLMenuBar getMenuBar()
   {
      return m_menubar;
   }

   public JToolBar getToolBar()
   {
      return m_toolbar;
   }

   /** Makes the bar the window's XML menu bar, whose commands go to the listener. */
   protected void addMenu(XMLMenuBar menubar, MenuCommandListener listener)
   {
      // In this stub the listener is ignored and only the bar is kept, so the bar's commands reach
      // no listener.
      m_menubar = menubar;
   }

   /** Makes the bar the window's XML tool bar, whose commands go to the listener. */
   protected void addToolBar(XMLToolBar toolbar, MenuCommandListener listener)
   {
      // In this stub the listener is ignored and only the bar is kept, so the bar's commands reach
      // no listener.
      m_toolbar = toolbar;
   }
}
