// Stand-in for the host framework's tree package: WsNodeFilter.
package com.ralnoro.workspace.tree;

import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.WsTreeNode;

/** Decides which repository objects a tree shows under a parent node. */
public interface WsNodeFilter
{
    boolean accept(Root mdo, WsTreeNode nodeParent);
}
