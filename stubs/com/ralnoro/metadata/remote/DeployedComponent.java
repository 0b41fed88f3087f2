// Stand-in for the metadata server and model: DeployedComponent.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface DeployedComponent extends SoftwareComponent {
    default Machine getAssociatedMachine() throws MdException, RemoteException { return mdGet("AssociatedMachine", Machine.class); }
    default String getProductName() throws MdException, RemoteException { return mdGet("ProductName", String.class); }
    default AssociationList getSourceConnections() throws MdException, RemoteException { return mdList("SourceConnections"); }
}
