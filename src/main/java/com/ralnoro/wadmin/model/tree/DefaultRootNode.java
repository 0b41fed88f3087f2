package com.ralnoro.wadmin.model.tree;

import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.WsTreeNode;
import com.ralnoro.workspace.tree.WsNodeFactory;

import java.util.List;

/**
 * The hidden root of a folder tree: it holds a node for each repository
 * of its tree model, made by the model's node factory when that is an
 * inventory factory.
 */
public class DefaultRootNode extends WsTreeNode
{
    public DefaultRootNode()
    {
        super("Root");  //$NON-NLS-1$
        setRenameable(false);
        setDeleteable(false);
        setDragSource(false);
    }

    public void addChildren()
    {
        // As for repository nodes, the model must be a CustomTreeModel or the cast fails.
        CustomTreeModel model = (CustomTreeModel)getTreeModel();
        WsNodeFactory factory = model.getNodeFactory();
        List lRepositories = model.getRepositories();
        // A model with no repository list leaves the root without children.
        if (lRepositories == null)
            return;
        for (int iRepository = 0; iRepository < lRepositories.size(); iRepository++)
        {
            Root mdoRepository = (Root)lRepositories.get(iRepository);
            // Only an InventoryNodeFactory can make repository nodes. With any other factory the
            // default repository node is used, and only the former may yield null.
            WsTreeNode node = (factory instanceof InventoryNodeFactory)
                ? ((InventoryNodeFactory)factory).createRepositoryFolderNode(mdoRepository, this)
                : new DefaultRepositoryFolderNode(mdoRepository);
            if (node != null)
                addChild(node);
        }
    }
}
