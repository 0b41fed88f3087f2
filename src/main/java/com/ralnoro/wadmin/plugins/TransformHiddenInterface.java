package com.ralnoro.wadmin.plugins;

/**
 * A transform that the process library does not list.
 */
public interface TransformHiddenInterface {
}
