// Stand-in for the metadata server and model: TCPIPConnection.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface TCPIPConnection extends Connection {
    default String getHostName() throws MdException, RemoteException { return mdGet("HostName", String.class); }
    default int getPort() throws MdException, RemoteException { return mdGet("Port", int.class); }
}
