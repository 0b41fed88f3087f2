package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

/**
 * Adapter of a transform that only steers the flow of the job (loops, forks, conditions) and
 * has control ports only.
 */
public interface IControlTransformNodeAdapter extends ITransformNodeAdapter
{
}
