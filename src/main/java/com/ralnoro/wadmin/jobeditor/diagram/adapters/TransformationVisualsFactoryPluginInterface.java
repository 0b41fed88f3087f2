package com.ralnoro.wadmin.jobeditor.diagram.adapters;

import com.ralnoro.etl.models.job.ITransform;

/**
 * A plug-in that can give the diagram its own adapter for a transform. It answers null for
 * transforms that are not its own.
 */
public interface TransformationVisualsFactoryPluginInterface
{
   /**
    * Callers must handle null, which is the answer for transforms that this plug-in does not own.
    */
   IDiagramNodeAdapter createNodeAdapter(ITransform transform);

   /**
    * The type ids of the transforms this plug-in gives adapters for.
    */
   com.ralnoro.wadmin.visuals.TransformationType[] getTransformationTypes();
}
