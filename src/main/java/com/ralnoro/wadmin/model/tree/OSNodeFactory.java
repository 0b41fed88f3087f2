package com.ralnoro.wadmin.model.tree;

import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.WsTreeNode;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * The node factory of the object selector tree: a table of a type to
 * expand gets an OSDataTableNode, which can be opened to its columns;
 * other objects get the default nodes.
 */
public class OSNodeFactory extends DefaultNodeFactory
{
    /**
     * Metadata types whose objects can be opened, kept free of duplicates by addTypeToExpand.
     */
    protected List m_lTypesToExpand = new ArrayList();

    public void setTypesToExpand(String[] saTypes)
    {
        m_lTypesToExpand.clear();
        for (int iType = 0; iType < saTypes.length; iType++)
            addTypeToExpand(saTypes[iType]);
    }

    public String[] getTypesToExpand()
    {
        return (String[])m_lTypesToExpand.toArray(new String[m_lTypesToExpand.size()]);
    }

    public void addTypeToExpand(String sType)
    {
        if (!m_lTypesToExpand.contains(sType))
            m_lTypesToExpand.add(sType);
    }

    public boolean isTypeExpandable(String sType)
    {
        return m_lTypesToExpand.contains(sType);
    }

    public WsTreeNode createObjectNode(Root mdoData, WsTreeNode nodeParent)
        throws MdException, RemoteException
    {
        // Only a DataTable of an expandable type gets a node that lists its columns.
        if (mdoData instanceof DataTable && isTypeExpandable(mdoData.getCMetadataType()))
            return new OSDataTableNode(mdoData);
        WsTreeNode node = super.createObjectNode(mdoData, nodeParent);
        // This overrides the default factory's setting for every node, folders included: a node
        // opens only when its type is expandable.
        if (node != null)
            node.setAllowsChildren(isTypeExpandable(mdoData.getCMetadataType()));
        return node;
    }
}
