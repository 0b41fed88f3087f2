// Stand-in for the host framework: a date column, shown in the default date format.
package com.ralnoro.workspace;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class WsDateTableColumn extends WsAbstractTableColumn
{
   private final DateFormat m_fmt = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
   private Date m_dtBlank;

   public WsDateTableColumn(int iModelIndex, String sName, int cxWidth)
   {
      super(iModelIndex, sName, cxWidth);
      m_clsColumn = Date.class;
      m_bEditable = false;
   }

   public DateFormat getDateFormat()
   {
      return m_fmt;
   }

   /** Cells holding this date show blank. */
   public void setShowAsBlankDate(Date dt)
   {
      m_dtBlank = dt;
   }

   protected TableCellRenderer createCellRenderer()
   {
      return new DefaultTableCellRenderer()
      {
         public Component getTableCellRendererComponent(JTable tbl, Object value, boolean bSelected, boolean bFocused, int iRow, int iCol)
         {
            Object oText = value instanceof Date ? (value.equals(m_dtBlank) ? "" : m_fmt.format((Date) value)) : value;
            return super.getTableCellRendererComponent(tbl, oText, bSelected, bFocused, iRow, iCol);
         }
      };
   }
}
