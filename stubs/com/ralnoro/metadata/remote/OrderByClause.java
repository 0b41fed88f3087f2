// Stand-in for the metadata server and model: OrderByClause.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface OrderByClause extends Root {
    default AssociationList getColumns() throws MdException, RemoteException { return mdList("Columns"); }
    default AssociationList getColumns(boolean goToServer) throws MdException, RemoteException { return mdList("Columns"); }
    default void setOwningSelect(Select value) throws MdException, RemoteException { mdSet("OwningSelect", value); }
}
