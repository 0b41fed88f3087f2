// Stand-in for the metadata server and model: PropertyType.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface PropertyType extends PrimaryType {
    default void setSQLType(int a0) throws MdException, RemoteException { mdSet("SQLType", a0); }
}
