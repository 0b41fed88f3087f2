// Stand-in for the metadata server and model: Event.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface Event extends PrimaryType {
    default String getCondition() throws MdException, RemoteException { return mdGet("Condition", String.class); }
    default String getEventRole() throws MdException, RemoteException { return mdGet("EventRole", String.class); }
    default AssociationList getTriggeringTransforms(boolean a0) throws MdException, RemoteException { return mdList("TriggeringTransforms"); }
    default void setCondition(String a0) throws MdException, RemoteException { mdSet("Condition", a0); }
    default void setEventRole(String a0) throws MdException, RemoteException { mdSet("EventRole", a0); }
    default void setSourceTransformations(List a0) throws MdException, RemoteException { mdSet("SourceTransformations", a0); }
}
