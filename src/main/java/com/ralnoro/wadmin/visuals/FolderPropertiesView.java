package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WATabbedPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;

/**
 * The properties of a folder: the tabs that the logical type of the folder gives, and when it
 * gives none, the folder's name and description and its notes.
 */
public class FolderPropertiesView extends LogicalObjectPropertiesView
{
   private static WAdminResource bundle = WAdminResource.getBundle(FolderPropertiesView.class);

   protected void addTabs(WATabbedPanel tabPanel)
   {
      super.addTabs(tabPanel);
      // Fallback tabs are added only when the logical type gave no tabs and there is metadata to
      // show; without metadata the panel stays empty.
      if (tabPanel.getTabCount() == 0 && getMetadata() != null)
      {
         tabPanel.addTab(bundle.getString("WAGeneralPropertyTab.Title.txt"), new WAGeneralPropertyTab(getMetadata())); //$NON-NLS-1$
         tabPanel.addTab(bundle.getString("WANotesPropertyTab.Title.txt"), new WANotesPropertyTab(getMetadata())); //$NON-NLS-1$
      }
   }

   protected String getFrameTitle()
   {
      // The title format takes the logical object's name as its one argument.
      return bundle.formatString("FolderPropertiesView.Title.fmt.txt", getLogicalObject().getName()); //$NON-NLS-1$
   }
}
