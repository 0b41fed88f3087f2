package com.ralnoro.wadmin.model;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.workspace.Workspace;

import java.io.Serializable;
import java.rmi.RemoteException;

/**
 * The wrapper of a column of a WAdminDataSourceTable: it keeps the table
 * that has it and the underlying metadata column.
 */
class WAdminDataSourceColumn implements Serializable
{
    protected WAdminDataSourceTable m_parent;
    protected Column m_wColumn;

    public WAdminDataSourceColumn(WAdminDataSourceTable parent, Column wColumn)
    {
        m_parent = parent;
        m_wColumn = wColumn;
    }

    public String getName()
    {
        try
        {
            return m_wColumn.getName();
        }
        catch (RemoteException ex)
        {
            // A failed remote call is reported through the workspace and yields an empty name
            // instead of an exception, so callers must accept "".
            Workspace.handleRemoteException(ex);
            return "";  //$NON-NLS-1$
        }
    }

    public WAdminDataSourceTable getParent()
    {
        return m_parent;
    }

    /**
     * Typed as Object, but the value is the metadata Column given to the constructor.
     */
    public Object getUnderlyingColumn()
    {
        return m_wColumn;
    }
}
