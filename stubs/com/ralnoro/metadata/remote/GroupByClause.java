// Stand-in for the metadata server and model: GroupByClause.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface GroupByClause extends Root {
    default AssociationList getColumns() throws MdException, RemoteException { return mdList("Columns"); }
}
