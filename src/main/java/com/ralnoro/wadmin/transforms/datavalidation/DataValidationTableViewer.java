/*
 * A Swing property tab that lists one category of data validation rules from a
 * DataValidationTransformModel in a table. It offers new, edit, delete, move, undo, redo and
 * select-all through a toolbar and popup menus. The validation type string picks the tab title,
 * help topic, table model and edit panel. For "Missing", "Duplicate", "Invalid" and "Custom" the
 * rows are top-level DataValidationRecords. For "TRUE" and "FALSE" the rows are custom condition
 * records owned by a parent DataValidationRecord. Deletes and moves are wrapped in compound
 * undoable edits, bracketed by selection edits so that undo and redo restore the selection. The
 * constructor runs initialize, moveDataToView hooks the model's undo manager, and
 * saveSettingsAndCleanUp saves table settings and detaches that hook.
 */
package com.ralnoro.wadmin.transforms.datavalidation;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.transforms.dataValidation.DataValidationCustomConditionRecord;
import com.ralnoro.etl.models.job.transforms.dataValidation.DataValidationRecord;
import com.ralnoro.etl.models.job.transforms.dataValidation.DataValidationTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.visuals.common.ModelUIUtilities;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsDefaultTableRowModel;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsTableRowModelEvent;
import com.ralnoro.workspace.WsTableRowModelListener;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.WsUndoManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoManager;

/**
 * This class is used to display a data validation rules that is specific to the <code>validationType</code>.
 */
public class DataValidationTableViewer extends WAPropertyTab {

  /** Resource bundle. */
  private static WAdminResource bundle = WAdminResource.getBundle(DataValidationTableViewer.class);

  /** Up. */
  private static final int UP      = 0;
  /** Down. */
  private static final int DOWN    = 1;

  /**
   * Per-viewer options. The defaults are no hidden columns, the settings prefix
   * "DataValidationTab", and row reordering enabled. The constructor creates a fresh instance and
   * then runs initialize, so createTable always sees these defaults. Values changed afterwards
   * reach only later reads, such as saveSettingsAndCleanUp, setEditable and updateActions.
   */
  public static class Configuration {
    /** array of columns to hide. */
    private int[]   m_aPermanentlyHiddenColumns = new int[0];
    /**
     * Combined with ".Table" to form the table settings key, so the default key is
     * "DataValidationTab.Table". restoreSettings and saveSettings use the same key.
     */
    private String  m_sSettingsPrefix           = "DataValidationTab";
    private boolean m_bForDialog                = true;
    private boolean m_bExtraImportOptions       = false;
    /**
     * Read by setEditable and updateActions. Row dragging is allowed only when this flag is true
     * and the tab is editable, and updateActions also requires the table to be unsorted.
     */
    private boolean m_bRowReorderingEnabled     = true;

    /**
     * Stores the array as passed, without copying it. Each entry is later handed in order to
     * WsTable.removeColumn in createTable.
     */
    public void setPermanentlyHiddenColumns(int[] aColumnIndexes) {
      m_aPermanentlyHiddenColumns = aColumnIndexes;
    }

    public int[] getPermanentlyHiddenColumns() {
      return (m_aPermanentlyHiddenColumns);
    }

    public void setSettingsPrefix(String sPrefix) {
      m_sSettingsPrefix = sPrefix;
    }

    public String getSettingsPrefix() {
      return (m_sSettingsPrefix);
    }

    public void setForDialog(boolean bForDialog) {
      m_bForDialog = bForDialog;
    }

    public boolean isForDialog() {
      return (m_bForDialog);
    }

    public void setExtraImportOptions(boolean bExtraImportOptions) {
      m_bExtraImportOptions = bExtraImportOptions;
    }

    public boolean isExtraImportOptions() {
      return (m_bExtraImportOptions);
    }

    public void setRowReorderingEnabled(boolean bRowReorderingEnabled) {
      m_bRowReorderingEnabled = bRowReorderingEnabled;
    }

    public boolean isRowReorderingEnabled() {
      return (m_bRowReorderingEnabled);
    }
  }

  /**
   * Public and created in the constructor before initialize runs, so it is never null once
   * construction finishes.
   */
  public Configuration             m_configuration;

  /** Table model. */
  protected DataValidationTableModel m_DVTableModel;

  /** Data Validation Transform Model . */
  protected DataValidationTransformModel m_DVTransformModel;

  /** Data Validation Record. This is used ONLY for the "Custom Assignment of TRUE or FALSE" rules */
  protected DataValidationRecord   m_DataValidationRecord;

  /** Workspace table. */
  public WsTable                   m_DV_WsTable;

  private JScrollPane              m_scrollPane;

  private JToolBar                 m_barTools;

  /**
   * The eight actions are created once in createActions. The same instances are placed on the
   * toolbar, the popup menus, the default action and the delete key, and updateActions or
   * UndoManagerListener set their enabled state.
   */
  protected WsAbstractAction       m_actNew;
  protected WsAbstractAction       m_actEdit;
  protected WsAbstractAction       m_actDelete;
  protected WsAbstractAction       m_actMoveUp;
  protected WsAbstractAction       m_actMoveDown;
  protected WsAbstractAction       m_actUndo;
  protected WsAbstractAction       m_actRedo;
  protected WsAbstractAction       m_actSelectAll;

  protected cTableModelListener    m_tableModelListener   = new cTableModelListener();
  protected cTablePopupMenuRequestListener m_tablePopupListener   =
                                             new cTablePopupMenuRequestListener();
  protected cTablePopupMenuRequestListener m_viewportPopupListener =
                                             new cTablePopupMenuRequestListener();
  protected cTableSelectionListener m_tableSelectionListener =
                                             new cTableSelectionListener();
  protected cTableRowModelListener m_tableRowModelListener  =
                                             new cTableRowModelListener();
  /** validation type, "Custom", "Missing", "Duplicate", or "Invalid". */
  protected String                 m_validationType;

  /**
   * Non-null only after initializeUndo has run. It serves as that method's run-once guard and is
   * removed from the undo manager in saveSettingsAndCleanUp.
   */
  private ChangeListener           m_lsnrUndo;

  /**
   * Passes a null table model, so createModel builds one that matches the validation type.
   */
  public DataValidationTableViewer( DataValidationTransformModel DVTransformModel,
                                    String sValidationType) {
    this(DVTransformModel, sValidationType, null);
  }

  /**
   * A supplied table model is used as given, and createModel does not call moveDataToModel on it.
   */
  public DataValidationTableViewer( DataValidationTransformModel DVTransformModel,
                                    String sValidationType,
                                    DataValidationTableModel DVTableModel) {
    this(DVTransformModel, sValidationType, DVTableModel, null);
  }

