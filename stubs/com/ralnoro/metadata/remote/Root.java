// Stand-in for the metadata server and model: Root.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface Root extends CMetadata {
    void addElementToChangeList(Root a0) throws MdException, RemoteException;
    default String getChangeState() throws MdException, RemoteException { return mdGet("ChangeState", String.class); }
    default AssociationList getChanges(boolean a0) throws MdException, RemoteException { return mdList("Changes"); }
    default AssociationList getDocuments() throws MdException, RemoteException { return mdList("Documents"); }
    default AssociationList getDocuments(boolean a0) throws MdException, RemoteException { return mdList("Documents"); }
    default AssociationList getExtensions() throws MdException, RemoteException { return mdList("Extensions"); }
    default AssociationList getExtensions(boolean a0) throws MdException, RemoteException { return mdList("Extensions"); }
    default String getLockedBy() throws MdException, RemoteException { return mdGet("LockedBy", String.class); }
    AssociationList getMdObjectAssociation(String a0) throws MdException, RemoteException;
    default String getMetadataType() throws MdException, RemoteException { return mdGet("MetadataType", String.class); }
    default String getMetadataUpdated() throws MdException, RemoteException { return mdGet("MetadataUpdated", String.class); }
    default AssociationList getNotes() throws MdException, RemoteException { return mdList("Notes"); }
    default AssociationList getNotes(boolean a0) throws MdException, RemoteException { return mdList("Notes"); }
    default AssociationList getPrompts() throws MdException, RemoteException { return mdList("Prompts"); }
    default AssociationList getProperties() throws MdException, RemoteException { return mdList("Properties"); }
    default AssociationList getProperties(boolean a0) throws MdException, RemoteException { return mdList("Properties"); }
    default AssociationList getPropertySets() throws MdException, RemoteException { return mdList("PropertySets"); }
    default AssociationList getPropertySets(boolean a0) throws MdException, RemoteException { return mdList("PropertySets"); }
    default String getPublicType() throws MdException, RemoteException { return mdGet("PublicType", String.class); }
    default AssociationList getResponsibleParties() throws MdException, RemoteException { return mdList("ResponsibleParties"); }
    default AssociationList getSourceTransformations() throws MdException, RemoteException { return mdList("SourceTransformations"); }
    default AssociationList getSourceTransformations(boolean a0) throws MdException, RemoteException { return mdList("SourceTransformations"); }
    default AssociationList getTargetTransformations() throws MdException, RemoteException { return mdList("TargetTransformations"); }
    default AssociationList getTargetTransformations(boolean a0) throws MdException, RemoteException { return mdList("TargetTransformations"); }
    default AssociationList getTextStores() throws MdException, RemoteException { return mdList("TextStores"); }
    default AssociationList getTransformationSources() throws MdException, RemoteException { return mdList("TransformationSources"); }
    default AssociationList getTransformationTargets() throws MdException, RemoteException { return mdList("TransformationTargets"); }
    default AssociationList getTrees() throws MdException, RemoteException { return mdList("Trees"); }
    default AssociationList getUsingPrototypes() throws MdException, RemoteException { return mdList("UsingPrototypes"); }
    boolean isLocked() throws MdException, RemoteException;
    void setAttrs(Map a0) throws MdException, RemoteException;
    default void setChangeState(String a0) throws MdException, RemoteException { mdSet("ChangeState", a0); }
    default void setLockedBy(String a0) throws MdException, RemoteException { mdSet("LockedBy", a0); }
    default void setNotes(List a0) throws MdException, RemoteException { mdSet("Notes", a0); }
    default void setPropertySets(List a0) throws MdException, RemoteException { mdSet("PropertySets", a0); }
    default void setPublicType(String a0) throws MdException, RemoteException { mdSet("PublicType", a0); }
    default void setTargetTransformations(List a0) throws MdException, RemoteException { mdSet("TargetTransformations", a0); }
    default void setUsageVersion(Object a0) throws MdException, RemoteException { mdSet("UsageVersion", a0); }
}
