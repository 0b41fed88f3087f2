// Stand-in for the metadata server and model: Feature.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface Feature extends PrimaryType {
    default AssociationList getGroups() throws MdException, RemoteException { return mdList("Groups"); }
    default AssociationList getSourceFeatureMaps() throws MdException, RemoteException { return mdList("SourceFeatureMaps"); }
    default AssociationList getTargetFeatureMaps() throws MdException, RemoteException { return mdList("TargetFeatureMaps"); }
}