  /**
   * All fields are assigned before initialize because each of its steps reads them. The record
   * oDVR is used only by getEditPanel for "TRUE" and "FALSE" viewers, as the parent of the
   * condition being edited.
   */
  public DataValidationTableViewer( DataValidationTransformModel DVTransformModel,
                                    String sValidationType,
                                    DataValidationTableModel DVTableModel,
                                    DataValidationRecord oDVR) {
    m_DVTableModel = DVTableModel;
    m_configuration = new Configuration();
    m_DVTransformModel = DVTransformModel;
    m_validationType = sValidationType;
    m_DataValidationRecord = oDVR;

    initialize();
  }

  /** Initialize the table viewer for this validation type */
  @Override
  public void initialize() {
    // The order matters. Actions must exist before the toolbar wraps them, the model before the
    // WsTable is built on it, and the table before its scroll pane is laid out.
    setTitleAndHelpId();
    createActions();
    createToolBar();
    createModel();
    createTable();
    layoutComponents();
  }

  /** Set Title and Help ID based on the validation type. */
  public void setTitleAndHelpId() {
    // Type matching here ignores case. Any other type, such as "TRUE" or "FALSE", leaves the
    // component name unchanged and passes the initial empty help ID.
    String helpID = "";
    if (m_validationType.equalsIgnoreCase("Missing")) {
      helpID = "missing_values_tab";
      setName(bundle.getString("DataValidation.MissingTab.title.txt"));
    } else if (m_validationType.equalsIgnoreCase("Duplicate")) {
      helpID = "dup_values_tab";
      setName(bundle.getString("DataValidation.DuplicateTab.title.txt"));
    } else if (m_validationType.equalsIgnoreCase("Invalid")) {
      helpID = "invalid_values_tab";
      setName(bundle.getString("DataValidation.InvalidTab.title.txt"));
    } else if (m_validationType.equalsIgnoreCase("Custom")) {
      helpID = "custom_validation_tab";
      setName(bundle.getString("DataValidation.CustomTab.title.txt"));
    }
    setHelpTopic(helpID);
  }

  private void createActions() {
    m_actNew = new NewDVRAction();
    m_actEdit = new cEditAction();
    m_actDelete = new cDeleteAction();
    m_actMoveUp = new MoveUpAction();
    m_actMoveDown = new MoveDownAction();
    m_actUndo = new UndoAction();
    m_actRedo = new RedoAction();
    m_actSelectAll = new SelectAllRowsAction();
  }

  /**
   * Select All is not on the toolbar. It appears only in the popup menus.
   */
  private void createToolBar() {
    m_barTools = WsUIUtilities.createToolBar();
    m_barTools.add(WsUIUtilities.createFlatToolButton(m_actNew));
    m_barTools.add(WsUIUtilities.createFlatToolButton(m_actEdit));
    m_barTools.add(WsUIUtilities.createFlatToolButton(m_actDelete));
    m_barTools.addSeparator();
    m_barTools.add(WsUIUtilities.createFlatToolButton(m_actMoveUp));
    m_barTools.add(WsUIUtilities.createFlatToolButton(m_actMoveDown));
    m_barTools.addSeparator();
    m_barTools.add(WsUIUtilities.createFlatToolButton(m_actUndo));
    m_barTools.add(WsUIUtilities.createFlatToolButton(m_actRedo));
  }

  /** Create the data model for this table. */
  public void createModel() {
    // Only create the table model here if one was not supplied
    if (m_DVTableModel == null) {
      // Only these four types build a model here. A "TRUE" or "FALSE" viewer must receive its
      // table model through the constructor, because otherwise m_DVTableModel stays null when
      // moveDataToModel is called.
      if (m_validationType.equalsIgnoreCase("Missing")) {
        m_DVTableModel = new DataValidationMissingTableModel(m_DVTransformModel);
      } else if (m_validationType.equalsIgnoreCase("Duplicate")) {
        m_DVTableModel = new DataValidationDuplicatesTableModel(m_DVTransformModel);
      } else if (m_validationType.equalsIgnoreCase("Invalid")) {
        m_DVTableModel = new DataValidationInvalidTableModel(m_DVTransformModel);
      } else if (m_validationType.equalsIgnoreCase("Custom")) {
        m_DVTableModel = new DataValidationCustomTableModel(m_DVTransformModel);
      }

      // Move data from the model to the table model
      m_DVTableModel.moveDataToModel();
    }
  }

  private void createTable() {
    // The scroll pane wraps the table and is added to the tab's center in layoutComponents.
    m_DV_WsTable = new WsTable(m_DVTableModel);
    m_scrollPane = new JScrollPane(m_DV_WsTable);
    // The table's default action is Edit, so its default gesture runs doEditAction.
    m_DV_WsTable.setDefaultAction(m_actEdit);
    // While the table is sorted, updateActions disables New, Move Up and Move Down and turns off
    // row dragging.
    m_DV_WsTable.setKeepSortedEnabled(true);

    m_DV_WsTable.setTablePopupMenuRequestListener(new TablePopupMenuListener());
    m_DV_WsTable.setRowHeaderPopupMenuRequestListener(new RowHeaderPopupMenuListener());
    m_DV_WsTable.setViewportPopupMenuRequestListener(new ViewportPopupMenuListener());
    // Every selection change recomputes the enabled state of the actions.
    m_DV_WsTable.getSelectionModel().addListSelectionListener(new TableSelectionListener());
    ((WsDefaultTableRowModel)m_DV_WsTable.getRowModel()).addRowModelListener(new RowModelListener());

    // The Delete key runs the same action as the toolbar button and the popup item.
    m_DV_WsTable.setDeleteKeyAction(m_actDelete);

    // Columns are removed one at a time, in array order, before restoreSettings runs.
    int[] aHiddenColumns = m_configuration.getPermanentlyHiddenColumns();
    for (int iColumn=0; iColumn<aHiddenColumns.length; iColumn++) {
      m_DV_WsTable.removeColumn(aHiddenColumns[iColumn]);
    }

    // Uses the same key that saveSettingsAndCleanUp passes to saveSettings, so column layout
    // persists between openings of the tab.
    m_DV_WsTable.restoreSettings(m_configuration.getSettingsPrefix() + ".Table");
    m_DV_WsTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
  }

  private void layoutComponents() {
    // Toolbar along the top, table filling the rest.
    setLayout(new BorderLayout());
    add(m_barTools, BorderLayout.NORTH);
    add(m_scrollPane, BorderLayout.CENTER);
  }

  @Override
  public boolean validateData() {
    // This tab performs no validation and always accepts.
    return (true);
  }

  @Override
  public void saveSettingsAndCleanUp() {
    // Saves the table layout under the restore key, disposes the table model, and detaches the
    // undo listener added by initializeUndo.
    m_DV_WsTable.saveSettings(m_configuration.getSettingsPrefix() + ".Table");
    m_DVTableModel.dispose();
    IModel mdl = m_DVTransformModel.getModel();
    ((WsUndoManager)mdl.getUndoManager()).removeChangeListener(m_lsnrUndo);
  }

  @Override
  public void setEditable(boolean bEditable) {
    // The table's editability follows the tab's. updateActions then also folds the sorted state
    // into row reordering.
    super.setEditable(bEditable);
    m_DV_WsTable.setEditable(bEditable);
    m_DV_WsTable.setRowsReorderable(bEditable && m_configuration.isRowReorderingEnabled());
    updateActions();
  }

