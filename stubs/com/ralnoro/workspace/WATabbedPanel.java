// Stand-in for the host framework: a panel of property tabs that loads, checks and saves all its tabs.
package com.ralnoro.workspace;

import javax.swing.undo.UndoManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.rmi.RemoteException;

import javax.swing.JTabbedPane;

import com.ralnoro.metadata.remote.MdException;

public class WATabbedPanel extends WAPanel
{
   protected JTabbedPane m_tabs = new JTabbedPane();

   public WATabbedPanel()
   {
      setLayout(new BorderLayout());
      add(m_tabs, BorderLayout.CENTER);
      m_tabs.addChangeListener(e -> {
         Component cmp = m_tabs.getSelectedComponent();
         // a tab is loaded the first time it shows; shown again, it keeps what was typed in it
         if (cmp instanceof WAPropertyTab && !((WAPropertyTab) cmp).hasBeenShown())
            populateStoreWrapper((WAPropertyTab) cmp);
      });
   }

   public void addTab(String sTitle, WAPanel tab)
   {
      m_tabs.addTab(sTitle, tab);
      listenForDataChangesTo(tab);
      // a tab is told only of a change, as it is not loaded yet
      if (tab.isEditable() != isEditable())
         tab.setEditable(isEditable());
   }

   /** Adds the tab under its own title (a property tab's getTitle, else its name). */
   public void addTab(WAPanel tab)
   {
      addTab(tab instanceof WAPropertyTab ? ((WAPropertyTab) tab).getTitle() : tab.getName(), tab);
   }

   /** Loads the tab's data into its widgets; a tab whose own data exchange doesn't reach WAPanel's (the Notes tab exchanges only its panes') is shown here. */
   public void moveTabDataToView(WAPropertyTab tab)
   {
      tab.setShown(true);
      tab.m_bExchanged = false;
      if (WAPanel.exchange(tab, false) && !tab.m_bExchanged)
      {
         boolean bListening = tab.isListeningForChanges();
         tab.setListeningForChanges(false);
         try
         {
            tab.moveDataToView();
         }
         catch (RemoteException e)
         {
            Workspace.handleRemoteException(e);
         }
         finally
         {
            tab.setListeningForChanges(bListening);
         }
      }
   }

   /** The tabs' actions go on and off with the panel's. */
   public void updateWorkspaceUIComponents(boolean bActive)
   {
      super.updateWorkspaceUIComponents(bActive);
      for (int i = 0; i < getTabCount(); i++)
         getTab(i).updateWorkspaceUIComponents(bActive);
   }

   /** Hands the undo manager on to the tabs that keep one. */
   public void setUndoManager(UndoManager mgrUndo)
   {
      if (mgrUndo instanceof WAUndoManager)
      {
         setWAUndoManager((WAUndoManager) mgrUndo);
         for (int i = 0; i < getTabCount(); i++)
            getTab(i).setWAUndoManager((WAUndoManager) mgrUndo);
      }
   }

   public int getTabCount()
   {
      return m_tabs.getTabCount();
   }

   public WAPanel getTab(int i)
   {
      return (WAPanel) m_tabs.getComponentAt(i);
   }

   /** The selected tab, when it is a property tab. */
   public WAPropertyTab getSelectedTab()
   {
      Object o = m_tabs.getSelectedComponent();
      return o instanceof WAPropertyTab ? (WAPropertyTab) o : null;
   }

   public void setSelectedTab(WAPanel tab)
   {
      m_tabs.setSelectedComponent(tab);
   }

   public JTabbedPane getTabbedPane()
   {
      return m_tabs;
   }

   /** Loads a tab the first time it shows. */
   protected void populateStoreWrapper(WAPropertyTab tab)
   {
      if (!tab.hasBeenShown())
         moveTabDataToView(tab);
   }

   public void setEditable(boolean bEditable)
   {
      super.setEditable(bEditable);
      for (int i = 0; i < getTabCount(); i++)
         getTab(i).setEditable(bEditable);
   }

   public void populateStore() throws MdException, RemoteException
   {
      WAPanel tab = getSelectedTab();
      if (tab instanceof WAPropertyTab)
         populateStoreWrapper((WAPropertyTab) tab);
      setStorePopulated(true);
   }

   /** Checks each tab that has changed or been shown: a tab over a model is edited in the model without marking its data changed. */
   public boolean validateData()
   {
      for (int i = 0; i < getTabCount(); i++)
         if ((getTab(i).hasDataChanged() || getTab(i) instanceof WAPropertyTab && ((WAPropertyTab) getTab(i)).hasBeenShown())
            && !getTab(i).validateData())
         {
            m_tabs.setSelectedIndex(i);
            return false;
         }
      return true;
   }

   /** Stores, through its data exchange, each tab that validateData checks: one that has changed or been shown (a tab may keep no change flag). */
   public void moveDataToStore() throws MdException, RemoteException
   {
      for (int i = 0; i < getTabCount(); i++)
         if (getTab(i).hasDataChanged() || getTab(i) instanceof WAPropertyTab && ((WAPropertyTab) getTab(i)).hasBeenShown())
         {
            getTab(i).doDataExchange(true);
            getTab(i).setDataChanged(false);
         }
   }

   public void saveSettingsAndCleanUp()
   {
      for (int i = 0; i < getTabCount(); i++)
         getTab(i).saveSettingsAndCleanUp();
   }
}
