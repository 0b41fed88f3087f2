// Stand-in for the metadata server and model: Prototype.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface Prototype extends PrimaryType {
    default PropertyGroup getPrimaryPropertyGroup() throws MdException, RemoteException { return mdGet("PrimaryPropertyGroup", PropertyGroup.class); }
    default AssociationList getPrototypeProperties() throws MdException, RemoteException { return mdList("PrototypeProperties"); }
    default AssociationList getPrototypeProperties(boolean a0) throws MdException, RemoteException { return mdList("PrototypeProperties"); }
    default AssociationList getUsedByPrototypes() throws MdException, RemoteException { return mdList("UsedByPrototypes"); }
    default AssociationList getUsedByPrototypes(boolean a0) throws MdException, RemoteException { return mdList("UsedByPrototypes"); }
    default void setMetadataType(String a0) throws MdException, RemoteException { mdSet("MetadataType", a0); }
}
