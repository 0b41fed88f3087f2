package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.etl.models.job.IMappingsContainer;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsDropMenuAction;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsUndoManager;
import java.util.List;
import javax.swing.JSplitPane;
import javax.swing.event.ChangeListener;

/**
 * Property tab for editing an IMappingsContainer: source columns, mappings and target columns side
 * by side in two split panes. Action enablement is recomputed from editability, table selection
 * and sort state.
 */
public class MappingsTab extends WAPropertyTab {
   private static final WAdminResource bundle = WAdminResource.getBundle(MappingsTab.class);
   private IMappingsContainer m_container;
   private DesignTimeJobModel m_mdlJob;
   private SourceColumnsTableModel m_mdlSourceColumns;
   private TargetColumnsTableModel m_mdlTargetColumns;
   private MappingsModel m_mdlMappings;
   private ITable[] m_aSourceTables;
   private ITable[] m_aTargetTables;
   private Configuration m_configuration;
   private JSplitPane m_spltInner;
   private JSplitPane m_spltOuter;
   private WsTable m_tblSourceColumns;
   private WsTable m_tblTargetColumns;
   private TableMappingsPanel m_pnlMappings;
   private WsAbstractAction m_actToTargetsFromSources;
   private WsAbstractAction m_actToTargetsFromBeginning;
   private WsAbstractAction m_actToTargetsFromEnd;
   private WsAbstractAction m_actToSourcesFromTargets;
   private WsAbstractAction m_actToSourcesFromBeginning;
   private WsAbstractAction m_actToSourcesFromEnd;
   private WsAbstractAction m_actFromTargetsToSources;
   private WsAbstractAction m_actFromTargetsToBeginning;
   private WsAbstractAction m_actFromTargetsToEnd;
   private WsAbstractAction m_actFromSourcesToTargets;
   private WsAbstractAction m_actFromSourcesToBeginning;
   private WsAbstractAction m_actFromSourcesToEnd;
   private WsAbstractAction m_actSelectedTargetColumnsToSources;
   private WsAbstractAction m_actSelectedTargetColumnsToBeginning;
   private WsAbstractAction m_actSelectedTargetColumnsToEnd;
   private WsAbstractAction m_actSelectedSourceColumnsToTargets;
   private WsAbstractAction m_actSelectedSourceColumnsToBeginning;
   private WsAbstractAction m_actSelectedSourceColumnsToEnd;
   private WsAbstractAction m_actUpdateSelectedTargetColumnsToSources;
   private WsAbstractAction m_actUpdateSelectedTargetColumnsToBeginning;
   private WsAbstractAction m_actUpdateSelectedTargetColumnsToEnd;
   private WsAbstractAction m_actUpdateSelectedSourceColumnsToTargets;
   private WsAbstractAction m_actUpdateSelectedSourceColumnsToBeginning;
   private WsAbstractAction m_actUpdateSelectedSourceColumnsToEnd;
   private WsAbstractAction m_actMapAll;
   private WsAbstractAction m_actMapSelected;
   private WsAbstractToggleAction m_actIncludeTransformationInPropagation;
   private WsAbstractToggleAction m_actIncludeTransformationInMapping;
   private WsAbstractToggleAction m_actIncludeColumnsInPropagation;
   private WsAbstractToggleAction m_actIncludeColumnsInMapping;
   private WsAbstractAction m_actSaveCurrentSourceColumnOrder;
   private WsAbstractAction m_actNewColumn;
   private WsAbstractAction m_actImportColumns;
   private WsAbstractAction m_actMoveUp;
   private WsAbstractAction m_actMoveDown;
   private WsAbstractAction m_actSaveCurrentTargetColumnOrder;
   private WsDropMenuAction m_actFixWarningDropMenu;
   private WsAbstractAction m_actFixSourceColumn;
   private WsAbstractAction m_actFixTargetColumn;
   private WsAbstractAction m_actFixExpressionMappings;
   private WsDropMenuAction m_actExpressionDropMenu;
   private WsAbstractAction m_actChooseColumns;
   private WsAbstractAction m_actCase;
   private WsAbstractAction m_actSubquery;
   private WsAbstractAction m_actAdvanced;
   private WsAbstractAction m_actDeleteSourceColumns;
   private WsAbstractAction m_actDeleteMappings;
   private WsAbstractAction m_actDeleteTargetColumns;
   private WsAbstractAction m_actSelectAllSourceColumns;
   private WsAbstractAction m_actSelectAllMappings;
   private WsAbstractAction m_actSelectAllTargetColumns;
   private WsAbstractToggleAction m_actAllFields;
   private WsAbstractToggleAction m_actDistinctRows;
   private ChangeListener m_lsnrUndo;
   private ModelListener m_lsnrModel;
   private boolean m_bSelectedSourceTableEditable;
   private boolean m_bSelectedTargetTableEditable;
   private int m_cxInnerOriginal;
   private int m_cxOuterOriginal;

