// Stand-in for the metadata server and model: WorkTable.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface WorkTable extends PhysicalTable {

}
