// Stand-in for the metadata server and model: ExternalTable.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface ExternalTable extends PhysicalTable {
    default File getOwningFile() throws MdException, RemoteException { return mdGet("OwningFile", File.class); }
}
