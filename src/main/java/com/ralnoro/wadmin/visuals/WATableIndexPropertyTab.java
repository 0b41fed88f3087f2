/*
 * Edits a physical table's indexes through an IndexTree over IndexTreeModel2, with the table's
 * columns below in a JTable that serves as a drag source. The buttons and the two flag boxes act
 * on the tree and then mark the tab changed, and the flag boxes always mirror the selected index.
 * moveDataToStore walks the index nodes under the tree's root, creates an Index for any node that
 * has none, and overwrites each index's names, flags and column list. It then deletes every index
 * of the table that the tree no longer holds.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.Index;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.wadmin.model.ColumnsTableModel2;
import com.ralnoro.wadmin.model.IndexTreeModel2;
import com.ralnoro.wadmin.model.IndexTreeNode;
import com.ralnoro.workspace.DNDObject;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.datatransfer.Transferable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.undo.UndoManager;

/**
 * The Indexes tab of a table: its indexes and their columns as a tree, and the table's columns,
 * which are dragged (or added) into the selected index. Saving writes the tree back to the
 * table's indexes: new ones are made, dropped ones deleted, and each gets its name, flags and
 * columns in tree order.
 */
public class WATableIndexPropertyTab extends WAPropertyTab
{
   private static WAdminResource bundle = WAdminResource.getBundle(WATableIndexPropertyTab.class);

   /** The column of the columns model that holds the column metadata object. */
   private static final int COLUMN_OBJECT_COL = ColumnsTableModel2.ACTUAL_COL;

   protected PhysicalTable m_oTable;
   protected ColumnsTableModel2 m_mdlColumns;
   protected IndexTreeModel2 m_mdlIndexes;
   protected IndexTree m_tree;
   protected JTable m_tblColumns;
   protected JCheckBox m_cbUnique;
   protected JCheckBox m_cbNoMiss;

   public WATableIndexPropertyTab(PhysicalTable oTable, ColumnsTableModel2 mdlColumns)
   {
      m_oTable = oTable;
      m_mdlColumns = mdlColumns;
      m_mdlIndexes = new IndexTreeModel2(oTable);
      // The tree and the columns table share the columns model passed in.
      m_tree = new IndexTree(m_mdlIndexes, mdlColumns);
      m_tree.setMetadataTable(oTable);
      m_tree.setUndoManager(new UndoManager());
      m_tblColumns = new JTable(mdlColumns);
      m_tblColumns.setDragEnabled(true);
      // Makes a drag from the columns table carry column metadata.
      m_tblColumns.setTransferHandler(new cColumnTransferHandler());
      layoutTab();
      listenForDataChangesTo(m_tree);
   }

