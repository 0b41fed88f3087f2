// Stand-in for the metadata server and model: StepPrecedence.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface StepPrecedence extends Root {
    default AssociationList getPredecessors() throws MdException, RemoteException { return mdList("Predecessors"); }
    default AssociationList getPredecessors(boolean goToServer) throws MdException, RemoteException { return mdList("Predecessors"); }
    default AssociationList getSuccessors() throws MdException, RemoteException { return mdList("Successors"); }
    default AssociationList getSuccessors(boolean goToServer) throws MdException, RemoteException { return mdList("Successors"); }
}
