// Stand-in for the host framework: a column of whole numbers between a minimum and a maximum.
package com.ralnoro.workspace;

import javax.swing.table.TableCellEditor;

public class WsIntegerTableColumn extends WsAbstractTableColumn
{
   protected int m_iDefault;
   protected int m_iMinimum = Integer.MIN_VALUE;
   protected int m_iMaximum = Integer.MAX_VALUE;
   protected Integer m_iMissingValue;

   public WsIntegerTableColumn()
   {
      m_clsColumn = Integer.class;
   }

   public WsIntegerTableColumn(int iModelIndex, String sName, int cxWidth)
   {
      super(iModelIndex, sName, cxWidth);
      m_clsColumn = Integer.class;
   }

   public WsIntegerTableColumn(int iModelIndex, String sName, int cxWidth, int iDefault)
   {
      this(iModelIndex, sName, cxWidth);
      m_iDefault = iDefault;
   }

   public WsIntegerTableColumn(int iModelIndex, String sName, int cxWidth, int iDefault, int iMinimum, int iMaximum)
   {
      this(iModelIndex, sName, cxWidth, iDefault);
      m_iMinimum = iMinimum;
      m_iMaximum = iMaximum;
   }

   /** The value that stands for a missing number, or null when every cell holds one. */
   public Integer getMissingValue()
   {
      return m_iMissingValue;
   }

   public void setMissingValue(Integer iMissing)
   {
      m_iMissingValue = iMissing;
   }

   public Object createDefaultValue()
   {
      return Integer.valueOf(m_iDefault);
   }

   protected TableCellEditor createCellEditor()
   {
      WAIntTextField txt = new WAIntTextField();
      WsDefaultCellEditor edt = new WsDefaultCellEditor();
      edt.initialize(txt, new WsDefaultCellEditor.cIntTextFieldDelegate(edt, txt));
      edt.setMissingValue(m_iMissingValue);
      return edt;
   }

   public boolean validateValue(Object oValue, WsAbstractTableModel mdlTable, int iRow)
   {
      if (oValue == null || oValue.equals(m_iMissingValue))
         return true;
      try
      {
         int i = oValue instanceof Number ? ((Number) oValue).intValue() : Integer.parseInt(oValue.toString().trim());
         return i >= m_iMinimum && i <= m_iMaximum;
      }
      catch (NumberFormatException e)
      {
         return false;
      }
   }
}
