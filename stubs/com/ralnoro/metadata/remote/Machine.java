// Stand-in for the metadata server and model: Machine.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface Machine extends PrimaryType {

}
