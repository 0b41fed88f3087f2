// Stand-in for the metadata server and model: Property.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface Property extends AbstractProperty {
    default Group getAssociatedObject() throws MdException, RemoteException { return mdGet("AssociatedObject", Group.class); }
    default AssociationList getAssociatedObjects() throws MdException, RemoteException { return mdList("AssociatedObjects"); }
    default AssociationList getAssociatedPropertySets() throws MdException, RemoteException { return mdList("AssociatedPropertySets"); }
    default String getDefaultValue() throws MdException, RemoteException { return mdGet("DefaultValue", String.class); }
    default int getDefaultValueState() throws MdException, RemoteException { return mdGet("DefaultValueState", int.class); }
    default String getDelimiter() throws MdException, RemoteException { return mdGet("Delimiter", String.class); }
    default int getIsUpdateable() throws MdException, RemoteException { return mdGet("IsUpdateable", int.class); }
    default String getPropertyName() throws MdException, RemoteException { return mdGet("PropertyName", String.class); }
    default String getPropertyRole() throws MdException, RemoteException { return mdGet("PropertyRole", String.class); }
    default AssociationList getSpecTargetTransformations() throws MdException, RemoteException { return mdList("SpecTargetTransformations"); }
    default TextStore getStoredConfiguration() throws MdException, RemoteException { return mdGet("StoredConfiguration", TextStore.class); }
    default AssociationList getStoredConfigurations() throws MdException, RemoteException { return mdList("StoredConfigurations"); }
    default int getUseValueOnly() throws MdException, RemoteException { return mdGet("UseValueOnly", int.class); }
    default void setAssociatedObject(PrimaryType a0) throws MdException, RemoteException { mdSet("AssociatedObject", a0); }
    default void setAssociatedPropertySet(PropertySet a0) throws MdException, RemoteException { mdSet("AssociatedPropertySet", a0); }
    default void setDefaultValue(String a0) throws MdException, RemoteException { mdSet("DefaultValue", a0); }
    default void setIsExpert(int a0) throws MdException, RemoteException { mdSet("IsExpert", a0); }
    default void setIsRequired(int a0) throws MdException, RemoteException { mdSet("IsRequired", a0); }
    default void setIsUpdateable(int a0) throws MdException, RemoteException { mdSet("IsUpdateable", a0); }
    default void setIsVisible(int a0) throws MdException, RemoteException { mdSet("IsVisible", a0); }
    default void setOwningType(PropertyType a0) throws MdException, RemoteException { mdSet("OwningType", a0); }
    default void setPropertyName(String a0) throws MdException, RemoteException { mdSet("PropertyName", a0); }
    default void setPropertyRole(String a0) throws MdException, RemoteException { mdSet("PropertyRole", a0); }
    default void setSQLType(int a0) throws MdException, RemoteException { mdSet("SQLType", a0); }
    default void setStoredConfiguration(TextStore a0) throws MdException, RemoteException { mdSet("StoredConfiguration", a0); }
    default void setUseValueOnly(int a0) throws MdException, RemoteException { mdSet("UseValueOnly", a0); }
}