  @Override
  public void populateStore() throws MdException, RemoteException {
    // The store is populated only once. Later calls return at once until the populated flag is
    // reset.
    if (isStorePopulated()) {
      return;
    }

    // In this class doDataExchange does no work, so the effective result is setting the populated
    // flag.
    doDataExchange(false);

    setStorePopulated(true);
  }

  @Override
  public void moveDataToStore() throws MdException, RemoteException {
    doDataExchange(true);
  }

  @Override
  public boolean doDataExchange(boolean saveToModel) throws MdException, RemoteException {
    // Exchanges nothing in either direction and reports success.
    return true;
  }

  @Override
  public void moveDataToView() throws MdException, RemoteException {
    // Attaches undo handling the first time the view is filled, then refreshes the action states.
    initializeUndo();

    updateActions();
  }

  /** Method used to Initialize Undo */
  public void initializeUndo() {
    // The guard lets only the first call attach the listener, so repeated moveDataToView calls
    // don't register duplicates.
    if (m_lsnrUndo != null) {
      return;
    }
    // The undo manager belongs to the enclosing model returned by getModel(), not to this tab. The
    // table records its edits there too.
    WsUndoManager mgrUndo = (WsUndoManager)m_DVTransformModel.getModel().getUndoManager();
    m_DV_WsTable.setUndoManager(mgrUndo);
    m_lsnrUndo = new UndoManagerListener();
    mgrUndo.addChangeListener(m_lsnrUndo);
    // The initial Undo and Redo states are set here because the listener only reacts to later
    // changes.
    m_actUndo.setEnabled(mgrUndo.canUndo());
    m_actRedo.setEnabled(mgrUndo.canRedo());
  }

  /**
   * Enables or disables actions that are dependent on current selection, etc.
   */
  private void updateActions() {
    // Example: with 4 rows and rows 2 and 3 selected, bFirstSelected is false and bLastSelected is
    // true (3 == 4 - 1). Move Up is enabled, Move Down is disabled, and Delete is enabled if the
    // tab is editable.
    boolean bEditable = isEditable();
    boolean bNotSorted = !m_DV_WsTable.isSorted();
    int[] aRows = m_DV_WsTable.getSelectedRowsFromSelectedCells();
    boolean bOneSelected = (aRows.length == 1);
    boolean bAtLeastOneSelected = (aRows.length > 0);
    boolean bFirstSelected = bAtLeastOneSelected && (aRows[0] == 0);
    boolean bLastSelected = bAtLeastOneSelected
                              && (aRows[aRows.length - 1] == m_DV_WsTable.getRowCount() - 1);

    // Edit needs exactly one selected row but not editability. On a read-only tab, getEditPanel
    // opens the panel non-editable instead.
    m_actNew.setEnabled(bEditable && bNotSorted);
    m_actEdit.setEnabled(bOneSelected);
    m_actMoveUp.setEnabled(bEditable && bAtLeastOneSelected && bNotSorted && !bFirstSelected);
    m_actMoveDown.setEnabled(bEditable && bAtLeastOneSelected && bNotSorted && !bLastSelected);
    // Select All depends only on there being rows, not on editability.
    m_actSelectAll.setEnabled(m_DV_WsTable.getRowCount() > 0);
    m_actDelete.setEnabled(bEditable && bAtLeastOneSelected);

    // Refines the reordering set in setEditable by also requiring that the table is unsorted.
    m_DV_WsTable.setRowsReorderable(bEditable && bNotSorted && m_configuration.isRowReorderingEnabled());
  }

  /**
   * Returns the data model.
   *
   * @return the model.
   */
  public DataValidationTableModel getModel() {
    return (m_DVTableModel);
  }

  /**
   * Returns an edit panel for editing the data in the data validation transform model.
   *
   * @param rowValues The rowValues
   * @return the edit panel Found or null(if error occurred).
   */
  public DataValidationEditPanel getEditPanel(List rowValues) {

    //check that there is a target table
    if (m_DVTransformModel.getTargetTable() == null) {
      MessageUtil.displayMessage(bundle
                    .getString("DataValidationTableViewer.NoTargetTable.txt"));
      return null;
    }

    //check to see if we have have any table columns
    if (m_DVTransformModel.getTargetTable().getColumnCount() <= 0) {
      MessageUtil.displayMessage(bundle
                    .getString("DataValidationTableViewer.NoTargetTableColumns.txt"));
      return null;
    }

    //find the right type of panel to display
    DataValidationEditPanel editPanel = null;

    if (m_validationType.equalsIgnoreCase("Missing")) {
       editPanel =
          new DataValidationMissingEditPanel (m_DVTransformModel, rowValues, isEditable());
    } else if (m_validationType.equalsIgnoreCase("Duplicate")) {
       editPanel =
          new DataValidationDuplicatesEditPanel (m_DVTransformModel, rowValues, isEditable());
    } else if (m_validationType.equalsIgnoreCase("Invalid")) {
       editPanel =
          new DataValidationInvalidEditPanel (m_DVTransformModel, rowValues, isEditable());
    } else if (m_validationType.equalsIgnoreCase("Custom")) {
       // A new record ID is requested from the transform model on every custom edit, before
       // checking whether the row already holds a record.
       String sEventFQID = m_DVTransformModel.createNewDataValidationRecord();
       // new object in memory to edit, that is either added to model or dropped accordingly
       DataValidationRecord oDVR = (DataValidationRecord)rowValues.get(rowValues.size() - 1);
       if (oDVR == null) {
         oDVR = new DataValidationRecord(sEventFQID, m_DVTransformModel, "Custom");
       }
       editPanel =
          new DataValidationCustomEditPanel (m_DVTransformModel, rowValues, oDVR, isEditable());
    } else if (m_validationType.equalsIgnoreCase("TRUE") ||
               m_validationType.equalsIgnoreCase("FALSE")) {
       // "TRUE" and "FALSE" edits use the record passed to the constructor as the parent of the
       // condition.
       editPanel = new DataValidationCustomAssignEditPanel (m_DVTransformModel, rowValues,
             m_DataValidationRecord, isEditable());
    }

    if (!this.isEditable()) {
      editPanel.setEditable(false);
    }

    return editPanel;
  }

