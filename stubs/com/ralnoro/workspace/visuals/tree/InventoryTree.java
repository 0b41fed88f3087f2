// Stand-in for the host framework's visuals tree package: InventoryTree.
package com.ralnoro.workspace.visuals.tree;

import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.tree.InventoryTreeModel;

/** The repository's objects grouped by type. */
public class InventoryTree extends AbstractBaseTree
{
    public InventoryTree()
    {
        this(new InventoryTreeModel(Workspace.getWorkspace().getUserContext()));
    }

    public InventoryTree(InventoryTreeModel model)
    {
        super(model);
        expandRoot();
    }

    public void reload()
    {
        ((InventoryTreeModel) getModel()).reload();
    }
}
