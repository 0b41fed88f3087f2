// Stand-in for the host framework's models impl package: SimpleBrowseObjectImpl.
package com.ralnoro.workspace.models.impl;

import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.workspace.models.SimpleBrowseObject;

public class SimpleBrowseObjectImpl extends SimpleObjectImpl implements SimpleBrowseObject
{
    private BrowseMetadataInterface m_browse;
    private String m_sChangeState;
    private String m_sLockedBy;

    public SimpleBrowseObjectImpl(BrowseMetadataInterface browse)
    {
        super(null, null, null, null);
        setBrowseObject(browse);
    }

    public BrowseMetadataInterface getBrowseObject()
    {
        return m_browse;
    }

    public void setBrowseObject(BrowseMetadataInterface browse)
    {
        m_browse = browse;
        if (browse == null)
            return;
        m_sName = text(browse.get("Name"));
        m_sID = text(browse.get("Id"));
        m_sMetadataType = text(browse.get("MetadataType"));
        m_sPublicType = text(browse.get("PublicType"));
        m_sChangeState = text(browse.get("ChangeState"));
        m_sLockedBy = text(browse.get("LockedBy"));
    }

    private static String text(Object o)
    {
        return o == null ? null : o.toString();
    }

    public String getChangeState()
    {
        return m_sChangeState;
    }

    public String getISEntityKey()
    {
        return m_sID + "/" + m_sMetadataType;
    }

    public String getLockedBy()
    {
        return m_sLockedBy;
    }

    public boolean isAFolder()
    {
        return "Folder".equals(m_sPublicType) || "Tree".equals(m_sMetadataType);
    }

    /** A new object is one the project repository holds that was never checked in. */
    public boolean isNew()
    {
        return m_sChangeState != null && m_sChangeState.startsWith("New");
    }
}
