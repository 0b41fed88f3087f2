// Stand-in for the metadata server and model: PropertySet.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface PropertySet extends PrimaryType {
    default TCPIPConnection getOwningObject() throws MdException, RemoteException { return mdGet("OwningObject", TCPIPConnection.class); }
    default AssociationList getOwningObjects() throws MdException, RemoteException { return mdList("OwningObjects"); }
    default AssociationList getOwningObjects(boolean goToServer) throws MdException, RemoteException { return mdList("OwningObjects"); }
    default AssociationList getSetProperties() throws MdException, RemoteException { return mdList("SetProperties"); }
    default AssociationList getSetProperties(boolean goToServer) throws MdException, RemoteException { return mdList("SetProperties"); }
    default String getSetRole() throws MdException, RemoteException { return mdGet("SetRole", String.class); }
    default void setOwningObject(Root value) throws MdException, RemoteException { mdSet("OwningObject", value); }
    default void setProperties(List value) throws MdException, RemoteException { mdSet("Properties", value); }
    default void setSetRole(String value) throws MdException, RemoteException { mdSet("SetRole", value); }
}
