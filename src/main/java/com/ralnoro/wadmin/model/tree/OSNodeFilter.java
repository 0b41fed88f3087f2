/*
 * Decides which objects the object selector tree shows: by metadata type, and for columns also by
 * data type. OSNodeFactory separately decides which tables can be opened. Folders pass before any
 * type check, so the folder structure stays visible even when no types are set.
 */
package com.ralnoro.wadmin.model.tree;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsTreeNode;
import com.ralnoro.workspace.tree.WsNodeFilter;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * The node filter of the object selector tree: folders always show; other
 * objects show when their metadata type is one of the types to show, and
 * columns also only when they are of the column type to show
 * (ObjectSelectorTreeModel.ALL_COLUMNS, NUMERIC_COLUMNS or CHARACTER_COLUMNS).
 */
public class OSNodeFilter implements WsNodeFilter
{
    /**
     * With no types set, every object that is not a folder is rejected.
     */
    protected List m_lTypesToShow = new ArrayList();
    protected int m_eColumnTypeToShow = ObjectSelectorTreeModel.ALL_COLUMNS;

    public void setTypesToShow(String[] saTypes)
    {
        m_lTypesToShow.clear();
        for (int iType = 0; iType < saTypes.length; iType++)
            addTypeToShow(saTypes[iType]);
    }

    public String[] getTypesToShow()
    {
        return (String[])m_lTypesToShow.toArray(new String[m_lTypesToShow.size()]);
    }

    public void addTypeToShow(String sType)
    {
        if (!m_lTypesToShow.contains(sType))
            m_lTypesToShow.add(sType);
    }

    public boolean isTypeShown(String sType)
    {
        return m_lTypesToShow.contains(sType);
    }

    public void setColumnTypeToShow(int eType)
    {
        m_eColumnTypeToShow = eType;
    }

    public int getColumnTypeToShow()
    {
        return m_eColumnTypeToShow;
    }

    public boolean accept(Root mdo, WsTreeNode nodeParent)
    {
        if (mdo instanceof Tree)
            return true;
        try
        {
            if (!isTypeShown(mdo.getCMetadataType()))
                return false;
        }
        catch (RemoteException ex)
        {
            Workspace.handleRemoteException(ex);
            // A remote error hides the object.
            return false;
        }
        // A column must also have its own metadata type among the types to show; any column-type
        // value other than ALL_COLUMNS and CHARACTER_COLUMNS keeps only non-character columns.
        if (mdo instanceof Column && m_eColumnTypeToShow != ObjectSelectorTreeModel.ALL_COLUMNS)
        {
            boolean bCharacter = WsColumnMetadataUtil.isColumnTypeCharacter((Column)mdo);
            // For example, with CHARACTER_COLUMNS a character column gives true == true and shows,
            // while a numeric column gives false == true and is hidden.
            return bCharacter == (m_eColumnTypeToShow == ObjectSelectorTreeModel.CHARACTER_COLUMNS);
        }
        return true;
    }
}
