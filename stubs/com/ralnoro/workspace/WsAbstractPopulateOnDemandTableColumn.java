// Stand-in for the host framework: a column edited in a combo box whose choices are filled when editing starts.
package com.ralnoro.workspace;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public abstract class WsAbstractPopulateOnDemandTableColumn extends WsAbstractTableColumn
{
   protected String m_sDefault;
   protected String[] m_saPossibleValues = new String[0];
   protected boolean m_bEditorEditable;
   protected int m_nMaximumCharacters;
   protected WAComboBox m_cmbEditor;

   public WsAbstractPopulateOnDemandTableColumn(int iModelIndex, String sName, int cxWidth)
   {
      super(iModelIndex, sName, cxWidth);
      m_clsColumn = String.class;
   }

   public WsAbstractPopulateOnDemandTableColumn(int iModelIndex, String sName, int cxWidth, String sDefault)
   {
      this(iModelIndex, sName, cxWidth);
      m_sDefault = sDefault;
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

   /** The choices the editor offers the next time it opens. */
   public void setPossibleValues(String[] saValues)
   {
      m_saPossibleValues = saValues != null ? saValues : new String[0];
      if (m_cmbEditor != null)
      {
         m_cmbEditor.removeAllItems();
         for (int i = 0; i < m_saPossibleValues.length; i++)
            m_cmbEditor.addItem(m_saPossibleValues[i]);
      }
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

   /** Fills the choices for the cell about to be edited; subclasses set the possible values here. */
   protected void populate(JTable tbl, int iRow, int iCol)
   {
   }

   protected TableCellEditor createCellEditor()
   {
      m_cmbEditor = new WAComboBox();
      m_cmbEditor.setEditable(m_bEditorEditable);
      setPossibleValues(m_saPossibleValues);
      return new DefaultCellEditor(m_cmbEditor)
      {
         public Component getTableCellEditorComponent(JTable tbl, Object value, boolean bSelected, int iRow, int iCol)
         {
            populate(tbl, iRow, iCol);
            return super.getTableCellEditorComponent(tbl, value, bSelected, iRow, iCol);
         }
      };
   }
}
