// Stand-in for the host framework: a wizard: a dialog that steps through tabs with Back, Next and Finish, sharing wizard data; with a transition model, Next follows the current tab's NEXT transition.
package com.ralnoro.workspace;

import javax.swing.ImageIcon;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;

public class WAWizardDialog extends WAStandardDialog
{
   protected final List m_lTabs = new ArrayList();
   protected final Map m_mapWizardData = new HashMap();
   protected final List m_lTabsToCleanup = new ArrayList();
   protected int m_iCurrentTab;
   protected cWizardPanel m_pnlWizard = new cWizardPanel();
   protected JButton m_btnBack = new JButton("< Back");
   protected JButton m_btnNext = new JButton("Next >");
   /** The transitions between the named tabs; null steps through the tabs in the order they were added. */
   protected WATransitionWizardModel m_WizardModel;
   private final List m_lTabInfos = new ArrayList();
   private final List m_lTabNames = new ArrayList();

   public WAWizardDialog(Frame owner, String sTitle, boolean bModal)
   {
      super(owner, sTitle, bModal);
      init();
   }

   public WAWizardDialog(Dialog owner, String sTitle, boolean bModal)
   {
      super(owner, sTitle, bModal);
      init();
   }

   public WAWizardDialog(Frame owner, boolean bModal)
   {
      this(owner, "", bModal);
   }

   /** Also gives the wizard its own object store, which its tabs read as "OBJECTSTORE". */
   private void init()
   {
      try
      {
         m_mapWizardData.put("OBJECTSTORE", Workspace.getMdFactory().createObjectStore(null, getTitle())); //$NON-NLS-1$
      }
      catch (MdException e)
      {
         MessageUtil.displayMetadataExceptionMessage(e, "Reading"); //$NON-NLS-1$
      }
      catch (RemoteException e)
      {
         Workspace.handleRemoteException(e);
      }
      m_btnBack.addActionListener(e -> onBack());
      m_btnNext.addActionListener(e -> onNext());
      m_btnOk.setText("Finish");
      m_pnlButtons.add(m_btnBack, 0);
      m_pnlButtons.add(m_btnNext, 1);
      getContentPane().add(m_pnlWizard, BorderLayout.CENTER);
      updateButtons();
   }

   public static boolean isUsingNewStyle()
   {
      return true;
   }

   public void setWizardModel(WATransitionWizardModel model)
   {
      m_WizardModel = model;
      for (int i = 0; i < m_lTabInfos.size(); i++)
         model.addTab((WizardTabInfo) m_lTabInfos.get(i));
      updateButtons();
   }

   public void addTab(WAPanel tab)
   {
      addTab(tab, String.valueOf(m_lTabs.size()));
   }

   private void addTab(WAPanel tab, String sName)
   {
      m_lTabs.add(tab);
      m_lTabNames.add(sName);
      m_pnlWizard.add(tab, sName);
      updateButtons();
   }

   /** Adds a step: its title, the name the transitions use, the tab, the step's picture file and the picture. */
   public void addTab(String sTitle, String sName, WAPanel tab, String sImageName, ImageIcon icon)
   {
      addTab(sTitle, sName, tab, sImageName, icon, true);
   }

   /** As above; bCleanup also cleans the tab up when the wizard is cancelled. */
   public void addTab(String sTitle, String sName, WAPanel tab, String sImageName, ImageIcon icon, boolean bCleanup)
   {
      tab.setName(sTitle);
      WizardTabInfo info = new WizardTabInfo(sName, sTitle, tab);
      m_lTabInfos.add(info);
      if (m_WizardModel != null)
         m_WizardModel.addTab(info);
      addTab(tab, sName);
      if (bCleanup)
         addTabToCleanupOnCancel(tab);
   }

   public WAPanel getCurrentTab()
   {
      if (m_WizardModel != null && m_WizardModel.getCurrent() != null)
         return m_WizardModel.getCurrent().getPanel();
      return m_lTabs.isEmpty() ? null : (WAPanel) m_lTabs.get(m_iCurrentTab);
   }

   public void addTabToCleanupOnCancel(WAPanel tab)
   {
      if (!m_lTabsToCleanup.contains(tab))
         m_lTabsToCleanup.add(tab);
   }

   public void addWizardData(String sKey, Object oValue)
   {
      m_mapWizardData.put(sKey, oValue);
   }

   public void replaceWizardData(String sKey, Object oValue)
   {
      m_mapWizardData.put(sKey, oValue);
   }

   public Object getWizardData(String sKey)
   {
      return m_mapWizardData.get(sKey);
   }

   public void removeWizardData(String sKey)
   {
      m_mapWizardData.remove(sKey);
   }

   /** The object the wizard makes, which the later tabs and the caller read as "MASTEROBJECT". */
   public void setMasterObject(CMetadata o)
   {
      addWizardData("MASTEROBJECT", o); //$NON-NLS-1$
   }

