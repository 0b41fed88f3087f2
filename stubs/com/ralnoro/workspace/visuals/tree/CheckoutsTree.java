// Stand-in for the host framework's visuals tree package: CheckoutsTree.
package com.ralnoro.workspace.visuals.tree;

import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.tree.SimpleBrowseObjectTreeNode;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/** The objects checked out into the project repository. */
public class CheckoutsTree extends AbstractBaseTree
{
    public CheckoutsTree()
    {
        super(new DefaultTreeModel(new DefaultMutableTreeNode("Checkouts"))); //$NON-NLS-1$
        reload();
    }

    public void reload()
    {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
        root.removeAllChildren();
        List lObjects = RepositoryObjects.getCheckedOutObjects();
        for (int i = 0; i < lObjects.size(); i++)
            root.add(new SimpleBrowseObjectTreeNode((SimpleObject) lObjects.get(i)));
        ((DefaultTreeModel) getModel()).nodeStructureChanged(root);
        expandRoot();
    }
}
