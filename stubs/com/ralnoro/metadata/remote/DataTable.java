// Stand-in for the metadata server and model: DataTable.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface DataTable extends Classifier {
    default AssociationList getColumns() throws MdException, RemoteException { return mdList("Columns"); }
    default AssociationList getColumns(boolean goToServer) throws MdException, RemoteException { return mdList("Columns"); }
    default AssociationList getForeignKeys() throws MdException, RemoteException { return mdList("ForeignKeys"); }
    default AssociationList getForeignKeys(boolean goToServer) throws MdException, RemoteException { return mdList("ForeignKeys"); }
    default AssociationList getRoles() throws MdException, RemoteException { return mdList("Roles"); }
    default AssociationList getRoles(boolean goToServer) throws MdException, RemoteException { return mdList("Roles"); }
    default String getTableName() throws MdException, RemoteException { return mdGet("TableName", String.class); }
    /** The first of the table's packages (one association, also read as a list), when it is a library. */
    default SASLibrary getTablePackage() throws MdException, RemoteException { AssociationList l = mdList("TablePackages"); return !l.isEmpty() && l.get(0) instanceof SASLibrary ? (SASLibrary) l.get(0) : null; }
    default AssociationList getTablePackages() throws MdException, RemoteException { return mdList("TablePackages"); }
    default AssociationList getTablePackages(boolean goToServer) throws MdException, RemoteException { return mdList("TablePackages"); }
    default AssociationList getUniqueKeys() throws MdException, RemoteException { return mdList("UniqueKeys"); }
    default AssociationList getUniqueKeys(boolean goToServer) throws MdException, RemoteException { return mdList("UniqueKeys"); }
    default AssociationList getUsedByPrototypes() throws MdException, RemoteException { return mdList("UsedByPrototypes"); }
    default AssociationList getUsedByPrototypes(boolean goToServer) throws MdException, RemoteException { return mdList("UsedByPrototypes"); }
    default AssociationList getVariables(boolean goToServer) throws MdException, RemoteException { return mdList("Variables"); }
}
