// Stand-in for the host framework: one tab of a property sheet; a WAPanel that its tab group loads and saves.
package com.ralnoro.workspace;

public class WAPropertyTab extends WAPanel
{
   private boolean m_bShown;

   public WAPropertyTab()
   {
   }

   public boolean hasBeenShown()
   {
      return m_bShown;
   }

   public void setShown(boolean bShown)
   {
      m_bShown = bShown;
   }
}
