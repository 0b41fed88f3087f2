// Stand-in for the host framework: prints a table, scaled to the page width, with the page format's title.
package com.ralnoro.workspace;

import java.awt.print.PageFormat;

import javax.swing.JTable;

public class WsTablePrinter extends WsComponentPrinter
{
   public WsTablePrinter(JTable tbl, PageFormat fmt, boolean bSelectionOnly)
   {
      super(tbl, fmt);
   }
}
