// Stand-in for the metadata server and model: PhysicalTable.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface PhysicalTable extends RelationalTable {
    default AssociationList getIndexes() throws MdException, RemoteException { return mdList("Indexes"); }
    default AssociationList getIndexes(boolean a0) throws MdException, RemoteException { return mdList("Indexes"); }
    default int getIsDBMSView() throws MdException, RemoteException { return mdGet("IsDBMSView", int.class); }
    default String getMemberType() throws MdException, RemoteException { return mdGet("MemberType", String.class); }
    default String getSASTableName() throws MdException, RemoteException { return mdGet("SASTableName", String.class); }
    default void setIsCompressed(int a0) throws MdException, RemoteException { mdSet("IsCompressed", a0); }
    default void setIsDBMSView(int a0) throws MdException, RemoteException { mdSet("IsDBMSView", a0); }
    default void setIsEncrypted(int a0) throws MdException, RemoteException { mdSet("IsEncrypted", a0); }
    default void setMemberType(Object a0) throws MdException, RemoteException { mdSet("MemberType", a0); }
    default void setNumRows(double a0) throws MdException, RemoteException { mdSet("NumRows", a0); }
    default void setSASTableName(String a0) throws MdException, RemoteException { mdSet("SASTableName", a0); }
    default void setTableName(String a0) throws MdException, RemoteException { mdSet("TableName", a0); }
    default void setTablePackage(CMetadata a0) throws MdException, RemoteException { mdSet("TablePackages", a0 == null ? new ArrayList() : new ArrayList(Collections.singletonList(a0))); }
    default void setTargetClassifierMaps(List a0) throws MdException, RemoteException { mdSet("TargetClassifierMaps", a0); }
}
