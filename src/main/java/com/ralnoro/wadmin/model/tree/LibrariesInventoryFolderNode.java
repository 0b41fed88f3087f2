package com.ralnoro.wadmin.model.tree;

import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;

/**
 * The inventory folder of the libraries: each library node may be opened
 * to its tables, so the folder is the ancestor of the physical tables of
 * its repository.
 */
public class LibrariesInventoryFolderNode extends InventoryLogicalObjectsFolderNode
{
    public LibrariesInventoryFolderNode(TypeInterface type, String sRepositoryFQID)
    {
        super(type, sRepositoryFQID);
        // Library nodes must open to their tables, so every listed object allows children.
        setAllowsGrandChildren(true);
    }

    public boolean isValidAncestorFor(CMetadata mdo)
    {
        try
        {
            // Besides the inherited check, only physical tables count as found under a library
            // folder.
            return super.isValidAncestorFor(mdo) && "PhysicalTable".equals(mdo.getCMetadataType());  //$NON-NLS-1$
        }
        catch (RemoteException ex)
        {
            Workspace.handleRemoteException(ex);
            return false;
        }
    }
}
