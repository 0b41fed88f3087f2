// Stand-in for the metadata server and model: Role.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface Role extends Root {
    default String getContext() throws MdException, RemoteException { return mdGet("Context", String.class); }
    default String getObjectRole() throws MdException, RemoteException { return mdGet("ObjectRole", String.class); }
    default void setContext(String value) throws MdException, RemoteException { mdSet("Context", value); }
    default void setObjectRole(String value) throws MdException, RemoteException { mdSet("ObjectRole", value); }
}
