// Stand-in for the metadata server and model: Text.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface Text extends PrimaryType {

}
