// Stand-in for the metadata server and model: ServerComponent.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface ServerComponent extends DeployedComponent {
    default AssociationList getDataPackages() throws MdException, RemoteException { return mdList("DataPackages"); }
    default int getMajor() throws MdException, RemoteException { return mdGet("Major", int.class); }
    default int getMinor() throws MdException, RemoteException { return mdGet("Minor", int.class); }
}
