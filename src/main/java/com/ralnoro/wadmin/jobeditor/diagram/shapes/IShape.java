package com.ralnoro.wadmin.jobeditor.diagram.shapes;

import java.awt.Point;

/**
 * A shape of the job editor diagram that has a place on the diagram.
 */
public interface IShape
{
   Point getLocation();

   void setLocation(Point location);

   Point getSpotLocation(int eSpot, Point pt);

   void setSpotLocation(int eSpot, Point pt);
}
