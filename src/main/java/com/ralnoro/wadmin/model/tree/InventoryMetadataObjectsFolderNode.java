/*
 * Lists every object of one or more metadata types of a repository, with no logical-type
 * filtering. addChildren gathers the objects of each type into one list and has the tree's node
 * factory make a node for each object. isValidMember uses the same repository and type list to
 * tell whether an object belongs under the folder.
 */
package com.ralnoro.wadmin.model.tree;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsTreeNode;
import com.ralnoro.workspace.tree.WsNodeFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * An inventory folder that lists the objects of one or more metadata types
 * (separated by blanks) of a repository; with no repository given, the
 * workspace's default repository is listed.
 */
public class InventoryMetadataObjectsFolderNode extends AbstractInventoryFolderNode
{
    protected String[] m_saTypes;

    public InventoryMetadataObjectsFolderNode(String sName, String sType, String sRepositoryFQID)
    {
        super(sName, sRepositoryFQID);
        // Trimming first keeps a leading blank from producing an empty first type; for example, "
        // A  B " gives the two types A and B.
        m_saTypes = sType.trim().split("\\s+");  //$NON-NLS-1$
    }

    protected String getListedRepositoryFQID()
    {
        String sRepositoryFQID = getRepositoryFQID();
        // The fallback FQID is rebuilt on each call, so a change of default repository shows at
        // the next listing.
        if (sRepositoryFQID == null)
            sRepositoryFQID = "A0000001." + Workspace.getWorkspace().getDefaultRepositoryId();  //$NON-NLS-1$
        return sRepositoryFQID;
    }

    public void addChildren()
    {
        WsNodeFactory factory = getTreeModel().getNodeFactory();
        try
        {
            List lObjects = new ArrayList();
            // Objects are added type by type, so children follow the order in which the types were
            // given, then the query's order.
            for (int iType = 0; iType < m_saTypes.length; iType++)
                lObjects.addAll(Workspace.getMdFactory().getOMIUtil().getMetadataObjects(
                    getListedRepositoryFQID(), m_saTypes[iType], 264, ""));  //$NON-NLS-1$
            for (int iObject = 0; iObject < lObjects.size(); iObject++)
            {
                WsTreeNode node = factory.createObjectNode((Root)lObjects.get(iObject), this);
                if (node != null)
                {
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

    /** The object is a member when it is of a listed type and in the listed repository. */
    public boolean isValidMember(Root mdo)
    {
        try
        {
            // Dropping the nine-character prefix that getListedRepositoryFQID adds leaves the bare
            // repository ID, which is compared with the object's.
            if (!getListedRepositoryFQID().substring(9).equals(mdo.getRepositoryID()))
                return false;
            String sType = mdo.getCMetadataType();
            for (int iType = 0; iType < m_saTypes.length; iType++)
                if (m_saTypes[iType].equals(sType))
                    return true;
        }
        catch (RemoteException ex)
        {
            Workspace.handleRemoteException(ex);
        }
        // Reached when no listed type matches or after a remote error.
        return false;
    }
}
