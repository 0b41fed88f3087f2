// Stand-in for the host framework: a list model whose items can be edited.
package com.ralnoro.workspace;

import javax.swing.ListModel;

public interface WsEditableListModel extends ListModel
{
   Object getValueAt(int iValue);

   boolean isCellEditable(int iValue);

   void setValueAt(int iValue, Object value);
}