  /**
   * Method used to create a new validation record.
   * This method is used to create either a new "Missing", "Duplicate"
   * or "Invalid" rule. Also used to create a Validation Rule with
   * "Custom" assignment of True or False conditions.
   */
  public void createNewValidationRecord() {
    // Create an empty row and an edit panel for it.
    List rowValues = m_DVTableModel.newRow();
    DataValidationEditPanel editPanel = getEditPanel(rowValues);
    if (editPanel == null)
      return;    //error, exit

    DataValidationRecord oTempDVR = null;

    // oTempDVR is the object passed to showDialog. For the two custom panels it comes from the
    // panel itself.
    if ( editPanel instanceof DataValidationCustomEditPanel ) {
      oTempDVR = ((DataValidationCustomEditPanel)editPanel).getDataValidationRecord();
    } else if ( editPanel instanceof DataValidationCustomAssignEditPanel) {
      oTempDVR = ((DataValidationCustomAssignEditPanel)editPanel).getDataValidationRecord();
    } else { // "Missing", "Duplicate" or "Invalid"
      // For the other types, a new record typed "TEMP" is built only to pass to the dialog, and it
      // is never added to the model.
      String sEventFQID = m_DVTransformModel.createNewDataValidationRecord();
      // new object in memory to edit, that is either added to model or dropped accordingly
      oTempDVR = new DataValidationRecord(sEventFQID, m_DVTransformModel, "TEMP");
    }

    // The title key is built from the type. For example, "Missing" gives
    // "DataValidation.MissingTab.title.txt", the same key setTitleAndHelpId uses, and "TRUE" gives
    // "DataValidation.TRUETab.title.txt".
    int iRC = ModelUIUtilities.showDialog(oTempDVR, bundle
                .getString("DataValidation." + m_validationType + "Tab.title.txt"),
        editPanel);

    // Only a return value of OK commits the row. Any other result drops the panel's edits and the
    // temporary record.
    if (iRC == WAStandardDialog.OK) {
      // The edited row is read before cleanUp, and its last element holds the new record or
      // condition.
      rowValues = editPanel.getRow();
      editPanel.cleanUp();
      editPanel = null;

      // Matching here is case-sensitive, unlike the case-insensitive checks in getEditPanel.
      if ((m_validationType.equals("TRUE")) ||
          (m_validationType.equals("FALSE"))
         ) {
          // Process any "Custom" assignments of True of False ...
          DataValidationCustomConditionRecord oConditionRecord = (DataValidationCustomConditionRecord)rowValues.get(rowValues.size() - 1);
          // The condition type comes from this viewer's type, so a "TRUE" viewer always adds TRUE
          // conditions. The condition is then added to the parent record it reports.
          oConditionRecord.setConditionType(m_validationType);
          // Add the 'Custom' Assignment of TRUE or FALSE Condition Record to the parent DataValidationRecord
          DataValidationRecord parentRecord = oConditionRecord.getParentRecord();
          parentRecord.addDataValidationCustomConditionRecord(oConditionRecord);
      } else { // "Missing", "Duplicate" or "Invalid"
        // Process any "Missing", "Duplicate" or "Invalid" assignments ...
        DataValidationRecord oDVR = (DataValidationRecord)rowValues.get(rowValues.size() - 1);
        // Make sure the type id set ...
        oDVR.setValidationType(m_validationType);
        // Add the new DataValidationRecord to the transform model ...
        m_DVTransformModel.addDataValidationRecord(oDVR);
      }

    }

    oTempDVR = null;
  }

  /**
   * Delete the selected rows from the table.
   */
  private void deleteSelectedDVRs() {
    // If the cell edit in progress can't be stopped, nothing is deleted.
    if (!m_DV_WsTable.stopCellEditing())
      return;
    if ( (m_validationType.equals("TRUE")) ||
         (m_validationType.equals("FALSE")) ) {  // Process any "Custom" Assignments of True or False ...

      // The selected indexes are view rows. Each one is converted to a model row before lookup
      // because the table may be sorted.
      int[] aRows = m_DV_WsTable.getSelectedRowsFromSelectedCells();
      DataValidationCustomConditionRecord[] aCustomConditionRecords =
                                          new DataValidationCustomConditionRecord[aRows.length];

      if (m_validationType.equals("TRUE")) {
        DataValidationCustomConditionTrueTableModel customConditionTableModel =
                            (DataValidationCustomConditionTrueTableModel)m_DVTableModel; // cast
        // The loop runs backwards but writes to the same index it reads, so the array keeps the
        // selection order.
        for (int iRow=aRows.length-1; iRow>=0; iRow--) {
          int iModelRow = m_DV_WsTable.convertRowIndexToModel(aRows[iRow]);
          aCustomConditionRecords[iRow] = customConditionTableModel.getConditionForRow(iModelRow);
        }
      } else if (m_validationType.equals("FALSE")) {
        DataValidationCustomConditionFalseTableModel customConditionTableModel =
                            (DataValidationCustomConditionFalseTableModel)m_DVTableModel; // cast
        for (int iRow=aRows.length-1; iRow>=0; iRow--) {
          int iModelRow = m_DV_WsTable.convertRowIndexToModel(aRows[iRow]);
          aCustomConditionRecords[iRow] = customConditionTableModel.getConditionForRow(iModelRow);
        }
      }

      // The first edit in the compound re-selects these conditions on undo. Swing's CompoundEdit
      // undoes its parts in reverse, so that selection edit would run after the removals are
      // undone and the records are back.
      m_DVTransformModel.getModel().startCompoundUndoable();
      try {
        m_DVTransformModel.getModel().undoableEditHappened(
          new SelectConditionsUndoable(aCustomConditionRecords, true, false));

        for (int iRow=0; iRow<aCustomConditionRecords.length; iRow++) {
          DataValidationCustomConditionRecord oConditionRecord = aCustomConditionRecords[iRow];
          // Delete the current row in the DataValidationCustomConditionRecord node
          oConditionRecord.getParentRecord().removeDataValidationCustomConditionRecord(oConditionRecord);
        }

        m_DVTransformModel.getModel().undoableEditHappened(
          m_DV_WsTable.createClearSelectionUndoable(true, true));
      } finally {
        // The finally block always closes the compound, even if a removal throws, so later edits
        // don't merge into it.
        m_DVTransformModel.getModel().endCompoundUndoable();
      }

      // Since the selected rows are no longer selected, we need
      // to select the next row after the current selection
      int iRow = Math.min(aRows[aRows.length - 1] - (aRows.length - 1),
                          m_DV_WsTable.getRowCount() - 1);
      // Selects the row that now follows the deleted block. Example: with rows 3, 4 and 5 deleted
      // from 10, 5 - 2 = 3 and min(3, 6) = 3. With rows 8 and 9 deleted, 9 - 1 = 8 and min(8, 7) =
      // 7, the new last row. If every row was deleted, the result is -1 and nothing is selected.
      // This needs at least one selected row, and the Delete action is only enabled then.
      if (iRow >= 0)
        m_DV_WsTable.selectRow(iRow);
    } else {  // Process any "Missing", "Duplicate" or "Invalid" attributes ...

      // Same steps as the condition branch, but for top-level records. They are removed through
      // the transform model and restored with SelectRowsUndoable.
      int[] aRows = m_DV_WsTable.getSelectedRowsFromSelectedCells();
      DataValidationRecord[] aDataValidationRecords = new DataValidationRecord[aRows.length];

      for (int iRow=aRows.length-1; iRow>=0; iRow--) {
        int iModelRow = m_DV_WsTable.convertRowIndexToModel(aRows[iRow]);
        aDataValidationRecords[iRow] = m_DVTableModel.getDVRForRow(iModelRow);
      }

      m_DVTransformModel.getModel().startCompoundUndoable();
      try {
        m_DVTransformModel.getModel().undoableEditHappened(
          new SelectRowsUndoable(aDataValidationRecords, true, false));

        for (int iColumn=0; iColumn<aDataValidationRecords.length; iColumn++) {
          m_DVTransformModel.removeDataValidationRecord(aDataValidationRecords[iColumn]);    // Delete the current row in the DataValidationRecord node
        }

        m_DVTransformModel.getModel().undoableEditHappened(
          m_DV_WsTable.createClearSelectionUndoable(true, true));
      } finally {
        m_DVTransformModel.getModel().endCompoundUndoable();
      }

      // Since the selected rows are no longer selected, we need
      // to select the next row after the current selection
      int iRow = Math.min(aRows[aRows.length - 1] - (aRows.length - 1),
                          m_DV_WsTable.getRowCount() - 1);
      // Same selection rule as above, using the row count after the removal.
      if (iRow >= 0)
        m_DV_WsTable.selectRow(iRow);
    }
  }

