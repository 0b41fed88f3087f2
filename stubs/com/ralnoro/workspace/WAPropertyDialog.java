// Stand-in for the host framework: a properties dialog whose main panel holds the property tabs.
package com.ralnoro.workspace;

import java.awt.Dialog;
import java.awt.Frame;

public class WAPropertyDialog extends WAStandardDialog
{
   protected WATabbedPanel m_pnlTabs;

   public WAPropertyDialog(Frame owner, String sTitle, boolean bModal)
   {
      super(owner, sTitle, bModal);
   }

   public WAPropertyDialog(Dialog owner, String sTitle, boolean bModal)
   {
      super(owner, sTitle, bModal);
   }

   public WAPropertyDialog(Frame owner, boolean bModal)
   {
      super(owner, "", bModal);
   }

   public WAPropertyDialog(Dialog owner, boolean bModal)
   {
      super(owner, "", bModal);
   }

   public void setMainPanel(WAPanel pnlMain)
   {
      super.setMainPanel(pnlMain);
      if (pnlMain instanceof WATabbedPanel)
         m_pnlTabs = (WATabbedPanel) pnlMain;
   }

   /** Adds the tab to the dialog's tab group, made on first use. */
   public void showTab(WAPropertyTab tab)
   {
      if (m_pnlTabs == null)
         setMainPanel(new WAPropertyTabGroup());
      m_pnlTabs.addTab(tab.getName(), tab);
      m_pnlTabs.setSelectedTab(tab);
   }
}
