package com.ralnoro.wadmin.model.tree;

import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.WsTreeNode;
import com.ralnoro.workspace.tree.WsNodeFactory;

/**
 * Makes the nodes of the inventory tree: a node for each repository, and under it a folder for
 * each logical type and for each plug-in's metadata type.
 */
public interface InventoryNodeFactory extends WsNodeFactory
{
    /**
     * DefaultRootNode calls this for each repository when the model's factory is of this type, and
     * skips a null result.
     */
    public WsTreeNode createRepositoryFolderNode(Root mdoRepository, WsTreeNode nodeParent);

    /** A folder that lists the repository's objects of the logical type. */
    public WsTreeNode createInventoryNode(TypeInterface type, String sRepositoryFQID);

    /** A folder, named sName, that lists the repository's objects of the metadata type. */
    public WsTreeNode createInventoryNode(String sName, String sType, String sRepositoryFQID);
}
