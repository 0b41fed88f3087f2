// Stand-in for the metadata server and model: MdFactoryEvent, objects created, changed or deleted, by id.
package com.ralnoro.metadata.remote;

import java.util.EventObject;
import java.util.Map;

public class MdFactoryEvent extends EventObject {
    private Map m_objects;

    public MdFactoryEvent(Object source, Map objects) {
        super(source);
        m_objects = objects;
    }

    public Map getObjectMap() {
        return m_objects;
    }

    public String[] getObjectIDs() {
        return (String[]) m_objects.keySet().toArray(new String[0]);
    }
}
