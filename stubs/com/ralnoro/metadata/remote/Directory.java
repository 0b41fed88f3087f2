// Stand-in for the metadata server and model: Directory.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface Directory extends ContentLocation {
    default String getDirectoryName() throws MdException, RemoteException { return mdGet("DirectoryName", String.class); }
    default void setDirectoryName(String value) throws MdException, RemoteException { mdSet("DirectoryName", value); }
}