   /**
    * Checks every target row's informat (model column 9) and format (model column 10) against the
    * column's type. Stops at the first bad value, shows an error, puts that cell into edit and
    * returns false. Returns true only when every row passes or the table is empty.
    */
   private boolean validateTargetColumns() {
      // View indexes can be -1 if the user has hidden or removed the column. In that case the
      // error is still shown but no cell is selected.
      int iViewInformatColumn = this.m_tblTargetColumns.convertColumnIndexToView(9);
      int iViewFormatColumn = this.m_tblTargetColumns.convertColumnIndexToView(10);

      for(int iRow = 0; iRow < this.m_tblTargetColumns.getRowCount(); ++iRow) {
         // The loop walks view rows, so each must be converted to a model row before reading
         // values. The view row is kept for selectCell and editCellAt, which take view
         // coordinates.
         int iModelRow = this.m_tblTargetColumns.convertRowIndexToModel(iRow);
         // Type 0 is treated as character and every other value as numeric. The validity checks
         // are type-specific, so a numeric format on a character column is rejected.
         String sType = this.m_mdlTargetColumns.getTargetColumn(iModelRow).getType() == 0 ? WsColumnMetadataUtil.getDataCharacterType() : WsColumnMetadataUtil.getDataNumericType();
         String sInformat = (String)this.m_mdlTargetColumns.getValueAt(iModelRow, 9);
         // WsColumnMetadataUtil.NONE means no informat is set and is skipped. The cell value is
         // assumed non-null here; a null would throw rather than fail validation.
         if (!sInformat.equals(WsColumnMetadataUtil.NONE) && !WsColumnMetadataUtil.isInformatNameValid(sInformat, sType)) {
            String sMessage = bundle.getString("MappingsTab.Error.InvalidInformat.txt");
            MessageUtil.displayMessage(sMessage, 0);
            if (iViewInformatColumn != -1) {
               this.m_tblTargetColumns.selectCell(iRow, iViewInformatColumn);
               this.m_tblTargetColumns.editCellAt(iRow, iViewInformatColumn);
            }

            return false;
         }

         String sFormat = (String)this.m_mdlTargetColumns.getValueAt(iModelRow, 10);
         if (!sFormat.equals(WsColumnMetadataUtil.NONE) && !WsColumnMetadataUtil.isFormatNameValid(sFormat, sType)) {
            String sMessage = bundle.getString("MappingsTab.Error.InvalidFormat.txt");
            MessageUtil.displayMessage(sMessage, 0);
            if (iViewFormatColumn != -1) {
               this.m_tblTargetColumns.selectCell(iRow, iViewFormatColumn);
               this.m_tblTargetColumns.editCellAt(iRow, iViewFormatColumn);
            }

            return false;
         }
      }

      return true;
   }

