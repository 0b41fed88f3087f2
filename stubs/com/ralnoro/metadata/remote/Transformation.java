// Stand-in for the metadata server and model: Transformation.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface Transformation extends AbstractTransformation {
    default AssociationList getDeployedComponents() throws MdException, RemoteException { return mdList("DeployedComponents"); }
    default AssociationList getSourceSpecifications() throws MdException, RemoteException { return mdList("SourceSpecifications"); }
    default AssociationList getSteps(boolean goToServer) throws MdException, RemoteException { return mdList("Steps"); }
    default AssociationList getTransformationSources(boolean goToServer) throws MdException, RemoteException { return mdList("TransformationSources"); }
    default AssociationList getTransformationTargets(boolean goToServer) throws MdException, RemoteException { return mdList("TransformationTargets"); }
    default void setTransformRole(String value) throws MdException, RemoteException { mdSet("TransformRole", value); }
}
