package com.ralnoro.wadmin.plugins;

/**
 * A transform that tells its version, which the generated code names.
 */
public interface TransformVersionInterface {

    /**
     * A whole number, so versions compare in numeric order.
     */
    public int getVersionNumber();
}
