// Stand-in for the metadata server and model: SASCatalogEntry.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface SASCatalogEntry extends Text {
    default SASCatalog getAssociatedSASCatalog() throws MdException, RemoteException { return mdGet("AssociatedSASCatalog", SASCatalog.class); }
    default void setAssociatedSASCatalog(SASCatalog value) throws MdException, RemoteException { mdSet("AssociatedSASCatalog", value); }
}
