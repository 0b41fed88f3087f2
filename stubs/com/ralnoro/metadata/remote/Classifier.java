// Stand-in for the metadata server and model: Classifier.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface Classifier extends PrimaryType {
    default AssociationList getSourceClassifierMaps() throws MdException, RemoteException { return mdList("SourceClassifierMaps"); }
    default AssociationList getSourceClassifierMaps(boolean goToServer) throws MdException, RemoteException { return mdList("SourceClassifierMaps"); }
    default AssociationList getTargetClassifierMaps() throws MdException, RemoteException { return mdList("TargetClassifierMaps"); }
    default AssociationList getTargetClassifierMaps(boolean goToServer) throws MdException, RemoteException { return mdList("TargetClassifierMaps"); }
}
