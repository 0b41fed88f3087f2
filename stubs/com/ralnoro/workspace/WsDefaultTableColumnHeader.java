// Stand-in for the host framework: a table header.
package com.ralnoro.workspace;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class WsDefaultTableColumnHeader extends JTableHeader
{
   public WsDefaultTableColumnHeader(TableColumnModel model)
   {
      super(model);
   }
}
