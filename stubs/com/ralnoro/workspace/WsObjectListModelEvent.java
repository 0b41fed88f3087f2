// Stand-in for the host framework: a change of an object list model.
package com.ralnoro.workspace;

import java.util.EventObject;

public class WsObjectListModelEvent extends EventObject
{
   public WsObjectListModelEvent(Object source)
   {
      super(source);
   }
}
