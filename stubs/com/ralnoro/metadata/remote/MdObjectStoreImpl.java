// Stand-in for the metadata server and model: MdObjectStoreImpl, a working set of repository objects with listeners and a parent store.
package com.ralnoro.metadata.remote;

import com.ralnoro.metadata.remote.impl.MdObjectImpl;

import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class MdObjectStoreImpl implements MdObjectStore {
    private final MdFactoryImpl m_factory;
    private final MdObjectStoreImpl m_parent;
    private final String m_name;
    private final Map<String, CMetadata> m_objects = new LinkedHashMap<>();
    /** What each object held when it came into the store or was last written, to tell which objects a write changed. */
    private final Map<CMetadata, Map> m_states = new java.util.IdentityHashMap<>();
    /** Listeners and child stores come and go on the event thread while a caller on another thread writes. */
    private final List<MdObjectStoreImpl> m_children = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final List<MdStoreListener> m_listeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final List<VetoableChangeListener> m_vetoListeners = new ArrayList<>();
    private final AssociationList m_changes = new AssociationList("Changes");
    private boolean m_disposed;
    private boolean m_goToServer = true;
    private boolean m_copyFromParent;

    public MdObjectStoreImpl(MdFactoryImpl factory, MdObjectStoreImpl parent, String name) {
        m_factory = factory;
        m_parent = parent;
        m_name = name;
        if (parent != null) {
            parent.m_children.add(this);
            parent.addMdStoreListener(this);
        }
    }

    public String getName() {
        return m_name;
    }

    public MdFactory getFactory() {
        return m_factory;
    }

    public MdObjectStoreImpl getOwningStore() {
        return m_parent;
    }

    public void removeChildStore(MdObjectStore child) {
        m_children.remove(child);
    }

    /** Puts an object in this store; it belongs to the store that first held it. */
    public void add(CMetadata object) {
        String id = MdRepository.idOf(object);
        if (m_objects.put(id, object) == null) {
            m_states.put(object, stateOf(object));
            MdObjectImpl impl = MdObjectImpl.of(object);
            if (impl != null && impl.getObjectStore() == null) {
                impl.setStore(this);
            }
            List items = new ArrayList();
            items.add(object);
            for (MdStoreListener l : new ArrayList<>(m_listeners)) {
                l.MdObjectsAdded(new MdEvent(this, this), items);
            }
        }
    }

    public CMetadata getObject(String fqid) {
        return getObject(fqid, m_goToServer);
    }

    public CMetadata getObject(String fqid, boolean goToServer) {
        CMetadata o = m_objects.get(fqid);
        if (o == null && m_parent != null && (m_copyFromParent || goToServer)) {
            o = m_parent.getObject(fqid, false);
        }
        if (o == null && goToServer) {
            o = MdRepository.get().getObject(fqid);
        }
        if (o != null) {
            add(o);
        }
        return o;
    }

    public List getNewObjects() {
        List list = new ArrayList();
        for (CMetadata o : m_objects.values()) {
            if (MdObjectImpl.of(o).isNewObject()) {
                list.add(o);
            }
        }
        return list;
    }

    public Map getDetailObjectMap() {
        return m_objects;
    }

    public AssociationList getChangeList() {
        return m_changes;
    }

    public void changeHashKey(String oldId, String newId) {
        CMetadata o = m_objects.remove(oldId);
        if (o != null) {
            m_objects.put(newId, o);
        }
    }

    public void deleteObject(CMetadata object) {
        removeElementFromStore(object, true);
    }

    public void deleteObjectFromStore(String fqid) {
        CMetadata o = getObject(fqid, false);
        if (o != null) {
            removeElementFromStore(o, true);
        }
    }

    /** A child store follows its parent: what leaves the parent leaves the child, changes are passed on. */
    public void MdObjectsAdded(MdEvent e, List items) {
    }

    public void MdObjectsRemoved(MdEvent e, List items) {
        for (Object o : items) {
            if (o instanceof CMetadata && m_objects.remove(MdRepository.idOf(o)) != null) {
                List one = new ArrayList();
                one.add(o);
                for (MdStoreListener l : new ArrayList<>(m_listeners)) {
                    l.MdObjectsRemoved(e, one);
                }
            }
        }
    }

    public void MdObjectsModified(MdEvent e, List items) {
        for (MdStoreListener l : new ArrayList<>(m_listeners)) {
            l.MdObjectsModified(e, items);
        }
    }

    /** Deletes the object and, as the template names them, the objects of its associations. */
    public void removeObjectFromStore(CMetadata object, String template) throws MdException {
        Element t = null;
        if (template != null && template.trim().length() > 0) {
            try {
                t = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new org.xml.sax.InputSource(new java.io.StringReader(template))).getDocumentElement();
            } catch (Exception e) {
                throw new MdException(e);
            }
        }
        removeWithTemplate(object, t);
    }

    private void removeWithTemplate(CMetadata object, Element template) {
        if (template != null) {
            for (Node n = template.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    Element assoc = (Element) n;
                    // an association holds the members' type element, which names their own associations
                    Element memberTemplate = null;
                    for (Node c = assoc.getFirstChild(); c != null && memberTemplate == null; c = c.getNextSibling()) {
                        if (c instanceof Element) {
                            memberTemplate = (Element) c;
                        }
                    }
                    for (Object member : new ArrayList(object.mdList(assoc.getTagName()))) {
                        if (member instanceof CMetadata) {
                            removeWithTemplate((CMetadata) member, memberTemplate);
                        }
                    }
                }
            }
        }
        removeElementFromStore(object, true);
    }

    public void removeObjectsFromStore(List objects) throws MdException {
        for (Object o : new ArrayList(objects)) {
            removeObjectFromStore((CMetadata) o, null);
        }
    }

    public void removeElementFromStore(CMetadata object) {
        removeElementFromStore(object, false);
    }

    public void removeElementFromStore(CMetadata object, boolean deleteFromServer) {
        m_objects.remove(MdRepository.idOf(object));
        if (deleteFromServer) {
            MdRepository.get().delete(object);
        }
        List items = new ArrayList();
        items.add(object);
        for (MdStoreListener l : new ArrayList<>(m_listeners)) {
            l.MdObjectsRemoved(new MdEvent(this, this), items);
        }
    }

    public void clearObjectsFromStore() {
        m_objects.clear();
    }

    public void flushUpdatesToParentStore() {
        if (m_parent != null) {
            for (CMetadata o : new ArrayList<>(m_objects.values())) {
                m_parent.add(o);
            }
        }
    }

    /** Writes the store's objects to the repository file; the factory's listeners hear of the new ones and the changed ones (id to type). */
    public void updatedMetadataAll() throws MdException, java.rmi.RemoteException {
        List ids = new ArrayList();
        Map created = new LinkedHashMap();
        Map modified = new LinkedHashMap();
        for (CMetadata o : m_objects.values()) {
            MdObjectImpl impl = MdObjectImpl.of(o);
            Map state = stateOf(o);
            if (impl.isNewObject() || !state.equals(m_states.put(o, state))) {
                (impl.isNewObject() ? created : modified).put(impl.getFQID(), impl.getCMetadataType());
            }
            impl.setNew(false);
            ids.add(MdRepository.idOf(o));
        }
        MdRepository.get().save();
        fireMdObjectsModified(new MdEvent(this, this), ids);
        if (!created.isEmpty()) {
            m_factory.fireMdObjectsCreated(new MdFactoryEvent(m_factory, created));
        }
        if (!modified.isEmpty()) {
            m_factory.fireMdObjectsModified(new MdFactoryEvent(m_factory, modified));
        }
    }

    /**
     * An object's attributes and the members of its associations (an association read but never filled is none), but
     * those whose other end holds many objects (a folder's members, a table's transformations): another object joining
     * them is a change of that object, not of this one.
     */
    private static Map stateOf(CMetadata o) {
        MdObjectImpl impl = MdObjectImpl.of(o);
        Map state = new java.util.HashMap(impl.getAttrs());
        for (Object e : impl.getAssocs().entrySet()) {
            List members = (List) ((Map.Entry) e).getValue();
            String other = AssociationList.otherEnd(o, (String) ((Map.Entry) e).getKey());
            if (!members.isEmpty() && (other == null || other.endsWith("!"))) {
                state.put(((Map.Entry) e).getKey() + "[]", new ArrayList(members));
            }
        }
        return state;
    }

    public String createXMLforStore() throws MdException {
        return MdRepository.get().toXML(new ArrayList<>(m_objects.values()));
    }

    /** Forgets the store; objects made in it and never written leave the repository. */
    public void dispose() {
        if (m_disposed) {
            return;
        }
        m_disposed = true;
        for (MdObjectStoreImpl child : new ArrayList<>(m_children)) {
            child.dispose();
        }
        for (CMetadata o : m_objects.values()) {
            MdObjectImpl impl = MdObjectImpl.of(o);
            if (impl.isNewObject() && impl.getObjectStore() == this) {
                MdRepository.get().discard(o);
            }
        }
        m_objects.clear();
        m_listeners.clear();
        if (m_parent != null) {
            m_parent.removeChildStore(this);
            m_parent.removeMdStoreListener(this);
        }
    }

    public boolean isDisposed() {
        return m_disposed;
    }

    public boolean isGoToServerForMetadata() {
        return m_goToServer;
    }

    public boolean getIsGoToServerForMetadata() {
        return m_goToServer;
    }

    public void setGoToServerForMetadata(boolean b) {
        m_goToServer = b;
    }

    public void setIsGotToServerForMetadata(boolean b) {
        m_goToServer = b;
    }

    public void setIsObjectCopiedFromParentOnCreation(boolean b) {
        m_copyFromParent = b;
    }

    public void addMdStoreListener(MdStoreListener l) {
        m_listeners.add(l);
    }

    public void removeMdStoreListener(MdStoreListener l) {
        m_listeners.remove(l);
    }

    public void addMdStoreIDChangeListener(MdStoreIDChangeListener l) {
        m_listeners.add(l);
    }

    public void removeMdStoreIDChangeListener(MdStoreIDChangeListener l) {
        m_listeners.remove(l);
    }

    public void addVetoableChangeListener(VetoableChangeListener l) {
        m_vetoListeners.add(l);
    }

    public void removeVetoableChangeListener(VetoableChangeListener l) {
        m_vetoListeners.remove(l);
    }

    public void fireMdObjectsModified(MdEvent e, List objectIDs) {
        List items = new ArrayList();
        for (Object id : objectIDs) {
            CMetadata o = id instanceof CMetadata ? (CMetadata) id : m_objects.get(id);
            if (o != null) {
                items.add(o);
            }
        }
        for (MdStoreListener l : new ArrayList<>(m_listeners)) {
            l.MdObjectsModified(e, items);
        }
    }
}
