// Stand-in for the host framework: a change of a table's row model.
package com.ralnoro.workspace;

import java.util.EventObject;

public class WsTableRowModelEvent extends EventObject
{
   public WsTableRowModelEvent(Object source)
   {
      super(source);
   }
}
