// Stand-in for the host framework: a view of a metadata object, its main panel a group of tabs.
package com.ralnoro.workspace;

import java.rmi.RemoteException;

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
