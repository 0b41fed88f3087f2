// Stand-in for the host framework: an enumerated column whose choices are filled when editing starts.
package com.ralnoro.workspace;

public abstract class WsAbstractPopulateOnDemandTableColumn extends WsEnumeratedTableColumn
{
   public WsAbstractPopulateOnDemandTableColumn(int iModelIndex, String sName, int cxWidth)
   {
      super(iModelIndex, sName, cxWidth);
   }

   public WsAbstractPopulateOnDemandTableColumn(int iModelIndex, String sName, int cxWidth, String sDefault)
   {
      this(iModelIndex, sName, cxWidth);
      m_sDefault = sDefault;
   }

   /** The choices are known only once editing starts, so any value may stand. */
   public boolean validateValue(Object oValue, WsAbstractTableModel mdlTable, int iRow)
   {
      return true;
   }
}
