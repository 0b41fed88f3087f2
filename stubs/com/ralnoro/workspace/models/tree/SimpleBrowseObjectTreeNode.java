// Stand-in for the host framework's models tree package: SimpleBrowseObjectTreeNode.
package com.ralnoro.workspace.models.tree;

import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.models.SimpleObject;

/** A tree node for one repository object. */
public class SimpleBrowseObjectTreeNode extends AbstractTreeNode
{
    private SimpleObject m_object;

    public SimpleBrowseObjectTreeNode(SimpleObject object)
    {
        super(object.getName(), "Folder".equals(object.getPublicType())); //$NON-NLS-1$
        m_object = object;
    }

    public SimpleBrowseObject getSimpleBrowseObject()
    {
        return m_object instanceof SimpleBrowseObject ? (SimpleBrowseObject) m_object : null;
    }

    public Object getData()
    {
        return m_object;
    }

    public String getID()
    {
        return m_object.getID();
    }

    public String getType()
    {
        return m_object.getPublicType();
    }
}
