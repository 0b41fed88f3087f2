/*
 * Describes a link between two diagram nodes. Beside its ports it keeps the ids of its end nodes,
 * their port indexes and its line's break points, so it can be saved and joined again.
 */
package com.ralnoro.wadmin.jobeditor.diagram.shapes;

/**
 * A link between two nodes of the job editor diagram.
 */
public interface IDiagramLink extends IPersistableShape
{

   com.ralnoro.graphics.components.pfd.PFDAbstractNode getFromNode();

   com.ralnoro.graphics.components.pfd.PFDAbstractNode getToNode();

   void setFromPort(com.ralnoro.graphics.components.pfd.PFDPort port);

   void setToPort(com.ralnoro.graphics.components.pfd.PFDPort port);

   String getFromNodeId();

   void setFromNodeId(String sId);

   String getToNodeId();

   void setToNodeId(String sId);

   /**
    * BaseLink writes the index found on the port's node, or this saved one when the port has no
    * node.
    */
   int getFromNodePortIndex();

   void setFromNodePortIndex(int iIndex);

   int getToNodePortIndex();

   void setToNodePortIndex(int iIndex);

   void setLinkSupportedValidation(boolean bValidate);

   java.awt.Point[] getBreakPoints();

   void addBreakPoint(java.awt.Point point);

   void removeAllBreakPoints();
}
