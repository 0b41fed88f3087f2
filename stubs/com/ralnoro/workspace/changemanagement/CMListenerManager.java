// Stand-in for the host framework's change management package: CMListenerManager.
package com.ralnoro.workspace.changemanagement;

import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Keeps the change management listeners and, from the server's answer to a check out, check in
 * or undo, the objects that were created, updated and deleted. The answer lists each object as
 * an element with an ID attribute (and Name, PublicType, ProjectID where known).
 */
public class CMListenerManager
{
    private static CMListenerManager s_instance = new CMListenerManager();

    private List m_lListeners = new ArrayList();
    private List m_lPrimaryCreated = new ArrayList();
    private List m_lPrimaryUpdated = new ArrayList();
    private List m_lProjectCreated = new ArrayList();
    private List m_lProjectDeleted = new ArrayList();
    private Map m_mapPrimaryToProject = new HashMap();

    public static CMListenerManager getInstance()
    {
        return s_instance;
    }

    public synchronized void addChangeListener(CMEventListener lsnr)
    {
        if (!m_lListeners.contains(lsnr))
            m_lListeners.add(lsnr);
    }

    public synchronized void removeChangeListener(CMEventListener lsnr)
    {
        m_lListeners.remove(lsnr);
    }

    private synchronized CMEventListener[] listeners()
    {
        return (CMEventListener[]) m_lListeners.toArray(new CMEventListener[m_lListeners.size()]);
    }

    public void fireCMObjectsCreated(CMEvent ev)
    {
        CMEventListener[] a = listeners();
        for (int i = 0; i < a.length; i++)
            a[i].CMObjectsCreated(ev);
    }

    public void fireCMObjectsUpdated(CMEvent ev)
    {
        CMEventListener[] a = listeners();
        for (int i = 0; i < a.length; i++)
            a[i].CMObjectsUpdated(ev);
    }

    public void fireCMObjectsDeleted(CMEvent ev)
    {
        CMEventListener[] a = listeners();
        for (int i = 0; i < a.length; i++)
            a[i].CMObjectsDeleted(ev);
    }

    public List getPrimaryObjectsCreated()
    {
        return m_lPrimaryCreated;
    }

    public List getPrimaryObjectsUpdated()
    {
        return m_lPrimaryUpdated;
    }

    public List getProjectObjectsCreated()
    {
        return m_lProjectCreated;
    }

    public List getProjectObjectsDeleted()
    {
        return m_lProjectDeleted;
    }

    public Map getPrimaryToProjectMap()
    {
        return m_mapPrimaryToProject;
    }

    /** A check out copies each primary object into the project: the copies are created. */
    public void populateCheckOutMaps(Document doc)
    {
        clear();
        List lObjects = readObjects(doc);
        for (int i = 0; i < lObjects.size(); i++)
        {
            Element el = (Element) lObjects.get(i);
            SimpleObject primary = toSimpleObject(el, el.getAttribute("ID"));
            m_lPrimaryUpdated.add(primary);
            String sProjectID = el.getAttribute("ProjectID");
            if (sProjectID.length() > 0)
            {
                m_lProjectCreated.add(toSimpleObject(el, sProjectID));
                m_mapPrimaryToProject.put(primary.getID(), sProjectID);
            }
        }
    }

    /** A check in writes the project copies back: new primaries are created, the copies go. */
    public void populateCheckInMaps(Document doc, List lCheckOuts, String sID, String sType)
    {
        populateCheckIn(doc);
    }

    public void populateCheckInMaps(Document doc, List lCheckOuts, SimpleObject[] aObjects)
    {
        populateCheckIn(doc);
    }

    private void populateCheckIn(Document doc)
    {
        clear();
        List lObjects = readObjects(doc);
        for (int i = 0; i < lObjects.size(); i++)
        {
            Element el = (Element) lObjects.get(i);
            SimpleObject primary = toSimpleObject(el, el.getAttribute("ID"));
            if ("true".equalsIgnoreCase(el.getAttribute("New")))
                m_lPrimaryCreated.add(primary);
            else
                m_lPrimaryUpdated.add(primary);
            String sProjectID = el.getAttribute("ProjectID");
            if (sProjectID.length() > 0)
                m_lProjectDeleted.add(toSimpleObject(el, sProjectID));
        }
    }

    /** An undo of a check out drops the project copies and leaves the primaries as they were. */
    public void populateUndoCheckOutMaps(Document doc)
    {
        populateCheckIn(doc);
        m_lPrimaryUpdated.addAll(m_lPrimaryCreated);
        m_lPrimaryCreated.clear();
    }

    public void populateClearDeletedProjectMaps(Document doc)
    {
        populateUndoCheckOutMaps(doc);
    }

    /** Tells the listeners that a deleted, checked out object has been checked in. */
    public void checkInDeletedObject(String sFQID, String sType)
    {
        clear();
        m_lProjectDeleted.add(new SimpleObjectImpl(sFQID, sFQID, sType, sType));
        fireCMObjectsDeleted(new CMEvent(null, null, m_lProjectDeleted, "CHECKIN"));
    }

    private void clear()
    {
        m_lPrimaryCreated = new ArrayList();
        m_lPrimaryUpdated = new ArrayList();
        m_lProjectCreated = new ArrayList();
        m_lProjectDeleted = new ArrayList();
        m_mapPrimaryToProject = new HashMap();
    }

    private static List readObjects(Document doc)
    {
        List lObjects = new ArrayList();
        if (doc == null)
            return lObjects;
        NodeList nodes = doc.getElementsByTagName("*");
        for (int i = 0; i < nodes.getLength(); i++)
        {
            Element el = (Element) nodes.item(i);
            if (el.hasAttribute("ID"))
                lObjects.add(el);
        }
        return lObjects;
    }

    private static SimpleObject toSimpleObject(Element el, String sID)
    {
        String sName = el.getAttribute("Name");
        String sPublicType = el.getAttribute("PublicType");
        return new SimpleObjectImpl(sName, sID, el.getTagName(), sPublicType.length() > 0 ? sPublicType : el.getTagName());
    }
}
