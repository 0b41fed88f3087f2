// Stand-in for the metadata server and model: PrimaryType.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface PrimaryType extends Root {

}
