// Stand-in for the host framework: the undo manager of a panel or editor.
package com.ralnoro.workspace;

public class WAUndoManager extends WsUndoManager
{
   public WAUndoManager()
   {
   }
}
