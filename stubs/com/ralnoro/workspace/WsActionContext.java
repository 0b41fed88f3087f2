// Stand-in for the host framework: an action context of a given type whose selection is its source.
package com.ralnoro.workspace;

import javax.swing.JPopupMenu;

public class WsActionContext implements WsActionContextInterface
{
   private final String m_sType;
   private final Object m_oSource;

   public WsActionContext(String sType, Object oSource)
   {
      m_sType = sType;
      m_oSource = oSource;
   }

   public String getType()
   {
      return m_sType;
   }

   /** The source's selection when it provides one, else the source itself. */
   public Object[] getSelectedObjects()
   {
      if (m_oSource instanceof WsSelectionProvider)
         return ((WsSelectionProvider) m_oSource).getSelectedObjects();
      return m_oSource == null ? new Object[0] : new Object[] {m_oSource};
   }

   public void addContextMenuItems(JPopupMenu mnuPopup)
   {
   }
}
