package com.ralnoro.wadmin.plugins;

/**
 * A transform whose templates accept only the table types its prototype names.
 */
public interface TransformLimitTypeInterface {
}