   private void layoutTab()
   {
      // Zero rows with one column stacks the buttons vertically at equal size, however many there
      // are.
      JPanel pnlButtons = new JPanel(new GridLayout(0, 1, 4, 4));
      pnlButtons.add(button("WATableIndexPropertyTab.NewIndex.txt", () -> m_tree.addNewIndex())); //$NON-NLS-1$
      pnlButtons.add(button("WATableIndexPropertyTab.Rename.txt", () -> m_tree.renameSelectedIndex())); //$NON-NLS-1$
      pnlButtons.add(button("WATableIndexPropertyTab.AddColumns.txt", () -> addSelectedColumns())); //$NON-NLS-1$
      pnlButtons.add(button("WATableIndexPropertyTab.Delete.txt", () -> m_tree.deleteSelectedNodes())); //$NON-NLS-1$
      pnlButtons.add(button("WATableIndexPropertyTab.MoveUp.txt", () -> m_tree.moveSelectedColumnsUp())); //$NON-NLS-1$
      pnlButtons.add(button("WATableIndexPropertyTab.MoveDown.txt", () -> m_tree.moveSelectedColumnsDown())); //$NON-NLS-1$

      m_cbUnique = new JCheckBox(bundle.getString("WATableIndexPropertyTab.Unique.txt")); //$NON-NLS-1$
      m_cbNoMiss = new JCheckBox(bundle.getString("WATableIndexPropertyTab.NoMiss.txt")); //$NON-NLS-1$
      m_cbUnique.addActionListener(e -> setFlag(IndexTree.UNIQUE, m_cbUnique));
      m_cbNoMiss.addActionListener(e -> setFlag(IndexTree.NOMISS, m_cbNoMiss));
      // The flags follow the tree selection; the call right after sets their starting state.
      m_tree.addTreeSelectionListener(e -> updateFlags());
      updateFlags();

      JPanel pnlFlags = new JPanel(new FlowLayout(FlowLayout.LEFT));
      pnlFlags.add(m_cbUnique);
      pnlFlags.add(m_cbNoMiss);

      JPanel pnlIndexes = new JPanel(new BorderLayout());
      pnlIndexes.add(new JScrollPane(m_tree), BorderLayout.CENTER);
      pnlIndexes.add(pnlFlags, BorderLayout.SOUTH);
      JPanel pnlEast = new JPanel(new BorderLayout());
      pnlEast.add(pnlButtons, BorderLayout.NORTH);
      // Placing the buttons NORTH in their own panel keeps them at preferred height instead of
      // stretching down the tree's side.
      pnlIndexes.add(pnlEast, BorderLayout.EAST);

      setLayout(new BorderLayout());
      add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, pnlIndexes, new JScrollPane(m_tblColumns)), BorderLayout.CENTER);
   }

   private JButton button(String sKey, Runnable action)
   {
      JButton btn = new JButton(bundle.getString(sKey));
      // After any button's action the flags are refreshed, since the selection may have changed,
      // and the tab is marked changed even if the action did nothing.
      btn.addActionListener(e -> {
         action.run();
         updateFlags();
         setDataChanged(true);
      });
      return btn;
   }

   private void setFlag(String sProperty, JCheckBox cb)
   {
      // When no index is selected, for example when a column node is, a click changes nothing and
      // the tab is not marked changed.
      if (m_tree.isIndexSelected())
      {
         m_tree.setSelectedIndexProperty(sProperty, Boolean.valueOf(cb.isSelected()));
         setDataChanged(true);
      }
   }

   private void updateFlags()
   {
      boolean bIndex = m_tree.isIndexSelected();
      // The boxes are usable only on an editable tab with an index selected; a box is checked only
      // when the property is Boolean.TRUE, so a missing property shows as unchecked.
      m_cbUnique.setEnabled(bIndex && isEditable());
      m_cbNoMiss.setEnabled(bIndex && isEditable());
      m_cbUnique.setSelected(bIndex && Boolean.TRUE.equals(m_tree.getSelectedIndexProperty(IndexTree.UNIQUE)));
      m_cbNoMiss.setSelected(bIndex && Boolean.TRUE.equals(m_tree.getSelectedIndexProperty(IndexTree.NOMISS)));
   }

   /** The column metadata of the selected rows of the columns table. */
   private List getSelectedColumns()
   {
      List lColumns = new ArrayList();
      int[] aRows = m_tblColumns.getSelectedRows();
      for (int i = 0; i < aRows.length; i++)
      {
         // View rows are mapped to model rows so that a sorted table reads the right column; for
         // example, view row 0 may be model row 3.
         Object oColumn = m_mdlColumns.getValueAt(m_tblColumns.convertRowIndexToModel(aRows[i]), COLUMN_OBJECT_COL);
         // Cells that do not hold a Column are skipped, so the result can be shorter than the
         // selection.
         if (oColumn instanceof Column)
            lColumns.add(oColumn);
      }
      return lColumns;
   }

   private void addSelectedColumns()
   {
      List lColumns = getSelectedColumns();
      // Needs both selected columns and a selected tree node; addColumns decides where in the tree
      // they go.
      if (!lColumns.isEmpty() && m_tree.getLastSelectedPathComponent() != null)
         m_tree.addColumns(lColumns);
   }

   public boolean validateData()
   {
      return m_tree.validateData();
   }

   /** Writes the indexes of the tree to the table. */
   public void moveDataToStore() throws MdException, RemoteException
   {
      // Stopping the edit commits a name still being typed, so it is the one written.
      if (m_tree.isEditing())
         m_tree.stopEditing();
      IndexTreeNode nodeRoot = (IndexTreeNode) m_mdlIndexes.getRoot();
      AssociationList lIndexes = m_oTable.getIndexes();
      List lKept = new ArrayList();
      for (int iIndex = 0; iIndex < nodeRoot.getChildCount(); iIndex++)
      {
         IndexTreeNode nodeIndex = (IndexTreeNode) nodeRoot.getChildAt(iIndex);
         Index oIndex = nodeIndex.getIndex();
         // A node without an Index is a new one: the Index is created in the table's store and
         // repository and owned by the table.
         if (oIndex == null)
         {
            oIndex = (Index) Workspace.getMdFactory().createComplexMetadataObject(
                  m_oTable.getObjectStore(), nodeIndex.getName(), "Index", m_oTable.getRepositoryID()); //$NON-NLS-1$
            oIndex.setOwningPhysicalTable(m_oTable);
         }
         // The check keeps an existing index from being added to the table twice.
         if (!lIndexes.contains(oIndex))
            lIndexes.add(oIndex);
         oIndex.setName(nodeIndex.getName());
         oIndex.setIndexName(nodeIndex.getName());
         // A null or FALSE flag is stored as 0.
         oIndex.setIsUnique(Boolean.TRUE.equals(nodeIndex.getProperty(IndexTree.UNIQUE)) ? 1 : 0);
         oIndex.setIsNoMiss(Boolean.TRUE.equals(nodeIndex.getProperty(IndexTree.NOMISS)) ? 1 : 0);
         AssociationList lColumns = oIndex.getColumns();
         // The columns are cleared and added again so their order matches the tree; for example,
         // children B then A give columns [B, A].
         lColumns.clear();
         for (int iColumn = 0; iColumn < nodeIndex.getChildCount(); iColumn++)
            lColumns.add(((IndexTreeNode) nodeIndex.getChildAt(iColumn)).getColumn());
         lKept.add(oIndex);
      }
      // Iterating backwards means removing at iIndex does not shift entries still to be visited;
      // with three indexes, removing the one at 2 leaves 0 and 1 in place.
      for (int iIndex = lIndexes.size() - 1; iIndex >= 0; iIndex--)
      {
         Index oIndex = (Index) lIndexes.get(iIndex);
         if (!lKept.contains(oIndex))
         {
            lIndexes.remove(iIndex);
            // An index dropped from the tree is deleted from the repository, not only unlinked
            // from the table.
            Workspace.getMdFactory().deleteMetadataObject(oIndex);
         }
      }
   }

   public void setEditable(boolean bEditable)
   {
      super.setEditable(bEditable);
      // The guard covers calls made before the constructor has assigned m_tree; those reach only
      // the superclass.
      if (m_tree != null)
      {
         m_tree.setEditable(bEditable);
         // A read-only tab also stops columns from being dragged out.
         m_tblColumns.setDragEnabled(bEditable);
         updateFlags();
      }
   }

   /** Drags the selected columns of the table as column metadata, which the index tree accepts. */
   protected class cColumnTransferHandler extends TransferHandler
   {
      public int getSourceActions(JComponent c)
      {
         // COPY only: columns are copied into an index and never moved out of the table.
         return COPY;
      }

      protected Transferable createTransferable(JComponent c)
      {
         DNDObject dnd = new DNDObject();
         // The drag carries the current selection as filtered by getSelectedColumns, so only
         // Column objects are transferred.
         List lColumns = getSelectedColumns();
         for (int i = 0; i < lColumns.size(); i++)
            dnd.add(lColumns.get(i));
         return dnd;
      }
   }
}
