// Stand-in for the metadata server and model: ClassifierMap.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface ClassifierMap extends Transformation {
    default RowSelector getAssociatedRowSelector() throws MdException, RemoteException { return mdGet("AssociatedRowSelector", RowSelector.class); }
    default AssociationList getAssociatedRowSelectors() throws MdException, RemoteException { return mdList("AssociatedRowSelectors"); }
    default AssociationList getAssociatedRowSelectors(boolean goToServer) throws MdException, RemoteException { return mdList("AssociatedRowSelectors"); }
    default AssociationList getClassifierSources() throws MdException, RemoteException { return mdList("ClassifierSources"); }
    default AssociationList getClassifierSources(boolean goToServer) throws MdException, RemoteException { return mdList("ClassifierSources"); }
    default AssociationList getClassifierTargets() throws MdException, RemoteException { return mdList("ClassifierTargets"); }
    default AssociationList getClassifierTargets(boolean goToServer) throws MdException, RemoteException { return mdList("ClassifierTargets"); }
    default AssociationList getFeatureMaps() throws MdException, RemoteException { return mdList("FeatureMaps"); }
    default AssociationList getFeatureMaps(boolean goToServer) throws MdException, RemoteException { return mdList("FeatureMaps"); }
    default AssociationList getSourceSpecifications(boolean goToServer) throws MdException, RemoteException { return mdList("SourceSpecifications"); }
    default AssociationList getSteps() throws MdException, RemoteException { return mdList("Steps"); }
    default AssociationList getSubstitutionVariables(boolean goToServer) throws MdException, RemoteException { return mdList("SubstitutionVariables"); }
    default Prototype getUsingPrototype() throws MdException, RemoteException { return mdGet("UsingPrototype", Prototype.class); }
    default void setUsingPrototype(Prototype value) throws MdException, RemoteException { mdSet("UsingPrototype", value); }
}
