package com.ralnoro.wadmin.plugins;

/**
 * A transform that may forbid changes to the links into or out of its steps.
 */
public interface TransformUpdateControlInterface {

    /** Whether the links into the step may not be changed. */
    public boolean vetoInputLinkChanges();

    /** Whether the links out of the step may not be changed. */
    public boolean vetoOutputLinkChanges();
}
