// Stand-in for the metadata server and model: FeatureMap.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface FeatureMap extends Transformation {
    default ClassifierMap getAssociatedClassifierMap() throws MdException, RemoteException { return mdGet("AssociatedClassifierMap", ClassifierMap.class); }
    default AssociationList getAssociatedClassifierMaps() throws MdException, RemoteException { return mdList("AssociatedClassifierMaps"); }
    default AssociationList getFeatureSources() throws MdException, RemoteException { return mdList("FeatureSources"); }
    default AssociationList getFeatureSources(boolean a0) throws MdException, RemoteException { return mdList("FeatureSources"); }
    default AssociationList getFeatureTargets() throws MdException, RemoteException { return mdList("FeatureTargets"); }
    default AssociationList getFeatureTargets(boolean a0) throws MdException, RemoteException { return mdList("FeatureTargets"); }
    default AssociationList getSourceCodes(boolean a0) throws MdException, RemoteException { return mdList("SourceCodes"); }
    default AssociationList getSubstitutionVariables(boolean a0) throws MdException, RemoteException { return mdList("SubstitutionVariables"); }
    default void setAssociatedClassifierMap(ClassifierMap a0) throws MdException, RemoteException { mdSet("AssociatedClassifierMap", a0); }
    default void setFeatureSources(List a0) throws MdException, RemoteException { mdSet("FeatureSources", a0); }
    default void setFeatureTargets(List a0) throws MdException, RemoteException { mdSet("FeatureTargets", a0); }
    default void setTransformationSources(List a0) throws MdException, RemoteException { mdSet("TransformationSources", a0); }
}