  /**
   * Perform the 'edit' command (i.e. the double-click or 'Edit' action has been invoked).
   */
  public void doEditAction() {
    // Need to capture the newly mapped (if requested) rows before
    // we capture the edit panel row.
    WsDefaultTableRowModel mdlRows = (WsDefaultTableRowModel) m_DV_WsTable.getRowModel();
    // selectedRow is a view index passed straight to getRowValues, so the table model receives the
    // row model's current mappings first.
    m_DVTableModel.setRowMappings(mdlRows.getRowMappings());

    int[] selRows = m_DV_WsTable.getSelectedRowsFromSelectedCells();
    // Editing works on exactly one row. Any other selection count does nothing.
    if (selRows.length != 1)
      return;
    int selectedRow = selRows[0];
    List rowValues = m_DVTableModel.getRowValues(selectedRow);

    // Verify if the editing record is a 'DataValidationRecord'
    // Can be one of the following ....
    // - Missing
    // - Duplicate
    // - Invalid
    // - Block Custom
    DataValidationRecord oDVRBeforeEdit = null;

    // Verify if the editing record is a 'DataValidationCustomConditionRecord'
    // Can be one of the following ....
    // - Custom Assignment of TRUE
    // - Custom Assignment of FALSE
    DataValidationCustomConditionRecord oCustomConditionRecordBeforeEdit = null;

    // The last element decides the kind of edit. A DataValidationRecord means a "Missing",
    // "Duplicate", "Invalid" or "Custom" row, and a DataValidationCustomConditionRecord means a
    // "TRUE" or "FALSE" row.
    if (rowValues.get(rowValues.size()-1) instanceof DataValidationRecord) {
      oDVRBeforeEdit = (DataValidationRecord)rowValues.get(rowValues.size()-1);
    } else if (rowValues.get(rowValues.size()-1) instanceof DataValidationCustomConditionRecord) {
      oCustomConditionRecordBeforeEdit = (DataValidationCustomConditionRecord)rowValues.get(rowValues.size()-1);
    }

    DataValidationEditPanel editPanel = getEditPanel(rowValues);
    if (editPanel == null)
      return;    //error, exit

    int iRC = 0;

    // The dialog is shown for the original, unedited object.
    if (oDVRBeforeEdit != null) {  // Means either "Missing", "Duplicate", "Invalid", "Custom" context ...
      iRC = ModelUIUtilities.showDialog(oDVRBeforeEdit,
                bundle.getString("DataValidation." + m_validationType + "Tab.title.txt"),
                editPanel);
    } else {    // Means "TRUE" or "FALSE" context ...
      iRC = ModelUIUtilities.showDialog(oCustomConditionRecordBeforeEdit,
                bundle.getString("DataValidation." + m_validationType + "Tab.title.txt"),
                editPanel);
    }

    // Only OK applies the edit. Cancel leaves the model untouched.
    if (iRC == WAStandardDialog.OK) {

      String sDVRFQID = null;
      String sCustomConditionRecordFQID = null;

      if (oDVRBeforeEdit != null) {  // Means either "Missing", "Duplicate", "Invalid", "Custom" context ...
        // The original's ID, and for a condition its parent, are passed to getRow to build the
        // edited row.
        sDVRFQID = oDVRBeforeEdit.getID();
      }

      DataValidationRecord parentRecord = null;

      if (oCustomConditionRecordBeforeEdit != null) {  // Means "TRUE" or "FALSE" context ...
        sCustomConditionRecordFQID = oCustomConditionRecordBeforeEdit.getID();
        parentRecord = oCustomConditionRecordBeforeEdit.getParentRecord();
      }

      rowValues = editPanel.getRow(sDVRFQID, sCustomConditionRecordFQID, parentRecord);

      DataValidationRecord oDVRAfterEdit = null;
      DataValidationCustomConditionRecord oCustomConditionRecordAfterEdit = null;

      // A record keeps the original's validation type and replaces it in the transform model. A
      // condition keeps the original's condition type and replaces it within its parent record.
      if (rowValues.get(rowValues.size()-1) instanceof DataValidationRecord) {
        oDVRAfterEdit = (DataValidationRecord)rowValues.get(rowValues.size()-1);
        // Make sure the validation type is set correctly ...
        oDVRAfterEdit.setValidationType( oDVRBeforeEdit.getValidationType() );
        m_DVTransformModel.replaceDataValidationRecord(oDVRBeforeEdit, oDVRAfterEdit);
      } else if (rowValues.get(rowValues.size()-1) instanceof DataValidationCustomConditionRecord) {
        oCustomConditionRecordAfterEdit = (DataValidationCustomConditionRecord)rowValues.get(rowValues.size()-1);
        // Make sure the TRUE or FALSE conditionType is set correctly ...
        oCustomConditionRecordAfterEdit.setConditionType( oCustomConditionRecordBeforeEdit.getConditionType() );

        oCustomConditionRecordAfterEdit.getParentRecord().replaceDataValidationCustomConditionRecord(
          oCustomConditionRecordBeforeEdit, oCustomConditionRecordAfterEdit);
      }
    }

    // Reselects the same view row whether the dialog was confirmed or not.
    m_DV_WsTable.selectRow(selectedRow);
  }

  /**
   * Selects all rows in the table.
   */
  private void selectAllRows() {
    m_DV_WsTable.selectAll();
  }

  /**
   * Selects the specified rows in the table model.
   *
   * @param aDVRs the DataValidationRecords.
   */
  private void selectRows(DataValidationRecord[] aDVRs) {
    // Clears the selection, then adds each record's model row converted to a view row. Records no
    // longer in the table (index -1) are skipped.
    m_DV_WsTable.clearSelection();
    for (int iRecord=0; iRecord<aDVRs.length; iRecord++) {
      int iRow = m_DVTableModel.getRowIndex(aDVRs[iRecord]);
      if (iRow != -1) {
        m_DV_WsTable.addRowToSelection(m_DV_WsTable.convertRowIndexToView(iRow));
      }
    }
  }

