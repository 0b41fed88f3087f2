package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;

import org.apache.commons.lang.mutable.MutableInt;

/**
 * Adapter of a transform that reads and writes data objects through data ports, next to its
 * control ports.
 */
public interface IDataTransformNodeAdapter extends ITransformNodeAdapter
{
   /**
    * The MutableInt is a holder that the implementation can change, so an index set inside reaches
    * the caller.
    */
   IPortDescription addInputPortDescription(Object source, MutableInt index);

   IPortDescription addOutputPortDescription(Object target, MutableInt index);

   int deleteInputPort(Object source, int iPort);

   int deleteOutputPort(Object target, int iPort);

   int[] getInputPortIndexes(IObject obj);

   int[] getOutputPortIndexes(IObject obj);

   boolean isDatabasePushDown();

   void setDatabasePushDown(boolean bDatabasePushDown);

   /**
    * Both methods take a port number, so the answer is given per port rather than for the whole
    * transform.
    */
   boolean isMappingAutomatically(int nPort);

   boolean isPropagatingAutomatically(int nPort);
}
