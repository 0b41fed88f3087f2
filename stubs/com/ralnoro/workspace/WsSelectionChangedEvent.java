// Stand-in for the host framework: a selection change of a provider.
package com.ralnoro.workspace;

import java.util.EventObject;

public class WsSelectionChangedEvent extends EventObject
{
   public WsSelectionChangedEvent(Object source)
   {
      super(source);
   }
}
