// Stand-in for the metadata server and model: MdObjectAttribute, an attribute value with its change state, as handed to setAttrs.
package com.ralnoro.metadata.remote;

public class MdObjectAttribute {
    private final String m_name;
    private final int m_state;
    private final Object m_value;

    public MdObjectAttribute(String name, int state, Object value) {
        m_name = name;
        m_state = state;
        m_value = value;
    }

    public String getName() {
        return m_name;
    }

    public int getState() {
        return m_state;
    }

    public Object getValue() {
        return m_value;
    }
}
