// Stand-in for the metadata server and model: CMetadata.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface CMetadata {
    void addMdObjectListener(MdObjectListener l) throws MdException, RemoteException;
    void delete() throws MdException, RemoteException;
    void fireMdObjectModified(MdEvent e) throws MdException, RemoteException;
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
    void removeMdObjectListener(MdObjectListener l) throws MdException, RemoteException;
    void setCMetadataType(String type) throws MdException, RemoteException;
    void setClientSideOnlyObject(String value) throws MdException, RemoteException;
    default void setDesc(String value) throws MdException, RemoteException { mdSet("Desc", value); }
    default void setDesc(String value, int state) throws MdException, RemoteException { mdSet("Desc", value); mdSet("DescState", state); }
    void setFQID(String fqid) throws MdException, RemoteException;
    default void setName(String value) throws MdException, RemoteException { mdSet("Name", value); }
    default void setName(String value, int state) throws MdException, RemoteException { mdSet("Name", value); mdSet("NameState", state); }
    void updateMetadataAll() throws MdException, RemoteException;
    /** Reads an attribute or a single association, converted to the given type. */
    <T> T mdGet(String name, Class<T> type);
    /** Sets an attribute or a single association; a list replaces the association's contents. */
    void mdSet(String name, Object value);
    /** The association of that name, created empty on first use. */
    AssociationList mdList(String name);
}