   /**
    * Saves table layout and divider positions under a key built from the configuration prefixes,
    * then releases the models and listeners. For example, prefixes "A" and "B" give the root key
    * "A.B." and the property "A.B.OuterLocation.x".
    */
   public void saveSettingsAndCleanUp() {
      String rootKey = this.m_configuration.getSettingsKeyPrefix() + "." + this.m_configuration.getWhereUsedSettingsKeyPrefix() + ".";
      this.m_tblSourceColumns.saveSettings(rootKey + this.m_configuration.getSourceTableSettingsKeyPrefix());
      this.m_tblTargetColumns.saveSettings(rootKey + this.m_configuration.getTargetTableSettingsKeyPrefix());
      // While a source or target panel is expanded, the live divider positions reflect the
      // expansion, not the user's layout. The positions recorded before expanding are saved
      // instead, so the next open does not start expanded.
      boolean bUseSavedValues = this.isSourcePanelExpanded() || this.isTargetPanelExpanded();
      int xOuter = bUseSavedValues ? this.m_cxOuterOriginal : this.m_spltOuter.getDividerLocation();
      int xInner = bUseSavedValues ? this.m_cxInnerOriginal : this.m_spltInner.getDividerLocation();
      WorkspaceFile appDefaults = Workspace.getWorkspace().getAppDefaultsFile();
      appDefaults.setPropertyInt(rootKey + "OuterLocation.x", xOuter);
      appDefaults.setPropertyInt(rootKey + "InnerLocation.x", xInner);
      // Listener removal comes after the models are disposed and uses the container's model. The
      // same container must still be set, or the listeners added for it stay attached.
      this.m_mdlSourceColumns.dispose();
      this.m_mdlTargetColumns.dispose();
      this.m_mdlMappings.dispose();
      IModel mdl = this.m_container.getModel();
      ((WsUndoManager)mdl.getUndoManager()).removeChangeListener(this.m_lsnrUndo);
      mdl.removeModelListener(this.m_lsnrModel);
   }

   /**
    * Drag sources and table editing follow the tab's editable state, and the actions are refreshed
    * so none stays enabled on a read-only tab.
    */
   public void setEditable(boolean bEditable) {
      super.setEditable(bEditable);
      this.m_pnlMappings.setDraggingFromSourceTableEnabled(bEditable);
      this.m_pnlMappings.setDraggingFromTargetTableEnabled(bEditable);
      this.m_tblSourceColumns.setEditable(bEditable);
      this.m_tblTargetColumns.setEditable(bEditable);
      this.updateActions();
   }

