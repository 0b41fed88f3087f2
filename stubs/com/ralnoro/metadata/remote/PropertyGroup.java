// Stand-in for the metadata server and model: PropertyGroup.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface PropertyGroup extends PrimaryType {

}
