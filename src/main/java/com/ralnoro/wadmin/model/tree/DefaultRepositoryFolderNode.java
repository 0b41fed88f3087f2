/*
 * Builds the children of a repository node when it is expanded. It asks its CustomTreeModel for
 * the repository's root folders in the node's object store, passes each folder through the model's
 * filter, and has the model's node factory make its node. A metadata or remote error ends the
 * listing with a message, and the children added before the error stay in place.
 */
package com.ralnoro.wadmin.model.tree;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDataTreeNode;
import com.ralnoro.workspace.WsTreeNode;
import com.ralnoro.workspace.tree.WsNodeFactory;
import com.ralnoro.workspace.tree.WsNodeFilter;

import java.rmi.RemoteException;
import java.util.List;

/**
 * The node of a repository in a folder tree: its children are the
 * repository's root folders, as the tree model's filter admits them and
 * its node factory makes them.
 */
public class DefaultRepositoryFolderNode extends WsDataTreeNode
{
    public DefaultRepositoryFolderNode(Root mdoRepository)
    {
        super(mdoRepository);
        // A repository node is fixed in the tree: it cannot be renamed, deleted or dragged.
        setRenameable(false);
        setDeleteable(false);
        setDragSource(false);
    }

    public void addChildren()
    {
        // The cast needs the node to sit in a CustomTreeModel; in any other model it throws
        // ClassCastException.
        CustomTreeModel model = (CustomTreeModel)getTreeModel();
        WsNodeFactory factory = model.getNodeFactory();
        WsNodeFilter filter = model.getNodeFilter();
        try
        {
            MdObjectStore store = getMetadata().getObjectStore();
            List lFolders = model.getRootFolders(getFQID(), store);
            for (int iFolder = 0; iFolder < lFolders.size(); iFolder++)
            {
                Root mdoFolder = (Root)lFolders.get(iFolder);
                // A null filter admits every root folder, and a factory may still leave a folder
                // out by returning null.
                if (filter == null || filter.accept(mdoFolder, this))
                {
                    WsTreeNode node = factory.createRootFolderNode(mdoFolder, this);
                    if (node != null)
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

    public void doDefaultAction()
    {
    }
}
