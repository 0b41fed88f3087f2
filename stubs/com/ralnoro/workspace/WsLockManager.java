// Stand-in for the host framework: locks of objects being edited, by object id.
package com.ralnoro.workspace;

import java.util.HashSet;
import java.util.Set;

public class WsLockManager
{
   private static final WsLockManager s_instance = new WsLockManager();

   private final Set m_setLocked = new HashSet();

   public static WsLockManager getInstance()
   {
      return s_instance;
   }

   /** Whether an editor holds the object of this id; the editors of this stand-in take no locks. */
   public synchronized boolean isLocked(String sID)
   {
      return m_setLocked.contains(sID);
   }
}
