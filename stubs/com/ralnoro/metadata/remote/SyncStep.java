// Stand-in for the metadata server and model: SyncStep.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface SyncStep extends TransformationStep {

}
