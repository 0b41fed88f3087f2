package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Directory;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;

/**
 * Panel for libraries of the SAS (BASE) engine: shows the libref and the paths of the library.
 */
public class SASConnectPanel extends LibraryDetailsPanel
{

  public SASConnectPanel()
  {
    super("SAS", "LIBREF", "PATH", "", false);
  }

  /**
   * Loading shows the libref and the directories the library uses, joined by blanks in their
   * order; a library without directories shows an empty path. Saving changes nothing.
   */
  public boolean doDataExchange(boolean saveToModel)
      throws MdException, RemoteException
  {
    if (!saveToModel)
    {
      m_textField1.setText(m_library.getLibref());

      StringBuffer paths = new StringBuffer();
      AssociationList usingPkgs = m_library.getUsingPackages();
      // Only Directory packages add a path; others are passed over.
      for (int i = 0; i < usingPkgs.size(); i++)
      {
        if (usingPkgs.get(i) instanceof Directory)
        {
          Directory dir = (Directory) usingPkgs.get(i);
          // The directory is read in full first, so that its name is loaded.
          Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(dir, null, null, "", 8);
          // A blank goes only between paths, e.g. "/data/a /data/b".
          if (paths.length() > 0)
          {
            paths.append(' ');
          }
          paths.append(dir.getDirectoryName());
        }
      }
      m_textField2.setText(paths.toString());
    }
    // The result is true whether loading or saving.
    return true;
  }

  /**
   * SAS libraries have no connection to check.
   */
  protected boolean validateLibraryMetadata()
  {
    return true;
  }
}
