package com.ralnoro.wadmin.plugins;

/**
 * A transform whose input or output is not a table that holds data but a node that only informs
 * (a queue, for example), so no work table is made for that side.
 */
public interface TransformInformationNodeInterface {

    /** Whether the transform's input is an information node. */
    public boolean fInputIsInformationNode();

    /** Whether the transform's output is an information node. */
    public boolean fOutputIsInformationNode();
}
