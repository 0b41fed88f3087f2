// Stand-in for the host framework: a column of a WsAbstractTableModel: its header, width, class, editing, renderer, editor and default value.
package com.ralnoro.workspace;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public abstract class WsAbstractTableColumn extends TableColumn
{
   protected boolean m_bEditable = true;
   protected Class m_clsColumn = Object.class;

   public WsAbstractTableColumn()
   {
   }

   public WsAbstractTableColumn(int iModelIndex)
   {
      super(iModelIndex);
   }

   public WsAbstractTableColumn(int iModelIndex, String sName, int cxWidth)
   {
      super(iModelIndex, cxWidth);
      setHeaderValue(sName);
      setIdentifier(sName);
   }

   public String getName()
   {
      return getHeaderValue() != null ? getHeaderValue().toString() : null;
   }

   public boolean isEditable()
   {
      return m_bEditable;
   }

   public void setEditable(boolean bEditable)
   {
      m_bEditable = bEditable;
   }

   public Class getColumnClass()
   {
      return m_clsColumn;
   }

   public void setColumnClass(Class cls)
   {
      m_clsColumn = cls;
   }

   /** The value of this column in a new row. */
   public Object createDefaultValue()
   {
      return null;
   }

   protected TableCellRenderer createCellRenderer()
   {
      return null;
   }

   protected TableCellEditor createCellEditor()
   {
      return null;
   }

   public TableCellRenderer getCellRenderer()
   {
      if (super.getCellRenderer() == null)
         setCellRenderer(createCellRenderer());
      return super.getCellRenderer();
   }

   public TableCellEditor getCellEditor()
   {
      if (super.getCellEditor() == null)
         setCellEditor(createCellEditor());
      return super.getCellEditor();
   }

   /** Whether the value may stand in the row; the model checks it before storing. */
   public boolean validateValue(Object oValue, WsAbstractTableModel mdlTable, int iRow)
   {
      return true;
   }
}
