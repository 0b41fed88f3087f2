package com.ralnoro.wadmin.plugins;

/**
 * A transform for whose new steps no work table is made.
 */
public interface TransformNoMakeWorkTableInterface {
}
