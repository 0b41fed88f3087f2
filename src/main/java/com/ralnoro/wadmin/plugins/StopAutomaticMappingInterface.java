package com.ralnoro.wadmin.plugins;

/**
 * A transform whose columns are not mapped automatically when its steps are linked.
 */
public interface StopAutomaticMappingInterface {
}
