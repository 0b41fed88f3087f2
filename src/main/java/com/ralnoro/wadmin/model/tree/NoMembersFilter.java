package com.ralnoro.wadmin.model.tree;

import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.WsTreeNode;
import com.ralnoro.workspace.tree.WsNodeFilter;

/**
 * A node filter that keeps the folders of a tree and leaves out their
 * members, so that only the folder structure shows.
 */
public class NoMembersFilter implements WsNodeFilter
{
    public boolean accept(Root mdo, WsTreeNode nodeParent)
    {
        // Folders are Tree objects. Every other object is left out, whatever its parent.
        return mdo instanceof Tree;
    }
}
