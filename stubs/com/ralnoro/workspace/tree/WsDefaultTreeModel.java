// Stand-in for the host framework's tree package: WsDefaultTreeModel.
package com.ralnoro.workspace.tree;

import com.ralnoro.workspace.WsTreeNode;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/** A plain Swing tree model for trees built by the program itself. */
public class WsDefaultTreeModel extends DefaultTreeModel
{
    public WsDefaultTreeModel(TreeNode root)
    {
        super(root);
    }

    /** Adds the node as the last child of the parent and tells the listeners. */
    public void appendNode(MutableTreeNode nodeChild, MutableTreeNode nodeParent)
    {
        insertNodeInto(nodeChild, nodeParent, nodeParent.getChildCount());
    }

    /** Removes every child of the node and tells the listeners. */
    public void removeAllChildrenFromTree(MutableTreeNode nodeParent)
    {
        while (nodeParent.getChildCount() > 0)
            nodeParent.remove(nodeParent.getChildCount() - 1);
        nodeStructureChanged(nodeParent);
    }

    /** Inserts the node among the parent's children in the order of their names and tells the listeners. */
    public void addChild(WsTreeNode nodeChild, WsTreeNode nodeParent)
    {
        String sName = String.valueOf(nodeChild);
        int i = 0;
        while (i < nodeParent.getChildCount() && String.valueOf(nodeParent.getChildAt(i)).compareToIgnoreCase(sName) <= 0)
            i++;
        insertNodeInto(nodeChild, nodeParent, i);
    }
}
