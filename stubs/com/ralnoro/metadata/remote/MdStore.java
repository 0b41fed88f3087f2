// Stand-in for the metadata server and model: MdStore, a working set of metadata objects.
package com.ralnoro.metadata.remote;

public interface MdStore {
    void dispose() throws java.rmi.RemoteException;
}
