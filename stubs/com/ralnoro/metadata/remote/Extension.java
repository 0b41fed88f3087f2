// Stand-in for the metadata server and model: Extension.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface Extension extends Root {
    default Root getOwningObject() throws MdException, RemoteException { return mdGet("OwningObject", Root.class); }
    default String getValue() throws MdException, RemoteException { return mdGet("Value", String.class); }
    default void setValue(String value) throws MdException, RemoteException { mdSet("Value", value); }
}
