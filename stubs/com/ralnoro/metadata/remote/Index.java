// Stand-in for the metadata server and model: Index.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface Index extends PrimaryType {
    default AssociationList getColumns() throws MdException, RemoteException { return mdList("Columns"); }
    default AssociationList getColumns(boolean goToServer) throws MdException, RemoteException { return mdList("Columns"); }
    default String getIndexName() throws MdException, RemoteException { return mdGet("IndexName", String.class); }
    default int getIsNoMiss() throws MdException, RemoteException { return mdGet("IsNoMiss", int.class); }
    default int getIsUnique() throws MdException, RemoteException { return mdGet("IsUnique", int.class); }
    /** The table set as owner, else the table whose Indexes hold this index. */
    default PhysicalTable getOwningPhysicalTable() throws MdException, RemoteException {
        PhysicalTable table = mdGet("OwningPhysicalTable", PhysicalTable.class);
        return table != null ? table : (PhysicalTable) MdRepository.get().findOwner(this, "Indexes", PhysicalTable.class);
    }
    default void setIndexName(String value) throws MdException, RemoteException { mdSet("IndexName", value); }
    default void setIsNoMiss(int value) throws MdException, RemoteException { mdSet("IsNoMiss", value); }
    default void setIsUnique(int value) throws MdException, RemoteException { mdSet("IsUnique", value); }
    default void setOwningPhysicalTable(PhysicalTable value) throws MdException, RemoteException { mdSet("OwningPhysicalTable", value); }
}
