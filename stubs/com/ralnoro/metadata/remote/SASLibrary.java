// Stand-in for the metadata server and model: SASLibrary.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface SASLibrary extends RelationalSchema {
    default String getEngine() throws MdException, RemoteException { return mdGet("Engine", String.class); }
    default int getIsDBMSLibname() throws MdException, RemoteException { return mdGet("IsDBMSLibname", int.class); }
    default int getIsPreassigned() throws MdException, RemoteException { return mdGet("IsPreassigned", int.class); }
    default SASClientConnection getLibraryConnection() throws MdException, RemoteException { return mdGet("LibraryConnection", SASClientConnection.class); }
    default String getLibref() throws MdException, RemoteException { return mdGet("Libref", String.class); }
    default AssociationList getSASCatalogs() throws MdException, RemoteException { return mdList("SASCatalogs"); }
    default AssociationList getTables() throws MdException, RemoteException { return mdList("Tables"); }
    default AssociationList getUsingPackages(boolean goToServer) throws MdException, RemoteException { return mdList("UsingPackages"); }
    default Prototype getUsingPrototype() throws MdException, RemoteException { return mdGet("UsingPrototype", Prototype.class); }
    default void setDeployedComponents(List value) throws MdException, RemoteException { mdSet("DeployedComponents", value); }
    default void setIsPreassigned(int value) throws MdException, RemoteException { mdSet("IsPreassigned", value); }
    default void setLibref(String value) throws MdException, RemoteException { mdSet("Libref", value); }
    default void setUsingPrototype(Prototype value) throws MdException, RemoteException { mdSet("UsingPrototype", value); }
}
