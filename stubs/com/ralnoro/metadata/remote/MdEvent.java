// Stand-in for the metadata server and model: MdEvent, a change in an object store.
package com.ralnoro.metadata.remote;

import java.util.EventObject;

public class MdEvent extends EventObject {
    private MdObjectStore m_store;

    public MdEvent(Object source) {
        this(source, null);
    }

    public MdEvent(Object source, MdObjectStore store) {
        super(source);
        m_store = store;
    }

    public MdObjectStore getStore() {
        return m_store;
    }
}
