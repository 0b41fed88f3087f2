// Stand-in for the metadata server and model: Connection.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface Connection extends PrimaryType {
    default DeployedComponent getSource() throws MdException, RemoteException { return mdGet("Source", DeployedComponent.class); }
}