   /**
    * Recomputes the enabled and selected state of every action. It must be called after any change
    * to selection, sorting, editability, tables or mappings, because actions do not track these
    * themselves.
    */
   private void updateActions() {
      boolean bEditable = this.isEditable();
      boolean bSourceNotSorted = !this.m_tblSourceColumns.isSorted();
      boolean bTargetNotSorted = !this.m_tblTargetColumns.isSorted();
      boolean bOneSourceTable = this.getSelectedSourceTable() != null;
      boolean bOneTargetTable = this.getSelectedTargetTable() != null;
      boolean bAtLeastOneSourceTable = this.m_aSourceTables.length > 0;
      boolean bAtLeastOneTargetTable = this.m_aTargetTables.length > 0;
      // Only the editability of the selected table counts, and only when at least one table
      // exists. With no tables this is false even if the flag was left true.
      boolean bSourceTablesEditable = bAtLeastOneSourceTable && this.m_bSelectedSourceTableEditable;
      boolean bTargetTablesEditable = bAtLeastOneTargetTable && this.m_bSelectedTargetTableEditable;
      int[] aSourceRows = this.m_tblSourceColumns.getSelectedRowsFromSelectedCells();
      int[] aTargetRows = this.m_tblTargetColumns.getSelectedRowsFromSelectedCells();
      List lMappings = this.m_pnlMappings.getSelectedMappings();
      boolean bAtLeastOneSourceColumn = aSourceRows.length > 0;
      boolean bAtLeastOneTargetColumn = aTargetRows.length > 0;
      boolean bAtLeastOneMapping = lMappings.size() > 0;
      boolean bOneTargetColumn = aTargetRows.length == 1;
      // Selected rows are in view order. First and last are read from the ends of the array, which
      // assumes getSelectedRowsFromSelectedCells returns them in ascending order.
      boolean bFirstTargetColumn = bAtLeastOneTargetColumn && aTargetRows[0] == 0;
      boolean bLastTargetColumn = bAtLeastOneTargetColumn && aTargetRows[aTargetRows.length - 1] == this.m_tblTargetColumns.getRowCount() - 1;
      boolean bAnyIncludedInPropagation = false;
      boolean bAnyIncludedInMapping = false;

      // The toggles show as selected when any selected target column is not excluded. The loop
      // stops early once both flags are true, since neither can turn false again.
      for(int iTargetRow = 0; iTargetRow < aTargetRows.length; ++iTargetRow) {
         int iModelRow = this.m_tblTargetColumns.convertRowIndexToModel(aTargetRows[iTargetRow]);
         IColumn column = this.m_mdlTargetColumns.getTargetColumn(iModelRow);
         if (!this.m_container.getListOfColumnsExcludedFromPropagation().contains(column)) {
            bAnyIncludedInPropagation = true;
         }

         if (!this.m_container.getListOfColumnsExcludedFromMapping().contains(column)) {
            bAnyIncludedInMapping = true;
         }

         if (bAnyIncludedInMapping && bAnyIncludedInPropagation) {
            break;
         }
      }

      this.m_actToTargetsFromSources.setEnabled(bEditable && bAtLeastOneSourceTable && bTargetTablesEditable);
      this.m_actToTargetsFromBeginning.setEnabled(bEditable && bSourceTablesEditable && bTargetTablesEditable);
      this.m_actToTargetsFromEnd.setEnabled(bEditable && bTargetTablesEditable);
      this.m_actToSourcesFromTargets.setEnabled(bEditable && bSourceTablesEditable && bAtLeastOneTargetTable);
      this.m_actToSourcesFromBeginning.setEnabled(bEditable && bSourceTablesEditable);
      this.m_actToSourcesFromEnd.setEnabled(bEditable && bSourceTablesEditable && bTargetTablesEditable);
      this.m_actFromTargetsToSources.setEnabled(bEditable && bSourceTablesEditable && bAtLeastOneTargetTable);
      this.m_actFromTargetsToBeginning.setEnabled(bEditable && bSourceTablesEditable && bAtLeastOneTargetTable);
      this.m_actFromTargetsToEnd.setEnabled(bEditable && bAtLeastOneTargetTable);
      this.m_actFromSourcesToTargets.setEnabled(bEditable && bAtLeastOneSourceTable && bTargetTablesEditable);
      this.m_actFromSourcesToBeginning.setEnabled(bEditable && bAtLeastOneSourceTable);
      this.m_actFromSourcesToEnd.setEnabled(bEditable && bAtLeastOneSourceTable && bTargetTablesEditable);
      this.m_actSelectedTargetColumnsToSources.setEnabled(bEditable && bSourceTablesEditable && bAtLeastOneTargetColumn);
      this.m_actSelectedTargetColumnsToBeginning.setEnabled(bEditable && bSourceTablesEditable && bAtLeastOneTargetColumn);
      this.m_actSelectedTargetColumnsToEnd.setEnabled(bEditable && bAtLeastOneTargetColumn);
      this.m_actSelectedSourceColumnsToTargets.setEnabled(bEditable && bAtLeastOneSourceColumn && bTargetTablesEditable);
      this.m_actSelectedSourceColumnsToBeginning.setEnabled(bEditable && bAtLeastOneSourceColumn);
      this.m_actSelectedSourceColumnsToEnd.setEnabled(bEditable && bAtLeastOneSourceColumn && bTargetTablesEditable);
      this.m_actUpdateSelectedTargetColumnsToSources.setEnabled(bEditable && bSourceTablesEditable && bAtLeastOneTargetColumn);
      this.m_actUpdateSelectedTargetColumnsToBeginning.setEnabled(bEditable && bSourceTablesEditable && bAtLeastOneTargetColumn);
      this.m_actUpdateSelectedTargetColumnsToEnd.setEnabled(bEditable && bAtLeastOneTargetColumn);
      this.m_actUpdateSelectedSourceColumnsToTargets.setEnabled(bEditable && bAtLeastOneSourceColumn && bTargetTablesEditable);
      this.m_actUpdateSelectedSourceColumnsToBeginning.setEnabled(bEditable && bAtLeastOneSourceColumn);
      this.m_actUpdateSelectedSourceColumnsToEnd.setEnabled(bEditable && bAtLeastOneSourceColumn && bTargetTablesEditable);
      this.m_actMapAll.setEnabled(bEditable && bAtLeastOneSourceTable && bAtLeastOneTargetTable);
      this.m_actMapSelected.setEnabled(bEditable && bAtLeastOneSourceColumn && bOneTargetColumn);
      this.m_actIncludeTransformationInPropagation.setEnabled(bEditable);
      this.m_actIncludeTransformationInMapping.setEnabled(bEditable);
      this.m_actIncludeTransformationInPropagation.setSelected(this.m_container.isIncludedInPropagation());
      this.m_actIncludeTransformationInMapping.setSelected(this.m_container.isIncludedInMapping());
      this.m_actIncludeColumnsInPropagation.setEnabled(bEditable && bAtLeastOneTargetColumn);
      this.m_actIncludeColumnsInMapping.setEnabled(bEditable && bAtLeastOneTargetColumn);
      // The check state is ANDed with bEditable, so on a read-only tab these toggles always show
      // unselected whatever the exclusion lists hold.
      this.m_actIncludeColumnsInPropagation.setSelected(bEditable && bAnyIncludedInPropagation);
      this.m_actIncludeColumnsInMapping.setSelected(bEditable && bAnyIncludedInMapping);
      // Saving the current order only makes sense while sorted. New columns, import and moves need
      // the unsorted view, because view and model order must match for inserts and row positions.
      this.m_actSaveCurrentSourceColumnOrder.setEnabled(bEditable && bOneSourceTable && bSourceTablesEditable && !bSourceNotSorted);
      this.m_actNewColumn.setEnabled(bEditable && bOneTargetTable && bTargetTablesEditable && bTargetNotSorted);
      this.m_actImportColumns.setEnabled(bEditable && bOneTargetTable && bTargetTablesEditable && bTargetNotSorted);
      this.m_actExpressionDropMenu.setEnabled(bEditable);
      this.m_actChooseColumns.setEnabled(bEditable && bOneTargetColumn);
      this.m_actCase.setEnabled(bEditable && bOneTargetColumn);
      this.m_actSubquery.setEnabled(bEditable && bOneTargetColumn);
      this.m_actAdvanced.setEnabled(bEditable && bOneTargetColumn);
      this.m_actSaveCurrentTargetColumnOrder.setEnabled(bEditable && bOneTargetTable && bTargetTablesEditable && !bTargetNotSorted);
      // Move up is blocked when the selection includes view row 0, and move down when it includes
      // the last row, so a multi-row block cannot move past an end.
      this.m_actMoveUp.setEnabled(bEditable && bOneTargetTable && bTargetTablesEditable && bAtLeastOneTargetColumn && bTargetNotSorted && !bFirstTargetColumn);
      this.m_actMoveDown.setEnabled(bEditable && bOneTargetTable && bTargetTablesEditable && bAtLeastOneTargetColumn && bTargetNotSorted && !bLastTargetColumn);
      boolean bOneToOneWarning = false;
      boolean bExpressionWarning = false;
      // Fix actions are offered only for one selected target column with warnings. A DERIVED
      // mapping with no expression is handled like a one-to-one problem, fixed through the source
      // or target column. With an expression, it needs the expression fix instead.
      if (bOneTargetColumn) {
         int iRow = this.m_tblTargetColumns.convertRowIndexToModel(aTargetRows[0]);
         IMapping mapping = this.m_mdlTargetColumns.getMapping(iRow);
         if (mapping != null && mapping.hasWarnings()) {
            if (mapping.getType().equals("ONETOONE")) {
               bOneToOneWarning = true;
            } else if (mapping.getType().equals("DERIVED")) {
               if (mapping.getExpression() == null) {
                  bOneToOneWarning = true;
               } else {
                  bExpressionWarning = true;
               }
            }
         }
      }

      this.m_actFixWarningDropMenu.setEnabled(bEditable);
      this.m_actFixSourceColumn.setEnabled(bEditable && bOneTargetColumn && bSourceTablesEditable && bOneToOneWarning);
      this.m_actFixTargetColumn.setEnabled(bEditable && bOneTargetColumn && bTargetTablesEditable && bOneToOneWarning);
      this.m_actFixExpressionMappings.setEnabled(bEditable && bOneTargetColumn && bExpressionWarning);
      // Deleting columns or reordering rows also needs the configuration to allow editing that
      // side. The selected table being editable is not enough.
      this.m_actDeleteSourceColumns.setEnabled(bEditable && this.m_configuration.isSourceTablesEditable() && bSourceTablesEditable && bAtLeastOneSourceColumn);
      this.m_actDeleteTargetColumns.setEnabled(bEditable && this.m_configuration.isTargetTablesEditable() && bTargetTablesEditable && bAtLeastOneTargetColumn);
      this.m_actDeleteMappings.setEnabled(bEditable && bAtLeastOneMapping);
      // Select-all actions ignore bEditable so selection still works on a read-only tab.
      this.m_actSelectAllMappings.setEnabled(this.m_pnlMappings.getMappingsCount() > 0);
      this.m_actSelectAllSourceColumns.setEnabled(this.m_tblSourceColumns.getRowCount() > 0);
      this.m_actSelectAllTargetColumns.setEnabled(this.m_tblTargetColumns.getRowCount() > 0);
      this.m_tblSourceColumns.setRowsReorderable(bEditable && this.m_configuration.isSourceTablesEditable() && bOneSourceTable && bSourceTablesEditable && bSourceNotSorted);
      this.m_tblTargetColumns.setRowsReorderable(bEditable && this.m_configuration.isTargetTablesEditable() && bOneTargetTable && bTargetTablesEditable && bTargetNotSorted);
      this.m_actAllFields.setEnabled(bEditable);
      this.m_actDistinctRows.setEnabled(bEditable);
   }

