// Stand-in for the host framework: a column of names that are unique in the table; new rows get the next free name.
package com.ralnoro.workspace;

import java.text.MessageFormat;

public class WsUniqueNameTableColumn extends WsStringTableColumn
{
   protected WsAbstractTableModel m_mdlTable;
   protected String m_sFormat;
   private boolean m_bCaseSensitive;

   public WsUniqueNameTableColumn(WsAbstractTableModel mdlTable, int iModelIndex, String sName, int cxWidth)
   {
      super(iModelIndex, sName, cxWidth);
      m_mdlTable = mdlTable;
   }

   public WsUniqueNameTableColumn(WsAbstractTableModel mdlTable, int iModelIndex, String sName, int cxWidth, int nMaximumCharacters)
   {
      super(iModelIndex, sName, cxWidth, nMaximumCharacters);
      m_mdlTable = mdlTable;
   }

   /** Whether names that differ only in case count as different. */
   public void setCaseSensitive(boolean b)
   {
      m_bCaseSensitive = b;
   }

   /** The pattern of new names, {0} standing for the number; the header followed by the number by default. */
   public void setFormatString(String sFormat)
   {
      m_sFormat = sFormat;
   }

   /** The first name of the pattern that no row holds yet. */
   public Object createDefaultValue()
   {
      String sFormat = m_sFormat != null ? m_sFormat : (getName() != null ? getName().replace("'", "''") : "Name") + "{0}";
      for (int n = 1;; n++)
      {
         String sName = MessageFormat.format(sFormat, Integer.valueOf(n));
         if (validateNameUniqueness(sName, -1))
            return sName;
      }
   }

   protected boolean validateNameUniqueness(String sTestName, int iTestRow)
   {
      if (m_mdlTable == null)
         return true;
      for (int iRow = 0; iRow < m_mdlTable.getRowCount(); iRow++)
      {
         String sName = String.valueOf(m_mdlTable.getValueAt(iRow, getModelIndex()));
         if (iRow != iTestRow && (m_bCaseSensitive ? sTestName.equals(sName) : sTestName.equalsIgnoreCase(sName)))
            return false;
      }
      return true;
   }

   public boolean validateValue(Object oValue, WsAbstractTableModel mdlTable, int iRow)
   {
      return super.validateValue(oValue, mdlTable, iRow) && oValue != null && oValue.toString().trim().length() > 0
            && validateNameUniqueness(oValue.toString(), iRow);
   }
}
