// Stand-in for the metadata server and model: Document.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface Document extends Text {
    default AssociationList getObjects() throws MdException, RemoteException { return mdList("Objects"); }
    default String getTextRole() throws MdException, RemoteException { return mdGet("TextRole", String.class); }
    default String getURI() throws MdException, RemoteException { return mdGet("URI", String.class); }
    default String getURIType() throws MdException, RemoteException { return mdGet("URIType", String.class); }
    default void setTextRole(String value) throws MdException, RemoteException { mdSet("TextRole", value); }
    default void setTextType(String value) throws MdException, RemoteException { mdSet("TextType", value); }
    default void setURI(String value) throws MdException, RemoteException { mdSet("URI", value); }
    default void setURIType(String value) throws MdException, RemoteException { mdSet("URIType", value); }
}
