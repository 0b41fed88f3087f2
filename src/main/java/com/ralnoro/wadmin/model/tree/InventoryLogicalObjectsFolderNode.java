/*
 * Lists the objects of one logical type in a repository. addChildren fetches every object of the
 * type's metadata type and keeps only those whose logical object has the same public type. Logical
 * types that share a metadata type therefore split its objects between their folders.
 * isValidMember applies the same test, plus a repository check, to a single object.
 */
package com.ralnoro.wadmin.model.tree;

import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsTreeNode;
import com.ralnoro.workspace.tree.WsNodeFactory;

import java.rmi.RemoteException;
import java.util.List;

import javax.swing.Icon;

/**
 * An inventory folder that lists the logical objects of one logical type
 * in a repository: the objects of the type's metadata type whose public
 * type is the type's.
 */
public class InventoryLogicalObjectsFolderNode extends AbstractInventoryFolderNode
{
    protected TypeInterface m_type;

    public InventoryLogicalObjectsFolderNode(TypeInterface type, String sRepositoryFQID)
    {
        super(type.getDisplayType(), sRepositoryFQID);
        m_type = type;
    }

    public TypeInterface getTypeInterface()
    {
        return m_type;
    }

    public void addChildren()
    {
        WsNodeFactory factory = getTreeModel().getNodeFactory();
        try
        {
            List lObjects = Workspace.getMdFactory().getOMIUtil().getMetadataObjects(
                getRepositoryFQID(), m_type.getMetadataType(), 264, "");  //$NON-NLS-1$
            for (int iObject = 0; iObject < lObjects.size(); iObject++)
            {
                Root mdo = (Root)lObjects.get(iObject);
                LogicalObjectInterface lob = Factory.getInstance().getObject(mdo);
                if (!isOfType(lob))
                    continue;
                // A DefaultNodeFactory is given the logical object already looked up, and that
                // overload makes a typed node whatever its type-node setting; other factories get
                // the metadata object.
                WsTreeNode node = (factory instanceof DefaultNodeFactory)
                    ? ((DefaultNodeFactory)factory).createObjectNode(lob, this)
                    : factory.createObjectNode(mdo, this);
                if (node != null)
                {
                    // Listed objects may show children only when the folder allows grandchildren,
                    // as LibrariesInventoryFolderNode sets.
                    node.setAllowsChildren(allowsGrandChildren());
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

    protected boolean isOfType(LogicalObjectInterface lob)
    {
        // A null logical object, one the factory could not map, never counts as being of the type.
        return lob != null && m_type.getPublicType().equals(lob.getTypeInterface().getPublicType());
    }

    public boolean isValidMember(Root mdo)
    {
        try
        {
            // The first nine characters of the FQID are dropped so the bare repository ID can be
            // compared; a null FQID throws NullPointerException here, because this folder has no
            // default-repository fallback.
            return getRepositoryFQID().substring(9).equals(mdo.getRepositoryID())
                && m_type.getMetadataType().equals(mdo.getCMetadataType())
                && isOfType(Factory.getInstance().getObject(mdo));
        }
        catch (RemoteException ex)
        {
            Workspace.handleRemoteException(ex);
            return false;
        }
    }

    public Icon getIcon(boolean bExpanded)
    {
        Icon icon = m_type.getIcon(16);
        // Without an icon for the type at size 16, the folder keeps its inherited icon.
        return icon != null ? icon : super.getIcon(bExpanded);
    }
}
