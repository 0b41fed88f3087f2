// Stand-in for the host framework's visuals tree package: TransformationsTree.
package com.ralnoro.workspace.visuals.tree;

import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.tree.SimpleBrowseObjectTreeNode;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/** The repository's transformations. */
public class TransformationsTree extends AbstractBaseTree
{
    public TransformationsTree()
    {
        super(new DefaultTreeModel(new DefaultMutableTreeNode("Transformations"))); //$NON-NLS-1$
        reload();
    }

    public void reload()
    {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
        root.removeAllChildren();
        List lRaw = RepositoryObjects.getObjects("Prototype"); //$NON-NLS-1$
        for (int i = 0; i < lRaw.size(); i++)
        {
            SimpleObject obj = (SimpleObject) lRaw.get(i);
            root.add(new SimpleBrowseObjectTreeNode(obj));
        }
        ((DefaultTreeModel) getModel()).nodeStructureChanged(root);
        expandRoot();
    }
}
