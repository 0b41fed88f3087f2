package com.ralnoro.wadmin.transforms.loader;

import com.ralnoro.wadmin.transforms.oraclebulkloader.OracleBulkTableLoader;
import com.ralnoro.workspace.WAdminResource;

import java.util.ArrayList;

/**
 * Transform plug-in that loads a table. It is the bulk table loader (same step XML, role,
 * drop targets and table loader code generation) under the generic table loader's name.
 */
public class TableLoader extends OracleBulkTableLoader
{
  private static WAdminResource bundle = WAdminResource.getBundle(TableLoader.class);

  /**
   * The name comes from this class's bundle and replaces the bulk loader's name.
   */
  public String getName()
  {
    return bundle.getString("TableLoader.Name.txt"); //$NON-NLS-1$
  }

  public ArrayList getNames()
  {
    // Only this one name is listed, so the plug-in is offered under the table loader's name alone.
    ArrayList names = new ArrayList();
    names.add(getName());
    return names;
  }

  public String getDescription()
  {
    return bundle.getString("TableLoader.description.txt"); //$NON-NLS-1$
  }
}
