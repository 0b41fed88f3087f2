// Stand-in for the host framework: listener asked to show a popup menu for a mouse event.
package com.ralnoro.workspace;

import java.awt.event.MouseEvent;

public interface WsPopupMenuRequestListener
{
   void popupMenuRequested(MouseEvent e);
}
