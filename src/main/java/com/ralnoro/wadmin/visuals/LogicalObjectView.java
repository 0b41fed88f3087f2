package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.logical.LogicalObjectInterface;

/**
 * A view that shows a logical object.
 */
public interface LogicalObjectView
{
   /**
    * Gives the view the logical object it is to show.
    */
   void setLogicalObject(LogicalObjectInterface lobData);

   LogicalObjectInterface getLogicalObject();
}
