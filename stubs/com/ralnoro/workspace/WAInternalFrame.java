// Stand-in for the host framework: a frame on the desktop, showing one view.
package com.ralnoro.workspace;

import javax.swing.JInternalFrame;

public class WAInternalFrame extends JInternalFrame
{
   protected WsBaseView m_view;

   public WAInternalFrame()
   {
      this("");
   }

   public WAInternalFrame(String sTitle)
   {
      super(sTitle, true, true, true, true);
   }

   public WsBaseView getView()
   {
      return m_view;
   }

   public void setView(WsBaseView view)
   {
      m_view = view;
   }
}
