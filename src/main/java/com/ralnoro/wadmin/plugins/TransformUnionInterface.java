package com.ralnoro.wadmin.plugins;

/**
 * A union transform: each target column is mapped from a source column of every source.
 */
public interface TransformUnionInterface {
}
