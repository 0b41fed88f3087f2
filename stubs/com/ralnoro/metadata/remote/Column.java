// Stand-in for the metadata server and model: Column.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface Column extends Feature {
    default int getBeginPosition() throws MdException, RemoteException { return mdGet("BeginPosition", int.class); }
    default int getColumnLength() throws MdException, RemoteException { return mdGet("ColumnLength", int.class); }
    default String getColumnName() throws MdException, RemoteException { return mdGet("ColumnName", String.class); }
    default int getColumnNameState() throws MdException, RemoteException { return mdGet("ColumnNameState", int.class); }
    default int getColumnType() throws MdException, RemoteException { return mdGet("ColumnType", int.class); }
    default int getDescState() throws MdException, RemoteException { return mdGet("DescState", int.class); }
    default int getEndPosition() throws MdException, RemoteException { return mdGet("EndPosition", int.class); }
    default AssociationList getForeignKeyAssociations() throws MdException, RemoteException { return mdList("ForeignKeyAssociations"); }
    default AssociationList getIndexes() throws MdException, RemoteException { return mdList("Indexes"); }
    default AssociationList getIndexes(boolean a0) throws MdException, RemoteException { return mdList("Indexes"); }
    default int getIsDiscrete() throws MdException, RemoteException { return mdGet("IsDiscrete", int.class); }
    default int getIsNullable() throws MdException, RemoteException { return mdGet("IsNullable", int.class); }
    default int getIsNullableState() throws MdException, RemoteException { return mdGet("IsNullableState", int.class); }
    default AssociationList getKeys() throws MdException, RemoteException { return mdList("Keys"); }
    default AssociationList getKeys(boolean a0) throws MdException, RemoteException { return mdList("Keys"); }
    default int getNameState() throws MdException, RemoteException { return mdGet("NameState", int.class); }
    default int getSASColumnLength() throws MdException, RemoteException { return mdGet("SASColumnLength", int.class); }
    default int getSASColumnLengthState() throws MdException, RemoteException { return mdGet("SASColumnLengthState", int.class); }
    default String getSASColumnName() throws MdException, RemoteException { return mdGet("SASColumnName", String.class); }
    default int getSASColumnNameState() throws MdException, RemoteException { return mdGet("SASColumnNameState", int.class); }
    default String getSASColumnType() throws MdException, RemoteException { return mdGet("SASColumnType", String.class); }
    default int getSASColumnTypeState() throws MdException, RemoteException { return mdGet("SASColumnTypeState", int.class); }
    default String getSASFormat() throws MdException, RemoteException { return mdGet("SASFormat", String.class); }
    default int getSASFormatState() throws MdException, RemoteException { return mdGet("SASFormatState", int.class); }
    default String getSASInformat() throws MdException, RemoteException { return mdGet("SASInformat", String.class); }
    default int getSASInformatState() throws MdException, RemoteException { return mdGet("SASInformatState", int.class); }
    default String getSortOrder() throws MdException, RemoteException { return mdGet("SortOrder", String.class); }
    default AssociationList getSourceFeatureMaps(boolean a0) throws MdException, RemoteException { return mdList("SourceFeatureMaps"); }
    default String getSummaryRole() throws MdException, RemoteException { return mdGet("SummaryRole", String.class); }
    default DataTable getTable() throws MdException, RemoteException { return mdGet("Table", DataTable.class); }
    default AssociationList getTargetFeatureMaps(boolean a0) throws MdException, RemoteException { return mdList("TargetFeatureMaps"); }
    default AssociationList getUniqueKeyAssociations() throws MdException, RemoteException { return mdList("UniqueKeyAssociations"); }
    default AssociationList getVariables(boolean a0) throws MdException, RemoteException { return mdList("Variables"); }
    default void setBeginPosition(Object a0) throws MdException, RemoteException { mdSet("BeginPosition", a0); }
    default void setColumnLength(int a0) throws MdException, RemoteException { mdSet("ColumnLength", a0); }
    default void setColumnName(String a0) throws MdException, RemoteException { mdSet("ColumnName", a0); }
    default void setColumnName(String a0, int a1) throws MdException, RemoteException { mdSet("ColumnName", a0); mdSet("ColumnNameState", a1); }
    default void setColumnType(Object a0) throws MdException, RemoteException { mdSet("ColumnType", a0); }
    default void setEndPosition(Object a0) throws MdException, RemoteException { mdSet("EndPosition", a0); }
    default void setIsDiscrete(int a0) throws MdException, RemoteException { mdSet("IsDiscrete", a0); }
    default void setIsNullable(int a0) throws MdException, RemoteException { mdSet("IsNullable", a0); }
    default void setIsNullable(int a0, int a1) throws MdException, RemoteException { mdSet("IsNullable", a0); mdSet("IsNullableState", a1); }
    default void setSASAttribute(String a0) throws MdException, RemoteException { mdSet("SASAttribute", a0); }
    default void setSASColumnLength(int a0) throws MdException, RemoteException { mdSet("SASColumnLength", a0); }
    default void setSASColumnLength(int a0, int a1) throws MdException, RemoteException { mdSet("SASColumnLength", a0); mdSet("SASColumnLengthState", a1); }
    default void setSASColumnName(String a0) throws MdException, RemoteException { mdSet("SASColumnName", a0); }
    default void setSASColumnName(String a0, int a1) throws MdException, RemoteException { mdSet("SASColumnName", a0); mdSet("SASColumnNameState", a1); }
    default void setSASColumnType(String a0) throws MdException, RemoteException { mdSet("SASColumnType", a0); }
    default void setSASColumnType(String a0, int a1) throws MdException, RemoteException { mdSet("SASColumnType", a0); mdSet("SASColumnTypeState", a1); }
    default void setSASExtendedColumnType(String a0) throws MdException, RemoteException { mdSet("SASExtendedColumnType", a0); }
    default void setSASExtendedLength(String a0) throws MdException, RemoteException { mdSet("SASExtendedLength", a0); }
    default void setSASFormat(String a0) throws MdException, RemoteException { mdSet("SASFormat", a0); }
    default void setSASFormat(String a0, int a1) throws MdException, RemoteException { mdSet("SASFormat", a0); mdSet("SASFormatState", a1); }
    default void setSASInformat(String a0) throws MdException, RemoteException { mdSet("SASInformat", a0); }
    default void setSASInformat(String a0, int a1) throws MdException, RemoteException { mdSet("SASInformat", a0); mdSet("SASInformatState", a1); }
    default void setSortOrder(String a0) throws MdException, RemoteException { mdSet("SortOrder", a0); }
    default void setSummaryRole(String a0) throws MdException, RemoteException { mdSet("SummaryRole", a0); }
    default void setTable(DataTable a0) throws MdException, RemoteException { mdSet("Table", a0); }
}
