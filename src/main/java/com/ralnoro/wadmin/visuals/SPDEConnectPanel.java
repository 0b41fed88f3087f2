/*
 * Fills an SPDE library details panel from the library's metadata. The first text field gets the
 * libref, and the second gets the directory name of the first package the library uses. Saving
 * back to the model and validation both do nothing here and report success.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Directory;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;

/**
 * SPDEConnectPanel is the panel/model container for SPDE
 * libname specific wizard tab for the 'New Library Wizard'.
 */
public class SPDEConnectPanel extends LibraryDetailsPanel
{

  public SPDEConnectPanel()
  {
    super("SPDE", "LIBREF", "PATH", "", false);
  }

  public SPDEConnectPanel(boolean gridPanel) {
    this();
  }

  public boolean doDataExchange(boolean saveToModel)
      throws MdException, RemoteException
  {
    if(!saveToModel)
    {
      // display the data
      m_textField1.setText(m_library.getLibref());

      AssociationList usingPkgs = m_library.getUsingPackages();

      // With no using packages, the second field is set empty, so get(0) is never reached on an
      // empty list.
      if (usingPkgs.isEmpty())
      {
        m_textField2.setText("");
      }
      else
      {
        Directory dir = (Directory) usingPkgs.get(0);

        Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(dir, null, null, "", 8);
        m_textField2.setText(dir.getDirectoryName());
      }
    }
    return true;
  }

  protected boolean validateLibraryMetadata()
  {
    return true;
  }
}
