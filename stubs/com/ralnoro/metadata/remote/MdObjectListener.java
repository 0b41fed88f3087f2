// Stand-in for the metadata server and model: MdObjectListener, told when one object changes.
package com.ralnoro.metadata.remote;

import java.util.EventListener;
import java.util.Vector;
import javax.swing.event.ChangeEvent;

public interface MdObjectListener extends EventListener {
    default void MdObjectModified(MdEvent e) {
    }

    default void objectsChanged(ChangeEvent e, Vector vObjects) {
    }
}
