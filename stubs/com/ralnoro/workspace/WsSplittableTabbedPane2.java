// Stand-in for the host framework: a tabbed pane that selects tabs by their component, renames them, and keeps the selected tab in the application defaults between sessions.
package com.ralnoro.workspace;

import java.awt.Component;

import javax.swing.JTabbedPane;

public class WsSplittableTabbedPane2 extends JTabbedPane
{
   public WsSplittableTabbedPane2()
   {
   }

   public WsSplittableTabbedPane2(int iTabPlacement)
   {
      super(iTabPlacement);
   }

   /** The split view of the framework is not offered; the tabs show one at a time. */
   public WsSplittableTabbedPane2(int iTabPlacement, boolean bSplittable)
   {
      super(iTabPlacement);
   }

   /** Inserts the tab at the index; bSelect selects it. */
   public void insertTab(String sTitle, Component comp, int iIndex, boolean bSelect)
   {
      insertTab(sTitle, null, comp, null, iIndex);
      if (bSelect)
         setSelectedIndex(iIndex);
   }

   public Component getSelectedTab()
   {
      return getSelectedComponent();
   }

   public void setSelectedTab(Component comp)
   {
      if (indexOfComponent(comp) >= 0)
         setSelectedComponent(comp);
   }

   public void setTitle(Component comp, String sTitle)
   {
      int i = indexOfComponent(comp);
      if (i >= 0)
         setTitleAt(i, sTitle);
   }

   /** Keeps the selected tab under the name in the application defaults. */
   public void saveState(String sName)
   {
      Workspace.getWorkspace().getAppDefaultsFile().setPropertyInt(sName + ".SelectedTab", getSelectedIndex()); //$NON-NLS-1$
   }

   /** Selects the tab kept under the name; bSelect false leaves the selection as it is. */
   public void restoreState(String sName, boolean bSelect)
   {
      int i = Workspace.getWorkspace().getAppDefaultsFile().getPropertyInt(sName + ".SelectedTab", getSelectedIndex()); //$NON-NLS-1$
      if (bSelect && i >= 0 && i < getTabCount())
         setSelectedIndex(i);
   }
}
