// Stand-in for the metadata server and model: MdStoreIDChangeListener, told when objects of a store get new ids.
package com.ralnoro.metadata.remote;

import java.util.List;

public interface MdStoreIDChangeListener extends MdStoreListener {
    void MdStoreIDChange(MdEvent e, List idsOld, List idsNew);
}
