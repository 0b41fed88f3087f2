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
    default AssociationList getOwningPrototypes(boolean a0) throws MdException, RemoteException { return mdList("OwningPrototypes"); }
    default String getPartnerName() throws MdException, RemoteException { return mdGet("PartnerName", String.class); }
    default PrimaryType getUsingPrototype() throws MdException, RemoteException { return mdGet("UsingPrototype", PrimaryType.class); }
    default AssociationList getUsingPrototypes(boolean a0) throws MdException, RemoteException { return mdList("UsingPrototypes"); }
    default void setAssociationName(String a0) throws MdException, RemoteException { mdSet("AssociationName", a0); }
    default void setIsExpert(int a0) throws MdException, RemoteException { mdSet("IsExpert", a0); }
    default void setIsLinked(int a0) throws MdException, RemoteException { mdSet("IsLinked", a0); }
    default void setIsRequired(int a0) throws MdException, RemoteException { mdSet("IsRequired", a0); }
    default void setIsUpdateable(int a0) throws MdException, RemoteException { mdSet("IsUpdateable", a0); }
    default void setIsVisible(int a0) throws MdException, RemoteException { mdSet("IsVisible", a0); }
    default void setMaximum(int a0) throws MdException, RemoteException { mdSet("Maximum", a0); }
    default void setMetadataType(String a0) throws MdException, RemoteException { mdSet("MetadataType", a0); }
    default void setMinimum(int a0) throws MdException, RemoteException { mdSet("Minimum", a0); }
    default void setOwningPrototype(Prototype a0) throws MdException, RemoteException { mdSet("OwningPrototype", a0); }
    default void setPartnerName(String a0) throws MdException, RemoteException { mdSet("PartnerName", a0); }
    default void setUsingPrototype(Root a0) throws MdException, RemoteException { mdSet("UsingPrototype", a0); }
}
