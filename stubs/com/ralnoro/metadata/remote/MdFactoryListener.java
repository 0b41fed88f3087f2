// Stand-in for the metadata server and model: MdFactoryListener, told of objects created, changed or deleted.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.EventListener;

public interface MdFactoryListener extends EventListener {
    void MdObjectsCreated(MdFactoryEvent ev) throws RemoteException;

    void MdObjectsModified(MdFactoryEvent ev) throws RemoteException;

    void MdObjectsDeleted(MdFactoryEvent ev) throws RemoteException;
}
