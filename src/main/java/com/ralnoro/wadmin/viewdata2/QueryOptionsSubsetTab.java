package com.ralnoro.wadmin.viewdata2;

import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Arrays;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * The Columns tab of the query options: all the columns of the table, of which the selected ones
 * are shown in the view data table. Indexes are those of all the table's columns.
 */
public class QueryOptionsSubsetTab extends WAPropertyTab
{
   private static WAdminResource bundle = WAdminResource.getBundle(QueryOptionsSubsetTab.class);

   private ViewDataModel m_model;
   private DefaultListModel m_listModel = new DefaultListModel();
   private JList m_list;

   public QueryOptionsSubsetTab(ViewDataModel model)
   {
      m_model = model;
      setHelpProduct("wdb"); //$NON-NLS-1$
      setHelpTopic("view_data_columns"); //$NON-NLS-1$
      m_list = new JList(m_listModel);
      m_list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      m_list.setCellRenderer(new DefaultListCellRenderer()
      {
         public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
         {
            // The list holds the Integer column indexes, not names; each is shown as the table's
            // display name for that index.
            String sLabel = m_model.getTrueColumnDisplayName(((Integer) value).intValue());
            return super.getListCellRendererComponent(list, sLabel, index, isSelected, cellHasFocus);
         }
      });
      setLayout(new BorderLayout(0, 5));
      add(new JLabel(bundle.getString("QueryOptionsSubsetTab.Label.txt")), BorderLayout.NORTH); //$NON-NLS-1$
      add(new JScrollPane(m_list), BorderLayout.CENTER);
      updateFromModel();
   }

   /** Lists the table's columns and selects the ones the model displays. */
   public void updateFromModel()
   {
      m_listModel.clear();
      int nColumns = m_model.getTrueColumnCount();
      for (int i = 0; i < nColumns; i++)
         m_listModel.addElement(new Integer(i));
      // Clearing first means only the columns the model displays end up selected.
      m_list.clearSelection();
      int[] display = m_model.getDisplayColumns();
      // A null display list selects nothing, which this tab reads as all columns shown. Indexes at
      // or past the column count have no entry and are skipped.
      for (int i = 0; display != null && i < display.length; i++)
         if (display[i] < nColumns)
            m_list.addSelectionInterval(display[i], display[i]);
   }

   /** The indexes of the columns to display; none selected displays all. */
   public int[] getSelectedColumns()
   {
      // JList gives these in ascending order.
      return m_list.getSelectedIndices();
   }

   /** Whether the selected columns differ from those the model displays. */
   public boolean hasDisplayListChanged()
   {
      int[] selected = getSelectedColumns();
      int[] display = m_model.getDisplayColumns();
      if (display == null)
         return selected.length != 0 && selected.length != m_listModel.size();
      // Sorts a copy so it can be compared with the ascending selection; the model's array keeps
      // its order.
      int[] sorted = display.clone();
      Arrays.sort(sorted);
      // An empty selection means all columns, so it is a change only when the model shows fewer
      // than all of them.
      if (selected.length == 0)
         return sorted.length != m_listModel.size();
      return !Arrays.equals(sorted, selected);
   }
}
