// Stand-in for the host framework: a wizard: a dialog that steps through tabs with Back, Next and Finish, sharing wizard data.
package com.ralnoro.workspace;

import javax.swing.ImageIcon;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;

public class WAWizardDialog extends WAStandardDialog
{
   protected final List m_lTabs = new ArrayList();
   protected final Map m_mapWizardData = new HashMap();
   protected final List m_lTabsToCleanup = new ArrayList();
   protected int m_iCurrentTab;
   protected JPanel m_pnlWizard = new JPanel(new CardLayout());
   protected JButton m_btnBack = new JButton("< Back");
   protected JButton m_btnNext = new JButton("Next >");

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

   private void init()
   {
      m_btnBack.addActionListener(e -> onBack());
      m_btnNext.addActionListener(e -> onNext());
      m_pnlButtons.add(m_btnBack, 0);
      m_pnlButtons.add(m_btnNext, 1);
      getContentPane().add(m_pnlWizard, BorderLayout.CENTER);
      updateButtons();
   }

   public static boolean isUsingNewStyle()
   {
      return true;
   }

   public void addTab(WAPanel tab)
   {
      m_lTabs.add(tab);
      m_pnlWizard.add(tab, String.valueOf(m_lTabs.size() - 1));
      updateButtons();
   }

   /** Adds a step: its title and description go to the step's panel, the icon is the step's picture. */
   public void addTab(String sTitle, String sDescription, WAPanel tab, String sHelpTopic, ImageIcon icon)
   {
      addTab(sTitle, sDescription, tab, sHelpTopic, icon, true);
   }

   /** As above; bCleanup also cleans the tab up when the wizard is cancelled. */
   public void addTab(String sTitle, String sDescription, WAPanel tab, String sHelpTopic, ImageIcon icon, boolean bCleanup)
   {
      tab.setName(sTitle);
      tab.setToolTipText(sDescription);
      if (sHelpTopic != null)
         tab.setHelpTopic(sHelpTopic);
      addTab(tab);
      if (bCleanup)
         addTabToCleanupOnCancel(tab);
   }

   public WAPanel getCurrentTab()
   {
      return m_lTabs.isEmpty() ? null : (WAPanel) m_lTabs.get(m_iCurrentTab);
   }

   public void addTabToCleanupOnCancel(WAPanel tab)
   {
      m_lTabsToCleanup.add(tab);
   }

   public void addWizardData(String sKey, Object oValue)
   {
      m_mapWizardData.put(sKey, oValue);
   }

   public Object getWizardData(String sKey)
   {
      return m_mapWizardData.get(sKey);
   }

   protected void showTab(int i)
   {
      m_iCurrentTab = i;
      ((CardLayout) m_pnlWizard.getLayout()).show(m_pnlWizard, String.valueOf(i));
      if (getCurrentTab() != null)
         getCurrentTab().doDataExchange(false);
      updateButtons();
   }

   protected void updateButtons()
   {
      m_btnBack.setEnabled(m_iCurrentTab > 0);
      m_btnNext.setEnabled(m_iCurrentTab < m_lTabs.size() - 1);
      m_btnOk.setEnabled(m_iCurrentTab == m_lTabs.size() - 1 || m_lTabs.isEmpty());
   }

   /** Saves the current tab and moves to the next one. */
   protected void onNext()
   {
      if (doDataExchangeOnCurrentPanel(true) && m_iCurrentTab < m_lTabs.size() - 1)
         showTab(m_iCurrentTab + 1);
   }

   protected void onBack()
   {
      if (m_iCurrentTab > 0)
         showTab(m_iCurrentTab - 1);
   }

   protected boolean doDataExchangeOnCurrentPanel(boolean bSave)
   {
      return getCurrentTab() == null || getCurrentTab().doDataExchange(bSave);
   }

   protected boolean onOK()
   {
      return doDataExchangeOnCurrentPanel(true);
   }

   protected boolean onCancel()
   {
      for (int i = 0; i < m_lTabsToCleanup.size(); i++)
         ((WAPanel) m_lTabsToCleanup.get(i)).saveSettingsAndCleanUp();
      return true;
   }

   public void show()
   {
      if (!m_lTabs.isEmpty())
         showTab(0);
      pack();
      setLocationRelativeTo(getOwner());
      super.show();
   }
}
