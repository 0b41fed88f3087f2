// Stand-in for the metadata server and model: JFJob.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface JFJob extends AbstractTransformation {

}
