// Stand-in for the metadata server and model: PhysicalTable.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface PhysicalTable extends RelationalTable {
    default AssociationList getIndexes() throws MdException, RemoteException { return mdList("Indexes"); }
    default AssociationList getIndexes(boolean goToServer) throws MdException, RemoteException { return mdList("Indexes"); }
    default int getIsDBMSView() throws MdException, RemoteException { return mdGet("IsDBMSView", int.class); }
    default String getMemberType() throws MdException, RemoteException { return mdGet("MemberType", String.class); }
    default String getSASTableName() throws MdException, RemoteException { return mdGet("SASTableName", String.class); }
    default void setIsCompressed(int value) throws MdException, RemoteException { mdSet("IsCompressed", value); }
    default void setIsDBMSView(int value) throws MdException, RemoteException { mdSet("IsDBMSView", value); }
    default void setIsEncrypted(int value) throws MdException, RemoteException { mdSet("IsEncrypted", value); }
    default void setMemberType(Object value) throws MdException, RemoteException { mdSet("MemberType", value); }
    default void setNumRows(double value) throws MdException, RemoteException { mdSet("NumRows", value); }
    default void setSASTableName(String value) throws MdException, RemoteException { mdSet("SASTableName", value); }
    default void setTableName(String value) throws MdException, RemoteException { mdSet("TableName", value); }
    default void setTablePackage(CMetadata tablePackage) throws MdException, RemoteException { mdSet("TablePackages", tablePackage == null ? new ArrayList() : new ArrayList(Collections.singletonList(tablePackage))); }
    default void setTargetClassifierMaps(List value) throws MdException, RemoteException { mdSet("TargetClassifierMaps", value); }
}
