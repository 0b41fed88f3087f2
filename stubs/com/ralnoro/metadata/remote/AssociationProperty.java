// Stand-in for the metadata server and model: AssociationProperty.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface AssociationProperty extends AbstractProperty {
    default AssociationList getAssociatedPrototypes() throws MdException, RemoteException { return mdList("AssociatedPrototypes"); }
    default String getAssociationName() throws MdException, RemoteException { return mdGet("AssociationName", String.class); }
    default int getIsExpert() throws MdException, RemoteException { return mdGet("IsExpert", int.class); }
    default int getIsLinked() throws MdException, RemoteException { return mdGet("IsLinked", int.class); }
    default int getIsRequired() throws MdException, RemoteException { return mdGet("IsRequired", int.class); }
    default int getIsUpdateable() throws MdException, RemoteException { return mdGet("IsUpdateable", int.class); }
    default int getIsVisible() throws MdException, RemoteException { return mdGet("IsVisible", int.class); }
    default int getMaximum() throws MdException, RemoteException { return mdGet("Maximum", int.class); }
    default int getMinimum() throws MdException, RemoteException { return mdGet("Minimum", int.class); }
    default Prototype getOwningPrototype() throws MdException, RemoteException { return mdGet("OwningPrototype", Prototype.class); }
    default AssociationList getOwningPrototypes(boolean goToServer) throws MdException, RemoteException { return mdList("OwningPrototypes"); }
    default String getPartnerName() throws MdException, RemoteException { return mdGet("PartnerName", String.class); }
    default PrimaryType getUsingPrototype() throws MdException, RemoteException { return mdGet("UsingPrototype", PrimaryType.class); }
    default AssociationList getUsingPrototypes(boolean goToServer) throws MdException, RemoteException { return mdList("UsingPrototypes"); }
    default void setAssociationName(String value) throws MdException, RemoteException { mdSet("AssociationName", value); }
    default void setIsExpert(int value) throws MdException, RemoteException { mdSet("IsExpert", value); }
    default void setIsLinked(int value) throws MdException, RemoteException { mdSet("IsLinked", value); }
    default void setIsRequired(int value) throws MdException, RemoteException { mdSet("IsRequired", value); }
    default void setIsUpdateable(int value) throws MdException, RemoteException { mdSet("IsUpdateable", value); }
    default void setIsVisible(int value) throws MdException, RemoteException { mdSet("IsVisible", value); }
    default void setMaximum(int value) throws MdException, RemoteException { mdSet("Maximum", value); }
    default void setMetadataType(String value) throws MdException, RemoteException { mdSet("MetadataType", value); }
    default void setMinimum(int value) throws MdException, RemoteException { mdSet("Minimum", value); }
    default void setOwningPrototype(Prototype value) throws MdException, RemoteException { mdSet("OwningPrototype", value); }
    default void setPartnerName(String value) throws MdException, RemoteException { mdSet("PartnerName", value); }
    default void setUsingPrototype(Root value) throws MdException, RemoteException { mdSet("UsingPrototype", value); }
}
