// Stand-in for the metadata server and model: ServiceComponent.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface ServiceComponent extends DeployedComponent {
    default AssociationList getInitProcesses() throws MdException, RemoteException { return mdList("InitProcesses"); }
    default AssociationList getRegisteredEvents() throws MdException, RemoteException { return mdList("RegisteredEvents"); }
    default AssociationList getServiceTypes() throws MdException, RemoteException { return mdList("ServiceTypes"); }
}
