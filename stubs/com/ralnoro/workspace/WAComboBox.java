// Stand-in for the host framework: a combo box that can keep its items sorted and save its recent items in the application defaults.
package com.ralnoro.workspace;

import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

public class WAComboBox extends JComboBox
{
   /** An item that draws as a separating line. */
   public static final String SEPARATOR = "\u2500\u2500\u2500\u2500";

   private boolean m_bSorted;
   private Comparator m_cmpSort = (a, b) -> String.valueOf(a).compareToIgnoreCase(String.valueOf(b));

   public WAComboBox()
   {
   }

   public WAComboBox(boolean bEditable)
   {
      setEditable(bEditable);
   }

   public WAComboBox(boolean bEditable, boolean bSorted)
   {
      setEditable(bEditable);
      m_bSorted = bSorted;
   }

   public WAComboBox(Object[] aItems)
   {
      super(aItems);
   }

   public void setSorted(boolean bSorted)
   {
      m_bSorted = bSorted;
      if (bSorted)
         sortItems();
   }

   public void setSortComparator(Comparator cmp)
   {
      m_cmpSort = cmp;
      if (m_bSorted)
         sortItems();
   }

   private void sortItems()
   {
      List l = new ArrayList();
      for (int i = 0; i < getItemCount(); i++)
         l.add(getItemAt(i));
      Object oSelected = getSelectedItem();
      l.sort(m_cmpSort);
      removeAllItems();
      for (int i = 0; i < l.size(); i++)
         super.addItem(l.get(i));
      setSelectedItem(oSelected);
   }

   public void addItem(Object o)
   {
      if (!m_bSorted)
      {
         super.addItem(o);
         return;
      }
      int i = 0;
      while (i < getItemCount() && m_cmpSort.compare(getItemAt(i), o) <= 0)
         i++;
      insertItemAt(o, i);
   }

   /** Selecting the selected item again tells the item listeners again (PhysicalStoragePane reselects to run its listener). */
   public void setSelectedItem(Object o)
   {
      Object oOld = getSelectedItem();
      super.setSelectedItem(o);
      if (o != null && o.equals(oOld))
         fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, o, ItemEvent.SELECTED));
   }

   public void addItems(Object[] aItems)
   {
      for (int i = 0; i < aItems.length; i++)
         addItem(aItems[i]);
   }

   public void addItems(Collection cItems)
   {
      for (Iterator it = cItems.iterator(); it.hasNext();)
         addItem(it.next());
   }

   public int getIndexOf(Object o)
   {
      for (int i = 0; i < getItemCount(); i++)
         if (o == null ? getItemAt(i) == null : o.equals(getItemAt(i)))
            return i;
      return -1;
   }

   public boolean hasItems()
   {
      return getItemCount() > 0;
   }

   /** The text typed in an editable combo box, else the selected item's text. */
   public String getText()
   {
      if (isEditable() && getEditor() != null)
         return String.valueOf(getEditor().getItem());
      return getSelectedItem() != null ? getSelectedItem().toString() : "";
   }

   public JTextComponent getTextComponent()
   {
      return getEditor() != null && getEditor().getEditorComponent() instanceof JTextComponent ? (JTextComponent) getEditor().getEditorComponent() : null;
   }

   /** Adds the items saved under the key. */
   public void loadItems(String sKey, int nMax)
   {
      WorkspaceFile file = Workspace.getWorkspace().getAppDefaultsFile();
      for (int i = 0; i < nMax; i++)
      {
         String s = file.getPropertyString(sKey + "." + i);
         if (s.length() == 0)
            break;
         if (getIndexOf(s) < 0)
            addItem(s);
      }
   }

   /** Saves the current text first, then the other items, at most nMax of them. */
   public void saveItems(String sKey, int nMax)
   {
      WorkspaceFile file = Workspace.getWorkspace().getAppDefaultsFile();
      List l = new ArrayList();
      if (getText().length() > 0)
         l.add(getText());
      for (int i = 0; i < getItemCount() && l.size() < nMax; i++)
         if (!l.contains(String.valueOf(getItemAt(i))) && !SEPARATOR.equals(getItemAt(i)))
            l.add(String.valueOf(getItemAt(i)));
      // past the list, only the items saved before are removed
      for (int i = 0; i < nMax && (i < l.size() || file.getPropertyString(sKey + "." + i).length() > 0); i++)
         file.setPropertyString(sKey + "." + i, i < l.size() ? (String) l.get(i) : null);
   }
}
