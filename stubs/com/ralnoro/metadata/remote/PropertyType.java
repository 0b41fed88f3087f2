// Stand-in for the metadata server and model: PropertyType.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface PropertyType extends PrimaryType {
    default void setSQLType(int value) throws MdException, RemoteException { mdSet("SQLType", value); }
}
