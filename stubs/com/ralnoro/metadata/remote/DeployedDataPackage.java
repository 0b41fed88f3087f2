// Stand-in for the metadata server and model: DeployedDataPackage.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface DeployedDataPackage extends PrimaryType {
    default AssociationList getUsedByPackages() throws MdException, RemoteException { return mdList("UsedByPackages"); }
    default AssociationList getUsingPackages() throws MdException, RemoteException { return mdList("UsingPackages"); }
}
