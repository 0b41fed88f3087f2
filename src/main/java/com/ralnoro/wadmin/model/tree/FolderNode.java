package com.ralnoro.wadmin.model.tree;

import com.ralnoro.metadata.logical.FolderInterface;

/**
 * A tree node that holds a folder of the repository.
 */
public interface FolderNode extends LogicalObjectNode
{
    /**
     * The held logical object, typed as a folder.
     */
    public FolderInterface getFolder();
}
