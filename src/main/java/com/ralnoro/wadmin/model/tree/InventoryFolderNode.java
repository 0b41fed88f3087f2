package com.ralnoro.wadmin.model.tree;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Root;

/**
 * A folder of the inventory tree, which lists the objects of one type of one repository.
 */
public interface InventoryFolderNode
{
    /** The FQID of the repository whose objects the folder lists. */
    public String getRepositoryFQID();

    /** Whether the objects the folder lists may have children of their own. */
    public boolean allowsGrandChildren();

    /**
     * Sets what allowsGrandChildren reports. The object folders apply it to each child node as
     * they add it.
     */
    public void setAllowsGrandChildren(boolean bAllowsGrandChildren);

    /** Whether the object may be found under this folder. */
    public boolean isValidAncestorFor(CMetadata mdo);

    /** Whether the object is one of those the folder lists. */
    public boolean isValidMember(Root mdo);
}