  /**
   * Selects the specified CustomConditionRecords in the table model.
   *
   * @param aDVRs the DataValidationCustomConditionRecords.
   */
  private void selectRows(DataValidationCustomConditionRecord[] aDVRs) {
    // Only "TRUE" and "FALSE" table models are searched. With any other model, the call just
    // clears the selection.
    m_DV_WsTable.clearSelection();

    if (m_DVTableModel instanceof DataValidationCustomConditionTrueTableModel) {
      DataValidationCustomConditionTrueTableModel model = (DataValidationCustomConditionTrueTableModel)m_DVTableModel; //cast
      for (int iRecord=0; iRecord<aDVRs.length; iRecord++) {
        int iRow = model.getRowIndex(aDVRs[iRecord]);
        if (iRow != -1) {
          m_DV_WsTable.addRowToSelection(m_DV_WsTable.convertRowIndexToView(iRow));
        }
      }
    } else if (m_DVTableModel instanceof DataValidationCustomConditionFalseTableModel) {
      DataValidationCustomConditionFalseTableModel model = (DataValidationCustomConditionFalseTableModel)m_DVTableModel;  //cast
      for (int iRecord=0; iRecord<aDVRs.length; iRecord++) {
        int iRow = model.getRowIndex(aDVRs[iRecord]);
        if (iRow != -1) {
          m_DV_WsTable.addRowToSelection(m_DV_WsTable.convertRowIndexToView(iRow));
        }
      }
    }
  }

  /**
   * Moves the selected rows.
   *
   * @param eDir the direction to move.  One of <code>UP</code> or <code>DOWN</code>.
   */
  private void moveSelectedRows(int eDir) {
    // Any direction other than UP (0) or DOWN (1) throws IllegalArgumentException.
    if ((eDir != UP) && (eDir != DOWN)) {
      throw new IllegalArgumentException("Direction must be UP or DOWN but is: " + eDir);
    }
    if (!m_DV_WsTable.stopCellEditing())
      return;
    // All the moves and their selection edits form one compound edit, so a single undo reverts the
    // whole move.
    m_DVTransformModel.getModel().startCompoundUndoable();
    try {
      // These view indexes are used as model rows without conversion. Move Up and Move Down are
      // only enabled while the table is unsorted.
      int[] aRows = m_DV_WsTable.getSelectedRowsFromSelectedCells();

      // Process moving, depending on the context of "TRUE or FALSE" Custom Conditions ...
      if (m_DVTableModel instanceof DataValidationCustomConditionTrueTableModel) {

        // If Moving "TRUE" Custom Condition Records ...
        DataValidationCustomConditionRecord[] aCustomConditionRecords =
                                          new DataValidationCustomConditionRecord[aRows.length];

        DataValidationCustomConditionTrueTableModel customConditionTableModel =
                            (DataValidationCustomConditionTrueTableModel)m_DVTableModel; // cast

        for (int iRow = 0; iRow < aRows.length; iRow++) {
          aCustomConditionRecords[iRow] = customConditionTableModel.getConditionForRow(aRows[iRow]);
        }
        // Recorded before the move with onUndo set, so undo re-selects the conditions at their
        // restored places.
        m_DVTransformModel.getModel().undoableEditHappened(
          new SelectConditionsUndoable(aCustomConditionRecords, true, false));

        // DOWN moves from last to first so each row's slot below is cleared first. For example,
        // rows 2 and 3 move as 3 to 4, then 2 to 3. The table row index is used as the target
        // position in the parent record's condition list.
        if (eDir == DOWN) {
          for (int iRow = aRows.length - 1; iRow >= 0; iRow--) {
            DataValidationRecord dataValidationRecord = aCustomConditionRecords[iRow].getParentRecord();
            dataValidationRecord.moveDataValidationCustomConditionRecord( aCustomConditionRecords[iRow],
                                       aRows[iRow] + 1 );
          }
        } else {
          // UP moves from first to last. For example, rows 2 and 3 move as 2 to 1, then 3 to 2.
          for (int iRow = 0; iRow < aRows.length; iRow++) {
            DataValidationRecord dataValidationRecord = aCustomConditionRecords[iRow].getParentRecord();
            dataValidationRecord.moveDataValidationCustomConditionRecord( aCustomConditionRecords[iRow],
                                       aRows[iRow] - 1 );
          }
        }

        // Reselects the moved conditions at their new rows, then records a selection edit with
        // onRedo set so redo ends with the same selection.
        selectRows(aCustomConditionRecords);
        m_DVTransformModel.getModel().undoableEditHappened(
          new SelectConditionsUndoable(aCustomConditionRecords, false, true));

      } else if (m_DVTableModel instanceof DataValidationCustomConditionFalseTableModel) {

        // If Moving "FALSE" Custom Condition Records ...
        DataValidationCustomConditionRecord[] aCustomConditionRecords =
                                          new DataValidationCustomConditionRecord[aRows.length];

        // Same steps as the TRUE branch, applied to the FALSE condition model.
        DataValidationCustomConditionFalseTableModel customConditionTableModel =
                            (DataValidationCustomConditionFalseTableModel)m_DVTableModel; // cast

        for (int iRow = 0; iRow < aRows.length; iRow++) {
          aCustomConditionRecords[iRow] = customConditionTableModel.getConditionForRow(aRows[iRow]);
        }
        m_DVTransformModel.getModel().undoableEditHappened(
          new SelectConditionsUndoable(aCustomConditionRecords, true, false));

        if (eDir == DOWN) {
          for (int iRow = aRows.length - 1; iRow >= 0; iRow--) {
            DataValidationRecord dataValidationRecord = aCustomConditionRecords[iRow].getParentRecord();
            dataValidationRecord.moveDataValidationCustomConditionRecord( aCustomConditionRecords[iRow],
                                          aRows[iRow] + 1 );
          }
        } else {
          for (int iRow = 0; iRow < aRows.length; iRow++) {
            DataValidationRecord dataValidationRecord = aCustomConditionRecords[iRow].getParentRecord();
            dataValidationRecord.moveDataValidationCustomConditionRecord( aCustomConditionRecords[iRow],
                                       aRows[iRow] - 1 );
          }
        }

        selectRows(aCustomConditionRecords);
        m_DVTransformModel.getModel().undoableEditHappened(
          new SelectConditionsUndoable(aCustomConditionRecords, false, true));

      } else {  // Process Moving "Missing", "Duplicate", "Invalid", "Block Custom" records ...

        // Top-level records are moved through the table model's moveDVR rather than through a
        // parent record.
        DataValidationRecord[] aDVRs = new DataValidationRecord[aRows.length];

        for (int iRow = 0; iRow < aRows.length; iRow++) {
          aDVRs[iRow] = m_DVTableModel.getDVRForRow(aRows[iRow]);
        }
        m_DVTransformModel.getModel().undoableEditHappened(
          new SelectRowsUndoable(aDVRs, true, false));

        if (eDir == DOWN) {
          for (int iRow = aRows.length - 1; iRow >= 0; iRow--) {
            // Moving from the bottom of the selection upward keeps each target slot free, as in
            // the condition branches.
            m_DVTableModel.moveDVR(aDVRs[iRow], aRows[iRow] + 1);
          }
        } else {
          for (int iRow = 0; iRow < aRows.length; iRow++) {
            m_DVTableModel.moveDVR(aDVRs[iRow], aRows[iRow] - 1);
          }
        }

        selectRows(aDVRs);
        m_DVTransformModel.getModel().undoableEditHappened(
          new SelectRowsUndoable(aDVRs, false, true));

      }
    } finally {
      // The finally block always ends the compound begun above.
      m_DVTransformModel.getModel().endCompoundUndoable();
    }
  }

