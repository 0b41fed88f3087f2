// Stand-in for the host framework: an object selection change.
package com.ralnoro.workspace;

import java.util.EventObject;

public class WsObjectSelectionEvent extends EventObject
{
   public WsObjectSelectionEvent(Object source)
   {
      super(source);
   }
}
