// Stand-in for the host framework's models tree package: ITreeNode.
package com.ralnoro.workspace.models.tree;

import javax.swing.tree.MutableTreeNode;

/** A node of the host's object trees. */
public interface ITreeNode extends MutableTreeNode
{
}
