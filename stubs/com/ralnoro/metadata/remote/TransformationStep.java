// Stand-in for the metadata server and model: TransformationStep.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface TransformationStep extends AbstractTransformation {
    default AssociationList getActivities() throws MdException, RemoteException { return mdList("Activities"); }
    default AssociationList getActivities(boolean goToServer) throws MdException, RemoteException { return mdList("Activities"); }
    default AssociationList getPredecessorDependencies() throws MdException, RemoteException { return mdList("PredecessorDependencies"); }
    default AssociationList getPredecessorDependencies(boolean goToServer) throws MdException, RemoteException { return mdList("PredecessorDependencies"); }
    default AssociationList getReferencedObjects() throws MdException, RemoteException { return mdList("ReferencedObjects"); }
    default AssociationList getSuccessorDependencies() throws MdException, RemoteException { return mdList("SuccessorDependencies"); }
    default AssociationList getSuccessorDependencies(boolean goToServer) throws MdException, RemoteException { return mdList("SuccessorDependencies"); }
    default AssociationList getTransformations() throws MdException, RemoteException { return mdList("Transformations"); }
    default AssociationList getTransformations(boolean goToServer) throws MdException, RemoteException { return mdList("Transformations"); }
    default Prototype getUsingPrototype() throws MdException, RemoteException { return mdGet("UsingPrototype", Prototype.class); }
    default void setTransformRole(String value) throws MdException, RemoteException { mdSet("TransformRole", value); }
}
