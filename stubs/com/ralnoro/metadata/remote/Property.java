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
    default void setAssociatedObject(PrimaryType value) throws MdException, RemoteException { mdSet("AssociatedObject", value); }
    default void setAssociatedPropertySet(PropertySet value) throws MdException, RemoteException { mdSet("AssociatedPropertySet", value); }
    default void setDefaultValue(String value) throws MdException, RemoteException { mdSet("DefaultValue", value); }
    default void setIsExpert(int value) throws MdException, RemoteException { mdSet("IsExpert", value); }
    default void setIsRequired(int value) throws MdException, RemoteException { mdSet("IsRequired", value); }
    default void setIsUpdateable(int value) throws MdException, RemoteException { mdSet("IsUpdateable", value); }
    default void setIsVisible(int value) throws MdException, RemoteException { mdSet("IsVisible", value); }
    default void setOwningType(PropertyType value) throws MdException, RemoteException { mdSet("OwningType", value); }
    default void setPropertyName(String value) throws MdException, RemoteException { mdSet("PropertyName", value); }
    default void setPropertyRole(String value) throws MdException, RemoteException { mdSet("PropertyRole", value); }
    default void setSQLType(int value) throws MdException, RemoteException { mdSet("SQLType", value); }
    default void setStoredConfiguration(TextStore value) throws MdException, RemoteException { mdSet("StoredConfiguration", value); }
    default void setUseValueOnly(int value) throws MdException, RemoteException { mdSet("UseValueOnly", value); }
}
