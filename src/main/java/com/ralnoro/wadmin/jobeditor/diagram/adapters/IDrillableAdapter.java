package com.ralnoro.wadmin.jobeditor.diagram.adapters;

import com.ralnoro.wadmin.drill.DrillComponent;
import com.ralnoro.wadmin.run.RunModel;

/**
 * An adapter whose node can be drilled into, showing its contents in a component of its own.
 */
public interface IDrillableAdapter
{
   /**
    * Gives the component that shows the node's contents for the run model passed in.
    */
   DrillComponent getDrillComponent(RunModel runModel);
}
