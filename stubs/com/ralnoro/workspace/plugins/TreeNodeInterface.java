// Stand-in for the host framework's plugins package: TreeNodeInterface.
package com.ralnoro.workspace.plugins;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.workspace.WsDataTreeNode;

/** A plug-in that supplies the tree nodes for one metadata type. */
public interface TreeNodeInterface
{
    String getCMetadataType();

    String getTreeNodeLabel();

    WsDataTreeNode getDataTreeNode(CMetadata mdo);
}
