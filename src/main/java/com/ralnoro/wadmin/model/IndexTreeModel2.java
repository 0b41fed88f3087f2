package com.ralnoro.wadmin.model;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.Index;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;

import javax.swing.tree.DefaultTreeModel;

/**
 * The tree model of a table's indexes: the root holds one node per index,
 * and each index node holds the nodes of its columns, in index order.
 */
public class IndexTreeModel2 extends DefaultTreeModel
{
    /** Loads the indexes of the table and their columns. */
    public IndexTreeModel2(PhysicalTable oTable)
    {
        // True makes the tree take a node as a leaf from whether it allows children, not from
        // whether it has any.
        super(new IndexTreeNode(), true);
        // With no table the tree is just an empty root.
        if (oTable == null)
            return;
        IndexTreeNode nodeRoot = (IndexTreeNode)getRoot();
        try
        {
            AssociationList lIndexes = oTable.getIndexes();
            for (int iIndex = 0; iIndex < lIndexes.size(); iIndex++)
            {
                Index oIndex = (Index)lIndexes.get(iIndex);
                String sName = oIndex.getIndexName();
                // An index with no index name is shown by its object name.
                if (sName == null || sName.length() == 0)
                    sName = oIndex.getName();
                IndexTreeNode nodeIndex = new IndexTreeNode(oIndex, sName);
                nodeRoot.add(nodeIndex);
                AssociationList lColumns = oIndex.getColumns();
                for (int iColumn = 0; iColumn < lColumns.size(); iColumn++)
                    nodeIndex.add(createColumnNode((Column)lColumns.get(iColumn)));
            }
        }
        catch (MdException e)
        {
            Workspace.handleRemoteException(e);
        }
        catch (RemoteException e)
        {
            Workspace.handleRemoteException(e);
        }
    }

    /** Creates a node for a new index, named with the first free "IndexN". */
    public IndexTreeNode createIndexNode()
    {
        // With Index1 and Index2 taken this gives Index3. Since names are compared without regard
        // to case, "index1" also takes Index1.
        int iSuffix = 1;
        while (!isIndexNameUnique("Index" + iSuffix, null))  //$NON-NLS-1$
            iSuffix++;
        return new IndexTreeNode(null, "Index" + iSuffix);  //$NON-NLS-1$
    }

    public IndexTreeNode createColumnNode(Column oColumn)
    {
        return new IndexTreeNode(oColumn);
    }

    /**
     * Whether no index but nodeExcluded (which may be null) already has the
     * name; names are compared without regard to case.
     */
    public boolean isIndexNameUnique(String sName, IndexTreeNode nodeExcluded)
    {
        IndexTreeNode nodeRoot = (IndexTreeNode)getRoot();
        // Only index nodes, the root's children, are compared; column nodes are not.
        for (int iIndex = 0; iIndex < nodeRoot.getChildCount(); iIndex++)
        {
            IndexTreeNode nodeIndex = (IndexTreeNode)nodeRoot.getChildAt(iIndex);
            // sName must not be null. Passing the renamed node as nodeExcluded lets it keep its
            // own name.
            if (nodeIndex != nodeExcluded && sName.equalsIgnoreCase(nodeIndex.getName()))
                return false;
        }
        return true;
    }
}
