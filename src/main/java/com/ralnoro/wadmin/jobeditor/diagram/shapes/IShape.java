package com.ralnoro.wadmin.jobeditor.diagram.shapes;

import java.awt.Point;

/**
 * A shape of the job editor diagram that has a place on the diagram.
 */
public interface IShape
{
   Point getLocation();

   void setLocation(Point location);

   /**
    * Goes through setLocation(Point), so an override of that method also covers this one.
    */
   default void setLocation(int x, int y)
   {
      setLocation(new Point(x, y));
   }

   Point getSpotLocation(int eSpot, Point pt);

   void setSpotLocation(int eSpot, Point pt);
}
