package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.IMappingsContainer;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsMapping;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.objectselector.ObjectsSelectorPanel;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class MappingsTab extends WAPropertyTab
{
  //**********************************************************************************
  // Resources
  //**********************************************************************************
  // Resource messages bundle
  private static final WAdminResource bundle = WAdminResource.getBundle(MappingsTab.class);

  //**********************************************************************************
  // Fields
  //**********************************************************************************
  private IMappingsContainer m_container;
  private DesignTimeJobModel m_mdlJob;
  private TargetColumnsTableModel m_mdlTargetColumns;
  private WsTable m_tblSourceColumns;
  private WsTable m_tblTargetColumns;
  private TableMappingsPanel m_pnlMappings;

  //**********************************************************************************
  // Methods
  //**********************************************************************************
  /**
   * Propagate columns from the beginning to the selected sources.
   */
  private void propagateToSourcesFromBeginning()
  {
    // An open cell edit is committed first; if it cannot be committed, nothing is propagated, so
    // an edited value is never lost or overwritten.
    if (!stopCellEditing())
    {
      return;
    }

    // Wait line
    setWaitCursor(true);

    try
    {
      // Save value in model
      m_mdlJob.propagateFromBeginningToSources(m_container, getSelectedSourceTables());
    }
    finally
    {
      // End of wait line
      setWaitCursor(false);
    }
  }

  /**
   * Propagate columns from the end to the selected sources.
   */
  private void propagateToSourcesFromEnd()
  {
    if (!stopCellEditing())
    {
      return;
    }

    // Wait line
    setWaitCursor(true);

    try
    {
      // Save value in model
      m_mdlJob.propagateFromEndToSources(m_container, getSelectedSourceTables(), getSelectedTargetTables());
    }
    finally
    {
      // End of wait line
      setWaitCursor(false);
    }
  }

  /**
   * Propagate all columns from targets to the corresponding sources.
   */
  private void propagateFromTargetsToSources()
  {
    if (!stopCellEditing())
    {
      return;
    }

    // Wait line
    setWaitCursor(true);

    try
    {
      // Save value in model
      m_mdlJob.propagateFromTargetsToSources(m_container, getSelectedSourceTables(), getSelectedTargetTables());
    }
    finally
    {
      // End of wait line
      setWaitCursor(false);
    }
  }

  /**
   * Propagate all columns from targets to the beginning.
   */
  private void propagateFromTargetsToBeginning()
  {
    if (!stopCellEditing())
    {
      return;
    }

    // Wait line
    setWaitCursor(true);

    try
    {
      // Save value in model
      m_mdlJob.propagateFromTargetsToBeginning(m_container, getSelectedSourceTables(), getSelectedTargetTables());
    }
    finally
    {
      // End of wait line
      setWaitCursor(false);
    }
  }

  /**
   * Propagates all columns from the selected targets to the end of the flow.
   */
  private void propagateFromTargetsToEnd()
  {
    if (!stopCellEditing())
    {
      return;
    }

    // Wait line
    setWaitCursor(true);

    try
    {
      // Save value in model
      m_mdlJob.propagateFromTargetsToEnd(m_container, getSelectedTargetTables());
    }
    finally
    {
      // End of wait line
      setWaitCursor(false);
    }
  }

  /**
   * Propagate all columns from sources to the corresponding targets.
   */
  private void propagateFromSourcesToTargets()
  {
    if (!stopCellEditing())
    {
      return;
    }

    // Wait line
    setWaitCursor(true);

    try
    {
      // Save value in model
      m_mdlJob.propagateFromSourcesToTargets(m_container, getSelectedSourceTables(), getSelectedTargetTables());
    }
    finally
    {
      // End of wait line
      setWaitCursor(false);
    }
  }

  /**
   * Propagates all columns from the selected sources to the beginning of the flow.
   */
  private void propagateFromSourcesToBeginning()
  {
    if (!stopCellEditing())
    {
      return;
    }

    // Wait line
    setWaitCursor(true);

    try
    {
      // Save value in model
      m_mdlJob.propagateFromSourcesToBeginning(m_container, getSelectedSourceTables());
    }
    finally
    {
      // End of wait line
      setWaitCursor(false);
    }
  }

  /**
   * Propagates all columns from the selected sources to the end, using the selected targets.
   */
  private void propagateFromSourcesToEnd()
  {
    if (!stopCellEditing())
    {
      return;
    }

    // Wait line
    setWaitCursor(true);

    try
    {
      // Save value in model
      m_mdlJob.propagateFromSourcesToEnd(m_container, getSelectedSourceTables(), getSelectedTargetTables());
    }
    finally
    {
      // End of wait line
      setWaitCursor(false);
    }
  }

  /**
   * Propagates only the selected target columns back into the selected source tables.
   */
  private void propagateSelectedTargetColumnsToSources()
  {
    if (!stopCellEditing())
    {
      return;
    }

    // Wait line
    setWaitCursor(true);

    try
    {
      // Save value in model
      m_mdlJob.propagateFromTargetsToSources(m_container, getSelectedSourceTables(), getSelectedTargetColumns());
    }
    finally
    {
      // End of wait line
      setWaitCursor(false);
    }
  }

  private void propagateSelectedTargetColumnsToBeginning()
  {
    if (!stopCellEditing())
    {
      return;
    }

    // Wait line
    setWaitCursor(true);

    try
    {
      // Save value in model
      m_mdlJob.propagateFromTargetsToBeginning(m_container, getSelectedSourceTables(), getSelectedTargetColumns());
    }
    finally
    {
      // End of wait line
      setWaitCursor(false);
    }
  }

  private void propagateSelectedTargetColumnsToEnd()
  {
    if (!stopCellEditing())
    {
      return;
    }

    // Wait line
    setWaitCursor(true);

    try
    {
      // Save value in model
      m_mdlJob.propagateFromTargetsToEnd(m_container, getSelectedTargetTables(), getSelectedTargetColumns());
    }
    finally
    {
      // End of wait line
      setWaitCursor(false);
    }
  }

  /**
   * Propagates only the selected source columns into the selected target tables.
   */
  private void propagateSelectedSourceColumnsToTargets()
  {
    if (!stopCellEditing())
    {
      return;
    }

    // Wait line
    setWaitCursor(true);

    try
    {
      // Save value in model
      m_mdlJob.propagateFromSourcesToTargets(m_container, getSelectedSourceColumns(), getSelectedTargetTables());
    }
    finally
    {
      // End of wait line
      setWaitCursor(false);
    }
  }

  private void propagateSelectedSourceColumnsToBeginning()
  {
    if (!stopCellEditing())
    {
      return;
    }

    // Wait line
    setWaitCursor(true);

    try
    {
      // Save value in model
      m_mdlJob.propagateFromSourcesToBeginning(m_container, getSelectedSourceTables(),
                                               getSelectedSourceColumns());
    }
    finally
    {
      // End of wait line
      setWaitCursor(false);
    }
  }

  private void propagateSelectedSourceColumnsToEnd()
  {
    if (!stopCellEditing())
    {
      return;
    }

    // Wait line
    setWaitCursor(true);

    try
    {
      // Save value in model
      m_mdlJob.propagateFromSourcesToEnd(m_container, getSelectedSourceColumns(), getSelectedTargetTables());
    }
    finally
    {
      // End of wait line
      setWaitCursor(false);
    }
  }

  /**
   * Updates columns already mapped from the selected target columns into the selected sources,
   * instead of adding new ones.
   */
  private void updateSelectedTargetColumnsToSources()
  {
    if (!stopCellEditing())
    {
      return;
    }

    // Wait line
    setWaitCursor(true);

    try
    {
      // Save value in model
      m_mdlJob.updateMappedColumnsFromTargetsToSources(m_container, getSelectedSourceTables(),
                                                       getSelectedTargetColumns());
    }
    finally
    {
      // End of wait line
      setWaitCursor(false);
    }
  }

  private void updateSelectedTargetColumnsToBeginning()
  {
    if (!stopCellEditing())
    {
      return;
    }

    // Wait line
    setWaitCursor(true);

    try
    {
      // Save value in model
      m_mdlJob.updateMappedColumnsFromTargetsToBeginning(m_container, getSelectedSourceTables(),
                                                         getSelectedTargetColumns());
    }
    finally
    {
      // End of wait line
      setWaitCursor(false);
    }
  }

  private void updateSelectedTargetColumnsToEnd()
  {
    if (!stopCellEditing())
    {
      return;
    }

    // Wait line
    setWaitCursor(true);

    try
    {
      // Save value in model
      m_mdlJob.updateMappedColumnsFromTargetsToEnd(m_container, getSelectedTargetTables(), getSelectedTargetColumns());
    }
    finally
    {
      // End of wait line
      setWaitCursor(false);
    }
  }

  /**
   * Updates mapped columns from the selected source columns into the selected target tables.
   */
  private void updateSelectedSourceColumnsToTargets()
  {
    if (!stopCellEditing())
    {
      return;
    }

    // Wait line
    setWaitCursor(true);

    try
    {
      // Save value in model
      m_mdlJob.updateMappedColumnsFromSourcesToTargets(m_container, getSelectedSourceColumns(), getSelectedTargetTables());
    }
    finally
    {
      // End of wait line
      setWaitCursor(false);
    }
  }

  private void updateSelectedSourceColumnsToBeginning()
  {
    if (!stopCellEditing())
    {
      return;
    }

    // Wait line
    setWaitCursor(true);

    try
    {
      // Save value in model
      m_mdlJob.updateMappedColumnsFromSourcesToBeginning(m_container, getSelectedSourceTables(),
                                                         getSelectedSourceColumns());
    }
    finally
    {
      // End of wait line
      setWaitCursor(false);
    }
  }

  private void updateSelectedSourceColumnsToEnd()
  {
    if (!stopCellEditing())
    {
      return;
    }

    // Wait line
    setWaitCursor(true);

    try
    {
      // Save value in model
      m_mdlJob.updateMappedColumnsFromSourcesToEnd(m_container, getSelectedSourceColumns(), getSelectedTargetTables());
    }
    finally
    {
      // End of wait line
      setWaitCursor(false);
    }
  }

  /**
   * Creates mappings between all selected source columns and the first selected target column.
   */
  private void createPairingsBetweenSelectedColumns()
  {
    // Get selected rows
    int iTargetRow =
      m_tblTargetColumns.convertRowIndexToModel(m_tblTargetColumns.getSelectedRowsFromSelectedCells()[0]);

    // Each selected source row becomes one pairing with the single target row; the target row is
    // read at index 0, so at least one target cell must be selected.
    int[] aSourceRows = m_tblSourceColumns.getSelectedRowsFromSelectedCells();

    // To optimize undoable behaviour, map in one time to have only one undoable in control
    m_container.getModel().startCompoundUndoable();
    try
    {
      // List of pairings to map
      List lPairings = new ArrayList(aSourceRows.length);

      // Add pairing to map
      for (int iSourceRow = 0; iSourceRow < aSourceRows.length; iSourceRow++)
      {
        // View rows are converted to model rows so pairings stay right when the table is sorted or
        // filtered.
        lPairings.add(new WsMapping(
                                  m_tblSourceColumns.convertRowIndexToModel(aSourceRows[iSourceRow]),
                                  iTargetRow));
      }

      // Call of utility method in table
      m_pnlMappings.onCreateMappings(lPairings);

    }
    finally
    {
      m_container.getModel().endCompoundUndoable();
    }
  }

  /**
   * Maps columns between all tables selected in source and target selectors.
   */
  private void mapColumns()
  {
    // To optimize undoable behaviour, map in one time to have only one undoable in control
    m_container.getModel().startCompoundUndoable();
    setWaitCursor(true);

    try
    {
      ITable[] aSourceTables = getSelectedSourceTables();
      ITable[] aTargetTables = getSelectedTargetTables();

      // Every selected source table is mapped with every selected target table; with N sources and
      // M targets that gives N*M mapColumns calls, grouped into one undo step.
      for (int iSourceTable = 0; iSourceTable < aSourceTables.length; iSourceTable++)
      {
        for (int iTargetTable = 0; iTargetTable < aTargetTables.length; iTargetTable++)
        {
          m_container.mapColumns(aSourceTables[iSourceTable], aTargetTables[iTargetTable]);
        }
      }
    }
    finally
    {
      m_container.getModel().endCompoundUndoable();
      setWaitCursor(false);
    }
  }

  private void selectAllMappings()
  {
    // Disable automatic selection while all mappings are selected, then select once from mappings
    m_pnlMappings.setAutoSelectEnabled(false);
    try
    {
      m_pnlMappings.selectAllMappings();
    }
    finally
    {
      m_pnlMappings.setAutoSelectEnabled(true);
      m_pnlMappings.autoSelectFromMappings();
    }
  }

  private void addSelectedColumnsToExcludeFromPropagation()
  {
    // To optimize undoable behaviour, use only one undoable in control.
    m_container.getModel().startCompoundUndoable();
    try
    {
      // Row indexes where selected columns are. In view
      int[] aRows = m_tblTargetColumns.getSelectedRowsFromSelectedCells();

      // Now in model
      m_tblTargetColumns.convertRowIndexesToModel(aRows);

      List lChangedColumns = new ArrayList();
      List lExcludedColumns = m_container.getListOfColumnsExcludedFromPropagation();

      // In target table model
      for (int iRow = 0; iRow < aRows.length; iRow++)
      {
        IColumn column = m_mdlTargetColumns.getTargetColumn(aRows[iRow]);
        // Columns already excluded are skipped, so only real changes are recorded and the undoable
        // lists no column twice.
        if (!lExcludedColumns.contains(column))
        {
          lExcludedColumns.add(column);
          lChangedColumns.add(column);
        }
      }

      IColumn[] aChangedColumns = (IColumn[]) lChangedColumns.toArray(new IColumn[lChangedColumns.size()]);

      // Create one compound undoable for addition and selection to be consistent
      m_container.getModel().undoableEditHappened(new SelectTargetColumnsUndoable(aChangedColumns, true, true));
    }
    finally
    {
      m_container.getModel().endCompoundUndoable();
    }
  }

  private void removeSelectedColumnsFromExcludeFromPropagation()
  {
    // To optimize undoable behaviour, use only one undoable in control.
    m_container.getModel().startCompoundUndoable();
    try
    {
      // Row indexes where selected columns are. In view
      int[] aRows = m_tblTargetColumns.getSelectedRowsFromSelectedCells();

      // Now in model
      m_tblTargetColumns.convertRowIndexesToModel(aRows);

      List lChangedColumns = new ArrayList();
      List lExcludedColumns = m_container.getListOfColumnsExcludedFromPropagation();

      // In target table model
      for (int iRow = 0; iRow < aRows.length; iRow++)
      {
        IColumn column = m_mdlTargetColumns.getTargetColumn(aRows[iRow]);
        // Only columns actually in the exclusion list are removed and recorded; others in the
        // selection are ignored.
        if (lExcludedColumns.contains(column))
        {
          lExcludedColumns.remove(column);
          lChangedColumns.add(column);
        }
      }

      IColumn[] aChangedColumns = (IColumn[]) lChangedColumns.toArray(new IColumn[lChangedColumns.size()]);

      // Create one compound undoable for addition and selection to be consistent
      m_container.getModel().undoableEditHappened(new SelectTargetColumnsUndoable(aChangedColumns, true, true));
    }
    finally
    {
      m_container.getModel().endCompoundUndoable();
    }
  }

  private void addSelectedColumnsToExcludeFromMapping()
  {
    // To optimize undoable behaviour, use only one undoable in control.
    m_container.getModel().startCompoundUndoable();
    try
    {
      // Row indexes where selected columns are. In view
      int[] aRows = m_tblTargetColumns.getSelectedRowsFromSelectedCells();

      // Now in model
      m_tblTargetColumns.convertRowIndexesToModel(aRows);

      List lChangedColumns = new ArrayList();
      List lExcludedColumns = m_container.getListOfColumnsExcludedFromMapping();

      // In target table model
      for (int iRow = 0; iRow < aRows.length; iRow++)
      {
        IColumn column = m_mdlTargetColumns.getTargetColumn(aRows[iRow]);
        if (!lExcludedColumns.contains(column))
        {
          lExcludedColumns.add(column);
          lChangedColumns.add(column);
        }
      }

      IColumn[] aChangedColumns = (IColumn[]) lChangedColumns.toArray(new IColumn[lChangedColumns.size()]);

      // Create one compound undoable for addition and selection to be consistent
      m_container.getModel().undoableEditHappened(new SelectTargetColumnsUndoable(aChangedColumns, true, true));
    }
    finally
    {
      m_container.getModel().endCompoundUndoable();
    }
  }

  private void removeSelectedColumnsFromExcludeFromMapping()
  {
    // To optimize undoable behaviour, use only one undoable in control.
    m_container.getModel().startCompoundUndoable();
    try
    {
      // Row indexes where selected columns are. In view
      int[] aRows = m_tblTargetColumns.getSelectedRowsFromSelectedCells();

      // Now in model
      m_tblTargetColumns.convertRowIndexesToModel(aRows);

      List lChangedColumns = new ArrayList();
      List lExcludedColumns = m_container.getListOfColumnsExcludedFromMapping();

      // In target table model
      for (int iRow = 0; iRow < aRows.length; iRow++)
      {
        IColumn column = m_mdlTargetColumns.getTargetColumn(aRows[iRow]);
        if (lExcludedColumns.contains(column))
        {
          lExcludedColumns.remove(column);
          lChangedColumns.add(column);
        }
      }

      IColumn[] aChangedColumns = (IColumn[]) lChangedColumns.toArray(new IColumn[lChangedColumns.size()]);

      // Create one compound undoable for addition and selection to be consistent
      m_container.getModel().undoableEditHappened(new SelectTargetColumnsUndoable(aChangedColumns, true, true));
    }
    finally
    {
      m_container.getModel().endCompoundUndoable();
    }
  }

  private void createNewTargetColumn()
  {
    // Stop editing and take new value
    if (!stopCellEditing())
    {
      return;
    }

    // Force UNDO to keep selection and undo of editing operation id not dissociated if it occurs.
    m_container.getModel().startCompoundUndoable();
    try
    {
      ITable tbl = getSelectedTargetTable();

      int iRow = m_tblTargetColumns.getLastSelectedRow();
      // Index of the column the new one follows; with no selection it is the last column, so the
      // new column is appended at getColumnCount().
      int iColumn =
        iRow == -1
          ? tbl.getColumnCount() - 1
          : tbl.indexOfColumn(m_mdlTargetColumns.getTargetColumn(iRow));

      // Unselect all columns before adding a initially unselected new column to be sure that only new column
      // will be selected after (not only if current item is the last one selected)
      m_tblTargetColumns.clearSelection();

      // New column
      IColumn colNew =
        m_container.getModel().getObjectFactory().createNewColumn(tbl.getID());

      // Generate a unique name
      colNew.setName(m_mdlTargetColumns.createUniqueNameForNewColumn());

      // Add new column in table
      tbl.addColumn(iColumn + 1, colNew);

      // Select new column and make it editable.
      // To optimize undoable behaviour, select new column is added to undoable in control.
      m_container.getModel().undoableEditHappened(new SelectTargetColumnsUndoable(colNew, false, true));

      // The view row is assumed to be iRow + 1 right after the insert; with no selection iRow is
      // -1, so row 0 is selected and edited.
      m_tblTargetColumns.selectRow(iRow + 1);

      // Edit the default edit column of the new row
      int iEditColumn = m_tblTargetColumns.convertColumnIndexToView(m_mdlTargetColumns.getDefaultEditColumnIndex());
      // Editing starts at the model's default edit column, converted to view order because the
      // user may have moved table columns.
      m_tblTargetColumns.editCellAt(iRow + 1, iEditColumn);
    }
    finally
    {
      m_container.getModel().endCompoundUndoable();
    }
  }

  private String[] showColumnsSelectionDialog() throws MdException, RemoteException
  {
    // The object store exists only for the length of the dialog and is disposed on every exit
    // path, including cancel.
    MdObjectStore store = Workspace.getMdFactory().createObjectStore(null, "ImportColumns");
    try
    {
      ObjectsSelectorPanel pnl =
        new ObjectsSelectorPanel(Workspace.getWorkspace().getUserContext(), 4);

      // create dialog
      String sImportDialogTitle = bundle.getString("MappingsTab.ImportColumns.Title.txt");

      WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), sImportDialogTitle, true, pnl);

      dlg.setResizable(true);
      dlg.setHelpProduct("shared");
      dlg.setHelpTopic("import_column_win");

      dlg.show();
      // Any result other than 1 counts as cancel and yields null, which importColumns takes as "do
      // nothing".
      if (dlg.getReturnValue() != 1)
      {
        return null;
      }

      // Get selected objects
      SimpleObject[] aColumns = pnl.getSelectedObjects();

      // get id of objects in array format.
      String[] aIDs = new String[aColumns.length];
      for (int iColumn = 0; iColumn < aColumns.length; iColumn++)
      {
        aIDs[iColumn] = aColumns[iColumn].getID();
      }

      return aIDs;
    }
    finally
    {
      store.dispose();
    }

  }

  /**
   * Loads each selected column into the given model; results keep the order of aIDs, and the
   * adapter is released even if a load fails.
   */
  private IColumn[] loadColumns(IModel mdl, String[] aIDs) throws RemoteException, MdException
  {
    OMRAdapter omr = new OMRAdapter(mdl, Workspace.getMdFactory(), "LoadImportedColumns");
    try
    {
      IColumn[] aColumns = new IColumn[aIDs.length];

      for (int iID = 0; iID < aIDs.length; iID++)
      {
        // Obtain metadata objects
        Column mdoColumn = (Column) omr.acquireOMRObject(aIDs[iID], "Column");

        // Create business objects from template
        aColumns[iID] = (IColumn) omr.acquireObjectUsingTemplate(mdoColumn);
      }

      return aColumns;
    }
    finally
    {
      // Release the adapter
      omr.dispose();
    }
  }

  /**
   * Columns are loaded into a temporary model that is always disposed; only deep copies reach the
   * target table, so nothing added depends on the temporary model.
   */
  private void importColumns()
  {
    if (!stopCellEditing())
    {
      return;
    }

    try
    {
      String[] aIDs = showColumnsSelectionDialog();
      if (aIDs == null)
      {
        return;
      }

      // Load columns in a temporary model
      IModel mdl = new BaseModel();
      try
      {
        IColumn[] aColumns = loadColumns(mdl, aIDs);

        // Add columns in model
        addCopyOfColumns(aColumns);
      }
      finally
      {
        mdl.dispose();
      }
    }
    catch (MdException ex)
    {
      MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
    }
    catch (RemoteException ex)
    {
      Workspace.handleRemoteException(ex);
    }
  }

  /**
   * Adds deep copies of the given columns to the selected target table, skips names already there,
   * selects the added ones and lists any skipped names.
   */
  private void addCopyOfColumns(IColumn[] aColumns)
  {
    ITable tblSelected = getSelectedTargetTable();

    List lDuplicateColumns = new ArrayList();
    List lAddedColumns = new ArrayList();
    IColumn[] aOriginalColumns = tblSelected.getColumns();

    // Get copy position
    // Add after last selected row if there is one else at the end of columns
    int iRow = m_tblTargetColumns.getLastSelectedRow();
    // Insertion goes just after the last selected row's column, else at the end. Example: 5
    // columns and the last selected row maps to index 2, so copies start at index 3.
    int iStart =
      iRow == -1
        ? tblSelected.getColumnCount()
        : tblSelected.indexOfColumn(m_mdlTargetColumns.getTargetColumn(iRow)) + 1;

    // Unselect all columns before adding a initially unselected new columns to be sure that only new columns
    // will be selected after (not only if current item is the last one selected)
    m_tblTargetColumns.clearSelection();

    // To optimize undoable behaviour, use only one undoable in control.
    tblSelected.getModel().startCompoundUndoable();
    try
    {
      // Insert position advances only when a column is actually added, so skipped duplicates leave
      // no gap. Example: start 3, columns A, dup, B go to positions 3 and 4.
      for (int iColumn = 0, iInsert = iStart; iColumn < aColumns.length; iColumn++)
      {
        IColumn column = aColumns[iColumn];
        // Uniqueness is checked against the columns present before this import, so two imported
        // columns sharing a name are both added; only clashes with existing columns are reported.
        if (isColumnNameUnique(column.getName(), aOriginalColumns))
        {
          // Copy selected columns in target table
          IColumn columnNew = 
            tblSelected.getModel().getObjectFactory().createNewColumn(tblSelected.getID());
          
          // Copy content
          column.deepCopy(columnNew);
          // A fresh column from the target model receives the copied content, so the source column
          // from another model is never attached.
          tblSelected.addColumn(iInsert++, columnNew);
          lAddedColumns.add(columnNew);
        }
        else
        {
          lDuplicateColumns.add(column.getName());
        }
      }

      // Selection and its undoable are recorded only when something was added, so an import of all
      // duplicates leaves the selection empty.
      if (!lAddedColumns.isEmpty())
      {
        // Select inserted columns
        IColumn[] aAddedColumns = (IColumn[]) lAddedColumns.toArray(new IColumn[lAddedColumns.size()]);
        selectTargetColumns(aAddedColumns);

        // Create an undoable for the selected inserted columns
        m_container.getModel().undoableEditHappened(new SelectTargetColumnsUndoable(aAddedColumns, false, true));
      }

      // Skipped names are reported together in one message rather than one message per column.
      if (!lDuplicateColumns.isEmpty())
      {
        String sMessage = bundle.getString("MappingsTab.Warning.DuplicateColumnsRemoved.txt");
        MessageUtil.displayListMessage(sMessage, lDuplicateColumns);
      }
    }
    finally
    {
      tblSelected.getModel().endCompoundUndoable();
    }
  }

  /**
   * Tests if given name is not already used in given columns
   */
  private boolean isColumnNameUnique(String sTestName, IColumn[] aColumns)
  {
    boolean bCaseSensitive = getSelectedTargetTable().isCaseSensitive();

    for (int iColumn = 0; iColumn < aColumns.length; iColumn++)
    {
      String sColumnName = aColumns[iColumn].getName();
      boolean bEquals = bCaseSensitive ? sTestName.equals(sColumnName)
                                      : sTestName.equalsIgnoreCase(sColumnName);
      if (bEquals)
      {
        return false;
      }
    }

    // An empty column array makes any name unique.
    return true;
  }

}
