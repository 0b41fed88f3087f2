// Stand-in for the host framework: an undoable edit whose undo and redo the subclass performs.
package com.ralnoro.workspace;

import javax.swing.undo.AbstractUndoableEdit;

public class WAUndoable extends AbstractUndoableEdit
{
   public WAUndoable()
   {
   }
}
