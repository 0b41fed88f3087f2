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
    default AssociationList getIndexes(boolean goToServer) throws MdException, RemoteException { return mdList("Indexes"); }
    default int getIsDiscrete() throws MdException, RemoteException { return mdGet("IsDiscrete", int.class); }
    default int getIsNullable() throws MdException, RemoteException { return mdGet("IsNullable", int.class); }
    default int getIsNullableState() throws MdException, RemoteException { return mdGet("IsNullableState", int.class); }
    default AssociationList getKeys() throws MdException, RemoteException { return mdList("Keys"); }
    default AssociationList getKeys(boolean goToServer) throws MdException, RemoteException { return mdList("Keys"); }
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
    default AssociationList getSourceFeatureMaps(boolean goToServer) throws MdException, RemoteException { return mdList("SourceFeatureMaps"); }
    default String getSummaryRole() throws MdException, RemoteException { return mdGet("SummaryRole", String.class); }
    default DataTable getTable() throws MdException, RemoteException { return mdGet("Table", DataTable.class); }
    default AssociationList getTargetFeatureMaps(boolean goToServer) throws MdException, RemoteException { return mdList("TargetFeatureMaps"); }
    default AssociationList getUniqueKeyAssociations() throws MdException, RemoteException { return mdList("UniqueKeyAssociations"); }
    default AssociationList getVariables(boolean goToServer) throws MdException, RemoteException { return mdList("Variables"); }
    default void setBeginPosition(Object value) throws MdException, RemoteException { mdSet("BeginPosition", value); }
    default void setColumnLength(int value) throws MdException, RemoteException { mdSet("ColumnLength", value); }
    default void setColumnName(String value) throws MdException, RemoteException { mdSet("ColumnName", value); }
    default void setColumnName(String value, int state) throws MdException, RemoteException { mdSet("ColumnName", value); mdSet("ColumnNameState", state); }
    default void setColumnType(Object value) throws MdException, RemoteException { mdSet("ColumnType", value); }
    default void setEndPosition(Object value) throws MdException, RemoteException { mdSet("EndPosition", value); }
    default void setIsDiscrete(int value) throws MdException, RemoteException { mdSet("IsDiscrete", value); }
    default void setIsNullable(int value) throws MdException, RemoteException { mdSet("IsNullable", value); }
    default void setIsNullable(int value, int state) throws MdException, RemoteException { mdSet("IsNullable", value); mdSet("IsNullableState", state); }
    default void setSASAttribute(String value) throws MdException, RemoteException { mdSet("SASAttribute", value); }
    default void setSASColumnLength(int value) throws MdException, RemoteException { mdSet("SASColumnLength", value); }
    default void setSASColumnLength(int value, int state) throws MdException, RemoteException { mdSet("SASColumnLength", value); mdSet("SASColumnLengthState", state); }
    default void setSASColumnName(String value) throws MdException, RemoteException { mdSet("SASColumnName", value); }
    default void setSASColumnName(String value, int state) throws MdException, RemoteException { mdSet("SASColumnName", value); mdSet("SASColumnNameState", state); }
    default void setSASColumnType(String value) throws MdException, RemoteException { mdSet("SASColumnType", value); }
    default void setSASColumnType(String value, int state) throws MdException, RemoteException { mdSet("SASColumnType", value); mdSet("SASColumnTypeState", state); }
    default void setSASExtendedColumnType(String value) throws MdException, RemoteException { mdSet("SASExtendedColumnType", value); }
    default void setSASExtendedLength(String value) throws MdException, RemoteException { mdSet("SASExtendedLength", value); }
    default void setSASFormat(String value) throws MdException, RemoteException { mdSet("SASFormat", value); }
    default void setSASFormat(String value, int state) throws MdException, RemoteException { mdSet("SASFormat", value); mdSet("SASFormatState", state); }
    default void setSASInformat(String value) throws MdException, RemoteException { mdSet("SASInformat", value); }
    default void setSASInformat(String value, int state) throws MdException, RemoteException { mdSet("SASInformat", value); mdSet("SASInformatState", state); }
    default void setSortOrder(String value) throws MdException, RemoteException { mdSet("SortOrder", value); }
    default void setSummaryRole(String value) throws MdException, RemoteException { mdSet("SummaryRole", value); }
    default void setTable(DataTable value) throws MdException, RemoteException { mdSet("Table", value); }
}
