// Stand-in for the host framework: the dialog that defines an application server.
package com.ralnoro.workspace;

import java.awt.Frame;

public class AppServerDialog extends WAStandardDialog
{
   protected final AppServer m_appServer;

   public AppServerDialog(Frame owner, AppServer appServer, String sInfo)
   {
      super(owner, sInfo, true);
      m_appServer = appServer;
   }
}
