// Stand-in for the metadata server and model: RelationalTable.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface RelationalTable extends DataTable {

}
