package com.ralnoro.wadmin.transforms.xmlwriter;

import com.ralnoro.wadmin.transforms.loader.TableLoader;
import com.ralnoro.workspace.WAdminResource;

import java.util.ArrayList;

/**
 * Transform plug-in that writes a table of an XML library: the table loader
 * under the XML writer's name, which the process designer adds for tables
 * stored as XML and which may only be dropped where a loader may.
 */
public class XMLWriter extends TableLoader
{
  private static WAdminResource bundle = WAdminResource.getBundle(XMLWriter.class);

  /**
   * The name comes from the resource bundle, so it follows the user's locale.
   */
  public String getName()
  {
    return bundle.getString("XMLWriter.Name.txt"); //$NON-NLS-1$
  }

  /**
   * A single entry, the display name, so the writer is listed under that name only.
   */
  public ArrayList getNames()
  {
    ArrayList names = new ArrayList();
    names.add(getName());
    return names;
  }

  public String getDescription()
  {
    return bundle.getString("XMLWriter.description.txt"); //$NON-NLS-1$
  }
}
