// Stand-in for the metadata server and model: OrderByClause.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface OrderByClause extends Root {
    default AssociationList getColumns() throws MdException, RemoteException { return mdList("Columns"); }
    default AssociationList getColumns(boolean a0) throws MdException, RemoteException { return mdList("Columns"); }
    default void setOwningSelect(Select a0) throws MdException, RemoteException { mdSet("OwningSelect", a0); }
}
