// Stand-in for the host framework: a column of text, with a maximum length and an optional icon column shown beside the text.
package com.ralnoro.workspace;

import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

public class WsStringTableColumn extends WsAbstractTableColumn
{
   protected int m_nMaximumCharacters;
   protected String m_sDefault;
   protected int m_iIconColumn = -1;

   public WsStringTableColumn()
   {
      m_clsColumn = String.class;
   }

   public WsStringTableColumn(int iModelIndex, int cxWidth)
   {
      this(iModelIndex, null, cxWidth);
   }

   public WsStringTableColumn(int iModelIndex, String sName, int cxWidth)
   {
      super(iModelIndex, sName, cxWidth);
      m_clsColumn = String.class;
   }

   public WsStringTableColumn(int iModelIndex, String sName, int cxWidth, int nMaximumCharacters)
   {
      this(iModelIndex, sName, cxWidth);
      m_nMaximumCharacters = nMaximumCharacters;
   }

   public WsStringTableColumn(int iModelIndex, String sName, int cxWidth, String sDefault)
   {
      this(iModelIndex, sName, cxWidth);
      m_sDefault = sDefault;
   }

   public int getMaximumCharacters()
   {
      return m_nMaximumCharacters;
   }

   public void setMaximumCharacters(int n)
   {
      m_nMaximumCharacters = n;
   }

   public void setDefaultValue(String sDefault)
   {
      m_sDefault = sDefault;
   }

   public Object createDefaultValue()
   {
      return m_sDefault != null ? m_sDefault : "";
   }

   public int getIconColumn()
   {
      return m_iIconColumn;
   }

   /** The model column whose icon shows beside this column's text. */
   public void setIconColumn(int iIconColumn)
   {
      m_iIconColumn = iIconColumn;
   }

   protected TableCellEditor createCellEditor()
   {
      WATextField txt = new WATextField();
      txt.setMaxCharacters(m_nMaximumCharacters);
      return new WsDefaultCellEditor(txt);
   }

   public boolean validateValue(Object oValue, WsAbstractTableModel mdlTable, int iRow)
   {
      return m_nMaximumCharacters <= 0 || oValue == null || oValue.toString().length() <= m_nMaximumCharacters;
   }
}
