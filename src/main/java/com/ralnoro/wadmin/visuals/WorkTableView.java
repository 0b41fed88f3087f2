/*
 * Builds the tab group of a work table's property window: general, columns, indexes, keys,
 * physical storage and notes tabs, then extended attributes, generic general and authorization
 * tabs when advanced tabs are to be shown. The columns, index and keys tabs all take one columns
 * model built from the table.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.wadmin.model.ColumnsTableModel2;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

/**
 * Property window for a work table of a process flow diagram, opened by
 * WAPFDWorkTableNodeModel.showProperties: the table tabs of PhysicalTableView, sharing one
 * columns model.
 */
public class WorkTableView extends WorkspaceOMAView
{
   private static WAdminResource bundle = WAdminResource.getBundle(WorkTableView.class);

   public WAPropertyTabGroup createView()
   {
      super.createView();

      WAPropertyTabGroup tabs = new WAPropertyTabGroup();
      tabs.addTab(bundle.getString("WAGeneralPropertyTab.Title.txt"), new WAGeneralPropertyTab(m_metadata)); //$NON-NLS-1$
      // The metadata must be a PhysicalTable here; any other type makes this cast throw a
      // ClassCastException.
      PhysicalTable table = (PhysicalTable) m_metadata;
      // One columns model, loaded from the table, is handed to the columns, index and keys tabs so
      // they work on the same column list.
      ColumnsTableModel2 mdlColumns = new ColumnsTableModel2();
      mdlColumns.setMetadataTable(table);
      tabs.addTab(bundle.getString("TableColumnsPropertyTab.Title.txt"), new TableColumnsPropertyTab2(table, mdlColumns)); //$NON-NLS-1$
      tabs.addTab(bundle.getString("WATableIndexPropertyTab.Title.txt"), new WATableIndexPropertyTab(table, mdlColumns)); //$NON-NLS-1$
      tabs.addTab(bundle.getString("TableKeysPropertyTab.Title.txt"), new TableKeysPropertyTab(table, mdlColumns)); //$NON-NLS-1$
      tabs.addTab(bundle.getString("WAPhysicalStorageTab.Title.txt"), new WAPhysicalStorageTab(m_metadata)); //$NON-NLS-1$
      tabs.addTab(bundle.getString("WANotesPropertyTab.Title.txt"), new WANotesPropertyTab(m_metadata)); //$NON-NLS-1$

      // Without advanced tabs the group ends with the notes tab.
      if (getShouldShowAdvancedTabs())
      {
         tabs.addTab(bundle.getString("WAExtAttrPropertyTab.Title.txt"), new WAExtAttrPropertyTab(m_metadata)); //$NON-NLS-1$
         tabs.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"), new WsGenericGeneralPropertyTab(m_metadata)); //$NON-NLS-1$
         addAuthorizationTab(tabs, m_metadata);
      }
      return tabs;
   }
}
