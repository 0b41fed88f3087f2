// Stand-in for the host framework's visuals tree package: TransformationsTree.
package com.ralnoro.workspace.visuals.tree;

import com.ralnoro.workspace.models.tree.IDataTreeNode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeModel;

/** The registered transformations, grouped by category, over the application's own tree model. */
public class TransformationsTree extends AbstractBaseTree
{
    public TransformationsTree(TreeModel model)
    {
        super(model);
        expandRoot();
    }

    /** A transformation's node gives the transformation, a category's node the category's name; the root gives nothing. */
    public Object[] getSelectedObjects()
    {
        IDataTreeNode[] aNodes = getSelectedDataNodes();
        List lObjects = new ArrayList();
        for (int i = 0; i < aNodes.length; i++)
            if (aNodes[i] != getModel().getRoot())
                lObjects.add(aNodes[i].getData() != null ? aNodes[i].getData() : aNodes[i].getName());
        return lObjects.toArray();
    }
}
