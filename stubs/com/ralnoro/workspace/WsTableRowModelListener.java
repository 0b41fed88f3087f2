// Stand-in for the host framework: listener of row drags, hides, shows and remaps in a table's row model.
package com.ralnoro.workspace;

import java.util.EventListener;

import javax.swing.event.ChangeEvent;

import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;

public interface WsTableRowModelListener extends EventListener
{
   void rowDragged(TableRowModelEvent e);

   void rowsHidden(WsTableRowModelEvent e);

   void rowsShown(WsTableRowModelEvent e);

   void rowsRemapped(ChangeEvent e);
}
