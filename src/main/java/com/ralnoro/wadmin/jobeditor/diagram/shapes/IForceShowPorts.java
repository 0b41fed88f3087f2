package com.ralnoro.wadmin.jobeditor.diagram.shapes;

/**
 * A shape that can be made to show its ports even when it would otherwise hide them.
 */
public interface IForceShowPorts
{
   /**
    * IDiagramNode declares the same method without extending this interface.
    */
   void setForceShowPorts(boolean bForce);
}
