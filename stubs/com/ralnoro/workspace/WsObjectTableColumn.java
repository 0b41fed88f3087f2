// Stand-in for the host framework: a hidden column that holds an object of the row.
package com.ralnoro.workspace;

public class WsObjectTableColumn extends WsAbstractTableColumn
{
   public WsObjectTableColumn()
   {
      m_bEditable = false;
   }
}
