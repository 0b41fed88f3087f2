package com.ralnoro.wadmin.plugins;

/**
 * A loader transform: its steps load a target table.
 */
public interface TransformLoaderInterface {
}
