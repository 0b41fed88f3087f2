// Stand-in for the metadata server and model: AbstractProperty.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface AbstractProperty extends PrimaryType {

}
