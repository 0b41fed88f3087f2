// Stand-in for the metadata server and model: CMetadata.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface CMetadata {
    void addMdObjectListener(MdObjectListener a0) throws MdException, RemoteException;
    void delete() throws MdException, RemoteException;
    void fireMdObjectModified(MdEvent a0) throws MdException, RemoteException;
    Map getAssocs() throws MdException, RemoteException;
    Map getAttrs() throws MdException, RemoteException;
    String getCMetadataType() throws MdException, RemoteException;
    default int getChangeManagementState() throws MdException, RemoteException { return mdGet("ChangeManagementState", int.class); }
    default String getDesc() throws MdException, RemoteException { return mdGet("Desc", String.class); }
    String getFQID() throws MdException, RemoteException;
    String getId() throws MdException, RemoteException;
    default String getMetadataCreated() throws MdException, RemoteException { return mdGet("MetadataCreated", String.class); }
    default String getName() throws MdException, RemoteException { return mdGet("Name", String.class); }
    MdObjectStore getObjectStore() throws MdException, RemoteException;
    String getRepositoryID() throws MdException, RemoteException;
    ArrayList getViewList() throws MdException, RemoteException;
    boolean isCheckedOut() throws MdException, RemoteException;
    boolean isNewObject() throws MdException, RemoteException;
    void removeMdObjectListener(MdObjectListener a0) throws MdException, RemoteException;
    void setCMetadataType(String a0) throws MdException, RemoteException;
    void setClientSideOnlyObject(String a0) throws MdException, RemoteException;
    default void setDesc(String a0) throws MdException, RemoteException { mdSet("Desc", a0); }
    default void setDesc(String a0, int a1) throws MdException, RemoteException { mdSet("Desc", a0); mdSet("DescState", a1); }
    void setFQID(String a0) throws MdException, RemoteException;
    default void setName(String a0) throws MdException, RemoteException { mdSet("Name", a0); }
    default void setName(String a0, int a1) throws MdException, RemoteException { mdSet("Name", a0); mdSet("NameState", a1); }
    void updateMetadataAll() throws MdException, RemoteException;
    /** Reads an attribute or a single association, converted to the given type. */
    <T> T mdGet(String name, Class<T> type);
    /** Sets an attribute or a single association; a list replaces the association's contents. */
    void mdSet(String name, Object value);
    /** The association of that name, created empty on first use. */
    AssociationList mdList(String name);
}