   /**
    * Each propagate method commits any active cell edit first and does nothing if that edit is
    * rejected. This keeps a pending value from being lost or applied after propagation. The wait
    * cursor is reset in finally so an exception cannot leave it stuck.
    */
   private void propagateToTargetsFromSources() {
      if (this.stopCellEditing()) {
         this.setWaitCursor(true);

         try {
            this.m_mdlJob.propagateFromSourcesToTargets(this.m_container, this.getSelectedSourceTables(), this.getSelectedTargetTables());
         } finally {
            this.setWaitCursor(false);
         }

      }
   }

   private void propagateToTargetsFromBeginning() {
      if (this.stopCellEditing()) {
         this.setWaitCursor(true);

         try {
            this.m_mdlJob.propagateFromBeginningToTargets(this.m_container, this.getSelectedSourceTables(), this.getSelectedTargetTables());
         } finally {
            this.setWaitCursor(false);
         }

      }
   }

   /**
    * Propagating from the end needs only the target tables, so no source selection is passed.
    */
   private void propagateToTargetsFromEnd() {
      if (this.stopCellEditing()) {
         this.setWaitCursor(true);

         try {
            this.m_mdlJob.propagateFromEndToTargets(this.m_container, this.getSelectedTargetTables());
         } finally {
            this.setWaitCursor(false);
         }

      }
   }

   private void propagateToSourcesFromTargets() {
      if (this.stopCellEditing()) {
         this.setWaitCursor(true);

         try {
            this.m_mdlJob.propagateFromTargetsToSources(this.m_container, this.getSelectedSourceTables(), this.getSelectedTargetTables());
         } finally {
            this.setWaitCursor(false);
         }

      }
   }
}
