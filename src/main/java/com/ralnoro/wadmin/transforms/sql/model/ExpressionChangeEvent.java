package com.ralnoro.wadmin.transforms.sql.model;

import java.util.EventObject;

/**
 * A condition of a clause was ADDED, REMOVED or CHANGED at an index of the clause's list.
 */
public class ExpressionChangeEvent extends EventObject {

    private final int m_index;
    private final String m_action;

    /**
     * index is a position in the clause's list of conditions; action tells whether the condition
     * was added, removed or changed.
     */
    public ExpressionChangeEvent(Object source, int index, String action) {
        super(source);
        m_index = index;
        m_action = action;
    }

    public int getIndex() {
        return m_index;
    }

    public String getAction() {
        return m_action;
    }
}
