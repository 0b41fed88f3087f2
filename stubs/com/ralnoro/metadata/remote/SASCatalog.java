// Stand-in for the metadata server and model: SASCatalog.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface SASCatalog extends PrimaryType {
    default AssociationList getLibraries() throws MdException, RemoteException { return mdList("Libraries"); }
    default AssociationList getSASCatalogEntries() throws MdException, RemoteException { return mdList("SASCatalogEntries"); }
}
