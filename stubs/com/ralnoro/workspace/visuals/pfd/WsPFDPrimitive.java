// Stand-in for the host framework's visuals pfd package: WsPFDPrimitive.
package com.ralnoro.workspace.visuals.pfd;

import javax.swing.Action;

/** A diagram primitive that the host edits: it may be made read-only and has a double-click action. */
public interface WsPFDPrimitive
{
    /** Primitives that keep no editable state of their own ignore this. */
    default void setEditable(boolean bEditable)
    {
    }

    void setDefaultAction(Action act);

    /** Told when the primitive becomes, or stops being, the diagram's active one; links keep no such state. */
    default void setActive(boolean bActive)
    {
    }
}
