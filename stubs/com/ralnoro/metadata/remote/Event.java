// Stand-in for the metadata server and model: Event.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface Event extends PrimaryType {
    default String getCondition() throws MdException, RemoteException { return mdGet("Condition", String.class); }
    default String getEventRole() throws MdException, RemoteException { return mdGet("EventRole", String.class); }
    default AssociationList getTriggeringTransforms(boolean goToServer) throws MdException, RemoteException { return mdList("TriggeringTransforms"); }
    default void setCondition(String value) throws MdException, RemoteException { mdSet("Condition", value); }
    default void setEventRole(String value) throws MdException, RemoteException { mdSet("EventRole", value); }
    default void setSourceTransformations(List value) throws MdException, RemoteException { mdSet("SourceTransformations", value); }
}
