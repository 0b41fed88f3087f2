// Stand-in for the host framework: one tab of a property sheet; a WAPanel that its tab group loads and saves.
package com.ralnoro.workspace;

import java.rmi.RemoteException;

import javax.swing.Icon;

import com.ralnoro.metadata.remote.MdException;

public class WAPropertyTab extends WAPanel
{
   private boolean m_bShown;

   public WAPropertyTab()
   {
   }

   /** The tab's title: its name, unless a subclass gives its own. */
   public String getTitle()
   {
      return getName();
   }

   public Icon getIcon()
   {
      return null;
   }

   /** The version of the help documents the tab's help topic is in. */
   public String getDocsetVersion()
   {
      return null;
   }

   /** Called when a wizard leaves the tab forward; the tab saves its data. */
   public void onNext()
   {
      WAPanel.exchange(this, true);
   }

   /** Called when a wizard leaves the tab backward; what the tab holds is kept unsaved. */
   public void onBack()
   {
   }

   /** Saves the tab's data; false when they are not valid. */
   public boolean save()
   {
      return validateData() && WAPanel.exchange(this, true);
   }

   /** Reads the tab's data again from the metadata and shows them; the reload is no change of the user's. */
   public void refresh() throws MdException, RemoteException
   {
      boolean bListening = isListeningForChanges();
      setListeningForChanges(false);
      try
      {
         populateStore();
         moveDataToView();
      }
      finally
      {
         setListeningForChanges(bListening);
      }
   }

   public boolean hasBeenShown()
   {
      return m_bShown;
   }

   public void setShown(boolean bShown)
   {
      m_bShown = bShown;
   }
}
