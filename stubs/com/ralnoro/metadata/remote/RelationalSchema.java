// Stand-in for the metadata server and model: RelationalSchema.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface RelationalSchema extends DeployedDataPackage {
    default AssociationList getDeployedComponents() throws MdException, RemoteException { return mdList("DeployedComponents"); }
    default AssociationList getDeployedComponents(boolean goToServer) throws MdException, RemoteException { return mdList("DeployedComponents"); }
    default AssociationList getUsedByPackages(boolean goToServer) throws MdException, RemoteException { return mdList("UsedByPackages"); }
}
