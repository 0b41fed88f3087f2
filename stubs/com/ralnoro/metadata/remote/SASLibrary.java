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
    default AssociationList getUsingPackages(boolean a0) throws MdException, RemoteException { return mdList("UsingPackages"); }
    default Prototype getUsingPrototype() throws MdException, RemoteException { return mdGet("UsingPrototype", Prototype.class); }
    default void setDeployedComponents(List a0) throws MdException, RemoteException { mdSet("DeployedComponents", a0); }
    default void setIsPreassigned(int a0) throws MdException, RemoteException { mdSet("IsPreassigned", a0); }
    default void setLibref(String a0) throws MdException, RemoteException { mdSet("Libref", a0); }
    default void setUsingPrototype(Prototype a0) throws MdException, RemoteException { mdSet("UsingPrototype", a0); }
}
