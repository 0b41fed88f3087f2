// Stand-in for the metadata server and model: Key.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface Key extends PrimaryType {
    default AssociationList getKeyedColumns() throws MdException, RemoteException { return mdList("KeyedColumns"); }
}
