// Stand-in for the host framework: a column of icons.
package com.ralnoro.workspace;

import javax.swing.Icon;

public class WsIconTableColumn extends WsAbstractTableColumn
{
   public WsIconTableColumn()
   {
      m_clsColumn = Icon.class;
      m_bEditable = false;
   }

   public WsIconTableColumn(int iModelIndex, String sName, int cxWidth)
   {
      super(iModelIndex, sName, cxWidth);
      m_clsColumn = Icon.class;
      m_bEditable = false;
   }
}
