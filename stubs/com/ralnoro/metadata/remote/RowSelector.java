// Stand-in for the metadata server and model: RowSelector.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface RowSelector extends Transformation {
    default String getRowsSelected() throws MdException, RemoteException { return mdGet("RowsSelected", String.class); }
    default void setRowsSelected(String value) throws MdException, RemoteException { mdSet("RowsSelected", value); }
}
