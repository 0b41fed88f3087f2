package com.ralnoro.wadmin.plugins;

/**
 * A transform kept only for old jobs: its steps are replaced by those of another transform.
 */
public interface TransformArchiveInterface {

    /** The transform class that replaces this one. */
    public String getReplacingTransformClass();
}
