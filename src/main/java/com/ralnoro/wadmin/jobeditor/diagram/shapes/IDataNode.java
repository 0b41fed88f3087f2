package com.ralnoro.wadmin.jobeditor.diagram.shapes;

import com.ralnoro.etl.models.job.IDesignTimeModel;
import com.ralnoro.etl.models.job.IUIPlacement;

/**
 * A diagram node that shows a data object, such as a table.
 */
public interface IDataNode extends IDiagramNode
{
   /**
    * Turns the display of columns on or off.
    */
   void setShowColumns(boolean bShow);

   /**
    * The placement can be given directly or taken from the design model.
    */
   void setUIPlacement(IUIPlacement placement);

   void setUIPlacement(IDesignTimeModel designModel);
}
