// Stand-in for the host framework: an undo manager whose edits the owner can undo and redo; its change listeners hear of every edit added, undone or redone.
package com.ralnoro.workspace;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * Listeners are told after a discardAllEdits as well. They are told after addEdit even when
 * Swing's UndoManager rejects the edit and returns false.
 */
public class WsUndoManager extends UndoManager
{
   private final EventListenerList m_lsnrs = new EventListenerList();

   public WsUndoManager()
   {
   }

   public void addChangeListener(ChangeListener l)
   {
      m_lsnrs.add(ChangeListener.class, l);
   }

   public void removeChangeListener(ChangeListener l)
   {
      m_lsnrs.remove(ChangeListener.class, l);
   }

   private void fireChanged()
   {
      ChangeEvent e = new ChangeEvent(this);
      ChangeListener[] a = m_lsnrs.getListeners(ChangeListener.class);
      for (int i = 0; i < a.length; i++)
         a[i].stateChanged(e);
   }

   public synchronized boolean addEdit(UndoableEdit edit)
   {
      boolean b = super.addEdit(edit);
      fireChanged();
      return b;
   }

   public synchronized void undo() throws CannotUndoException
   {
      super.undo();
      fireChanged();
   }

   public synchronized void redo() throws CannotRedoException
   {
      super.redo();
      fireChanged();
   }

   public synchronized void discardAllEdits()
   {
      super.discardAllEdits();
      fireChanged();
   }
}
