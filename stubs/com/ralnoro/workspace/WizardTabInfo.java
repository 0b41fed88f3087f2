// Stand-in for the host framework: a tab of a wizard, with the name its transitions use and its title.
package com.ralnoro.workspace;

public class WizardTabInfo
{
   private final String m_sName;
   private final String m_sTitle;
   private final WAPanel m_tab;

   public WizardTabInfo(String sName, String sTitle, WAPanel tab)
   {
      m_sName = sName;
      m_sTitle = sTitle;
      m_tab = tab;
   }

   public String getName()
   {
      return m_sName;
   }

   public String getTitle()
   {
      return m_sTitle;
   }

   public WAPropertyTab getTab()
   {
      return (WAPropertyTab) m_tab;
   }

   WAPanel getPanel()
   {
      return m_tab;
   }
}
