// Stand-in for the metadata server and model: MdStoreListener, told of objects added to, removed from or changed in a store.
package com.ralnoro.metadata.remote;

import java.util.EventListener;
import java.util.List;

public interface MdStoreListener extends EventListener {
    void MdObjectsAdded(MdEvent e, List items);

    void MdObjectsRemoved(MdEvent e, List items);

    void MdObjectsModified(MdEvent e, List items);
}
