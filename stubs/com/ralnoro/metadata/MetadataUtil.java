// Stand-in for the metadata server and model: MetadataUtil, of the older client API; its objects are the repository's objects seen through the older interfaces.
package com.ralnoro.metadata;

import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.MdStore;
import com.ralnoro.metadata.remote.impl.MdObjectImpl;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Document;

public class MetadataUtil {
    public static Document parseXML(String xml) throws MdException {
        try {
            return MdRepository.parseXML(xml);
        } catch (com.ralnoro.metadata.remote.MdException e) {
            throw new MdException(e.getMessage(), e);
        }
    }

    public static String cleanStringForXML(String s) {
        return MdRepository.cleanForXML(s);
    }

    public static List getMetadataObjectsSubset(IOMI iomi, MdStore store, String repositoryID, String type, int flags,
            String options) throws MdException {
        List list = new ArrayList();
        for (Object o : MdRepository.query(store, repositoryID, type, options)) {
            list.add(face(o));
        }
        return list;
    }

    public static List getMetadataObjectsSubset(IOMI iomi, MdStore store, String repositoryID, String type, int flags,
            String options, boolean clientOnly) throws MdException {
        return getMetadataObjectsSubset(iomi, store, repositoryID, type, flags, options);
    }

    /** The object through the older interface of its type (CMetadata when there is none). */
    static Object face(Object object) {
        MdObjectImpl core = MdObjectImpl.of(object);
        if (core == null) {
            return object;
        }
        Class<?> iface = older(core.getCMetadataType());
        return Proxy.newProxyInstance(MetadataUtil.class.getClassLoader(), new Class<?>[] { iface },
                (proxy, m, args) -> m.getName().equals("equals") ? (Object) (proxy == args[0]) : read(core, m));
    }

    /** The older interface of the type, else of its nearest supertype that has one (a PhysicalTable is a DataTable). */
    private static Class<?> older(String type) {
        try {
            Class<?> c = Class.forName("com.ralnoro.metadata." + type);
            if (c.isInterface() && CMetadata.class.isAssignableFrom(c)) {
                return c;
            }
        } catch (ClassNotFoundException e) {
            // looked for under the supertypes
        }
        try {
            for (Class<?> s : Class.forName("com.ralnoro.metadata.remote." + type).getInterfaces()) {
                Class<?> c = older(s.getSimpleName());
                if (c != CMetadata.class) {
                    return c;
                }
            }
        } catch (ClassNotFoundException e) {
            // kept as a CMetadata
        }
        return CMetadata.class;
    }

    private static Object read(MdObjectImpl core, Method m) {
        String name = m.getName();
        if (name.equals("getFQID")) {
            return core.getFQID();
        }
        if (name.equals("hashCode") || name.equals("toString")) {
            return name.equals("hashCode") ? (Object) core.hashCode() : core.toString();
        }
        String attr = name.substring(3);
        if (m.getReturnType() == AssociationList.class) {
            AssociationList list = new AssociationList();
            for (Object o : core.mdList(attr)) {
                list.add(face(o));
            }
            return list;
        }
        if (m.getReturnType() == String.class) {
            return core.mdGet(attr, String.class);
        }
        Object value = core.mdGet(attr, Object.class);
        return value == null ? null : face(value);
    }
}
