// Stand-in for the metadata server and model: File.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface File extends Text {
    default AssociationList getDeployedComponents() throws MdException, RemoteException { return mdList("DeployedComponents"); }
    default AssociationList getDirectories() throws MdException, RemoteException { return mdList("Directories"); }
    default AssociationList getFileRefs() throws MdException, RemoteException { return mdList("FileRefs"); }
    default String getFileExtension() throws MdException, RemoteException { return mdGet("FileExtension", String.class); }
    default String getFileName() throws MdException, RemoteException { return mdGet("FileName", String.class); }
    default String getTextRole() throws MdException, RemoteException { return mdGet("TextRole", String.class); }
    default AssociationList getUsingPackages() throws MdException, RemoteException { return mdList("UsingPackages"); }
    default void setFileExtension(String value) throws MdException, RemoteException { mdSet("FileExtension", value); }
    default void setFileName(String value) throws MdException, RemoteException { mdSet("FileName", value); }
    default void setIsARelativeName(int value) throws MdException, RemoteException { mdSet("IsARelativeName", value); }
    default void setTextRole(String value) throws MdException, RemoteException { mdSet("TextRole", value); }
}
