package com.ralnoro.wadmin.plugins;

/**
 * A control transform (a loop or a fork): its steps are compute steps that hold no mappings.
 */
public interface TransformControlInterface {
}
