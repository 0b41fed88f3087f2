// Stand-in for the metadata server and model: Prototype.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface Prototype extends PrimaryType {
    default PropertyGroup getPrimaryPropertyGroup() throws MdException, RemoteException { return mdGet("PrimaryPropertyGroup", PropertyGroup.class); }
    default AssociationList getPrototypeProperties() throws MdException, RemoteException { return mdList("PrototypeProperties"); }
    default AssociationList getPrototypeProperties(boolean goToServer) throws MdException, RemoteException { return mdList("PrototypeProperties"); }
    default AssociationList getUsedByPrototypes() throws MdException, RemoteException { return mdList("UsedByPrototypes"); }
    default AssociationList getUsedByPrototypes(boolean goToServer) throws MdException, RemoteException { return mdList("UsedByPrototypes"); }
    default void setMetadataType(String value) throws MdException, RemoteException { mdSet("MetadataType", value); }
}
