// Stand-in for the host framework: a source of selection changes.
package com.ralnoro.workspace;

public interface WsSelectionProvider
{
   void addSelectionChangedListener(WsSelectionChangedListener l);

   void removeSelectionChangedListener(WsSelectionChangedListener l);

   Object[] getSelectedObjects();
}
