package com.ralnoro.wadmin.model;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.Index;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsColumnMetadataUtil;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the index tree: the root, an index (with its name and its
 * Unique, NoMiss, Clustered and Primary flags) or a column of an index.
 */
public class IndexTreeNode extends DefaultMutableTreeNode
{
    public static final String UNIQUE = "Unique";       //$NON-NLS-1$
    public static final String NOMISS = "NoMiss";       //$NON-NLS-1$
    public static final String CLUSTERED = "Clustered"; //$NON-NLS-1$
    public static final String PRIMARY = "Primary";     //$NON-NLS-1$

    protected boolean m_bIndex;
    protected Index   m_oIndex;
    protected Column  m_oColumn;
    protected String  m_sName;
    protected Map     m_mapProperties = new HashMap();

    /** Creates the root node. */
    public IndexTreeNode()
    {
        // The root allows children and has an empty name, so its label is an empty string rather
        // than null.
        super(null, true);
        m_sName = "";  //$NON-NLS-1$
    }

    /**
     * Creates an index node, for an existing index or, when oIndex is null,
     * for a new one. Every flag holds a Boolean.
     */
    public IndexTreeNode(Index oIndex, String sName)
    {
        super(null, true);
        m_bIndex = true;
        m_oIndex = oIndex;
        m_sName = sName;
        // Every flag is set to FALSE first, so each one holds a Boolean for a new index or when
        // the remote reads fail. Clustered and Primary are not read from the index here.
        Boolean bFalse = Boolean.FALSE;
        m_mapProperties.put(UNIQUE, bFalse);
        m_mapProperties.put(NOMISS, bFalse);
        m_mapProperties.put(CLUSTERED, bFalse);
        m_mapProperties.put(PRIMARY, bFalse);
        if (oIndex != null)
        {
            try
            {
                // The index reports these flags as ints, and any non-zero value counts as true. If
                // the Unique read fails, NoMiss keeps its FALSE default.
                m_mapProperties.put(UNIQUE, Boolean.valueOf(oIndex.getIsUnique() != 0));
                m_mapProperties.put(NOMISS, Boolean.valueOf(oIndex.getIsNoMiss() != 0));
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
    }

    /** Creates a column node. */
    public IndexTreeNode(Column oColumn)
    {
        // A column node is a leaf: it does not allow children.
        super(null, false);
        m_oColumn = oColumn;
    }

    public boolean isIndex()
    {
        return m_bIndex;
    }

    /** The metadata index of an index node; null for a new index or another node. */
    public Index getIndex()
    {
        return m_oIndex;
    }

    public Column getColumn()
    {
        return m_oColumn;
    }

    public String getName()
    {
        // A column node reads its name from the column on every call. If that read fails, the
        // error is reported and the stored name is returned instead.
        if (m_oColumn != null)
        {
            try
            {
                return m_oColumn.getName();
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
        return m_sName;
    }

    public void setName(String sName)
    {
        m_sName = sName;
    }

    /** The view type (character or numeric) of a column node. */
    public String getType()
    {
        // Null for a root or index node.
        return m_oColumn == null ? null : WsColumnMetadataUtil.getColumnViewTypeString(m_oColumn);
    }

    /** The description of a column node. */
    public String getDescription()
    {
        if (m_oColumn == null)
            return null;
        try
        {
            return m_oColumn.getDesc();
        }
        catch (MdException e)
        {
            Workspace.handleRemoteException(e);
        }
        catch (RemoteException e)
        {
            Workspace.handleRemoteException(e);
        }
        return null;
    }

    public Object getProperty(String sProperty)
    {
        return m_mapProperties.get(sProperty);
    }

    public void setProperty(String sProperty, Object oValue)
    {
        m_mapProperties.put(sProperty, oValue);
    }

    public String toString()
    {
        return getName();
    }
}
