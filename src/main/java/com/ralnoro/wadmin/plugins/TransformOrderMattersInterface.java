package com.ralnoro.wadmin.plugins;

/**
 * A transform for which the order of its sources matters, so it is kept as they were linked.
 */
public interface TransformOrderMattersInterface {
}
