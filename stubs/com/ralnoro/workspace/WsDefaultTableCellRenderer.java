// Stand-in for the host framework: a table cell renderer that greys cells that cannot be edited.
package com.ralnoro.workspace;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class WsDefaultTableCellRenderer extends DefaultTableCellRenderer
{
   public WsDefaultTableCellRenderer()
   {
   }

   public Component getTableCellRendererComponent(JTable tbl, Object value, boolean bSelected, boolean bFocused, int iRow, int iCol)
   {
      super.getTableCellRendererComponent(tbl, value, bSelected, bFocused, iRow, iCol);
      if (!bSelected && tbl instanceof WsTable && ((WsTable) tbl).getNonEditableCellBackground() != null && !tbl.isCellEditable(iRow, iCol))
         setBackground(((WsTable) tbl).getNonEditableCellBackground());
      else if (!bSelected)
         setBackground(tbl.getBackground());
      return this;
   }
}
