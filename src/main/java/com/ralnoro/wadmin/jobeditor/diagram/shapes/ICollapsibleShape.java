package com.ralnoro.wadmin.jobeditor.diagram.shapes;

/**
 * A shape that can be shown collapsed or expanded.
 */
public interface ICollapsibleShape
{
   boolean isCollapsed();

   void setCollapsed(boolean bCollapsed);
}
