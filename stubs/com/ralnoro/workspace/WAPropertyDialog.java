// Stand-in for the host framework: a properties dialog whose main panel holds the property tabs.
package com.ralnoro.workspace;

import java.rmi.RemoteException;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdException;

import javax.swing.Icon;

import java.awt.Dialog;
import java.awt.Frame;
import java.rmi.RemoteException;

public class WAPropertyDialog extends WAStandardDialog
{
   protected WATabbedPanel m_pnlTabs;
   private CMetadata m_object;
   private Object m_serviceObject;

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

   private WATabbedPanel tabs()
   {
      if (m_pnlTabs == null)
         setMainPanel(new WAPropertyTabGroup());
      return m_pnlTabs;
   }

   public void addTab(WAPanel tab)
   {
      tabs().addTab(tab);
   }

   public void addTab(String sTitle, WAPanel tab)
   {
      tabs().addTab(sTitle, tab);
   }

   public void addTab(String sTitle, Icon icon, WAPanel tab, String sToolTip)
   {
      tabs().addTab(sTitle, tab);
      int i = tabs().getTabbedPane().indexOfComponent(tab);
      tabs().getTabbedPane().setIconAt(i, icon);
      tabs().getTabbedPane().setToolTipTextAt(i, sToolTip);
   }

   /** The object the dialog's tabs show; the dialog's title names it. */
   public void setMetadataObject(CMetadata object)
   {
      m_object = object;
      try
      {
         if (object != null && (getTitle() == null || getTitle().length() == 0))
            setTitle(object.getName());
      }
      catch (Exception e)
      {
         Workspace.getDefaultLogger().warn(e.getLocalizedMessage());
      }
   }

   public CMetadata getMetadataObject()
   {
      return m_object;
   }

   /** The service-side object the dialog's tabs show. */
   public void setMetadataServiceObject(Object object)
   {
      m_serviceObject = object;
   }

   /** OK stores the panels' data, writes the object and then lets the panels clean up. */
   protected boolean onOK()
   {
      if (!m_bEditable || m_pnlMain == null)
         return true;
      if (!validateData() || !doDataExchange(true))
         return false;
      writeMetadata(true);
      m_pnlMain.saveSettingsAndCleanUp();
      return true;
   }

   /**
    * Writes the dialog's object, with what its store holds, to the repository, and tells the
    * factory's listeners (the trees, the open editors) that it changed; bCleanUp closes the dialog.
    */
   protected void writeMetadata(boolean bCleanUp)
   {
      try
      {
         if (m_object != null)
         {
            m_object.updateMetadataAll();
            java.util.Map mapObjects = new java.util.HashMap();
            mapObjects.put(m_object.getFQID(), m_object.getCMetadataType());
            Workspace.getMdFactory().fireMdObjectsModified(new com.ralnoro.metadata.remote.MdFactoryEvent(Workspace.getMdFactory(), mapObjects));
         }
      }
      catch (MdException e)
      {
         MessageUtil.displayMetadataExceptionMessage(e, "Writing"); //$NON-NLS-1$
      }
      catch (RemoteException e)
      {
         Workspace.handleRemoteException(e);
      }
      if (bCleanUp)
         dispose();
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
