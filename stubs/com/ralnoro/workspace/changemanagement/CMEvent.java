// Stand-in for the host framework's change management package: CMEvent.
package com.ralnoro.workspace.changemanagement;

import java.util.EventObject;
import java.util.List;

import org.w3c.dom.Document;

/** A change management event: the server's answer and the objects a check in/out touched. */
public class CMEvent extends EventObject
{
    private List m_lPrimaryObjects;
    private List m_lProjectObjects;
    private String m_sAction;

    public CMEvent(Document docResponse, List lPrimaryObjects, List lProjectObjects, String sAction)
    {
        super(docResponse == null ? (Object) "" : docResponse);
        m_lPrimaryObjects = lPrimaryObjects;
        m_lProjectObjects = lProjectObjects;
        m_sAction = sAction;
    }

    public List getPrimaryObjects()
    {
        return m_lPrimaryObjects;
    }

    public List getProjectObjects()
    {
        return m_lProjectObjects;
    }

    public String getCMAction()
    {
        return m_sAction;
    }
}
