// Stand-in for the metadata server and model: Variable.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface Variable extends Feature {
    default Root getAssociatedObject() throws MdException, RemoteException { return mdGet("AssociatedObject", Root.class); }
    default AssociationList getAssociatedObjects() throws MdException, RemoteException { return mdList("AssociatedObjects"); }
    default AssociationList getAssociatedObjects(boolean a0) throws MdException, RemoteException { return mdList("AssociatedObjects"); }
    default String getMarker() throws MdException, RemoteException { return mdGet("Marker", String.class); }
    default String getValueType() throws MdException, RemoteException { return mdGet("ValueType", String.class); }
    default void setAssociatedObject(Root a0) throws MdException, RemoteException { mdSet("AssociatedObject", a0); }
    default void setMarker(String a0) throws MdException, RemoteException { mdSet("Marker", a0); }
    default void setOwningTransformation(FeatureMap a0) throws MdException, RemoteException { mdSet("OwningTransformation", a0); }
    default void setValueType(String a0) throws MdException, RemoteException { mdSet("ValueType", a0); }
}
