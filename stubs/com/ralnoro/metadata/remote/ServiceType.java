// Stand-in for the metadata server and model: ServiceType.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface ServiceType extends PrimaryType {
    default String getInterfaceName() throws MdException, RemoteException { return mdGet("InterfaceName", String.class); }
}
