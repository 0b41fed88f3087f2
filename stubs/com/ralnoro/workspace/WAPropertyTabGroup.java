// Stand-in for the host framework: the tab group of a property sheet.
package com.ralnoro.workspace;

public class WAPropertyTabGroup extends WATabbedPanel
{
   public WAPropertyTabGroup()
   {
   }

   public WAPanel getTabAt(int i)
   {
      return getTab(i);
   }

   public String getTitleAt(int i)
   {
      return m_tabs.getTitleAt(i);
   }
}
