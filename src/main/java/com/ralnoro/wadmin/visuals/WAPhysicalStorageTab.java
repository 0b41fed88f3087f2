package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.workspace.WAdminResource;

/**
 * The Physical Storage tab of a table's property sheet: the library, schema and DBMS name the
 * table is stored under (the storage pane does the work).
 */
public class WAPhysicalStorageTab extends PhysicalStoragePane
{
   private static WAdminResource bundle = WAdminResource.getBundle(WAPhysicalStorageTab.class);

   public WAPhysicalStorageTab(CMetadata table)
   {
      super(table);
   }

   public String getTitle()
   {
      // The title is read from this class's resource bundle, not taken from the storage pane.
      return bundle.getString("WAPhysicalStorageTab.Title.txt"); //$NON-NLS-1$
   }
}
