// Stand-in for the host framework: the steps of a wizard as transitions between named tabs ({from, event, to}, the event being "NEXT"), with the path taken so far for Back.
package com.ralnoro.workspace;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class WATransitionWizardModel
{
   public static final String NEXT = "NEXT"; //$NON-NLS-1$

   private final Map m_mapTabs = new HashMap();
   private final Map m_mapTransitions = new HashMap();
   private final LinkedList m_lPath = new LinkedList();
   private WizardTabInfo m_current;
   private String m_sCondition;

   private static String key(String sFrom, String sEvent)
   {
      return sFrom + '\n' + sEvent;
   }

   public void addTransition(String sFrom, String sEvent, String sTo)
   {
      m_mapTransitions.put(key(sFrom, sEvent), sTo);
   }

   /** Adds each {from, event, to}. */
   public void addTransitions(String[][] aTransitions)
   {
      for (int i = 0; i < aTransitions.length; i++)
         addTransition(aTransitions[i][0], aTransitions[i][1], aTransitions[i][2]);
   }

   public void removeTransition(String sFrom, String sEvent)
   {
      m_mapTransitions.remove(key(sFrom, sEvent));
   }

   /** Whether a transition leaves from or leads to the tab: its steps are in the wizard already. */
   public boolean isTransitionAlreadyAdded(String sTab)
   {
      for (Object oKey : m_mapTransitions.keySet())
         if (((String) oKey).startsWith(sTab + '\n') || m_mapTransitions.get(oKey).equals(sTab))
            return true;
      return false;
   }

   /** The event that leaving a tab raises when the tab has a transition for it (a choice made on the tab); else NEXT. */
   public void setConditionState(String sCondition)
   {
      m_sCondition = sCondition;
   }

   private Object target()
   {
      Object oTo = m_sCondition != null ? m_mapTransitions.get(key(m_current.getName(), m_sCondition)) : null;
      return oTo != null ? oTo : m_mapTransitions.get(key(m_current.getName(), NEXT));
   }

   /** A tab the transitions can reach; the first one added is where the wizard starts. */
   void addTab(WizardTabInfo info)
   {
      m_mapTabs.put(info.getName(), info);
      if (m_current == null)
         m_current = info;
   }

   public WizardTabInfo getCurrent()
   {
      return m_current;
   }

   /** Whether a transition leaves the current tab, for any event: its target tab may be added only while the tab is left. */
   boolean hasNext()
   {
      if (m_current == null)
         return false;
      for (Object oKey : m_mapTransitions.keySet())
         if (((String) oKey).startsWith(m_current.getName() + '\n'))
            return true;
      return false;
   }

   boolean hasBack()
   {
      return !m_lPath.isEmpty();
   }

   /** Follows the current tab's transition for the condition set, else its NEXT one; null, and no move, when it has none or its tab is not added. */
   public WizardTabInfo next()
   {
      if (m_current == null || !m_mapTabs.containsKey(target()))
         return null;
      m_lPath.addLast(m_current);
      m_current = (WizardTabInfo) m_mapTabs.get(target());
      return m_current;
   }

   /** Goes back to the tab the wizard came from; null at the first tab. */
   WizardTabInfo back()
   {
      if (m_lPath.isEmpty())
         return null;
      m_current = (WizardTabInfo) m_lPath.removeLast();
      return m_current;
   }
}
