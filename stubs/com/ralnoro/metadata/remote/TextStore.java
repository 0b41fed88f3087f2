// Stand-in for the metadata server and model: TextStore.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface TextStore extends Text {
    default AssociationList getObjects() throws MdException, RemoteException { return mdList("Objects"); }
    default AssociationList getObjects(boolean goToServer) throws MdException, RemoteException { return mdList("Objects"); }
    default String getStoredText() throws MdException, RemoteException { return mdGet("StoredText", String.class); }
    default String getTextRole() throws MdException, RemoteException { return mdGet("TextRole", String.class); }
    default void setStoredText(String value) throws MdException, RemoteException { mdSet("StoredText", value); }
    default void setTextRole(String value) throws MdException, RemoteException { mdSet("TextRole", value); }
    default void setTextType(String value) throws MdException, RemoteException { mdSet("TextType", value); }
}
