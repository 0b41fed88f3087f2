package com.ralnoro.wadmin.viewdata;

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
 * The Columns tab of the view data query options: the columns of the table, of which the selected
 * ones are shown in the view.
 */
public class ViewDataColumnsTab extends WAPropertyTab
{
   private static final WAdminResource bundle = WAdminResource.getBundle(ViewDataColumnsTab.class);

   private JDBCTableModel m_model;
   /**
    * The entries are column indexes, not names. The renderer asks the model for each label, so new
    * labels need only a repaint.
    */
   private DefaultListModel m_mdlList = new DefaultListModel();
   private JList m_list;

   public ViewDataColumnsTab(JDBCTableModel model)
   {
      m_model = model;
      setHelpProduct("wdb"); //$NON-NLS-1$
      setHelpTopic("view_data_columns"); //$NON-NLS-1$
      m_list = new JList(m_mdlList);
      m_list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      m_list.setCellRenderer(new DefaultListCellRenderer()
      {
         public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
         {
            return super.getListCellRendererComponent(list, m_model.getColumnDisplayName(((Integer) value).intValue()), index, isSelected, cellHasFocus);
         }
      });
      setLayout(new BorderLayout(0, 5));
      add(new JLabel(bundle.getString("ViewDataColumnsTab.Label.txt")), BorderLayout.NORTH); //$NON-NLS-1$
      add(new JScrollPane(m_list), BorderLayout.CENTER);
      updateFromModel();
   }

   /** Lists the table's columns and selects the ones the view shows. */
   public void updateFromModel()
   {
      m_mdlList.clear();
      for (int i = 0; i < m_model.getColumnMetadata().size(); i++)
         m_mdlList.addElement(new Integer(i));
      int[] display = m_model.getDisplayColumns();
      m_list.clearSelection();
      for (int i = 0; display != null && i < display.length; i++)
         m_list.addSelectionInterval(display[i], display[i]);
   }

   public void updateColumnLabels()
   {
      // A repaint is enough because the renderer reads each name from the model as it draws.
      m_list.repaint();
   }

   /** The model indexes of the columns to show. */
   public int[] getSelectedColumns()
   {
      return m_list.getSelectedIndices();
   }

   public boolean hasDisplayListChanged()
   {
      int[] display = m_model.getDisplayColumns();
      int[] selected = getSelectedColumns();
      // A null display list means every column is shown, so it is unchanged only if all columns
      // are selected.
      if (display == null)
         return selected.length != m_mdlList.size();
      // getSelectedIndices is ascending, so a sorted copy compares regardless of order and leaves
      // the model's array untouched. For example, {3, 1} equals a selection of {1, 3}.
      int[] sorted = display.clone();
      Arrays.sort(sorted);
      return !Arrays.equals(sorted, selected);
   }

   /** Shows the selected columns; none selected shows all. */
   public void saveDisplayList()
   {
      m_model.setDisplayColumns(getSelectedColumns());
   }
}
