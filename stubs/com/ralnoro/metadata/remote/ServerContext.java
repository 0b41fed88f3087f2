// Stand-in for the metadata server and model: ServerContext.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface ServerContext extends ServerComponent {
    default AssociationList getUsingComponents() throws MdException, RemoteException { return mdList("UsingComponents"); }
}
