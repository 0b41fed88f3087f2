// Stand-in for the metadata server and model: UniqueKey.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface UniqueKey extends Key {
    default AssociationList getForeignKeys() throws MdException, RemoteException { return mdList("ForeignKeys"); }
    default AssociationList getForeignKeys(boolean goToServer) throws MdException, RemoteException { return mdList("ForeignKeys"); }
    default int getIsPrimary() throws MdException, RemoteException { return mdGet("IsPrimary", int.class); }
    default AssociationList getKeyedColumns(boolean goToServer) throws MdException, RemoteException { return mdList("KeyedColumns"); }
    default PhysicalTable getTable() throws MdException, RemoteException { return mdGet("Table", PhysicalTable.class); }
    default void setIsPrimary(int value) throws MdException, RemoteException { mdSet("IsPrimary", value); }
    default void setTable(DataTable value) throws MdException, RemoteException { mdSet("Table", value); }
}
