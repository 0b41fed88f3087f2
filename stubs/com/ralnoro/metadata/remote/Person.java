// Stand-in for the metadata server and model: Person.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface Person extends Identity {

}
