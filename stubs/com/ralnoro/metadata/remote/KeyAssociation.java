// Stand-in for the metadata server and model: KeyAssociation.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface KeyAssociation extends Root {
    default Column getForeignKeyColumn() throws MdException, RemoteException { return mdGet("ForeignKeyColumn", Column.class); }
    default ForeignKey getOwningForeignKey() throws MdException, RemoteException { return mdGet("OwningForeignKey", ForeignKey.class); }
    default Column getUniqueKeyColumn() throws MdException, RemoteException { return mdGet("UniqueKeyColumn", Column.class); }
    default void setForeignKeyColumn(Column value) throws MdException, RemoteException { mdSet("ForeignKeyColumn", value); }
    default void setOwningForeignKey(ForeignKey value) throws MdException, RemoteException { mdSet("OwningForeignKey", value); }
    default void setUniqueKeyColumn(Column value) throws MdException, RemoteException { mdSet("UniqueKeyColumn", value); }
}
