// Stand-in for the metadata server and model: SASClientConnection.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface SASClientConnection extends Connection {

}
