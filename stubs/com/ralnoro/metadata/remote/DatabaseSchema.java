// Stand-in for the metadata server and model: DatabaseSchema.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface DatabaseSchema extends RelationalSchema {
    default String getSchemaName() throws MdException, RemoteException { return mdGet("SchemaName", String.class); }
    default AssociationList getTables() throws MdException, RemoteException { return mdList("Tables"); }
}
