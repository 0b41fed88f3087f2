// Stand-in for the host framework: an action that shows a drop-down menu under its button.
package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JPopupMenu;

public class WsDropMenuAction extends WsAbstractAction
{
   private JPopupMenu m_mnuDrop;

   public WsDropMenuAction(WAdminResource bundle, String sKey)
   {
      super(bundle, sKey);
   }

   public WsDropMenuAction(WAdminResource bundle, String sKey, int eFlags)
   {
      super(bundle, sKey, eFlags);
   }

   public JPopupMenu getDropMenu()
   {
      return m_mnuDrop;
   }

   public void setDropMenu(JPopupMenu mnuDrop)
   {
      m_mnuDrop = mnuDrop;
   }

   public void actionPerformed(ActionEvent e)
   {
      if (m_mnuDrop != null && e != null && e.getSource() instanceof Component)
      {
         Component cmp = (Component) e.getSource();
         m_mnuDrop.show(cmp, 0, cmp.getHeight());
      }
   }
}
