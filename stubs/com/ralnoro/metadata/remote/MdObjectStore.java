// Stand-in for the metadata server and model: MdObjectStore, the objects one job or dialog works on, written to the repository when updated.
package com.ralnoro.metadata.remote;

import java.beans.VetoableChangeListener;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

public interface MdObjectStore extends MdStore, MdStoreListener {
    MdFactory getFactory();

    MdObjectStore getOwningStore();

    CMetadata getObject(String fqid) throws MdException, RemoteException;

    CMetadata getObject(String fqid, boolean goToServer) throws MdException, RemoteException;

    List getNewObjects();

    Map getDetailObjectMap();

    AssociationList getChangeList();

    void changeHashKey(String oldId, String newId);

    void deleteObject(CMetadata object) throws MdException, RemoteException;

    void deleteObjectFromStore(String fqid) throws MdException, RemoteException;

    void removeObjectFromStore(CMetadata object, String association) throws MdException, RemoteException;

    void removeObjectsFromStore(List objects) throws MdException, RemoteException;

    void removeElementFromStore(CMetadata object) throws MdException, RemoteException;

    void removeElementFromStore(CMetadata object, boolean deleteFromServer) throws MdException, RemoteException;

    void clearObjectsFromStore() throws MdException, RemoteException;

    void flushUpdatesToParentStore() throws MdException, RemoteException;

    void updatedMetadataAll() throws MdException, RemoteException;

    String createXMLforStore() throws MdException, RemoteException;

    boolean isDisposed() throws RemoteException;

    boolean isGoToServerForMetadata();

    boolean getIsGoToServerForMetadata();

    void setGoToServerForMetadata(boolean b);

    void setIsGotToServerForMetadata(boolean b);

    void setIsObjectCopiedFromParentOnCreation(boolean b);

    void addMdStoreListener(MdStoreListener l) throws RemoteException;

    void removeMdStoreListener(MdStoreListener l) throws RemoteException;

    void addMdStoreIDChangeListener(MdStoreIDChangeListener l) throws RemoteException;

    void removeMdStoreIDChangeListener(MdStoreIDChangeListener l) throws RemoteException;

    void addVetoableChangeListener(VetoableChangeListener l) throws RemoteException;

    void removeVetoableChangeListener(VetoableChangeListener l) throws RemoteException;

    void fireMdObjectsModified(MdEvent e, List objectIDs);
}
