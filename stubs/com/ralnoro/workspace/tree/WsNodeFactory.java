// Stand-in for the host framework's tree package: WsNodeFactory.
package com.ralnoro.workspace.tree;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.WsTreeNode;

import java.rmi.RemoteException;

/** Makes the tree nodes for repository objects; a null node leaves the object out. */
public interface WsNodeFactory
{
    WsTreeNode createRootFolderNode(Root mdoRootFolder, WsTreeNode nodeParent)
        throws MdException, RemoteException;

    WsTreeNode createFolderNode(Root mdoFolder, WsTreeNode nodeParent)
        throws MdException, RemoteException;

    WsTreeNode createObjectNode(Root mdo, WsTreeNode nodeParent)
        throws MdException, RemoteException;

    default WsTreeNode createObjectNode(CMetadata mdo, WsTreeNode nodeParent)
        throws MdException, RemoteException
    {
        return createObjectNode((Root) mdo, nodeParent);
    }
}
