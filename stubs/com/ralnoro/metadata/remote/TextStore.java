// Stand-in for the metadata server and model: TextStore.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface TextStore extends Text {
    default AssociationList getObjects() throws MdException, RemoteException { return mdList("Objects"); }
    default AssociationList getObjects(boolean a0) throws MdException, RemoteException { return mdList("Objects"); }
    default String getStoredText() throws MdException, RemoteException { return mdGet("StoredText", String.class); }
    default String getTextRole() throws MdException, RemoteException { return mdGet("TextRole", String.class); }
    default void setStoredText(String a0) throws MdException, RemoteException { mdSet("StoredText", a0); }
    default void setTextRole(String a0) throws MdException, RemoteException { mdSet("TextRole", a0); }
    default void setTextType(String a0) throws MdException, RemoteException { mdSet("TextType", a0); }
}
