// Stand-in for the host framework: an event of a code-execution server.
package com.ralnoro.workspace;

import java.util.EventObject;

public class WsAppServerEvent extends EventObject
{
   public WsAppServerEvent(Object source)
   {
      super(source);
   }
}
