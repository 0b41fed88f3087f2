// Stand-in for the metadata server and model: MoveDisallowedCause, why an object may not move to a folder.
package com.ralnoro.metadata.logical;

public class MoveDisallowedCause {
    private final String m_reason;

    public MoveDisallowedCause(String reason) {
        m_reason = reason;
    }

    public String toString() {
        return m_reason;
    }
}
