package com.ralnoro.wadmin.plugins;

/**
 * A transform on whose steps no table may be dropped.
 */
public interface TransformRejectNodeDrops {
}
