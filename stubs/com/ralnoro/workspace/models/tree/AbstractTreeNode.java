// Stand-in for the host framework's models tree package: AbstractTreeNode.
package com.ralnoro.workspace.models.tree;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/** A named tree node; subclasses give its data, icon and children. */
public abstract class AbstractTreeNode extends DefaultMutableTreeNode implements IDataTreeNode
{
    private String m_sName;
    private AbstractTreeModel m_model;
    private boolean m_bSorted = true;
    private boolean m_bExpanded;

    public AbstractTreeNode(String sName)
    {
        this(sName, true);
    }

    public AbstractTreeNode(String sName, boolean bAllowsChildren)
    {
        super(sName, bAllowsChildren);
        m_sName = sName;
    }

    public String getName()
    {
        return m_sName;
    }

    public void setName(String sName)
    {
        m_sName = sName;
        setUserObject(sName);
    }

    public Object getData()
    {
        return null;
    }

    public String getID()
    {
        return null;
    }

    public String getType()
    {
        return null;
    }

    public Icon getIcon()
    {
        return null;
    }

    public boolean isFolder()
    {
        return getAllowsChildren();
    }

    public boolean isEditable()
    {
        return false;
    }

    public boolean isValidDragSource()
    {
        return false;
    }

    public boolean isValidDropTarget()
    {
        return false;
    }

    public boolean delete()
    {
        return false;
    }

    /** Adds the node's children; nodes that know their children override this. */
    public void addChildren()
    {
    }

    public void expand()
    {
        if (!m_bExpanded)
        {
            m_bExpanded = true;
            addChildren();
        }
    }

    public void setTreeModel(AbstractTreeModel model)
    {
        m_model = model;
    }

    public AbstractTreeModel getTreeModel()
    {
        return m_model;
    }

    public void setSorted(boolean bSorted)
    {
        m_bSorted = bSorted;
    }

    public boolean isSorted()
    {
        return m_bSorted;
    }

    /** Inserts the child in name order when the node is sorted, else at the end. */
    public void add(MutableTreeNode nodeChild)
    {
        if (!m_bSorted || getChildCount() == 0)
        {
            super.add(nodeChild);
            return;
        }
        String sName = String.valueOf(nodeChild);
        int i = 0;
        while (i < getChildCount() && String.valueOf(getChildAt(i)).compareToIgnoreCase(sName) <= 0)
            i++;
        insert(nodeChild, i);
    }

    public String toString()
    {
        return m_sName;
    }
}
