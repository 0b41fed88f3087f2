// Stand-in for the metadata server and model: SASFileRef.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/** A reference to a file, deployed on the servers that read it. */
public interface SASFileRef extends Root {
    default AssociationList getDeployedComponents() throws MdException, RemoteException { return mdList("DeployedComponents"); }
}
