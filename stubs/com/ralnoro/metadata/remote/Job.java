// Stand-in for the metadata server and model: Job.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface Job extends AbstractTransformation {
    default AssociationList getJFJobs() throws MdException, RemoteException { return mdList("JFJobs"); }
    default AssociationList getJobActivities() throws MdException, RemoteException { return mdList("JobActivities"); }
    default AssociationList getJobActivities(boolean goToServer) throws MdException, RemoteException { return mdList("JobActivities"); }
    default AssociationList getSteps() throws MdException, RemoteException { return mdList("Steps"); }
}
