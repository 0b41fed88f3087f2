package com.ralnoro.wadmin.jobeditor.diagram.shapes.impl;

import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IControlPort;

/**
 * A port that carries the order in which transforms run; only control links end at it.
 */
public class ControlPort extends BasePort implements IControlPort
{
   public ControlPort(IPortDescription description)
   {
      super(description);
   }

   /**
    * With bInput true links may only end here; with false they may only start here.
    */
   public ControlPort(IPortDescription description, boolean bInput)
   {
      super(description, bInput);
   }
}
