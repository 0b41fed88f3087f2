package com.ralnoro.wadmin.plugins;

/**
 * A transform whose target can be a view as well as a table.
 */
public interface TransformViewInterface {

    /** The member type (DATA or VIEW) a new target of the transform gets. */
    public String getMemberTypeTargetDefault();

    /** The name of the step's property that says whether the target is a view. */
    public String getViewPropertyName();

    /** How many of the transform's targets may be views. */
    public int getNumberOfTargetViewsSupported();
}
