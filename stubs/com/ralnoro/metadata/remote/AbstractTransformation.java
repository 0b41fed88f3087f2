// Stand-in for the metadata server and model: AbstractTransformation.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface AbstractTransformation extends PrimaryType {
    default AssociationList getComputeLocations() throws MdException, RemoteException { return mdList("ComputeLocations"); }
    default int getIsActive() throws MdException, RemoteException { return mdGet("IsActive", int.class); }
    default int getIsUserDefined() throws MdException, RemoteException { return mdGet("IsUserDefined", int.class); }
    default Text getSourceCode() throws MdException, RemoteException { return mdGet("SourceCode", Text.class); }
    default AssociationList getSourceCodes() throws MdException, RemoteException { return mdList("SourceCodes"); }
    default AssociationList getSubstitutionVariables() throws MdException, RemoteException { return mdList("SubstitutionVariables"); }
    default String getTransformRole() throws MdException, RemoteException { return mdGet("TransformRole", String.class); }
    default AssociationList getTriggeredEvents() throws MdException, RemoteException { return mdList("TriggeredEvents"); }
    default void setIsActive(int value) throws MdException, RemoteException { mdSet("IsActive", value); }
    default void setIsUserDefined(int value) throws MdException, RemoteException { mdSet("IsUserDefined", value); }
    default void setSourceCode(Text value) throws MdException, RemoteException { mdSet("SourceCode", value); }
}
