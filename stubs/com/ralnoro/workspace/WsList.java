// Stand-in for the host framework: a list whose items are edited in place, in a text field over the item, when its model is a WsEditableListModel; Enter or leaving the field keeps the text, Escape drops it.
package com.ralnoro.workspace;

import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListModel;

public class WsList extends JList
{
   private boolean m_bEditable = true;
   private JTextField m_txtEditor;
   private int m_iEditing = -1;

   public WsList(ListModel model)
   {
      super(model);
      setLayout(null);
      addMouseListener(new MouseAdapter()
      {
         public void mouseClicked(MouseEvent e)
         {
            int i = locationToIndex(e.getPoint());
            if (e.getClickCount() == 2 && i >= 0 && getCellBounds(i, i).contains(e.getPoint()))
               editCellAt(i);
         }
      });
      getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), "WsList.edit"); //$NON-NLS-1$
      getActionMap().put("WsList.edit", new AbstractAction() //$NON-NLS-1$
      {
         public void actionPerformed(ActionEvent e)
         {
            editCellAt(getSelectedIndex());
         }
      });
   }

   public void setEditable(boolean bEditable)
   {
      if (!bEditable)
         cancelCellEditing();
      m_bEditable = bEditable;
   }

   public boolean isEditing()
   {
      return m_iEditing >= 0;
   }

   /** Starts editing the item, when the list is editable and its model lets the item change. */
   public boolean editCellAt(int i)
   {
      if (!m_bEditable || i < 0 || i >= getModel().getSize() || !(getModel() instanceof WsEditableListModel)
            || !((WsEditableListModel) getModel()).isCellEditable(i))
         return false;
      cancelCellEditing();
      m_iEditing = i;
      Object value = ((WsEditableListModel) getModel()).getValueAt(i);
      m_txtEditor = new JTextField(value != null ? value.toString() : ""); //$NON-NLS-1$
      m_txtEditor.addActionListener(e -> {
         stopCellEditing();
         requestFocusInWindow();
      });
      m_txtEditor.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "WsList.cancel"); //$NON-NLS-1$
      m_txtEditor.getActionMap().put("WsList.cancel", new AbstractAction() //$NON-NLS-1$
      {
         public void actionPerformed(ActionEvent e)
         {
            cancelCellEditing();
            requestFocusInWindow();
         }
      });
      m_txtEditor.addFocusListener(new FocusAdapter()
      {
         public void focusLost(FocusEvent e)
         {
            stopCellEditing();
         }
      });
      m_txtEditor.setBounds(getCellBounds(i, i));
      add(m_txtEditor);
      ensureIndexIsVisible(i);
      m_txtEditor.selectAll();
      m_txtEditor.requestFocusInWindow();
      repaint();
      return true;
   }

   /** Keeps the edited text as the item's value. */
   private void stopCellEditing()
   {
      if (!isEditing())
         return;
      int i = m_iEditing;
      String sText = m_txtEditor.getText();
      removeEditor();
      ((WsEditableListModel) getModel()).setValueAt(i, sText);
   }

   public void cancelCellEditing()
   {
      if (isEditing())
         removeEditor();
   }

   private void removeEditor()
   {
      m_iEditing = -1;
      remove(m_txtEditor);
      m_txtEditor = null;
      repaint();
   }
}
