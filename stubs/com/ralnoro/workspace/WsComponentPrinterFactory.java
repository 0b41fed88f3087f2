// Stand-in for the host framework: makes component printers: tables get a table printer, other components are printed as they show.
package com.ralnoro.workspace;

import java.awt.print.PageFormat;

import javax.swing.JComponent;
import javax.swing.JTable;

public class WsComponentPrinterFactory
{
   public static WsComponentPrinter createComponentPrinter(JComponent cmp, PageFormat fmt)
   {
      return createComponentPrinter(cmp, fmt, false);
   }

   /** bSelectionOnly prints only the selected rows of a table. */
   public static WsComponentPrinter createComponentPrinter(JComponent cmp, PageFormat fmt, boolean bSelectionOnly)
   {
      if (cmp instanceof JTable)
         return new WsTablePrinter((JTable) cmp, fmt, bSelectionOnly);
      return new WsComponentPrinter(cmp, fmt);
   }
}
