// Stand-in for the host framework's models tree package: IDataTreeNode.
package com.ralnoro.workspace.models.tree;

/** A tree node that stands for a data object. */
public interface IDataTreeNode extends ITreeNode
{
    String getName();

    Object getData();

    /** Fills in the node's children if it has not done so yet. */
    void expand();
}
