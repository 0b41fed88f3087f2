// Stand-in for the metadata server and model: MdFactory, which makes object stores and objects by type name, deletes them and answers queries.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.Map;

public interface MdFactory {
    void makeOMRConnection(String host, String port, String user, String password) throws MdException, RemoteException;

    MdOMRConnection getConnection() throws RemoteException;

    OMIUtil getOMIUtil() throws RemoteException;

    MdUtil getUtil() throws RemoteException;

    MdSecurityUtil getSecurityUtil() throws RemoteException;

    MdObjectStore getStore() throws RemoteException;

    MdObjectStore createObjectStore() throws MdException, RemoteException;

    MdObjectStore createObjectStore(MdStore parent) throws MdException, RemoteException;

    MdObjectStore createObjectStore(MdStore parent, String name) throws MdException, RemoteException;

    Root createComplexMetadataObject(MdObjectStore store, CMetadata object) throws MdException, RemoteException;

    Root createComplexMetadataObject(MdObjectStore store, String name, String type, String repositoryID)
            throws MdException, RemoteException;

    Root createComplexMetadataObject(MdStore store, MdStore parent, String name, String type, String repositoryID)
            throws MdException, RemoteException;

    Root createComplexMetadataObject(MdStore store, MdStore parent, String name, String type, String repositoryID,
            String id) throws MdException, RemoteException;

    Root createComplexMetadataObject(MdStore store, MdStore parent, CMetadata object) throws MdException, RemoteException;

    CMetadata createSimpleMetadataObject(CMetadata object) throws MdException, RemoteException;

    CMetadata createSimpleMetadataObject(String name, String type, String fqid) throws MdException, RemoteException;

    CMetadata getObject(String fqid) throws MdException, RemoteException;

    void deleteMetadataObject(CMetadata object) throws MdException, RemoteException;

    void deleteMetadataObjects(CMetadata object, String template) throws MdException, RemoteException;

    void deleteMetadataObjects(String repositoryID, String type, String fqid, String template) throws MdException, RemoteException;

    Map getDetailObjectMap() throws RemoteException;

    void dumpDetailHashMap() throws RemoteException;

    boolean getLoggingEnabled() throws RemoteException;

    void setLoggingEnabled(boolean enabled) throws RemoteException;

    void addMdFactoryListener(MdFactoryListener l) throws RemoteException;

    void removeMdFactoryListener(MdFactoryListener l) throws RemoteException;

    void fireMdObjectsModified(MdFactoryEvent e) throws RemoteException;

    void fireMdObjectsDeleted(MdFactoryEvent e) throws RemoteException;
}
