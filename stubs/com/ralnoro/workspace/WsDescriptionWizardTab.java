// Stand-in for the host framework: a wizard tab with a description line above its contents.
package com.ralnoro.workspace;

public class WsDescriptionWizardTab extends WAPropertyTab
{
   private String m_sDescription;

   public WsDescriptionWizardTab()
   {
   }

   public WsDescriptionWizardTab(String sDescription)
   {
      m_sDescription = sDescription;
   }

   public String getDescription()
   {
      return m_sDescription;
   }

   public void setDescription(String sDescription)
   {
      m_sDescription = sDescription;
   }

   /** Keeps a setting that the wizard hands to each of its pages, such as its help product. */
   public void setTabProperty(String sName, Object value)
   {
      putClientProperty(sName, value);
   }
}
