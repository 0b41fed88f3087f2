/*
 * Expands a table in the object selector tree into leaf nodes, one for each column the tree's
 * filter admits. The columns are copied into a new list, so sorting them by name, ignoring case,
 * does not reorder the table's own list.
 */
package com.ralnoro.wadmin.model.tree;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDataTreeNode;
import com.ralnoro.workspace.tree.WsNodeFilter;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A table node of the object selector tree whose children are the table's
 * columns that the tree's filter admits, in table order or, when the node
 * is sorted, by name.
 */
public class OSDataTableNode extends WsDataTreeNode
{
    public OSDataTableNode(Root mdoTable)
    {
        super(mdoTable);
        // Sorting is off by default, so columns keep table order until the node is set to sort.
        setSorted(false);
    }

    public void addChildren()
    {
        WsNodeFilter filter = getTreeModel().getNodeFilter();
        try
        {
            List lColumns = new ArrayList(((DataTable)getMetadata()).getColumns());
            if (isSorted())
            {
                Collections.sort(lColumns, new Comparator()
                {
                    public int compare(Object o1, Object o2)
                    {
                        // String.valueOf turns a null name into the text "null" rather than
                        // failing the sort.
                        return String.valueOf(name(o1)).compareToIgnoreCase(String.valueOf(name(o2)));
                    }
                });
            }
            for (int iColumn = 0; iColumn < lColumns.size(); iColumn++)
            {
                Column mdoColumn = (Column)lColumns.get(iColumn);
                if (filter == null || filter.accept(mdoColumn, this))
                {
                    WsDataTreeNode node = new WsDataTreeNode(mdoColumn);
                    // Column nodes get no expand handle, since they have no children.
                    node.setAllowsChildren(false);
                    addChild(node);
                }
            }
        }
        catch (MdException ex)
        {
            MessageUtil.displayMetadataExceptionMessage(ex, "Reading");  //$NON-NLS-1$
        }
        catch (RemoteException re)
        {
            Workspace.handleRemoteException(re);
        }
    }

    private static String name(Object oColumn)
    {
        try
        {
            return ((Column)oColumn).getName();
        }
        catch (RemoteException ex)
        {
            Workspace.handleRemoteException(ex);
            // A column whose name cannot be read sorts as an empty name, ahead of all others.
            return "";  //$NON-NLS-1$
        }
    }
}
