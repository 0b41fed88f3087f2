// Stand-in for the host framework's models impl package: SimpleObjectImpl.
package com.ralnoro.workspace.models.impl;

import com.ralnoro.workspace.models.SimpleObject;

public class SimpleObjectImpl implements SimpleObject
{
    protected String m_sName;
    protected String m_sID;
    protected String m_sMetadataType;
    protected String m_sPublicType;

    public SimpleObjectImpl(String sName, String sID, String sMetadataType, String sPublicType)
    {
        m_sName = sName;
        m_sID = sID;
        m_sMetadataType = sMetadataType;
        m_sPublicType = sPublicType;
    }

    public String getName()
    {
        return m_sName;
    }

    public String getID()
    {
        return m_sID;
    }

    public String getMetadataType()
    {
        return m_sMetadataType;
    }

    public String getPublicType()
    {
        return m_sPublicType;
    }

    /** An object is public when it has a public type. */
    public boolean isPublicObject()
    {
        return m_sPublicType != null && m_sPublicType.length() > 0;
    }

    public boolean equals(Object o)
    {
        return o instanceof SimpleObject && m_sID != null && m_sID.equals(((SimpleObject) o).getID());
    }

    public int hashCode()
    {
        return m_sID == null ? 0 : m_sID.hashCode();
    }

    public String toString()
    {
        return m_sName;
    }
}
