// Stand-in for the metadata server and model: SoftwareComponent.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface SoftwareComponent extends PrimaryType {
    default String getClassIdentifier() throws MdException, RemoteException { return mdGet("ClassIdentifier", String.class); }
    default AssociationList getGroups() throws MdException, RemoteException { return mdList("Groups"); }
    default AssociationList getSoftwareGroups() throws MdException, RemoteException { return mdList("SoftwareGroups"); }
    default AssociationList getSoftwareTrees() throws MdException, RemoteException { return mdList("SoftwareTrees"); }
}
