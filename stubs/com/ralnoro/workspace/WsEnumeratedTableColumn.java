// Stand-in for the host framework: a column whose values are chosen in a combo box from a list.
package com.ralnoro.workspace;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class WsEnumeratedTableColumn extends WsAbstractTableColumn
{
   protected String m_sDefault;
   protected String[] m_saPossibleValues = new String[0];
   protected boolean m_bEditorEditable;
   protected int m_nMaximumCharacters;
   protected WAComboBox m_cmbEditor;
   private boolean m_bSorted;

   public WsEnumeratedTableColumn(int iModelIndex, String sName, int cxWidth)
   {
      super(iModelIndex, sName, cxWidth);
      m_clsColumn = String.class;
   }

   public WsEnumeratedTableColumn(int iModelIndex, String sName, int cxWidth, String[] saValues)
   {
      this(iModelIndex, sName, cxWidth, saValues, saValues != null && saValues.length > 0 ? saValues[0] : null);
   }

   public WsEnumeratedTableColumn(int iModelIndex, String sName, int cxWidth, String[] saValues, String sDefault)
   {
      this(iModelIndex, sName, cxWidth);
      m_sDefault = sDefault;
      setPossibleValues(saValues);
   }

   public String getDefaultValue()
   {
      return m_sDefault;
   }

   public void setDefaultValue(String sDefault)
   {
      m_sDefault = sDefault;
   }

   public Object createDefaultValue()
   {
      return m_sDefault != null ? m_sDefault : "";
   }

   public String[] getPossibleValues()
   {
      return m_saPossibleValues;
   }

   /** The choices the editor offers the next time it opens; sorted lists show them in alphabetical order. */
   public void setPossibleValues(String[] saValues)
   {
      m_saPossibleValues = saValues != null ? saValues.clone() : new String[0];
      if (m_bSorted)
         java.util.Arrays.sort(m_saPossibleValues, String.CASE_INSENSITIVE_ORDER);
      // the combo box the column's editor shows, its own or a subclass's
      WAComboBox cmb = cellEditor instanceof WsDefaultCellEditor && ((WsDefaultCellEditor) cellEditor).getComponent() instanceof WAComboBox
         ? (WAComboBox) ((WsDefaultCellEditor) cellEditor).getComponent() : m_cmbEditor;
      if (cmb != null)
      {
         cmb.removeAllItems();
         for (int i = 0; i < m_saPossibleValues.length; i++)
            cmb.addItem(m_saPossibleValues[i]);
      }
   }

   public void setSorted(boolean bSorted)
   {
      m_bSorted = bSorted;
      setPossibleValues(m_saPossibleValues);
   }

   /** Whether values other than the choices may be typed. */
   public void setEditorEditable(boolean bEditable)
   {
      m_bEditorEditable = bEditable;
      if (m_cmbEditor != null)
         m_cmbEditor.setEditable(bEditable);
   }

   public void setMaximumCharacters(int n)
   {
      m_nMaximumCharacters = n;
   }

   /** Fills the choices for the cell about to be edited; columns that populate on demand set the possible values here. */
   protected void populate(JTable tbl, int iRow, int iCol)
   {
   }

   protected TableCellEditor createCellEditor()
   {
      m_cmbEditor = new WAComboBox();
      m_cmbEditor.setEditable(m_bEditorEditable);
      setPossibleValues(m_saPossibleValues);
      return new WsDefaultCellEditor(m_cmbEditor)
      {
         protected void notify(JTable tbl, int iRow, int iCol)
         {
            populate(tbl, iRow, iCol);
         }
      };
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