  ////////////////////////////////////////////////////////////////////////////
  // Actions
  ////////////////////////////////////////////////////////////////////////////

  private class NewDVRAction extends WsAbstractAction {
    public NewDVRAction() {
      // Reuses resource keys under "ColumnsTab.Action", and the Move and Select All actions do
      // too.
      super(bundle, "ColumnsTab.Action.NewColumn", 2);
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
      createNewValidationRecord();
    }
  }

  protected class cEditAction extends WsAbstractAction {
    public cEditAction() {
      super(bundle, "DataValidationTableViewer.EditButton", 2);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      doEditAction();
    }
  }

  protected class cDeleteAction extends WsAbstractAction {
    public cDeleteAction() {
      super(bundle, "DataValidationTableViewer.DeleteButton", true);
      setMenuSupportId("delete");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      deleteSelectedDVRs();
    }
  }

  private class MoveUpAction extends WsAbstractAction {
    public MoveUpAction() {
      super(bundle, "ColumnsTab.Action.MoveUp", 2);
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
      moveSelectedRows(UP);
    }
  }

  private class MoveDownAction extends WsAbstractAction {
    public MoveDownAction() {
      super(bundle, "ColumnsTab.Action.MoveDown", 2);
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
      moveSelectedRows(DOWN);
    }
  }

  /**
   * Undo and Redo act on the enclosing model's undo manager. UndoManagerListener keeps their
   * enabled state current.
   */
  private class UndoAction extends WsAbstractAction {
    public UndoAction() {
      setIcon(AppIconFactory.getInstance().getIconForAction("Common:Undo"));
      setToolTipText(bundle.getString("ColumnsTab.Action.Undo.tip"));
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
      m_DVTransformModel.getModel().getUndoManager().undo();
    }
  }

  private class RedoAction extends WsAbstractAction {
    public RedoAction() {
      setIcon(AppIconFactory.getInstance().getIconForAction("Common:Redo"));
      setToolTipText(bundle.getString("ColumnsTab.Action.Redo.tip"));
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
      m_DVTransformModel.getModel().getUndoManager().redo();
    }
  }

  private class SelectAllRowsAction extends WsAbstractAction {
    public SelectAllRowsAction() {
      super(bundle, "ColumnsTab.Action.SelectAll", 257);
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
      selectAllRows();
    }
  }

  ////////////////////////////////////////////////////////////////////////////
  // Inner Classes
  ////////////////////////////////////////////////////////////////////////////

  private class ModelListener implements IModelListener {

    /**
     * Discards any cell edit in progress when the model reports a change.
     */
    public void modelChanged(ModelEvent ev) {
      m_DV_WsTable.cancelCellEditing();
    }
  }

  /**
   * Keeps Undo and Redo enabled only when the shared manager can actually undo or redo.
   */
  private class UndoManagerListener implements ChangeListener {
    @Override
    public void stateChanged(ChangeEvent ev) {
      UndoManager mgrUndo = m_DVTransformModel.getModel().getUndoManager();
      m_actUndo.setEnabled(mgrUndo.canUndo());
      m_actRedo.setEnabled(mgrUndo.canRedo());
    }
  }

  private class TableSelectionListener implements ListSelectionListener {
    @Override
    public void valueChanged(ListSelectionEvent ev) {
      updateActions();
    }
  }

  /**
   * Menu for right-clicks on table cells, shown at the mouse position on the source component.
   * Items bound to disabled actions follow those actions' state.
   */
  private class TablePopupMenuListener implements WsPopupMenuRequestListener {
    @Override
    public void popupMenuRequested(MouseEvent ev) {
      JPopupMenu mnuPopup = new JPopupMenu();
      mnuPopup.add(WsUIUtilities.createMenuItem(m_actNew));
      mnuPopup.addSeparator();
      mnuPopup.add(WsUIUtilities.createMenuItem(m_actMoveUp));
      mnuPopup.add(WsUIUtilities.createMenuItem(m_actMoveDown));
      mnuPopup.addSeparator();
      mnuPopup.add(WsUIUtilities.createMenuItem(m_actSelectAll));
      mnuPopup.add(WsUIUtilities.createMenuItem(m_actDelete));
      mnuPopup.show((Component)ev.getSource(), ev.getX(), ev.getY());
    }
  }

  /**
   * Same items as the cell menu, plus the table's own row-header items and icon spacing.
   */
  private class RowHeaderPopupMenuListener implements WsPopupMenuRequestListener {
    @Override
    public void popupMenuRequested(MouseEvent ev) {
      JPopupMenu mnuPopup = new JPopupMenu();
      mnuPopup.add(WsUIUtilities.createMenuItem(m_actNew));
      mnuPopup.addSeparator();
      mnuPopup.add(WsUIUtilities.createMenuItem(m_actMoveUp));
      mnuPopup.add(WsUIUtilities.createMenuItem(m_actMoveDown));
      mnuPopup.addSeparator();
      mnuPopup.add(WsUIUtilities.createMenuItem(m_actSelectAll));
      mnuPopup.add(WsUIUtilities.createMenuItem(m_actDelete));
      m_DV_WsTable.addRowHeaderMenuItems(mnuPopup);
      WsUIUtilities.addSpaceIconToPopupMenu(mnuPopup);
      mnuPopup.show((Component)ev.getSource(), ev.getX(), ev.getY());
    }
  }

  /**
   * Menu for the empty area below the rows. Only New and Select All apply there.
   */
  private class ViewportPopupMenuListener implements WsPopupMenuRequestListener {
    @Override
    public void popupMenuRequested(MouseEvent ev) {
      JPopupMenu mnuPopup = new JPopupMenu();
      mnuPopup.add(WsUIUtilities.createMenuItem(m_actNew));
      mnuPopup.addSeparator();
      mnuPopup.add(WsUIUtilities.createMenuItem(m_actSelectAll));
      mnuPopup.show((Component)ev.getSource(), ev.getX(), ev.getY());
    }
  }

