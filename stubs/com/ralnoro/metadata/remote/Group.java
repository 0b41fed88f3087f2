// Stand-in for the metadata server and model: Group.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface Group extends PrimaryType {
    default AssociationList getMembers() throws MdException, RemoteException { return mdList("Members"); }
}
