// Stand-in for the metadata server and model: Cube.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface Cube extends Classifier {

}
