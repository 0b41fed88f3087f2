package com.ralnoro.wadmin.plugins;

/**
 * A transform whose unused output templates are kept when its steps change.
 */
public interface TransformNoOutputTemplateCleanupInterface {
}
