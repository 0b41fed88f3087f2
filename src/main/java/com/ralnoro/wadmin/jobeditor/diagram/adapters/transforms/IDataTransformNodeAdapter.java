package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.IObject;

/**
 * Adapter of a transform that reads and writes data objects through data ports, next to its
 * control ports.
 */
public interface IDataTransformNodeAdapter extends ITransformNodeAdapter
{
   int[] getInputPortIndexes(IObject obj);

   int[] getOutputPortIndexes(IObject obj);

   boolean isDatabasePushDown();

   void setDatabasePushDown(boolean bDatabasePushDown);

   boolean isMappingAutomatically(int nPort);

   boolean isPropagatingAutomatically(int nPort);
}
