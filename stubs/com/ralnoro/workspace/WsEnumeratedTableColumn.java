// Stand-in for the host framework: a column whose values are chosen from a fixed list.
package com.ralnoro.workspace;

public class WsEnumeratedTableColumn extends WsAbstractPopulateOnDemandTableColumn
{
   private boolean m_bSorted;

   public WsEnumeratedTableColumn(int iModelIndex, String sName, int cxWidth)
   {
      super(iModelIndex, sName, cxWidth);
   }

   public WsEnumeratedTableColumn(int iModelIndex, String sName, int cxWidth, String[] saValues)
   {
      this(iModelIndex, sName, cxWidth, saValues, saValues != null && saValues.length > 0 ? saValues[0] : null);
   }

   public WsEnumeratedTableColumn(int iModelIndex, String sName, int cxWidth, String[] saValues, String sDefault)
   {
      super(iModelIndex, sName, cxWidth, sDefault);
      setPossibleValues(saValues);
   }

   /** Sorted lists show their choices in alphabetical order. */
   public void setSorted(boolean bSorted)
   {
      m_bSorted = bSorted;
      setPossibleValues(m_saPossibleValues);
   }

   public void setPossibleValues(String[] saValues)
   {
      String[] sa = saValues != null ? (String[]) saValues.clone() : new String[0];
      if (m_bSorted)
         java.util.Arrays.sort(sa, String.CASE_INSENSITIVE_ORDER);
      super.setPossibleValues(sa);
   }

   public boolean validateValue(Object oValue, WsAbstractTableModel mdlTable, int iRow)
   {
      if (m_bEditorEditable || oValue == null)
         return true;
      for (int i = 0; i < m_saPossibleValues.length; i++)
         if (m_saPossibleValues[i].equals(oValue))
            return true;
      return false;
   }
}
