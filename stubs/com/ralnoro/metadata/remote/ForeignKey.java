// Stand-in for the metadata server and model: ForeignKey.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface ForeignKey extends Key {
    default AssociationList getKeyAssociations() throws MdException, RemoteException { return mdList("KeyAssociations"); }
    default AssociationList getKeyAssociations(boolean goToServer) throws MdException, RemoteException { return mdList("KeyAssociations"); }
    default AssociationList getKeyedColumns(boolean goToServer) throws MdException, RemoteException { return mdList("KeyedColumns"); }
    default UniqueKey getPartnerUniqueKey() throws MdException, RemoteException { return mdGet("PartnerUniqueKey", UniqueKey.class); }
    default AssociationList getPartnerUniqueKeys() throws MdException, RemoteException { return mdList("PartnerUniqueKeys"); }
    default PhysicalTable getTable() throws MdException, RemoteException { return mdGet("Table", PhysicalTable.class); }
    default AssociationList getTables(boolean goToServer) throws MdException, RemoteException { return mdList("Tables"); }
    default void setPartnerUniqueKey(UniqueKey value) throws MdException, RemoteException { mdSet("PartnerUniqueKey", value); }
    default void setTable(PhysicalTable value) throws MdException, RemoteException { mdSet("Table", value); }
}
