// Stand-in for the host framework: the context (type and selected objects) that an action runs in.
package com.ralnoro.workspace;

import javax.swing.JPopupMenu;

public interface WsActionContextInterface
{
   String getType();

   Object[] getSelectedObjects();

   void addContextMenuItems(JPopupMenu mnuPopup);
}
