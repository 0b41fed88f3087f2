// Stand-in for the metadata server and model: MdFactoryImpl, the factory over the local repository file (no network).
package com.ralnoro.metadata.remote;

import com.ralnoro.metadata.remote.impl.MdObjectImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MdFactoryImpl implements MdFactory {
    private final List<MdFactoryListener> m_listeners = new ArrayList<>();
    private final OMIUtil m_omiUtil = new OMIUtil(this);
    private MdOMRConnection m_connection;
    private MdObjectStoreImpl m_store;
    private boolean m_logging;

    /** Opens the repository; host and port only name it, as nothing goes over a network. */
    public void makeOMRConnection(String host, String port, String user, String password) {
        MdRepository.get();
        m_connection = new MdOMRConnection(host, port, user);
    }

    public MdOMRConnection getConnection() {
        return m_connection;
    }

    public OMIUtil getOMIUtil() {
        return m_omiUtil;
    }

    public MdUtil getUtil() {
        return new MdUtil();
    }

    public MdSecurityUtil getSecurityUtil() {
        return new MdSecurityUtil();
    }

    public synchronized MdObjectStore getStore() {
        if (m_store == null || m_store.isDisposed()) {
            m_store = new MdObjectStoreImpl(this, null, "Factory store");
        }
        return m_store;
    }

    public MdObjectStore createObjectStore() {
        return createObjectStore(null, null);
    }

    public MdObjectStore createObjectStore(MdStore parent) {
        return createObjectStore(parent, null);
    }

    /** A store made with no parent is owned by the factory's own store. */
    public MdObjectStore createObjectStore(MdStore parent, String name) {
        return new MdObjectStoreImpl(this, (MdObjectStoreImpl) (parent != null ? parent : getStore()), name);
    }

    /** Puts an existing object in the store (the repository holds one copy of each object). */
    public Root createComplexMetadataObject(MdObjectStore store, CMetadata object) {
        if (object == null) {
            return null;
        }
        CMetadata o = MdRepository.get().getObject(MdRepository.idOf(object));
        o = o == null ? object : o;
        ((MdObjectStoreImpl) store).add(o);
        return (Root) o;
    }

    /** The stored object whose id is repositoryID (an object's FQID) put in the store; else a new object. */
    public Root createComplexMetadataObject(MdObjectStore store, String name, String type, String repositoryID) {
        CMetadata existing = MdRepository.get().getObject(repositoryID);
        if (existing != null && existing != MdRepository.get().getRepositoryObject()) {
            return createComplexMetadataObject(store, existing);
        }
        CMetadata o = MdRepository.get().create(type, name, store);
        if (store != null) {
            ((MdObjectStoreImpl) store).add(o);
        }
        return (Root) o;
    }

    public Root createComplexMetadataObject(MdStore store, MdStore parent, String name, String type, String repositoryID) {
        return createComplexMetadataObject((MdObjectStore) store, name, type, repositoryID);
    }

    public Root createComplexMetadataObject(MdStore store, MdStore parent, String name, String type, String repositoryID,
            String id) {
        Root o = createComplexMetadataObject((MdObjectStore) store, name, type, repositoryID);
        if (id != null && id.length() > 0 && MdRepository.get().getObject(id) == null) {
            MdObjectImpl.of(o).setFQID(id);
        }
        return o;
    }

    public Root createComplexMetadataObject(MdStore store, MdStore parent, CMetadata object) {
        return createComplexMetadataObject((MdObjectStore) store, object);
    }

    public CMetadata createSimpleMetadataObject(CMetadata object) {
        return object;
    }

    /** The stored object with that id; else a new object of that name and type outside any store. */
    public CMetadata createSimpleMetadataObject(String name, String type, String fqid) {
        CMetadata o = MdRepository.get().getObject(fqid);
        if (o == null) {
            o = MdRepository.get().create(type, name, null);
            if (fqid != null && fqid.length() > 0) {
                MdObjectImpl.of(o).setFQID(fqid);
            }
        }
        return o;
    }

    public CMetadata getObject(String fqid) {
        return MdRepository.get().getObject(fqid);
    }

    public void deleteMetadataObject(CMetadata object) throws MdException, java.rmi.RemoteException {
        deleteMetadataObjects(object, null);
    }

    public void deleteMetadataObjects(CMetadata object, String template) throws MdException, java.rmi.RemoteException {
        MdObjectStoreImpl store = new MdObjectStoreImpl(this, null, null);
        store.removeObjectFromStore(object, template);
        MdRepository.get().save();
        Map deleted = new HashMap();
        deleted.put(MdRepository.idOf(object), object.getCMetadataType());
        fireMdObjectsDeleted(new MdFactoryEvent(this, deleted));
    }

    public void deleteMetadataObjects(String repositoryID, String type, String fqid, String template)
            throws MdException, java.rmi.RemoteException {
        CMetadata o = MdRepository.get().getObject(fqid);
        if (o == null) {
            throw new MdException("No such " + type + ": " + fqid);
        }
        deleteMetadataObjects(o, template);
    }

    /** The objects that the factory's own store holds, by id. */
    public Map getDetailObjectMap() {
        return getStore().getDetailObjectMap();
    }

    /** Prints the ids and types of the objects in the factory's detail map, while logging is on. */
    public void dumpDetailHashMap() {
        if (!m_logging) {
            return;
        }
        for (Object o : getDetailObjectMap().values()) {
            MdObjectImpl impl = MdObjectImpl.of((CMetadata) o);
            System.out.println(impl.getFQID() + " " + impl.getCMetadataType() + " " + impl);
        }
    }

    public boolean getLoggingEnabled() {
        return m_logging;
    }

    public void setLoggingEnabled(boolean enabled) {
        m_logging = enabled;
    }

    public void addMdFactoryListener(MdFactoryListener l) {
        m_listeners.add(l);
    }

    public void removeMdFactoryListener(MdFactoryListener l) {
        m_listeners.remove(l);
    }

    public void fireMdObjectsModified(MdFactoryEvent e) throws java.rmi.RemoteException {
        for (MdFactoryListener l : new ArrayList<>(m_listeners)) {
            l.MdObjectsModified(e);
        }
    }

    public void fireMdObjectsCreated(MdFactoryEvent e) throws java.rmi.RemoteException {
        for (MdFactoryListener l : new ArrayList<>(m_listeners)) {
            l.MdObjectsCreated(e);
        }
    }

    public void fireMdObjectsDeleted(MdFactoryEvent e) throws java.rmi.RemoteException {
        for (MdFactoryListener l : new ArrayList<>(m_listeners)) {
            l.MdObjectsDeleted(e);
        }
    }
}
