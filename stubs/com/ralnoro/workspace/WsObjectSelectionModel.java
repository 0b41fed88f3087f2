// Stand-in for the host framework: the selected objects of a view, with listeners told of each change.
package com.ralnoro.workspace;

import java.util.ArrayList;
import java.util.List;

public class WsObjectSelectionModel
{
   private final List m_lSelected = new ArrayList();
   private final List m_lListeners = new ArrayList();

   public void addObjectSelectionListener(WsObjectSelectionListener lsnr)
   {
      m_lListeners.add(lsnr);
   }

   public void removeObjectSelectionListener(WsObjectSelectionListener lsnr)
   {
      m_lListeners.remove(lsnr);
   }

   public boolean isSelected(Object obj)
   {
      return m_lSelected.contains(obj);
   }

   public List getSelectedObjects()
   {
      return new ArrayList(m_lSelected);
   }

   public void select(Object obj)
   {
      if (!m_lSelected.contains(obj))
      {
         m_lSelected.add(obj);
         fire();
      }
   }

   public void deselect(Object obj)
   {
      if (m_lSelected.remove(obj))
         fire();
   }

   public void deselectAll()
   {
      if (!m_lSelected.isEmpty())
      {
         m_lSelected.clear();
         fire();
      }
   }

   private void fire()
   {
      WsObjectSelectionEvent e = new WsObjectSelectionEvent(this);
      Object[] a = m_lListeners.toArray();
      for (int i = 0; i < a.length; i++)
         ((WsObjectSelectionListener) a[i]).objectChangedSelection(e);
   }
}
