/*
 * Builds the property sheet for a note. The general and note text tabs are always added; the
 * extended attributes, generic general and authorization tabs are added only when advanced tabs
 * are shown. super.createView runs first and its returned group is not used, because a new group
 * is built here. Each tab gets the same m_metadata object.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

/**
 * The property sheet of a note: its general properties and its text.
 */
public class TextStoreView extends WorkspaceOMAView
{
   private static WAdminResource bundle = WAdminResource.getBundle(TextStoreView.class);

   public TextStoreView()
   {
   }

   public WAPropertyTabGroup createView()
   {
      super.createView();

      // Tabs appear in the order they are added, so general comes first and authorization last.
      WAPropertyTabGroup tabs = new WAPropertyTabGroup();
      tabs.addTab(bundle.getString("WAGeneralPropertyTab.Title.txt"), //$NON-NLS-1$
            new WAGeneralPropertyTab(m_metadata, bundle.getString("Group.GeneralNote.txt"), false, false, true, true)); //$NON-NLS-1$
      tabs.addTab(bundle.getString("WANotesDetailTab.Title.txt"), new WANotesDetailTab(m_metadata)); //$NON-NLS-1$

      // The three advanced tabs are added only when getShouldShowAdvancedTabs is true; otherwise
      // the sheet has just the two tabs above.
      if (getShouldShowAdvancedTabs())
      {
         tabs.addTab(bundle.getString("WAExtAttrPropertyTab.Title.txt"), new WAExtAttrPropertyTab(m_metadata)); //$NON-NLS-1$
         tabs.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"), new WsGenericGeneralPropertyTab(m_metadata)); //$NON-NLS-1$
         addAuthorizationTab(tabs, m_metadata);
      }
      return tabs;
   }
}
