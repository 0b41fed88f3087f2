// Stand-in for the host framework: a table cell editor over a component, with a delegate that moves the value in and out.
package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

public class WsDefaultCellEditor extends AbstractCellEditor implements TableCellEditor
{
   protected JComponent m_cmpEditor;
   protected cEditorDelegate m_delegate;
   protected int m_nClicksToStart = 2;

   public WsDefaultCellEditor()
   {
   }

   public WsDefaultCellEditor(JTextComponent txt)
   {
      initialize(txt, new cTextFieldDelegate(this, txt));
   }

   public WsDefaultCellEditor(JComboBox cmb)
   {
      initialize(cmb, new cComboBoxDelegate(this, cmb));
      m_nClicksToStart = 1;
   }

   public WsDefaultCellEditor(JCheckBox ckb)
   {
      initialize(ckb, new cCheckBoxDelegate(this, ckb));
      m_nClicksToStart = 1;
   }

   protected void initialize()
   {
   }

   protected void initialize(JComponent cmp, cEditorDelegate delegate)
   {
      m_cmpEditor = cmp;
      m_delegate = delegate;
   }

   public JComponent getComponent()
   {
      return m_cmpEditor;
   }

   public void setClicksToStart(int n)
   {
      m_nClicksToStart = n;
   }

   /** The number that stands for a missing value in an integer field. */
   public void setMissingValue(Integer iMissing)
   {
      if (m_delegate instanceof cIntTextFieldDelegate)
         ((cIntTextFieldDelegate) m_delegate).m_iMissing = iMissing;
   }

   public boolean isCellEditable(EventObject e)
   {
      return !(e instanceof MouseEvent) || ((MouseEvent) e).getClickCount() >= m_nClicksToStart;
   }

   /** Told the cell that editing starts on, before the editor shows. */
   protected void notify(JTable table, int iRow, int iColumn)
   {
   }

   public Component getTableCellEditorComponent(JTable table, Object value, boolean bSelected, int iRow, int iColumn)
   {
      notify(table, iRow, iColumn);
      if (m_delegate != null)
      {
         m_delegate.setValue(value);
         m_delegate.layout(table, iRow, iColumn);
      }
      return m_cmpEditor;
   }

   public Object getCellEditorValue()
   {
      return m_delegate != null ? m_delegate.getValue() : null;
   }

   /** Moves a cell's value into the editor component and back out. */
   public static class cEditorDelegate
   {
      public void setValue(Object value)
      {
      }

      public Object getValue()
      {
         return null;
      }

      public void layout(JTable table, int iRow, int iColumn)
      {
      }
   }

   public static class cTextFieldDelegate extends cEditorDelegate
   {
      protected final JTextComponent m_txt;

      public cTextFieldDelegate(WsDefaultCellEditor editor, JTextComponent txt)
      {
         m_txt = txt;
         if (txt instanceof javax.swing.JTextField)
            ((javax.swing.JTextField) txt).addActionListener(e -> editor.stopCellEditing());
      }

      public void setValue(Object value)
      {
         m_txt.setText(value != null ? value.toString() : "");
      }

      public Object getValue()
      {
         return m_txt.getText();
      }
   }

   public static class cIntTextFieldDelegate extends cTextFieldDelegate
   {
      Integer m_iMissing;

      public cIntTextFieldDelegate(WsDefaultCellEditor editor, JTextComponent txt)
      {
         super(editor, txt);
      }

      public void setValue(Object value)
      {
         super.setValue(value == null || value.equals(m_iMissing) ? null : value);
      }

      public Object getValue()
      {
         String s = m_txt.getText().trim();
         try
         {
            return s.length() == 0 ? m_iMissing : Integer.valueOf(s);
         }
         catch (NumberFormatException e)
         {
            return m_iMissing;
         }
      }
   }

   public static class cComboBoxDelegate extends cEditorDelegate
   {
      protected final JComboBox m_cmb;

      public cComboBoxDelegate(WsDefaultCellEditor editor, JComboBox cmb)
      {
         m_cmb = cmb;
         cmb.addActionListener(e -> {
            if (cmb.isShowing() && !cmb.isPopupVisible())
               editor.stopCellEditing();
         });
      }

      public void setValue(Object value)
      {
         m_cmb.setSelectedItem(value);
      }

      public Object getValue()
      {
         return m_cmb.isEditable() && m_cmb.getEditor() != null ? m_cmb.getEditor().getItem() : m_cmb.getSelectedItem();
      }
   }

   /** A combo box of the two words for true and false. */
   public static class cBooleanComboDelegate extends cComboBoxDelegate
   {
      public cBooleanComboDelegate(WsDefaultCellEditor editor, JComboBox cmb)
      {
         super(editor, cmb);
         if (cmb.getItemCount() == 0)
         {
            cmb.addItem(Boolean.TRUE.toString());
            cmb.addItem(Boolean.FALSE.toString());
         }
      }

      public void setValue(Object value)
      {
         m_cmb.setSelectedItem(String.valueOf(Boolean.valueOf(String.valueOf(value))));
      }

      public Object getValue()
      {
         return Boolean.valueOf(String.valueOf(m_cmb.getSelectedItem()));
      }
   }

   public static class cCheckBoxDelegate extends cEditorDelegate
   {
      private final JCheckBox m_ckb;

      public cCheckBoxDelegate(WsDefaultCellEditor editor, JCheckBox ckb)
      {
         m_ckb = ckb;
         ckb.addActionListener(e -> editor.stopCellEditing());
      }

      public void setValue(Object value)
      {
         m_ckb.setSelected(Boolean.TRUE.equals(value) || "true".equalsIgnoreCase(String.valueOf(value)));
      }

      public Object getValue()
      {
         return Boolean.valueOf(m_ckb.isSelected());
      }
   }
}
