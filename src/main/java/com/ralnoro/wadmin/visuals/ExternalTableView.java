/*
 * Builds the tab group after the base view has run its own createView, passing the base view's
 * metadata to every tab. The first three tabs are always added. Three more follow only when the
 * advanced-tab setting is on.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

/**
 * The property sheet of an external file: its general properties, the columns read from the
 * file and notes.
 */
public class ExternalTableView extends WorkspaceOMAView
{
   private static WAdminResource bundle = WAdminResource.getBundle(ExternalTableView.class);

   public ExternalTableView()
   {
   }

   public WAPropertyTabGroup createView()
   {
      // The group the base view returns is ignored. Only the group built below is returned to the
      // caller.
      super.createView();

      WAPropertyTabGroup tabs = new WAPropertyTabGroup();
      tabs.addTab(bundle.getString("WAGeneralPropertyTab.Title.txt"), new WAGeneralPropertyTab(m_metadata)); //$NON-NLS-1$
      // The cast assumes the viewed metadata is a DataTable. Any other metadata type fails here
      // with a ClassCastException.
      tabs.addTab(bundle.getString("TableColumnsPropertyTab.Title.txt"), new TableColumnsPropertyTab2((DataTable) m_metadata)); //$NON-NLS-1$
      tabs.addTab(bundle.getString("WANotesPropertyTab.Title.txt"), new WANotesPropertyTab(m_metadata)); //$NON-NLS-1$

      if (getShouldShowAdvancedTabs())
      {
         tabs.addTab(bundle.getString("WAExtAttrPropertyTab.Title.txt"), new WAExtAttrPropertyTab(m_metadata)); //$NON-NLS-1$
         tabs.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"), new WsGenericGeneralPropertyTab(m_metadata)); //$NON-NLS-1$
         addAuthorizationTab(tabs, m_metadata);
      }
      return tabs;
   }
}
