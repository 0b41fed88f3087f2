package com.ralnoro.wadmin.jobeditor.diagram.adapters;

/**
 * Describes one port of a diagram node: whether it carries data or control, its text and name,
 * how many links it takes and which object types may be linked to it.
 */
public interface IPortDescription
{
   /**
    * Says whether the port carries data or control; the implementation defines the values.
    */
   int getType();

   String getName();

   String getText();

   int getMaximumConnections();

   String[] getConnectionTypes();
}
