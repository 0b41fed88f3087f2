package com.ralnoro.wadmin.plugins;

/**
 * A transform whose loader steps may not be deleted.
 */
public interface TransformNoDeleteLoaderInterface {
}
