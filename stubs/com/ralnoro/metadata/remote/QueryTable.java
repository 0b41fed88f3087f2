// Stand-in for the metadata server and model: QueryTable.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface QueryTable extends DataTable {
    default void setTableName(String value) throws MdException, RemoteException { mdSet("TableName", value); }
}
