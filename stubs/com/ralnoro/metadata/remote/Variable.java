// Stand-in for the metadata server and model: Variable.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface Variable extends Feature {
    default Root getAssociatedObject() throws MdException, RemoteException { return mdGet("AssociatedObject", Root.class); }
    default AssociationList getAssociatedObjects() throws MdException, RemoteException { return mdList("AssociatedObjects"); }
    default AssociationList getAssociatedObjects(boolean goToServer) throws MdException, RemoteException { return mdList("AssociatedObjects"); }
    default String getMarker() throws MdException, RemoteException { return mdGet("Marker", String.class); }
    default String getValueType() throws MdException, RemoteException { return mdGet("ValueType", String.class); }
    default void setAssociatedObject(Root value) throws MdException, RemoteException { mdSet("AssociatedObject", value); }
    default void setMarker(String value) throws MdException, RemoteException { mdSet("Marker", value); }
    default void setOwningTransformation(FeatureMap value) throws MdException, RemoteException { mdSet("OwningTransformation", value); }
    default void setValueType(String value) throws MdException, RemoteException { mdSet("ValueType", value); }
}
