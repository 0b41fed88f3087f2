// Stand-in for the host framework: a view of a metadata object, its main panel a group of tabs.
package com.ralnoro.workspace;

import java.awt.BorderLayout;
import java.rmi.RemoteException;

import javax.swing.JTextArea;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;

public abstract class WsAbstractOMAView extends WsAbstractView implements WsOMAView
{
   protected Root m_metadata;

   public Root getMetadata()
   {
      return m_metadata;
   }

   public void setMetadata(Root metadata)
   {
      m_metadata = metadata;
   }

   /** Whether the advanced tabs are shown: the defaults file's Workspace.ShowAdvancedTabs. */
   public boolean getShouldShowAdvancedTabs()
   {
      return Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean("Workspace.ShowAdvancedTabs", false);
   }

   protected WAStandardInternalFrame createFrame()
   {
      return new WASplittablePropertyFrame(m_metadata, getFrameTitle());
   }

   protected WAPanel createMainPanel()
   {
      WAPropertyTabGroup tabs = new WAPropertyTabGroup();
      addTabs(tabs);
      return tabs;
   }

   protected void addTabs(WATabbedPanel tabPanel)
   {
   }

   /**
    * Adds the tab that tells who may read and change the object. The local repository keeps no
    * access controls, so the tab says that every user has full access to it.
    */
   protected void addAuthorizationTab(WATabbedPanel tabPanel, Root metadata)
   {
      tabPanel.addTab(createAuthorizationTab(metadata));
   }

   /** The Authorization tab of the object, for the views and the host's authorization tab plug-in. */
   public static WAPropertyTab createAuthorizationTab(Root metadata)
   {
      WAPropertyTab tab = new WAPropertyTab();
      tab.setName("Authorization"); //$NON-NLS-1$
      tab.setLayout(new BorderLayout());
      JTextArea txt = new JTextArea();
      txt.setEditable(false);
      txt.setLineWrap(true);
      txt.setWrapStyleWord(true);
      String sName = metadata == null ? "" : getName(metadata); //$NON-NLS-1$
      txt.setText("Access to " + sName + ": the repository keeps no access controls; every user may read and change this object."); //$NON-NLS-1$ //$NON-NLS-2$
      tab.add(txt, BorderLayout.CENTER);
      return tab;
   }

   private static String getName(Root metadata)
   {
      try
      {
         return metadata.getName();
      }
      catch (MdException | RemoteException e)
      {
         return ""; //$NON-NLS-1$
      }
   }

   protected String getFrameTitle()
   {
      try
      {
         return m_metadata == null ? "" : m_metadata.getName();
      }
      catch (MdException | RemoteException e)
      {
         return "";
      }
   }
}
