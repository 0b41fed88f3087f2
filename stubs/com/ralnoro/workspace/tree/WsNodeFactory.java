// Stand-in for the host framework's tree package: WsNodeFactory.
package com.ralnoro.workspace.tree;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.WsTreeNode;

/** Makes the tree nodes for repository objects; a null node leaves the object out. */
public interface WsNodeFactory
{
    WsTreeNode createRootFolderNode(Root mdoRootFolder, WsTreeNode nodeParent);

    WsTreeNode createFolderNode(Root mdoFolder, WsTreeNode nodeParent);

    WsTreeNode createObjectNode(Root mdo, WsTreeNode nodeParent);

    default WsTreeNode createObjectNode(CMetadata mdo, WsTreeNode nodeParent)
    {
        return createObjectNode((Root) mdo, nodeParent);
    }
}
