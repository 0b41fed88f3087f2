// Stand-in for the metadata server and model: TransformationActivity.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface TransformationActivity extends AbstractTransformation {
    default AssociationList getJobs() throws MdException, RemoteException { return mdList("Jobs"); }
    default AssociationList getJobs(boolean goToServer) throws MdException, RemoteException { return mdList("Jobs"); }
    default AssociationList getSteps() throws MdException, RemoteException { return mdList("Steps"); }
    default AssociationList getSteps(boolean goToServer) throws MdException, RemoteException { return mdList("Steps"); }
    default AssociationList getTransformationTargets(boolean goToServer) throws MdException, RemoteException { return mdList("TransformationTargets"); }
}
