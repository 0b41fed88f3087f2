// Stand-in for the metadata server and model: the one generic metadata object, keeping attributes by name and each association as a list.
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdEvent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectAttribute;
import com.ralnoro.metadata.remote.MdObjectListener;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.Root;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import javax.swing.event.ChangeEvent;

public class MdObjectImpl {
    private static final Map<String, Class<? extends MdObjectImpl>> IMPLS = Map.of(
            "Job", JobImpl.class, "Tree", TreeImpl.class, "Transformation", TransformationImpl.class,
            "PhysicalTable", PhysicalTableImpl.class, "ExternalTable", ExternalTableImpl.class, "File", FileImpl.class);

    private String m_type;
    private String m_fqid;
    private MdObjectStore m_store;
    private boolean m_new = true;
    private CMetadata m_face;
    private final Map<String, Object> m_attrs = new LinkedHashMap<>();
    /**
     * Read on threads of their own too (Quick Properties loads): an association made on its first read
     * is made once, and a save that walks the associations meanwhile goes on; they stand in name order.
     */
    private final Map<String, AssociationList> m_assocs = new java.util.concurrent.ConcurrentSkipListMap<>();
    private final List<MdObjectListener> m_listeners = new ArrayList<>();
    private final ArrayList m_views = new ArrayList();

