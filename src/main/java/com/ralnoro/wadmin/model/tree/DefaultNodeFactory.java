package com.ralnoro.wadmin.model.tree;

import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.FolderInterface;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.WsDataTreeNode;
import com.ralnoro.workspace.WsTreeNode;
import com.ralnoro.workspace.tree.WsNodeFactory;

import java.rmi.RemoteException;

/**
 * Makes the nodes of the folder trees: a folder node for each folder, and for each other object
 * a node of its logical object, or, when type nodes are not made, a plain node of the metadata
 * object.
 */
public class DefaultNodeFactory implements WsNodeFactory
{
    /**
     * False by default, so createObjectNode(Root, ...) makes plain metadata nodes until this is
     * set.
     */
    private boolean m_bCreateTypeNodes;

    public DefaultNodeFactory()
    {
    }

    /** Whether objects get nodes of their logical type rather than plain metadata nodes. */
    public void setCreateTypeNodes(boolean bCreateTypeNodes)
    {
        m_bCreateTypeNodes = bCreateTypeNodes;
    }

    public boolean isCreateTypeNodes()
    {
        return m_bCreateTypeNodes;
    }

    /**
     * Root folders get the same nodes as any other folder.
     */
    public WsTreeNode createRootFolderNode(Root mdoRootFolder, WsTreeNode nodeParent)
        throws MdException, RemoteException
    {
        return createFolderNode(mdoRootFolder, nodeParent);
    }

    public WsTreeNode createFolderNode(Root mdoFolder, WsTreeNode nodeParent)
        throws MdException, RemoteException
    {
        LogicalObjectInterface lob = Factory.getInstance().getObject(mdoFolder);
        // A folder that the logical factory does not map to a FolderInterface still gets a node: a
        // plain metadata node rather than none.
        if (lob instanceof FolderInterface)
            return new DefaultFolderNode((FolderInterface)lob, mdoFolder);
        return new WsDataTreeNode(mdoFolder);
    }

    public WsTreeNode createObjectNode(Root mdoData, WsTreeNode nodeParent)
        throws MdException, RemoteException
    {
        // Without type nodes the logical object is never looked up, so even folders get plain
        // metadata nodes here.
        if (!m_bCreateTypeNodes)
            return new WsDataTreeNode(mdoData);
        return createObjectNode(Factory.getInstance().getObject(mdoData), nodeParent);
    }

    /** A node of the logical object: a folder node for a folder, else a logical object node. */
    public WsTreeNode createObjectNode(LogicalObjectInterface lobData, WsTreeNode nodeParent)
        throws MdException, RemoteException
    {
        // lobData must not be null, since getRoot is called before any type check.
        Root mdo = lobData.getRoot();
        if (lobData instanceof FolderInterface)
            return new DefaultFolderNode((FolderInterface)lobData, mdo);
        return new DefaultLogicalObjectNode(lobData, mdo);
    }
}