  /**
   * Turns a row drag into a data move. The row model's recorded move is cleared, and the move is
   * applied through moveRow.
   */
  private class RowModelListener implements WsTableRowModelListener {
    public void rowDragged(TableRowModelEvent ev) {
      WsDefaultTableRowModel mdlRows = (WsDefaultTableRowModel)m_DV_WsTable.getRowModel();
      mdlRows.clearRowMoves();
      moveRow(ev.getFromIndex(), ev.getToIndex());
    }

    public void rowsHidden(WsTableRowModelEvent ev) {
    }

    public void rowsShown(WsTableRowModelEvent ev) {
    }

    /**
     * A remap can change the selected or sorted state, so the action states are recomputed.
     */
    public void rowsRemapped(ChangeEvent ev) {
      updateActions();
    }

    /**
     * Moves the row.
     * @param iFrom from row.
     * @param iTo to row.
     */
    private void moveRow(int iFrom, int iTo) {
      // When a cell edit can't be stopped, the drag is ignored.
      if (!m_DV_WsTable.stopCellEditing()) {
        return;
      }
      m_DVTransformModel.getModel().startCompoundUndoable();
      try {
        m_DV_WsTable.clearSelection();
        DataValidationCustomConditionRecord oCondition = null;
        // The row is treated as a condition only for "TRUE" or "FALSE" table models. Otherwise it
        // falls through to moving a top-level record.
        if (m_DVTableModel instanceof DataValidationCustomConditionTrueTableModel) {
          oCondition = ((DataValidationCustomConditionTrueTableModel)m_DVTableModel).getConditionForRow(iFrom);
        } else if (m_DVTableModel instanceof DataValidationCustomConditionFalseTableModel) {
          oCondition = ((DataValidationCustomConditionFalseTableModel)m_DVTableModel).getConditionForRow(iFrom);
        }
        if (oCondition != null) {
          m_DVTransformModel.getModel().undoableEditHappened(
            new SelectConditionsUndoable(oCondition, true, false));
          oCondition.getParentRecord().moveDataValidationCustomConditionRecord(oCondition, iTo);
          m_DV_WsTable.selectRow(iTo);
          m_DVTransformModel.getModel().undoableEditHappened(
            new SelectConditionsUndoable(oCondition, false, true));
          // Returning inside the try still runs the finally block, so the compound edit is closed.
          return;
        }
        DataValidationRecord oDVR = m_DVTableModel.getDVRForRow(iFrom);
        m_DVTransformModel.getModel().undoableEditHappened(
          new SelectRowsUndoable(oDVR, true, false));
        m_DVTableModel.moveDVR(oDVR, iTo);
        m_DV_WsTable.selectRow(iTo);
        m_DVTransformModel.getModel().undoableEditHappened(
          new SelectRowsUndoable(oDVR, false, true));
      } finally {
        m_DVTransformModel.getModel().endCompoundUndoable();
      }
    }
  }

  /**
   * Marks the tab's data changed only while the tab is listening for changes.
   */
  protected class cTableModelListener implements TableModelListener {
    @Override
    public void tableChanged(TableModelEvent e)
    {
      if (isListeningForChanges())
      {
        setDataChanged(true);
      }
    }
  }

  protected class cTableSelectionListener implements ListSelectionListener
  {
    @Override
    public void valueChanged(ListSelectionEvent e)
    {
    }
  }

  protected class cTablePopupMenuRequestListener implements WsPopupMenuRequestListener
  {
    @Override
    public void popupMenuRequested(MouseEvent e)
    {
      JPopupMenu menuPopup = new JPopupMenu();

      menuPopup.add(m_actNew);
      menuPopup.add(m_actEdit);
      menuPopup.add(m_actDelete);
    }
  }

  /**
   * Any drag or remap marks the data changed.
   */
  protected class cTableRowModelListener implements WsTableRowModelListener {

    public void rowDragged(TableRowModelEvent e) {
      setDataChanged(true);
    }

    public void rowsHidden(WsTableRowModelEvent e) {
    }

    public void rowsShown(WsTableRowModelEvent e) {
    }

    public void rowsRemapped(ChangeEvent e) {
      setDataChanged(true);

    }
  }

  /**
   * Undoable edit that only changes selection. bOnUndo re-selects the records on undo, and bOnRedo
   * re-selects them on redo. The callers record (true, false) before a change and (false, true)
   * after it.
   */
  private class SelectRowsUndoable extends AbstractUndoableEdit {
    private DataValidationRecord[] m_aDVRs;
    private boolean m_bOnUndo;
    private boolean m_bOnRedo;

    public SelectRowsUndoable(DataValidationRecord oDVR, boolean bOnUndo, boolean bOnRedo) {
      this(new DataValidationRecord[] {oDVR}, bOnUndo, bOnRedo);
    }

    /**
     * The array is kept as passed, not copied.
     */
    public SelectRowsUndoable(DataValidationRecord[] aDVRs, boolean bOnUndo, boolean bOnRedo) {
      m_aDVRs = aDVRs;
      m_bOnUndo = bOnUndo;
      m_bOnRedo = bOnRedo;
    }

    @Override
    public void undo() {
      // super.undo() runs first. AbstractUndoableEdit throws CannotUndoException there if the edit
      // can't be undone, so no reselection happens then.
      super.undo();
      if (m_bOnUndo) {
        selectRows(m_aDVRs);
      }
    }

    @Override
    public void redo() {
      super.redo();
      if (m_bOnRedo) {
        selectRows(m_aDVRs);
      }
    }

    @Override
    public void die() {
      super.die();
      // Nulls the array's entries in place and drops the reference, so the edit no longer holds
      // the records once the manager discards it.
      Arrays.fill(m_aDVRs, null);
      m_aDVRs = null;
    }
  }

  /**
   * Same as SelectRowsUndoable, but for condition records. It re-selects through the condition
   * overload of selectRows.
   */
  private class SelectConditionsUndoable extends AbstractUndoableEdit {
    private DataValidationCustomConditionRecord[] m_aConditionRecords;
    private boolean m_bOnUndo;
    private boolean m_bOnRedo;

    public SelectConditionsUndoable(DataValidationCustomConditionRecord oDVR,
                                    boolean bOnUndo, boolean bOnRedo) {
      this(new DataValidationCustomConditionRecord[] {oDVR}, bOnUndo, bOnRedo);
    }

    public SelectConditionsUndoable(DataValidationCustomConditionRecord[] aDVRs,
                                    boolean bOnUndo, boolean bOnRedo) {
      m_aConditionRecords = aDVRs;
      m_bOnUndo = bOnUndo;
      m_bOnRedo = bOnRedo;
    }

    @Override
    public void undo() {
      super.undo();
      if (m_bOnUndo) {
        selectRows(m_aConditionRecords);
      }
    }

    @Override
    public void redo() {
      super.redo();
      if (m_bOnRedo) {
        selectRows(m_aConditionRecords);
      }
    }

    @Override
    public void die() {
      super.die();
      // Clears the caller's array in place, as SelectRowsUndoable.die does.
      Arrays.fill(m_aConditionRecords, null);
      m_aConditionRecords = null;
    }
  }
}
