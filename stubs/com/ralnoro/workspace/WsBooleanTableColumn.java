// Stand-in for the host framework: a check box column.
package com.ralnoro.workspace;

public class WsBooleanTableColumn extends WsAbstractTableColumn
{
   protected boolean m_bDefault;

   /** A column with no header, whose model index the table sets. */
   public WsBooleanTableColumn()
   {
      m_clsColumn = Boolean.class;
   }

   public WsBooleanTableColumn(int iModelIndex, String sName, int cxWidth)
   {
      super(iModelIndex, sName, cxWidth);
      m_clsColumn = Boolean.class;
   }

   public WsBooleanTableColumn(int iModelIndex, String sName, int cxWidth, boolean bDefault)
   {
      this(iModelIndex, sName, cxWidth);
      m_bDefault = bDefault;
   }

   public Object createDefaultValue()
   {
      return Boolean.valueOf(m_bDefault);
   }
}
