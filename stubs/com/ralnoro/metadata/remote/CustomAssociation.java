// Stand-in for the metadata server and model: CustomAssociation.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface CustomAssociation extends Root {
    default AssociationList getAssociatedObjects() throws MdException, RemoteException { return mdList("AssociatedObjects"); }
}
