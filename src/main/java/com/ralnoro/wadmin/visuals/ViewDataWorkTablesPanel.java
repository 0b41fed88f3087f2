/*
 * Shows the given tables as a single-choice list with a prompt above it, labels each entry by its
 * metadata name and reports the chosen entry; the first entry starts chosen, so the panel is valid
 * at once unless the list is empty.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Lists the target tables of a step, so that the user picks the one whose data to view.
 */
public class ViewDataWorkTablesPanel extends WAPanel
{
   private static WAdminResource bundle = WAdminResource.getBundle(ViewDataWorkTablesPanel.class);

   protected JList m_lstTables;

   /** @param lTables the tables offered (DataTable objects) */
   public ViewDataWorkTablesPanel(List lTables)
   {
      // The list is built from an array taken from lTables here, so later changes to lTables are
      // not shown.
      m_lstTables = new JList(lTables.toArray());
      m_lstTables.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      m_lstTables.setCellRenderer(new DefaultListCellRenderer()
      {
         public Component getListCellRendererComponent(JList list, Object value, int index, boolean bSelected, boolean bFocus)
         {
            // Entries that are not CMetadata, or whose name cannot be read, fall back to their
            // toString text.
            String sName = String.valueOf(value);
            try
            {
               if (value instanceof CMetadata)
                  sName = ((CMetadata) value).getName();
            }
            catch (Exception e)
            {
               Workspace.getDefaultLogger().warn(e.getLocalizedMessage());
            }
            // The name, not the object, goes to the default renderer, so the label shows that
            // text.
            return super.getListCellRendererComponent(list, sName, index, bSelected, bFocus);
         }
      });
      // With no tables nothing is selected, so validateData returns false.
      if (!lTables.isEmpty())
         m_lstTables.setSelectedIndex(0);
      setLayout(new BorderLayout(0, 4));
      add(new JLabel(bundle.getString("ViewDataWorkTablesPanel.Prompt.txt")), BorderLayout.NORTH); //$NON-NLS-1$
      add(new JScrollPane(m_lstTables), BorderLayout.CENTER);
   }

   /** The chosen table; null when none is chosen. */
   public Object getSelectedItem()
   {
      return m_lstTables.getSelectedValue();
   }

   /** A table must be chosen. */
   public boolean validateData()
   {
      return m_lstTables.getSelectedValue() != null;
   }
}
