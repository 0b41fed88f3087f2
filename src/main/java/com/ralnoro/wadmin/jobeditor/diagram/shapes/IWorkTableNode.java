package com.ralnoro.wadmin.jobeditor.diagram.shapes;

/**
 * A diagram node that shows the work table of a transform.
 */
public interface IWorkTableNode extends IDataNode
{
   /**
    * The id of the transform node that this work table belongs to.
    */
   String getTransformNodeId();

   void setTransformNodeId(String sTransformNodeId);
}
