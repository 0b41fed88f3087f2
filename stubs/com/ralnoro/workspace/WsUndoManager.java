// Stand-in for the host framework: an undo manager whose edits the owner can undo and redo.
package com.ralnoro.workspace;

import javax.swing.undo.UndoManager;

public class WsUndoManager extends UndoManager
{
   public WsUndoManager()
   {
   }
}
