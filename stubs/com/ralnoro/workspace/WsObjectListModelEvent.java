// Stand-in for the host framework: a change of an object list model, with the object added or removed.
package com.ralnoro.workspace;

import java.util.EventObject;

public class WsObjectListModelEvent extends EventObject
{
   private final Object m_obj;

   public WsObjectListModelEvent(Object source)
   {
      this(source, null);
   }

   public WsObjectListModelEvent(Object source, Object obj)
   {
      super(source);
      m_obj = obj;
   }

   public Object getObject()
   {
      return m_obj;
   }
}
