// Stand-in for the metadata server and model: MdStoreUtil, copies of attributes between objects.
package com.ralnoro.metadata.remote;

import java.util.HashMap;
import java.util.Map;

public class MdStoreUtil {
    public static void copyObjectAttributes(CMetadata from, CMetadata to) throws MdException, java.rmi.RemoteException {
        copyObjectAttributes(from, to, 0);
    }

    /** Sets the attributes of the map on the target, then copies the source's other attributes. */
    public static void setMetaObjectAttributes(CMetadata from, CMetadata to, Map attrs) throws MdException, java.rmi.RemoteException {
        copyObjectAttributes(from, to);
        if (attrs != null) {
            ((Root) to).setAttrs(attrs);
        }
    }

    /** Copies every attribute of one object to another; the state flags are not kept apart locally. */
    public static void copyObjectAttributes(CMetadata from, CMetadata to, int state) throws MdException, java.rmi.RemoteException {
        Map attrs = new HashMap(from.getAttrs());
        for (Object e : attrs.entrySet()) {
            Map.Entry a = (Map.Entry) e;
            if (!(a.getValue() instanceof CMetadata)) {
                to.mdSet((String) a.getKey(), a.getValue());
            }
        }
    }
}
