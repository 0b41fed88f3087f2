// Stand-in for the metadata server and model: PropertySet.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface PropertySet extends PrimaryType {
    default TCPIPConnection getOwningObject() throws MdException, RemoteException { return mdGet("OwningObject", TCPIPConnection.class); }
    default AssociationList getOwningObjects() throws MdException, RemoteException { return mdList("OwningObjects"); }
    default AssociationList getOwningObjects(boolean a0) throws MdException, RemoteException { return mdList("OwningObjects"); }
    default AssociationList getSetProperties() throws MdException, RemoteException { return mdList("SetProperties"); }
    default AssociationList getSetProperties(boolean a0) throws MdException, RemoteException { return mdList("SetProperties"); }
    default String getSetRole() throws MdException, RemoteException { return mdGet("SetRole", String.class); }
    default void setOwningObject(Root a0) throws MdException, RemoteException { mdSet("OwningObject", a0); }
    default void setProperties(List a0) throws MdException, RemoteException { mdSet("Properties", a0); }
    default void setSetRole(String a0) throws MdException, RemoteException { mdSet("SetRole", a0); }
}
