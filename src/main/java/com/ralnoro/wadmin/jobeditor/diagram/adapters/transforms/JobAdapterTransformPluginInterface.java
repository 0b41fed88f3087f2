package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;

/**
 * A plug-in that creates adapters for transform types the diagram does not know itself. It
 * answers null for types that are not its own.
 */
public interface JobAdapterTransformPluginInterface
{
   /**
    * Called with a type name. A caller must check the result for null before using it.
    */
   IDiagramNodeAdapter createTransformAdapter(String sType, ITransform transform);
}
