// Stand-in for the metadata server and model: Join.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface Join extends Select {

}
