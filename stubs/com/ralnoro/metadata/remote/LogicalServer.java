// Stand-in for the metadata server and model: LogicalServer.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface LogicalServer extends ServerComponent {
    default AssociationList getUsedByComponents() throws MdException, RemoteException { return mdList("UsedByComponents"); }
}
