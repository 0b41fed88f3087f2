package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.IMappingsContainer;
import com.ralnoro.etl.models.job.transforms.sql.IQuery;
import com.ralnoro.etl.models.job.transforms.sql.ISelectResultsContainer;
import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsDefaultTableRowModel;
import com.ralnoro.workspace.WsDropMenuAction;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsTableRowModelEvent;
import com.ralnoro.workspace.WsTableRowModelListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class MappingsTab extends WAPropertyTab {
   /**
    * The container backing this tab.
    */
   private IMappingsContainer m_container;

   /**
    * The source columns table model.
    */
   private SourceColumnsTableModel m_mdlSourceColumns;

   /**
    * The source tables.
    */
   private ITable[] m_aSourceTables;

   /**
    * The current configuration.
    */
   private Configuration m_configuration;

   /**
    * The SQL Set Operators Specifics ALL flag.
    */
   private javax.swing.JCheckBox m_ckbAllFields;

   /**
    * The action toolbar.
    */
   private javax.swing.JToolBar m_barTools;

   /**
    * The source columns table.
    */
   private WsTable m_tblSourceColumns;

   /**
    * The scroll pane for the source columns table.
    */
   private JScrollPane m_scrSourceColumns;

   /**
    * The source table label.
    */
   private JLabel m_lblSourceTables;

   /**
    * The source tables combo box, when more than one source table is supported.
    */
   private WAComboBox m_cmbSourceTables;

   /**
    * The source table label, when a single source table is supported.
    */
   private JLabel m_lblSourceTable;

   /**
    * The button to expand the source panel.
    */
   private JButton m_btnExpandSourcePanel;

   /**
    * The button to collapse the source panel.
    */
   private javax.swing.JButton m_btnCollapseSourcePanel;

   /**
    * The source label panel.
    */
   private JToolBar m_pnlSourceLabel;

   /**
    * The popup menu for the source columns table.
    */
   private JPopupMenu m_mnuSourceTablePopup;

   /**
    * The popup menu for the source columns table viewport.
    */
   private JPopupMenu m_mnuSourceViewportPopup;

   /**
    * Propagate.
    */
   private WsAbstractAction m_actPropagate;

   /**
    * Propagate drop menu.
    */
   private WsDropMenuAction m_actPropagateDropMenu;

   /**
    * Propagate to source columns.
    */
   private WsAbstractAction m_actToSources;

   /**
    * Propagate to source columns from targets.
    */
   private WsAbstractAction m_actToSourcesFromTargets;

   /**
    * Propagate to source columns, placing new columns at the beginning.
    */
   private WsAbstractAction m_actToSourcesFromBeginning;

   /**
    * Propagate to source columns, placing new columns at the end.
    */
   private WsAbstractAction m_actToSourcesFromEnd;

   /**
    * Propagate from targets to sources.
    */
   private WsAbstractAction m_actFromTargetsToSources;

   /**
    * Propagate from source columns.
    */
   private WsAbstractAction m_actFromSources;

   /**
    * Propagate from sources to targets.
    */
   private WsAbstractAction m_actFromSourcesToTargets;

   /**
    * Propagate from sources, placing new columns at the beginning.
    */
   private WsAbstractAction m_actFromSourcesToBeginning;

   /**
    * Propagate from sources, placing new columns at the end.
    */
   private WsAbstractAction m_actFromSourcesToEnd;

   /**
    * Propagate selected source columns.
    */
   private WsAbstractAction m_actSelectedSourceColumns;

   /**
    * Propagate selected source columns to targets.
    */
   private WsAbstractAction m_actSelectedSourceColumnsToTargets;

   /**
    * Propagate selected source columns, placing new columns at the beginning.
    */
   private WsAbstractAction m_actSelectedSourceColumnsToBeginning;

   /**
    * Propagate selected source columns, placing new columns at the end.
    */
   private WsAbstractAction m_actSelectedSourceColumnsToEnd;

   /**
    * Update from selected source columns.
    */
   private WsAbstractAction m_actUpdateSelectedSourceColumns;

   /**
    * Update targets from selected source columns.
    */
   private WsAbstractAction m_actUpdateSelectedSourceColumnsToTargets;

   /**
    * Update from selected source columns, placing new columns at the beginning.
    */
   private WsAbstractAction m_actUpdateSelectedSourceColumnsToBeginning;

   /**
    * Update from selected source columns, placing new columns at the end.
    */
   private WsAbstractAction m_actUpdateSelectedSourceColumnsToEnd;

   /**
    * Map All.
    */
   private WsAbstractAction m_actMapAll;

   /**
    * Map Selected.
    */
   private WsAbstractAction m_actMapSelected;

   /**
    * Settings drop menu.
    */
   private WsDropMenuAction m_actSettings;

   /**
    * Save Current Source Column Order.
    */
   private WsAbstractAction m_actSaveCurrentSourceColumnOrder;

   /**
    * New Target Column.
    */
   private WsAbstractAction m_actNewColumn;

   /**
    * Import Columns From A Table.
    */
   private WsAbstractAction m_actImportColumns;

   /**
    * Move Target Column Up.
    */
   private WsAbstractAction m_actMoveUp;

   /**
    * Move Target Column Down.
    */
   private WsAbstractAction m_actMoveDown;

   /**
    * Fix Expression Warning drop menu.
    */
   private WsDropMenuAction m_actFixWarningDropMenu;

   /**
    * Undo.
    */
   private WsAbstractAction m_actUndo;

   /**
    * Redo.
    */
   private WsAbstractAction m_actRedo;

   /**
    * Expression drop menu.
    */
   private WsDropMenuAction m_actExpressionDropMenu;

   /**
    * Delete drop menu.
    */
   private WsDropMenuAction m_actDelete;

   /**
    * Delete Source Columns.
    */
   private WsAbstractAction m_actDeleteSourceColumns;

   /**
    * Expand Source Panel.
    */
   private WsAbstractAction m_actExpandSourcePanel;

   /**
    * Collapse Source Panel.
    */
   private WsAbstractAction m_actCollapseSourcePanel;

   /**
    * Select All Source Columns.
    */
   private WsAbstractAction m_actSelectAllSourceColumns;

   /**
    * ItemListener responsible for handling changes to the m_cmbSourceTables combo box selection.
    */
   private class SourceTableSelectionListener implements ItemListener {
      /**
       * Handles changes to the m_cmbSourceTables combo box selection.
       *
       * @param ev the event data.
       */
      public void itemStateChanged(ItemEvent ev) {
         int iSelect = m_cmbSourceTables.getSelectedIndex();
         // The combo box always starts with two fixed items, the "all tables" entry and a
         // separator, so a source table sits at its array index plus two. Index 0 or 1 (and -1
         // when nothing is selected) clears the selection instead of indexing the array. For
         // example, index 3 selects m_aSourceTables[1].
         if (iSelect >= 2)
            setSelectedSourceTable(m_aSourceTables[iSelect-2]);
         else
            setSelectedSourceTable(null);
         // The set of usable actions depends on which source table is selected, so they are
         // recomputed after every selection change.
         updateActions();
      }
   }

   /**
    * ListSelectionListener responsible for handling changes to the source
    * columns table's selection model.
    */
   private class SourceColumnsSelectionListener implements ListSelectionListener {
      /**
       * Handles changes to the source columns table's selection model.
       *
       * @param ev the event data.
       */
      public void valueChanged(ListSelectionEvent ev) {
         updateActions();
      }
   }

   /**
    * WsPopupMenuRequestListener responsible for handling user request for pop up menu for the source columns table.
    */
   private class SourceColumnsTablePopupListener implements WsPopupMenuRequestListener {
      /**
       * Handles user request for pop up menu for the source columns table.
       *
       * @param ev the event data.
       */
      public void popupMenuRequested(MouseEvent ev) {
         m_mnuSourceTablePopup.show(m_tblSourceColumns, ev.getX(), ev.getY());
      }
   }

   /**
    * WsPopupMenuRequestListener responsible for handling user request for pop up menu for the source columns table viewport.
    */
   private class SourceColumnsViewportPopupListener implements WsPopupMenuRequestListener {
      /**
       * Handles user request for pop up menu for the source columns table viewport.
       *
       * @param ev the event data.
       */
      public void popupMenuRequested(MouseEvent ev) {
         m_mnuSourceViewportPopup.show(m_tblSourceColumns, ev.getX(), ev.getY());
      }
   }

   /**
    * WsTableRowModelListener responsible for handling changes to the source
    * table's row model.
    */
   private class SourceRowModelListener implements WsTableRowModelListener {
      /**
       * Handles changes to the source table's row model.
       *
       * @param ev the event data.
       */
      public void rowDragged(TableRowModelEvent ev) {
         // Clear the table's own record of the move first so that moveSourceColumn alone decides
         // the new order. Otherwise the view's row order and the model's column order could drift
         // apart.
         WsDefaultTableRowModel mdlRows = (WsDefaultTableRowModel)m_tblSourceColumns.getRowModel();
         mdlRows.clearRowMoves();
         // The indexes are row positions from the drag event, passed unchanged to the model-level
         // move.
         moveSourceColumn(ev.getFromIndex(), ev.getToIndex());
      }


      /**
       * Handles changes to the row model.
       *
       * @param ev the event data.
       */
      public void rowsRemapped(ChangeEvent ev) {
         // A remap changes which rows sit at which positions, so any action that depends on the
         // selection has to be re-evaluated.
         updateActions();
      }


      /**
       * Handles changes to the source table's row model.  This method does
       * nothing.
       *
       * @param ev the event data.
       */
      public void rowsHidden(WsTableRowModelEvent ev) {
      }


      /**
       * Handles changes to the source table's row model.  This method does
       * nothing.
       *
       * @param ev the event data.
       */
      public void rowsShown(WsTableRowModelEvent ev) {
      }
   }

   /**
    * Creates the tool bar.
    */
   private void createToolBar() {
      m_barTools = createToolBarInstant();
   }

   /**
    * Creates the tool bar.
    */
   protected javax.swing.JToolBar createToolBarInstant() {
      // This method is protected so that subclasses can supply a different bar. createToolBar
      // stores whatever it returns.
      javax.swing.JToolBar toolbar = com.ralnoro.workspace.WsUIUtilities.createToolBar();
      // getPropagationActionsVisible() controls how much propagation UI is shown. With 0
      // everything appears, with 1 only the source-to-target button and the drop menu appear, and
      // with 2 nothing appears. The popup menu uses the same three values.
      if (m_configuration.getPropagationActionsVisible() != 2)
          toolbar.add(com.ralnoro.workspace.WsUIUtilities.createFlatToolButton(m_actFromSourcesToTargets));
      // The reverse direction, from targets to sources, is offered only at level 0.
      if (m_configuration.getPropagationActionsVisible() == 0)
          toolbar.add(com.ralnoro.workspace.WsUIUtilities.createFlatToolButton(m_actFromTargetsToSources));
      // The separator sits inside this block so that hiding propagation does not leave a leading
      // separator on the bar.
      if (m_configuration.getPropagationActionsVisible() != 2) {
          toolbar.add(com.ralnoro.workspace.WsUIUtilities.createDropMenuButton(m_actPropagateDropMenu));
          toolbar.addSeparator();
      }
      toolbar.add(com.ralnoro.workspace.WsUIUtilities.createFlatToolButton(m_actMapAll));
      toolbar.add(com.ralnoro.workspace.WsUIUtilities.createFlatToolButton(m_actMapSelected));
      toolbar.addSeparator();
      // Each optional group adds its own trailing separator. Skipping a group therefore never
      // produces two separators in a row.
      if (m_configuration.isSettingsActionVisible()) {
          toolbar.add(com.ralnoro.workspace.WsUIUtilities.createDropMenuButton(m_actSettings));
          toolbar.addSeparator();
      }
      // Target-editing buttons are shown only when target tables may be edited. The actions
      // themselves are still created.
      if (m_configuration.isTargetTablesEditable()) {
          toolbar.add(com.ralnoro.workspace.WsUIUtilities.createFlatToolButton(m_actNewColumn));
          toolbar.add(com.ralnoro.workspace.WsUIUtilities.createFlatToolButton(m_actImportColumns));
          toolbar.add(com.ralnoro.workspace.WsUIUtilities.createFlatToolButton(m_actMoveUp));
          toolbar.add(com.ralnoro.workspace.WsUIUtilities.createFlatToolButton(m_actMoveDown));
          toolbar.addSeparator();
      }
      if (m_configuration.isExpressionActionsVisible()) {
          toolbar.add(com.ralnoro.workspace.WsUIUtilities.createDropMenuButton(m_actExpressionDropMenu));
          toolbar.add(com.ralnoro.workspace.WsUIUtilities.createDropMenuButton(m_actFixWarningDropMenu));
          toolbar.addSeparator();
      }
      // Undo, redo and delete are always present, whatever the configuration. Delete ends the bar,
      // so no separator follows it.
      toolbar.add(com.ralnoro.workspace.WsUIUtilities.createFlatToolButton(m_actUndo));
      toolbar.add(com.ralnoro.workspace.WsUIUtilities.createFlatToolButton(m_actRedo));
      toolbar.add(com.ralnoro.workspace.WsUIUtilities.createDropMenuButton(m_actDelete));
      return toolbar;
   }

   /**
    * Creates the source columns table model.
    */
   private void createSourceColumnsTableModel() {
      m_mdlSourceColumns = new SourceColumnsTableModel(m_container);
      // Editability is decided per column at model creation. setSourceColumnsTableEditable later
      // returns early under the same condition, so a read-only configuration stays read-only.
      if (!m_configuration.isSourceTablesEditable()) {
         for (int iColumn=0; iColumn < m_mdlSourceColumns.getColumnCount(); iColumn++)
         m_mdlSourceColumns.getColumn(iColumn).setEditable(false);
      }
   }

   /**
    * Creates the source columns table.
    */
   private void createSourceColumnsTable() {
      //Create the panel's table.
      m_tblSourceColumns = new WsTable(m_mdlSourceColumns);
      m_tblSourceColumns.setName("source");
      // Keep-sorted is turned on before the hidden columns are removed and the settings are
      // restored. That way, a sort order saved in the settings is applied to the visible columns.
      m_tblSourceColumns.setKeepSortedEnabled(true);
      m_tblSourceColumns.setMultipleSelectionDragEnabled(m_configuration.isDragMultipleSourceColumnsEnabled());

      //Hide any columns in the table that shouldn't be visible
      int[] aHiddenColumns = m_configuration.getHiddenColumnsInSourceColumnsTable();
      // These are passed straight to removeColumn in array order. If removeColumn works on view
      // positions, each removal shifts the later ones, so the order of the indexes matters.
      for (int iColumn=0; iColumn < aHiddenColumns.length; iColumn++) {
         m_tblSourceColumns.removeColumn(aHiddenColumns[iColumn]);
      }

      // restore settings
      String rootKey = m_configuration.getSettingsKeyPrefix()+"."+m_configuration.getWhereUsedSettingsKeyPrefix()+".";
      // The settings key is built as "<settings prefix>.<where-used prefix>.<source table
      // prefix>". Tables in different contexts therefore keep separate stored layouts.
      m_tblSourceColumns.restoreSettings(rootKey+m_configuration.getSourceTableSettingsKeyPrefix());

      //Listen for a popup request for the panel's table.
      m_tblSourceColumns.setDeleteKeyAction(m_actDeleteSourceColumns);
      // One listener instance serves both the table body and the row header, so both show the same
      // popup.
      WsPopupMenuRequestListener lsnr = new SourceColumnsTablePopupListener();
      m_tblSourceColumns.setTablePopupMenuRequestListener(lsnr);
      m_tblSourceColumns.setRowHeaderPopupMenuRequestListener(lsnr);
      // The viewport, the empty area below the rows, gets its own smaller menu.
      m_tblSourceColumns.setViewportPopupMenuRequestListener(new SourceColumnsViewportPopupListener());

      //Listen for changes to the panel's table's selection model.
      m_tblSourceColumns.getSelectionModel().addListSelectionListener(new SourceColumnsSelectionListener());

      //Listen for changes to the panel's table's row model.
      ((WsDefaultTableRowModel)(m_tblSourceColumns.getRowModel())).addRowModelListener(new SourceRowModelListener());

      //Create a scroll pane for the panel's table.
      m_scrSourceColumns = new JScrollPane(m_tblSourceColumns);
      // Minimum 50x100 and preferred 150x200 pixels. The empty border avoids a double border
      // inside the panel border.
      m_scrSourceColumns.setMinimumSize(new Dimension(50, 100));
      m_scrSourceColumns.setPreferredSize(new Dimension(150, 200));
      m_scrSourceColumns.setBorder(BorderFactory.createEmptyBorder());
   }

   /**
    * Creates the table's popup menu.
    */
   private void createSourceColumnsTablePopupMenu() {
      // The popup is built once. A configuration change after this point is not reflected until it
      // is rebuilt.
      m_mnuSourceTablePopup = createSourceTablePopupMenu();
   }

   /**
    * Creates the table's popup menu.
    */
   protected JPopupMenu createSourceTablePopupMenu() {
      JPopupMenu sourceTablePopupMenu = new JPopupMenu();
      int ePropagationActionsVisible = m_configuration.getPropagationActionsVisible();
      // Level 0 gives the full nested propagate menu. Level 1 gives three flat entries, all
      // directed toward targets. Any other value adds no propagate menu.
      if (ePropagationActionsVisible == 0) {
         //Add the submenu for source column propagation.
         JMenu mnuToSources = com.ralnoro.workspace.WsUIUtilities.createMenu(m_actToSources);
         mnuToSources.add(com.ralnoro.workspace.WsUIUtilities.createMenuItem(m_actToSourcesFromTargets));
         mnuToSources.add(com.ralnoro.workspace.WsUIUtilities.createMenuItem(m_actToSourcesFromBeginning));
         mnuToSources.add(com.ralnoro.workspace.WsUIUtilities.createMenuItem(m_actToSourcesFromEnd));
         JMenu mnuFromSources = com.ralnoro.workspace.WsUIUtilities.createMenu(m_actFromSources);
         mnuFromSources.add(com.ralnoro.workspace.WsUIUtilities.createMenuItem(m_actFromSourcesToTargets));
         mnuFromSources.add(com.ralnoro.workspace.WsUIUtilities.createMenuItem(m_actFromSourcesToBeginning));
         mnuFromSources.add(com.ralnoro.workspace.WsUIUtilities.createMenuItem(m_actFromSourcesToEnd));
         JMenu mnuSourceColumns = com.ralnoro.workspace.WsUIUtilities.createMenu(m_actSelectedSourceColumns);
         mnuSourceColumns.add(com.ralnoro.workspace.WsUIUtilities.createMenuItem(m_actSelectedSourceColumnsToTargets));
         mnuSourceColumns.add(com.ralnoro.workspace.WsUIUtilities.createMenuItem(m_actSelectedSourceColumnsToBeginning));
         mnuSourceColumns.add(com.ralnoro.workspace.WsUIUtilities.createMenuItem(m_actSelectedSourceColumnsToEnd));
         JMenu mnuUpdateSourceColumns = com.ralnoro.workspace.WsUIUtilities.createMenu(m_actUpdateSelectedSourceColumns);
         mnuUpdateSourceColumns.add(com.ralnoro.workspace.WsUIUtilities.createMenuItem(m_actUpdateSelectedSourceColumnsToTargets));
         mnuUpdateSourceColumns.add(com.ralnoro.workspace.WsUIUtilities.createMenuItem(m_actUpdateSelectedSourceColumnsToBeginning));
         mnuUpdateSourceColumns.add(com.ralnoro.workspace.WsUIUtilities.createMenuItem(m_actUpdateSelectedSourceColumnsToEnd));
         JMenu mnuPropagate = com.ralnoro.workspace.WsUIUtilities.createMenu(m_actPropagate);
         // Whole-column propagation in both directions comes first. The selected-column variants
         // follow after the separator.
         mnuPropagate.add(mnuToSources);
         mnuPropagate.add(mnuFromSources);
         mnuPropagate.addSeparator();
         mnuPropagate.add(mnuSourceColumns);
         mnuPropagate.add(mnuUpdateSourceColumns);
         sourceTablePopupMenu.add(mnuPropagate);
      }
      else if (ePropagationActionsVisible == 1) {
         JMenu mnuPropagate = com.ralnoro.workspace.WsUIUtilities.createMenu(m_actPropagate);
         mnuPropagate.add(com.ralnoro.workspace.WsUIUtilities.createMenuItem(m_actFromSourcesToTargets));
         mnuPropagate.add(com.ralnoro.workspace.WsUIUtilities.createMenuItem(m_actSelectedSourceColumnsToTargets));
         mnuPropagate.add(com.ralnoro.workspace.WsUIUtilities.createMenuItem(m_actUpdateSelectedSourceColumnsToTargets));
         sourceTablePopupMenu.add(mnuPropagate);
      }
      //Add the menu items for mapping.
      sourceTablePopupMenu.add(com.ralnoro.workspace.WsUIUtilities.createMenuItem(m_actMapAll));
      sourceTablePopupMenu.add(com.ralnoro.workspace.WsUIUtilities.createMenuItem(m_actMapSelected));
      sourceTablePopupMenu.addSeparator();
      //Add the menu item for selecting all columns.
      sourceTablePopupMenu.add(com.ralnoro.workspace.WsUIUtilities.createMenuItem(m_actSelectAllSourceColumns));
      // Deleting and saving the column order change the sources, so they appear only when sources
      // are editable.
      if (m_configuration.isSourceTablesEditable()) {
         //Add the menu item for source columns deletion.
         sourceTablePopupMenu.add(com.ralnoro.workspace.WsUIUtilities.createMenuItem(m_actDeleteSourceColumns));
         //Add the menu item for saving the column order.
         sourceTablePopupMenu.addSeparator();
         sourceTablePopupMenu.add(com.ralnoro.workspace.WsUIUtilities.createMenuItem(m_actSaveCurrentSourceColumnOrder));
      }
      return sourceTablePopupMenu;
   }

   /**
    * Creates the table viewport's popup menu.
    */
   private void createSourceColumnsViewportPopupMenu() {
      // The viewport menu offers only select-all and, when sources are editable, saving the column
      // order. Nothing else in it needs a row under the mouse.
      m_mnuSourceViewportPopup = new JPopupMenu();
      //Add the menu item for selecting all columns.
      m_mnuSourceViewportPopup.add(com.ralnoro.workspace.WsUIUtilities.createMenuItem(m_actSelectAllSourceColumns));
      if (m_configuration.isSourceTablesEditable()) {
         m_mnuSourceViewportPopup.addSeparator();
         //Add the menu item for saving the column order.
         m_mnuSourceViewportPopup.add(com.ralnoro.workspace.WsUIUtilities.createMenuItem(m_actSaveCurrentSourceColumnOrder));
      }
   }

   /**
    * Creates the source table panel's label.
    */
   private void createSourcePanelLabel() {
      m_pnlSourceLabel = com.ralnoro.workspace.WsUIUtilities.createToolBar();
      // GridBagLayout replaces the toolbar's default layout so that the label, the selector and
      // the buttons can be placed by grid column.
      m_pnlSourceLabel.setLayout(new GridBagLayout());
      //Create the expand and collapse buttons.  Collapse is initially hidden.
      m_btnExpandSourcePanel = com.ralnoro.workspace.WsUIUtilities.createFlatToolButton(m_actExpandSourcePanel);
      m_btnCollapseSourcePanel = com.ralnoro.workspace.WsUIUtilities.createFlatToolButton(m_actCollapseSourcePanel);
      // Expand and collapse share grid cell 2, so exactly one of them should be visible at a time.
      // Collapse starts hidden, which means the panel starts collapsed.
      m_btnCollapseSourcePanel.setVisible(false);
      //Create the source tables combo box, if multiple source tables are needed.
      if (m_configuration.isMultipleSourceTablesEnabled()) {
         //Create the source tables combo box.
         m_cmbSourceTables = new WAComboBox();
         //Listen for changes in the currently selected source table.
         m_cmbSourceTables.addItemListener(new SourceTableSelectionListener());
         //Create the source columns label.
         m_lblSourceTables = com.ralnoro.workspace.WsUIUtilities.createLabelForComponent(m_cmbSourceTables,
                                                                                     m_configuration.getSourceTableLabel());
         m_pnlSourceLabel.add(m_lblSourceTables,
                              new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(0, 3, 0, 3), 0, 0));
         // Weight 1.0 gives the combo box column the spare width, which keeps the buttons in
         // column 2 at their natural size.
         m_pnlSourceLabel.add(m_cmbSourceTables,
                              new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(0, 0, 0, 3), 0, 0));
         //Add the expand and collapse buttons.
         m_pnlSourceLabel.add(m_btnExpandSourcePanel,
                              new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(0, 0, 0, 0), 0, 0));
         //Add the expand and collapse buttons.
         m_pnlSourceLabel.add(m_btnCollapseSourcePanel,
                              new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(0, 0, 0, 0), 0, 0));
      }
      else {
         //Create the source table label.
         m_lblSourceTable = new JLabel();
         //Create the source columns label.
         m_lblSourceTables = com.ralnoro.workspace.WsUIUtilities.createLabelForComponent(m_tblSourceColumns,
                                                                                     m_configuration.getSourceTableLabel());
         m_pnlSourceLabel.add(m_lblSourceTables,
                              new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(3, 3, 3, 3), 0, 0));
         // The single-table name takes the stretch column, in the same way the combo box does in
         // multi-table mode.
         m_pnlSourceLabel.add(m_lblSourceTable,
                              new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(3, 0, 3, 3), 0, 0));
         //Add the expand and collapse buttons.
         m_pnlSourceLabel.add(m_btnExpandSourcePanel,
                              new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(0, 0, 0, 0), 0, 0));
         //Add the expand and collapse buttons.
         m_pnlSourceLabel.add(m_btnCollapseSourcePanel,
                              new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(0, 0, 0, 0), 0, 0));
      }
   }

   /**
    * Refresh SQL Set Operators specifics.
    */
   private void refreshSQLSetOperatorsSpecifics() {
      IQuery query = null;
      // Only select-results containers carry a parent query. For any other container, or when
      // set-operator specifics are disabled, the check boxes are left unchanged.
      if (m_container instanceof ISelectResultsContainer && m_configuration.isSetOperatorSpecificsEnabled()) {
          query = ((ISelectResultsContainer)m_container).getParentQuery();
          m_ckbDistinctRows.setSelected(query.useDistinct());
          m_ckbAllFields.setSelected(query.useImplicit());
      }
   }
   /**
    * Refresh the source panel's label.
    */
   private void refreshSourcePanelLabel() {
      if (m_configuration.isMultipleSourceTablesEnabled()) {
         // Read the current selection before clearing the items. removeAllItems fires item events
         // that reset the selection through the listener.
         ITable tblSelected = getSelectedSourceTable();
         m_cmbSourceTables.removeAllItems();
         // These two items fix the +2 offset that the selection listener relies on. Their order
         // must not change.
         m_cmbSourceTables.addItem(bundle.getString("MappingsTab.ComboBoxItem.AllTables.txt"));
         m_cmbSourceTables.addItem(WAComboBox.SEPARATOR);
         for (int iTable=0; iTable < m_aSourceTables.length; iTable++) {
            m_cmbSourceTables.addItem(TableUIUtilities.getViewName(m_aSourceTables[iTable]));
            if (m_aSourceTables[iTable] == tblSelected) {
               //Reselect the previously selected table (offset by the two leading items).
               m_cmbSourceTables.setSelectedIndex(iTable + 2);
            }
         }
         // With exactly one source table, that table is selected automatically instead of "all
         // tables". With zero tables, only the two fixed items remain.
         if(m_aSourceTables.length == 1) {
            m_cmbSourceTables.setSelectedIndex(2);
         }
      }
      else {
         // With no source tables, the label is blank and the selection is cleared to null.
         m_lblSourceTable.setText((m_aSourceTables.length > 0 ? TableUIUtilities.getViewName(m_aSourceTables[0]) : ""));
         setSelectedSourceTable((m_aSourceTables.length > 0 ? m_aSourceTables[0] : null));
      }
   }

   /**
    * Create the source panel.
    */
   private void createSourcePanel() {
      m_pnlSource = new JPanel(new BorderLayout());
      // The source panel reuses the shared panel border. This is why the scroll pane above was
      // given an empty border.
      m_pnlSource.setBorder(m_brdrPanel);
      m_pnlSource.add(m_pnlSourceLabel, BorderLayout.NORTH);
      m_pnlSource.add(m_scrSourceColumns, BorderLayout.CENTER);
   }

   /**
    * Set whether the source columns table is editable, provided the current
    * configuration allows editing of sources.
    *
    * @param bEditable true when the table is editable; false, otherwise.
    */
   private void setSourceColumnsTableEditable(boolean bEditable) {
      // A read-only configuration always wins over the requested state.
      if (!m_configuration.isSourceTablesEditable()) {
         return;
      }
      for (int iColumn=0; iColumn < m_mdlSourceColumns.getColumnCount(); iColumn++)
         m_mdlSourceColumns.getColumn(iColumn).setEditable(bEditable);
   }

}
