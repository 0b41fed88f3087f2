// Stand-in for the host framework: a list of objects that tells its listeners of each object added or removed.
package com.ralnoro.workspace;

import java.util.ArrayList;
import java.util.List;

public class WsDefaultObjectListModel
{
   private final List m_lObjects = new ArrayList();
   private final List m_lListeners = new ArrayList();

   public void addObjectListModelListener(WsObjectListModelListener lsnr)
   {
      m_lListeners.add(lsnr);
   }

   public void removeObjectListModelListener(WsObjectListModelListener lsnr)
   {
      m_lListeners.remove(lsnr);
   }

   public int size()
   {
      return m_lObjects.size();
   }

   public Object get(int iObj)
   {
      return m_lObjects.get(iObj);
   }

   public int indexOf(Object obj)
   {
      return m_lObjects.indexOf(obj);
   }

   public void add(Object obj)
   {
      m_lObjects.add(obj);
      fire(obj, true);
   }

   public void remove(Object obj)
   {
      int i = m_lObjects.indexOf(obj);
      if (i >= 0)
         fire(m_lObjects.remove(i), false);
   }

   public void remove(int iObj)
   {
      fire(m_lObjects.remove(iObj), false);
   }

   public void removeAll()
   {
      while (!m_lObjects.isEmpty())
         fire(m_lObjects.remove(m_lObjects.size() - 1), false);
   }

   private void fire(Object obj, boolean bAdded)
   {
      WsObjectListModelEvent e = new WsObjectListModelEvent(this, obj);
      Object[] a = m_lListeners.toArray();
      for (int i = 0; i < a.length; i++)
      {
         if (bAdded)
            ((WsObjectListModelListener) a[i]).objectAdded(e);
         else
            ((WsObjectListModelListener) a[i]).objectRemoved(e);
      }
   }
}
