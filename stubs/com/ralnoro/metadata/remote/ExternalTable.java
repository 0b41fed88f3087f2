// Stand-in for the metadata server and model: ExternalTable.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface ExternalTable extends PhysicalTable {
    /** The file the table reads, the first of its OwningFile association. */
    default File getOwningFile() throws MdException, RemoteException { return mdList("OwningFile").isEmpty() ? null : (File) mdList("OwningFile").get(0); }
}
