package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;

import java.util.List;

/**
 * Adapter of a transform node. Besides the links, a transform can gain and lose ports as
 * objects are linked to it, and carries indicators for how it runs.
 */
public interface ITransformNodeAdapter extends IDiagramNodeAdapter
{
   ITransform getTransform();

   boolean isAutomaticAddToControlFlow();

   /**
    * These overloads take no index. The data adapter interface adds variants that take an index
    * holder or a port number.
    */
   IPortDescription addInputPortDescription(Object source);

   IPortDescription addOutputPortDescription(Object target);

   int deleteInputPort(Object source);

   int deleteOutputPort(Object target);

   /**
    * Returns a raw List, whose element type this interface does not fix.
    */
   List updateInputPort(Object object);

   List updateOutputPort(Object object);

   void updateIndicatorButtons();
}
