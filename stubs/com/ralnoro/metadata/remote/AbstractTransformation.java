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
    default void setIsActive(int a0) throws MdException, RemoteException { mdSet("IsActive", a0); }
    default void setIsUserDefined(int a0) throws MdException, RemoteException { mdSet("IsUserDefined", a0); }
    default void setSourceCode(Text a0) throws MdException, RemoteException { mdSet("SourceCode", a0); }
}
