// Stand-in for the metadata server and model: Change.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface Change extends Root {
    default Identity getChangeIdentity() throws MdException, RemoteException { return mdGet("ChangeIdentity", Identity.class); }
}