    /** Makes an object of the named type: an instance of its impl class, or a proxy for its interface. */
    public static CMetadata newObject(String type, String fqid) {
        try {
            Class<? extends MdObjectImpl> impl = IMPLS.get(type);
            if (impl != null) {
                MdObjectImpl o = impl.getDeclaredConstructor().newInstance();
                o.init(type, fqid, (CMetadata) o);
                return (CMetadata) o;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Class<?> iface = Root.class;
        try {
            Class<?> c = Class.forName("com.ralnoro.metadata.remote." + type);
            if (c.isInterface() && CMetadata.class.isAssignableFrom(c)) {
                iface = c;
            }
        } catch (ClassNotFoundException e) {
            // a type without its own interface is kept as a Root under its own type name
        }
        MdObjectImpl core = new MdObjectImpl();
        CMetadata face = (CMetadata) Proxy.newProxyInstance(MdObjectImpl.class.getClassLoader(),
                new Class<?>[] { iface }, new Handler(core));
        core.init(type, fqid, face);
        return face;
    }

    /** The generic object behind a metadata object. */
    public static MdObjectImpl of(Object o) {
        if (o instanceof MdObjectImpl) {
            return (MdObjectImpl) o;
        }
        if (o != null && Proxy.isProxyClass(o.getClass()) && Proxy.getInvocationHandler(o) instanceof Handler) {
            return ((Handler) Proxy.getInvocationHandler(o)).m_core;
        }
        return null;
    }

    private void init(String type, String fqid, CMetadata face) {
        m_type = type;
        m_fqid = fqid;
        m_face = face;
    }

    public CMetadata face() {
        return m_face;
    }

    public void setStore(MdObjectStore store) {
        m_store = store;
    }

    public void setNew(boolean isNew) {
        m_new = isNew;
    }

    public <T> T mdGet(String name, Class<T> type) {
        // an object is active unless it is marked inactive
        Object v = m_attrs.get(name);
        return convert(v == null && "IsActive".equals(name) ? Integer.valueOf(1) : v, type);
    }

    public void mdSet(String name, Object value) {
        if (value instanceof List && !(value instanceof AssociationList && ((AssociationList) value).getOwner() == m_face && m_assocs.get(name) == value)) {
            AssociationList list = mdList(name);
            List copy = new ArrayList((List) value);
            list.clear();
            list.addAll(copy);
        } else {
            Object old = m_attrs.put(name, value);
            String other = old == value ? null : AssociationList.otherEnd(m_face, name + "!");
            if (other != null) {
                // one end of an association that the repository keeps at both ends
                if (old instanceof CMetadata) {
                    ((CMetadata) old).mdList(other).remove(m_face);
                }
                if (value instanceof CMetadata && !((CMetadata) value).mdList(other).contains(m_face)) {
                    ((CMetadata) value).mdList(other).add(m_face);
                }
            }
        }
        fireModified();
    }

    public AssociationList mdList(String name) {
        return m_assocs.computeIfAbsent(name, n -> new AssociationList(n, m_face));
    }

    @SuppressWarnings("unchecked")
    static <T> T convert(Object v, Class<T> type) {
        if (type == String.class) {
            return (T) (v == null ? "" : v instanceof CMetadata ? MdRepository.idOf(v) : v.toString());
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == double.class || type == Double.class) {
            double d = 0;
            if (v instanceof Number) {
                d = ((Number) v).doubleValue();
            } else if (v instanceof Boolean) {
                d = ((Boolean) v) ? 1 : 0;
            } else if (v != null && v.toString().trim().length() > 0) {
                try {
                    d = Double.parseDouble(v.toString().trim());
                } catch (NumberFormatException e) {
                    d = 0;
                }
            }
            if (type == int.class || type == Integer.class) {
                return (T) Integer.valueOf((int) d);
            }
            return (T) (type == long.class || type == Long.class ? (Object) Long.valueOf((long) d) : (Object) Double.valueOf(d));
        }
        if (type == boolean.class || type == Boolean.class) {
            boolean b = v instanceof Boolean ? (Boolean) v
                    : v instanceof Number ? ((Number) v).intValue() != 0
                    : v != null && ("true".equalsIgnoreCase(v.toString()) || "1".equals(v.toString()));
            return (T) Boolean.valueOf(b);
        }
        return type.isInstance(v) ? type.cast(v) : null;
    }

    public String getFQID() {
        return m_fqid;
    }

    public void setFQID(String fqid) {
        MdRepository.get().rekey(m_face, m_fqid, fqid);
        m_fqid = fqid;
    }

    public String getId() {
        return m_fqid;
    }

    public String getCMetadataType() {
        return m_type;
    }

    public void setCMetadataType(String type) {
        m_type = type;
    }

    public String getRepositoryID() {
        return MdRepository.get().getRepositoryID();
    }

    public MdObjectStore getObjectStore() {
        return m_store;
    }

    public boolean isNewObject() {
        return m_new;
    }

    public void delete() throws MdException {
        MdRepository.get().delete(m_face);
    }

    public Map getAttrs() {
        return m_attrs;
    }

    public void setAttrs(Map attrs) {
        for (Object e : attrs.entrySet()) {
            Map.Entry a = (Map.Entry) e;
            Object v = a.getValue();
            m_attrs.put((String) a.getKey(), v instanceof MdObjectAttribute ? ((MdObjectAttribute) v).getValue() : v);
        }
        fireModified();
    }

    public Map getAssocs() {
        return m_assocs;
    }

    public AssociationList getMdObjectAssociation(String name) {
        return mdList(name);
    }

    public void addMdObjectListener(MdObjectListener l) {
        m_listeners.add(l);
    }

    public void removeMdObjectListener(MdObjectListener l) {
        m_listeners.remove(l);
    }

    /** Writes this object, with what its store holds, to the repository. */
    public void updateMetadataAll() throws MdException {
        if (m_store != null) {
            try {
                m_store.updatedMetadataAll();
            } catch (java.rmi.RemoteException e) {
                throw new MdException(e);
            }
        } else {
            m_new = false;
            MdRepository.get().save();
        }
    }

    public ArrayList getViewList() {
        return m_views;
    }

    public void setClientSideOnlyObject(String value) {
        m_attrs.put("ClientSideOnlyObject", value);
    }

    public boolean isCheckedOut() {
        return mdGet("ChangeState", String.class).length() > 0;
    }

    public boolean isLocked() {
        return mdGet("LockedBy", String.class).length() > 0;
    }

    public void addElementToChangeList(Root object) {
        if (m_store != null) {
            m_store.getChangeList().add(object);
        }
    }

    private void fireModified() {
        if (!m_listeners.isEmpty()) {
            fireMdObjectModified(new MdEvent(m_face, m_store));
        }
    }

    public void fireMdObjectModified(MdEvent e) {
        Vector v = new Vector();
        v.add(m_face);
        for (MdObjectListener l : new ArrayList<>(m_listeners)) {
            l.MdObjectModified(e);
            l.objectsChanged(new ChangeEvent(m_face), v);
        }
    }

    public String toString() {
        Object name = m_attrs.get("Name");
        return name == null ? m_fqid : name.toString();
    }

    /** Runs the interface's default methods on the proxy, and the rest on the generic object. */
    private static class Handler implements InvocationHandler {
        private final MdObjectImpl m_core;

        Handler(MdObjectImpl core) {
            m_core = core;
        }

        public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
            if (m.isDefault()) {
                return InvocationHandler.invokeDefault(proxy, m, args);
            }
            switch (m.getName()) {
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                default:
                    try {
                        return MdObjectImpl.class.getMethod(m.getName(), m.getParameterTypes()).invoke(m_core, args);
                    } catch (java.lang.reflect.InvocationTargetException e) {
                        throw e.getCause();
                    }
            }
        }
    }
}