   /**
    * Gives a new object its id in the repository it is saved to. The in-memory repository gives
    * each object its final id when it is made, so there is nothing left to change.
    */
   public void fixupID(CMetadata o)
   {
   }

   public void fixupID(CMetadata o, String sRepositoryFQID)
   {
   }

   /** Releases the object store the wizard worked in ("OBJECTSTORE"). */
   public void doDisposeOfStore()
   {
      Object store = m_mapWizardData.remove("OBJECTSTORE"); //$NON-NLS-1$
      try
      {
         if (store instanceof MdObjectStore)
            ((MdObjectStore) store).dispose();
      }
      catch (RemoteException e)
      {
         Workspace.handleRemoteException(e);
      }
   }

   protected void showTab(int i)
   {
      m_iCurrentTab = i;
      ((CardLayout) m_pnlWizard.getLayout()).show(m_pnlWizard, (String) m_lTabNames.get(i));
      if (getCurrentTab() != null)
         WAPanel.exchange(getCurrentTab(), false);
      updateButtons();
   }

   protected void updateButtons()
   {
      if (m_WizardModel != null)
      {
         m_btnBack.setEnabled(m_WizardModel.hasBack());
         m_btnNext.setEnabled(m_WizardModel.hasNext());
         m_btnOk.setEnabled(!m_WizardModel.hasNext());
         return;
      }
      m_btnBack.setEnabled(m_iCurrentTab > 0);
      m_btnNext.setEnabled(m_iCurrentTab < m_lTabs.size() - 1);
      m_btnOk.setEnabled(m_iCurrentTab == m_lTabs.size() - 1 || m_lTabs.isEmpty());
   }

   /** Saves the current tab and moves to the next one. */
   protected void onNext()
   {
      if (getCurrentTab() != null && !getCurrentTab().validateData())
         return;
      if (getCurrentTab() instanceof WAPropertyTab)
         ((WAPropertyTab) getCurrentTab()).onNext();
      else if (!doDataExchangeOnCurrentPanel(true))
         return;
      if (m_WizardModel != null)
      {
         WizardTabInfo info = m_WizardModel.next();
         if (info != null)
         {
            m_pnlWizard.showPanel(info);
            doDataExchangeOnCurrentPanel(false);
         }
      }
      else if (m_iCurrentTab < m_lTabs.size() - 1)
         showTab(m_iCurrentTab + 1);
   }

   protected void onBack()
   {
      if (getCurrentTab() instanceof WAPropertyTab)
         ((WAPropertyTab) getCurrentTab()).onBack();
      if (m_WizardModel != null)
      {
         WizardTabInfo info = m_WizardModel.back();
         if (info != null)
         {
            m_pnlWizard.showPanel(info);
            doDataExchangeOnCurrentPanel(false);
         }
      }
      else if (m_iCurrentTab > 0)
         showTab(m_iCurrentTab - 1);
   }

   protected boolean doDataExchangeOnCurrentPanel(boolean bSave)
   {
      return getCurrentTab() == null || WAPanel.exchange(getCurrentTab(), bSave);
   }

   /** Finish: checks and stores the last tab, then writes the object the wizard made ("MASTEROBJECT"). */
   protected boolean onOK()
   {
      if (getCurrentTab() != null && !getCurrentTab().validateData() || !doDataExchangeOnCurrentPanel(true))
         return false;
      if (getWizardData("MASTEROBJECT") != null) //$NON-NLS-1$
         writeMetadata();
      return true;
   }

   /** Writes the object the wizard made to the repository. */
   protected void writeMetadata()
   {
      try
      {
         ((CMetadata) getWizardData("MASTEROBJECT")).updateMetadataAll(); //$NON-NLS-1$
      }
      catch (MdException e)
      {
         MessageUtil.displayMetadataExceptionMessage(e, "Writing"); //$NON-NLS-1$
      }
      catch (RemoteException e)
      {
         Workspace.handleRemoteException(e);
      }
   }

   protected boolean onCancel()
   {
      for (int i = 0; i < m_lTabsToCleanup.size(); i++)
         ((WAPanel) m_lTabsToCleanup.get(i)).saveSettingsAndCleanUp();
      return true;
   }

   public void show()
   {
      if (m_WizardModel != null && m_WizardModel.getCurrent() != null)
      {
         m_pnlWizard.showPanel(m_WizardModel.getCurrent());
         doDataExchangeOnCurrentPanel(false);
      }
      else if (!m_lTabs.isEmpty())
         showTab(0);
      pack();
      setLocationRelativeTo(getOwner());
      super.show();
   }

   /** The wizard's card panel: one card per tab, under the tab's name. */
   public class cWizardPanel extends JPanel
   {
      public cWizardPanel()
      {
         super(new CardLayout());
      }

      public void showPanel(WizardTabInfo info)
      {
         ((CardLayout) getLayout()).show(this, info.getName());
         updateButtons();
      }
   }
}
