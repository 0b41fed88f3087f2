package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.pfd.PFDPanel;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.BorderLayout;
import java.rmi.RemoteException;

import javax.swing.JScrollPane;

/**
 * Property tab that shows a process flow diagram. The tab owns the diagram panel: it hands the
 * tab's data exchange, store population and clean up on to the panel.
 */
public class WAPFDPropertyTab extends WAPropertyTab
{
   protected PFDPanel m_pnlPFD;

   public WAPFDPropertyTab(PFDPanel pnlPFD)
   {
      m_pnlPFD = pnlPFD;
      m_pnlPFD.setParentPanel(this);
      setLayout(new BorderLayout());
      add(new JScrollPane(m_pnlPFD), BorderLayout.CENTER);
   }

   public PFDPanel getPFDPanel()
   {
      return m_pnlPFD;
   }

   public void populateStore() throws MdException, RemoteException
   {
      // The panel populates first, then the tab's own store work runs.
      m_pnlPFD.populateStore();
      super.populateStore();
   }

   public void moveDataToView() throws MdException, RemoteException
   {
      // Only the panel moves data; the superclass data exchange is not called.
      m_pnlPFD.moveDataToView();
   }

   public void moveDataToStore() throws MdException, RemoteException
   {
      m_pnlPFD.moveDataToStore();
   }

   public void updateWorkspaceUIComponents(boolean bActive)
   {
      super.updateWorkspaceUIComponents(bActive);
      // The tab's own components are updated before the panel's.
      m_pnlPFD.updateWorkspaceUIComponents(bActive);
   }

   public String getHelpTopic()
   {
      return m_pnlPFD.getHelpTopic();
   }

   public void saveSettingsAndCleanUp()
   {
      // The panel saves its settings before the superclass cleans up the tab.
      m_pnlPFD.saveSettingsAndCleanUp();
      super.saveSettingsAndCleanUp();
   }
}
