package com.ralnoro.wadmin.plugins;

/**
 * A transform whose work tables are not shown on the process flow.
 */
public interface TransformNoShowWorkTableInterface {
}
