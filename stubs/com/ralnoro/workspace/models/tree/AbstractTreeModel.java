// Stand-in for the host framework's models tree package: AbstractTreeModel.
package com.ralnoro.workspace.models.tree;

import com.ralnoro.services.user.UserContextInterface;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

/** A Swing tree model of AbstractTreeNodes for the given user. */
public abstract class AbstractTreeModel extends DefaultTreeModel implements ITreeModel
{
    private UserContextInterface m_userContext;

    public AbstractTreeModel(UserContextInterface userContext, DefaultMutableTreeNode nodeRoot)
    {
        super(nodeRoot);
        m_userContext = userContext;
    }

    public UserContextInterface getUserContext()
    {
        return m_userContext;
    }

    /** Adds the child under the parent and tells the listeners. */
    public void addChild(MutableTreeNode nodeChild, MutableTreeNode nodeParent)
    {
        if (nodeChild instanceof AbstractTreeNode)
            ((AbstractTreeNode) nodeChild).setTreeModel(this);
        if (nodeParent instanceof AbstractTreeNode)
            ((AbstractTreeNode) nodeParent).add(nodeChild);
        else
            nodeParent.insert(nodeChild, nodeParent.getChildCount());
        nodeStructureChanged(nodeParent);
    }

    /** Removes every child of the node and tells the listeners. */
    public void removeAllChildren(ITreeNode nodeParent)
    {
        while (nodeParent.getChildCount() > 0)
            nodeParent.remove(nodeParent.getChildCount() - 1);
        nodeStructureChanged(nodeParent);
    }

    public List findNodes(String sName)
    {
        return findNodes((DefaultMutableTreeNode) getRoot(), sName);
    }

    /** Every data node under the starting node whose name is the one given. */
    public List findNodes(DefaultMutableTreeNode startingNode, String sName)
    {
        List lNodes = new ArrayList();
        if (startingNode == null)
            return lNodes;
        Enumeration e = startingNode.breadthFirstEnumeration();
        while (e.hasMoreElements())
        {
            Object node = e.nextElement();
            if (node instanceof IDataTreeNode && sName != null && sName.equals(((IDataTreeNode) node).getName()))
                lNodes.add(node);
        }
        return lNodes;
    }
}
