// Stand-in for the metadata server and model: ResponsibleParty.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface ResponsibleParty extends Root {
    default AssociationList getPersons() throws MdException, RemoteException { return mdList("Persons"); }
    default String getRole() throws MdException, RemoteException { return mdGet("Role", String.class); }
    default void setRole(String value) throws MdException, RemoteException { mdSet("Role", value); }
}
