// Stand-in for the metadata server and model: FeatureMap.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface FeatureMap extends Transformation {
    default ClassifierMap getAssociatedClassifierMap() throws MdException, RemoteException { return mdGet("AssociatedClassifierMap", ClassifierMap.class); }
    default AssociationList getAssociatedClassifierMaps() throws MdException, RemoteException { return mdList("AssociatedClassifierMaps"); }
    default AssociationList getFeatureSources() throws MdException, RemoteException { return mdList("FeatureSources"); }
    default AssociationList getFeatureSources(boolean goToServer) throws MdException, RemoteException { return mdList("FeatureSources"); }
    default AssociationList getFeatureTargets() throws MdException, RemoteException { return mdList("FeatureTargets"); }
    default AssociationList getFeatureTargets(boolean goToServer) throws MdException, RemoteException { return mdList("FeatureTargets"); }
    default AssociationList getSourceCodes(boolean goToServer) throws MdException, RemoteException { return mdList("SourceCodes"); }
    default AssociationList getSubstitutionVariables(boolean goToServer) throws MdException, RemoteException { return mdList("SubstitutionVariables"); }
    default void setAssociatedClassifierMap(ClassifierMap value) throws MdException, RemoteException { mdSet("AssociatedClassifierMap", value); }
    default void setFeatureSources(List value) throws MdException, RemoteException { mdSet("FeatureSources", value); }
    default void setFeatureTargets(List value) throws MdException, RemoteException { mdSet("FeatureTargets", value); }
    default void setTransformationSources(List value) throws MdException, RemoteException { mdSet("TransformationSources", value); }
}
