// Stand-in for the metadata server and model: Root.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface Root extends CMetadata {
    void addElementToChangeList(Root object) throws MdException, RemoteException;
    default String getChangeState() throws MdException, RemoteException { return mdGet("ChangeState", String.class); }
    default AssociationList getChanges(boolean goToServer) throws MdException, RemoteException { return mdList("Changes"); }
    default AssociationList getDocuments() throws MdException, RemoteException { return mdList("Documents"); }
    default AssociationList getDocuments(boolean goToServer) throws MdException, RemoteException { return mdList("Documents"); }
    default AssociationList getExtensions() throws MdException, RemoteException { return mdList("Extensions"); }
    default AssociationList getExtensions(boolean goToServer) throws MdException, RemoteException { return mdList("Extensions"); }
    default String getLockedBy() throws MdException, RemoteException { return mdGet("LockedBy", String.class); }
    AssociationList getMdObjectAssociation(String name) throws MdException, RemoteException;
    default String getMetadataType() throws MdException, RemoteException { return mdGet("MetadataType", String.class); }
    default String getMetadataUpdated() throws MdException, RemoteException { return mdGet("MetadataUpdated", String.class); }
    default AssociationList getNotes() throws MdException, RemoteException { return mdList("Notes"); }
    default AssociationList getNotes(boolean goToServer) throws MdException, RemoteException { return mdList("Notes"); }
    default AssociationList getPrompts() throws MdException, RemoteException { return mdList("Prompts"); }
    default AssociationList getProperties() throws MdException, RemoteException { return mdList("Properties"); }
    default AssociationList getProperties(boolean goToServer) throws MdException, RemoteException { return mdList("Properties"); }
    default AssociationList getPropertySets() throws MdException, RemoteException { return mdList("PropertySets"); }
    default AssociationList getPropertySets(boolean goToServer) throws MdException, RemoteException { return mdList("PropertySets"); }
    default String getPublicType() throws MdException, RemoteException { return mdGet("PublicType", String.class); }
    default AssociationList getResponsibleParties() throws MdException, RemoteException { return mdList("ResponsibleParties"); }
    default AssociationList getSourceTransformations() throws MdException, RemoteException { return mdList("SourceTransformations"); }
    default AssociationList getSourceTransformations(boolean goToServer) throws MdException, RemoteException { return mdList("SourceTransformations"); }
    default AssociationList getTargetTransformations() throws MdException, RemoteException { return mdList("TargetTransformations"); }
    default AssociationList getTargetTransformations(boolean goToServer) throws MdException, RemoteException { return mdList("TargetTransformations"); }
    default AssociationList getTextStores() throws MdException, RemoteException { return mdList("TextStores"); }
    default AssociationList getTransformationSources() throws MdException, RemoteException { return mdList("TransformationSources"); }
    default AssociationList getTransformationTargets() throws MdException, RemoteException { return mdList("TransformationTargets"); }
    default AssociationList getTrees() throws MdException, RemoteException { return mdList("Trees"); }
    default AssociationList getUsingPrototypes() throws MdException, RemoteException { return mdList("UsingPrototypes"); }
    boolean isLocked() throws MdException, RemoteException;
    void setAttrs(Map attrs) throws MdException, RemoteException;
    default void setChangeState(String value) throws MdException, RemoteException { mdSet("ChangeState", value); }
    default void setLockedBy(String value) throws MdException, RemoteException { mdSet("LockedBy", value); }
    default void setNotes(List value) throws MdException, RemoteException { mdSet("Notes", value); }
    default void setPropertySets(List value) throws MdException, RemoteException { mdSet("PropertySets", value); }
    default void setPublicType(String value) throws MdException, RemoteException { mdSet("PublicType", value); }
    default void setTargetTransformations(List value) throws MdException, RemoteException { mdSet("TargetTransformations", value); }
    default void setUsageVersion(Object value) throws MdException, RemoteException { mdSet("UsageVersion", value); }
}
