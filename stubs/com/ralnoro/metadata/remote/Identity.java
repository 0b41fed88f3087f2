// Stand-in for the metadata server and model: Identity.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface Identity extends PrimaryType {

}
