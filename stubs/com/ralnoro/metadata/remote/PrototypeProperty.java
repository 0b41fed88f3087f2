// Stand-in for the metadata server and model: PrototypeProperty.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface PrototypeProperty extends AbstractProperty {

}
