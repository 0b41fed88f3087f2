// Stand-in for the host framework: listener of an object list model.
package com.ralnoro.workspace;

import java.util.EventListener;

public interface WsObjectListModelListener extends EventListener
{
   void objectAdded(WsObjectListModelEvent e);

   void objectRemoved(WsObjectListModelEvent e);
}
