// Stand-in for the metadata server and model: ContentLocation.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface ContentLocation extends PrimaryType {

}
