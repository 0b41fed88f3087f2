package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.Extension;
import com.ralnoro.metadata.remote.Key;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdStoreUtil;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.information.metadata.OMRColumn;
import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.wadmin.model.ColumnsTableModel2;
import com.ralnoro.workspace.DBMSNamesPropertyHandler;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WASplittablePropertyFrame;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAUndoManager;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsDefaultCellEditor;
import com.ralnoro.workspace.WsDefaultTableRowModel;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsTableRowModelEvent;
import com.ralnoro.workspace.WsTableRowModelListener;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.WsUniqueNameTableColumn;
import com.ralnoro.workspace.WsViewFactory;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.objectselector.ObjectsSelectorPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

public class TableColumnsPanel2 extends WAPanel
{ 
  private static WAdminResource bundle =
    WAdminResource.getBundle(TableColumnsPanel2.class);

  // Table/model
  protected DataTable         m_oTable;
  protected ColumnsTableModel2 m_mdlColumns;

  // Components
  protected WsTable           m_tblColumns;
  protected JScrollPane       m_scrColumns;

  // Buttons
  protected JButton           m_btnNew;
  protected JButton           m_btnImport;
  protected JButton           m_btnDelete;
  protected JButton           m_btnMoveUp;
  protected JButton           m_btnMoveDown;

  // Panels
  protected JPanel            m_pnlButtons;
  protected JPanel            m_pnlRight;

  // Actions
  protected WsAbstractAction    m_actNew;
  protected WsAbstractAction    m_actImport;
  protected WsAbstractAction    m_actDelete;
  protected WsAbstractAction    m_actNotes;
  protected WsAbstractAction    m_actExtAttrs;
  protected WsAbstractAction    m_actMoveUp;
  protected WsAbstractAction    m_actMoveDown;
  protected WsAbstractAction    m_actImpactAnalysis;
  protected WsAbstractAction    m_actReverseImpactAnalysis;

  // If true, show the buttons panel
  protected boolean           m_bShowButtons;

  // If true, the order has changed at some point (since last save to store)
  protected boolean           m_bOrderChanged;

  // If true, rows can be reordered.
  protected boolean           m_bRowsReorderable;

  // If true, the order changed by sorting should not be saved
  // to the object store.
  protected boolean           m_bSortIgnore;

  // Used to show or hide the impact analysis actions.
  protected boolean           m_bShowColumnImpact;

  // Prefix for storing settings for the table
  protected String            m_sSettingsPrefix;

  public TableColumnsPanel2()
  {
    this(null, null, true);
  }

  public TableColumnsPanel2(DataTable oTable)
  {
    this(oTable, null, true);
  }

  public TableColumnsPanel2(DataTable oTable, ColumnsTableModel2 mdlTable)
  {
    this(oTable, mdlTable, true);
  }

  public TableColumnsPanel2(DataTable oTable, boolean bShowButtons)
  {
    this(oTable, null, bShowButtons);
  }

  public TableColumnsPanel2(DataTable oTable, ColumnsTableModel2 mdlTable,
      boolean bShowButtons)
  {
    this(oTable, mdlTable, bShowButtons, true);
  }

  public TableColumnsPanel2(DataTable oTable, ColumnsTableModel2 mdlTable,
      boolean bShowButtons, boolean bShowColumnImpact)
  {
    // Save the table
    m_oTable = oTable;
 
    // Create the table model and save it
    m_mdlColumns = mdlTable != null ? mdlTable : new ColumnsTableModel2();
    
    // Save the show buttons flag
    m_bShowButtons = bShowButtons;

    // Save the column impact flag
    m_bShowColumnImpact = bShowColumnImpact;

    // Initialize other member variables
    m_bRowsReorderable = true;
    m_bSortIgnore      = false;
      
    // Set the metadata table property on the table model
    m_mdlColumns.setMetadataTable(oTable);

    // Initialize and layout widgets
    initialize();
    // Layout runs after initialize, because it places m_pnlButtons, which initialize creates.
    layoutWidgets();

    setHelpProduct("shared");
    setHelpTopic("columns_tab");
  }

  protected void initialize()
  {		
    // Create actions
    createActions();

    // Create the table
    m_tblColumns = new WsTable(m_mdlColumns);
    m_tblColumns.setToolTipText(
      bundle.getString("TableColumnsPanel2.Table.ToolTip.txt"));
    m_tblColumns.setUndoManager(waum);

    // Create the name cell renderer
    ColumnsTableNameCellRenderer rdrName = new ColumnsTableNameCellRenderer();
    rdrName.showKeyIcon(true);
    rdrName.showNotesIcon(true);
    rdrName.showExtAttrsIcon(true);

    // Set the renderer and caret on the name column
    TableColumn colName = m_tblColumns.getColumnModel().getColumn(0);
    colName.setCellRenderer(rdrName);
    WsDefaultCellEditor       edtName = (WsDefaultCellEditor)colName.getCellEditor();
    WATextField               txtName = (WATextField)edtName.getComponent();
    txtName.setCaret(rdrName.getCaretForEditor());
      
    // Remove unwanted columns
    removeUnwantedColumns();
      
    // Restore settings                               
    initializeSettingsPrefix();
    // Saved settings are restored only after the unwanted columns are removed, so they apply to
    // the visible column set.
    if (m_sSettingsPrefix != null)
      m_tblColumns.restoreSettings(m_sSettingsPrefix);

    // Set the popup menu listeners
    m_tblColumns.setRowHeaderPopupMenuRequestListener(createRowHeaderPopupMenuRequestListener());
    m_tblColumns.setTablePopupMenuRequestListener(createTablePopupMenuRequestListener());
    m_tblColumns.setViewportPopupMenuRequestListener(createViewportPopupMenuRequestListener());

    m_tblColumns.getSelectionModel().addListSelectionListener(createTableSelectionListener());
    m_mdlColumns.addTableModelListener(createTableModelListener());
    ((WsDefaultTableRowModel) m_tblColumns.getRowModel()).addRowModelListener(createTableRowModelListener());

    // Bind the delete key to the delete action
    m_tblColumns.getActionMap().put(m_actDelete, m_actDelete);
    m_tblColumns.getInputMap().put(
      KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), m_actDelete);

    // Create the button panels	
    createButtonsPanel();
  }

  // Create the buttons panel.
  protected void createButtonsPanel()
  {
    // With buttons hidden, no buttons or button panels are created, and those fields stay null.
    if (!m_bShowButtons) return;

    // Create buttons associated with actions
    m_btnNew = createTextButton(m_actNew);
    m_btnImport = createTextButton(m_actImport);
    m_btnDelete = createTextButton(m_actDelete);

    m_btnMoveUp = createToolButton(m_actMoveUp);
    m_btnMoveDown = createToolButton(m_actMoveDown);

    // Create panels for the left and right buttons
    JPanel pnlLeft = new JPanel(new WsButtonsLayout());
    m_pnlRight = new JPanel(new WsButtonsLayout());
    pnlLeft.add(m_btnMoveUp);
    pnlLeft.add(m_btnMoveDown);
    m_pnlRight.add(m_btnNew);
    m_pnlRight.add(m_btnImport);
    m_pnlRight.add(m_btnDelete);

    // Put the panels together
    m_pnlButtons = new JPanel(new BorderLayout(10, 0));
    m_pnlButtons.add(pnlLeft, BorderLayout.WEST);
    m_pnlButtons.add(m_pnlRight, BorderLayout.EAST);
  }

  // Create a button with no icon for the specified action.
  protected JButton createTextButton(WsAbstractAction act)
  {
    JButton btn = new JButton(act);
    btn.setIcon(null);

    return btn;
  }

  // Create a button with no text for the specified tool action.
  protected JButton createToolButton(WsAbstractAction act)
  {
    JButton btn = new JButton(act);
    btn.setText(null);

    // Reduce left and right margins so that width is small but still square
    Insets ins = btn.getMargin();
    ins.left = ins.top;
    ins.right = ins.bottom;
    btn.setMargin(ins);

    return btn;
  }

  // Layout widgets.
  protected void layoutWidgets()
  { 
    // Layout the table
    m_scrColumns = new JScrollPane(m_tblColumns);
	
    // Add components to the panel
    setLayout(new BorderLayout(0, 5));
    add(m_scrColumns, BorderLayout.CENTER);
    if (m_bShowButtons)
      add(m_pnlButtons, BorderLayout.SOUTH);
  }

  protected void initializeSettingsPrefix()
  {
    m_sSettingsPrefix = "TableColumnsPanel2";
  }

  // Remove any unwanted columns.
  protected void removeUnwantedColumns()
  {
    // Model indexes are converted to view indexes inside removeColumn, so removing 9 first does
    // not shift 10. A column that is already absent is skipped.
    removeColumn(9);
    removeColumn(10);
  }

  // Remove the column of the specified index from the table.
  protected void removeColumn(int iModelColumn)
  {
    int iViewColumn = m_tblColumns.convertColumnIndexToView(iModelColumn);
    // A view index of -1 means the model column is not shown, so there is nothing to remove.
    if (iViewColumn != -1)
      m_tblColumns.removeColumn(m_tblColumns.getColumnModel().getColumn(iViewColumn));
  }

  // Set metadata table.
  public void setMetadataTable(DataTable oTable)
  {
    m_oTable = oTable;
    m_mdlColumns.setMetadataTable(oTable);
  }

  // Return metadata table.
  public DataTable getMetadataTable()
  {
    return m_oTable;
  }

  public ColumnsTableModel2 getTableModel()
  {
    return (m_mdlColumns);
  }
  
  public boolean validateData()
  {
    // A cell still being edited is committed first, so the checks below see the typed value. If
    // the edit cannot be committed, validation fails at once.
    if (!m_tblColumns.stopCellEditing())
      return false;
    
    // Columns used to show an error message on the right cell
    int iViewInformatColumn = m_tblColumns.convertColumnIndexToView(6);
    int iViewFormatColumn = m_tblColumns.convertColumnIndexToView(7);

    // Verify that the informat and format are valid for the column type
    for (int iRow = 0; iRow < m_tblColumns.getRowCount(); iRow++)
    {
      // The loop walks view rows so that the reported row matches what the user sees. The values
      // themselves are read through the model row index.
      int iModelRow = m_tblColumns.convertRowIndexToModel(iRow);
    
      // Get the column's type
      String sType = WsColumnMetadataUtil.convertColumnTypeToData((String)
        m_mdlColumns.getValueAt(iModelRow, 3));
      
      // Check the informat
      String sInformat = (String)m_mdlColumns.getValueAt(
        iModelRow, 6);
      // The NONE marker is always accepted. Any other informat or format must be valid for the
      // column's type from model column 3. Validation stops at the first invalid cell.
      if (!sInformat.equals(WsColumnMetadataUtil.NONE) &&
        !WsColumnMetadataUtil.isInformatNameValid(sInformat, sType))
      {
        String sMessage =
          bundle.getString("TableColumnsPanel2.Error.InvalidInformat.txt");
        MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
        if (iViewInformatColumn != -1)
        {
          m_tblColumns.selectCell(iRow, iViewInformatColumn);
          m_tblColumns.editCellAt(iRow, iViewInformatColumn);
        }
        return false;
      }
      
      // Check the format
      String sFormat = (String)m_mdlColumns.getValueAt(
        iModelRow, 7);
      if (!sFormat.equals(WsColumnMetadataUtil.NONE) &&
        !WsColumnMetadataUtil.isFormatNameValid(sFormat, sType))
      {
        String sMessage =
          bundle.getString("TableColumnsPanel2.Error.InvalidFormat.txt");
        MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
        if (iViewFormatColumn != -1)
        {
          m_tblColumns.selectCell(iRow, iViewFormatColumn);
          m_tblColumns.editCellAt(iRow, iViewFormatColumn);
        }
        return false;
      }
    }
	
    // If the order of the columns changed, then ask the user whether the
    // new order should be saved.
    if (m_bOrderChanged && !m_tblColumns.isOriginalOrder())
    {
      int    eAnswer;
      String sMessage = bundle.getString("TableColumnsPanel2.SaveOrderMessage.txt");
      String sTitle   = bundle.getString("TableColumnsPanel2.SaveOrderTitle.txt");

      // Answer Yes falls through so the row mappings are saved. Answer No accepts the panel without
      // saving the mappings, so the new order is not stored. Every other answer, including Closed,
      // keeps the panel from closing.
      eAnswer = MessageUtil.displayMessage(sMessage, sTitle, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);
      switch (eAnswer)
      {
        case JOptionPane.CLOSED_OPTION:
          return false;
          
        case JOptionPane.YES_OPTION:
          break;

        case JOptionPane.NO_OPTION:
          return true;

        case JOptionPane.CANCEL_OPTION:
          return false;

        default:
          return false;
      }
    }

    // When sorting is ignored, the row mappings are never passed to the model, so the view order
    // is not written back.
    if (m_bSortIgnore)
      return true;

    // This must be done before the data has been saved to save to the right column!!! 
    WsDefaultTableRowModel mdlRows = (WsDefaultTableRowModel) m_tblColumns.getRowModel();
    // The model needs the view-to-model row mapping before moveDataToStore runs, because it uses
    // that mapping to match each saved value to the right column. moveDataToStore clears the
    // mapping again afterwards.
    m_mdlColumns.setRowMappings(mdlRows.getRowMappings());

    return true;
  }

  public void setStorePopulated(boolean bStorePopulated)
  {
    super.setStorePopulated(bStorePopulated);

    // Only a false value is passed on to the model, so the model's store gets rebuilt on the next
    // populateStore. A true value is recorded on the panel alone.
    if (!bStorePopulated)
      m_mdlColumns.setStorePopulated(bStorePopulated);
  }
 
  public void populateStore() throws MdException, RemoteException
  {
    // Repeat calls are ignored until setStorePopulated(false) resets the flag.
    if (isStorePopulated())
      return;

    // Populate the table models
    m_mdlColumns.populateStore();

    // Save that the store is populated
    setStorePopulated(true);
  }
  
  public void moveDataToView() throws MdException, RemoteException
  {
    // Listening is switched off while the model is loaded, so the resulting table-model events do
    // not mark the panel as changed.
    setListeningForChanges(false);

    m_mdlColumns.moveDataToModel();
    // Selecting cell 0,0 fires the selection listener, which updates the actions. An empty table
    // has no selection event, so the actions are updated directly.
    if (m_mdlColumns.getRowCount() > 0)
      m_tblColumns.selectCell(0, 0);
    else
      updateActions();

    // Names are compared case sensitively if the DBMS needs quoted names
    WsUniqueNameTableColumn colName = (WsUniqueNameTableColumn)
      m_mdlColumns.getColumn(0);
    // The unique-name check on the name column follows the same case rule as the DBMS. It is case
    // sensitive only when the table's names need quoting.
    colName.setCaseSensitive(DBMSNamesPropertyHandler.needQuotes(m_oTable));

    setListeningForChanges(true);
  }

  public void moveDataToStore() throws MdException, RemoteException  
  {
    // Stop any in-place editing
    m_tblColumns.cancelCellEditing();
    
    // If the content of the component did not change, then it does not
    // have to be saved.
    if (!hasDataChanged())
      return;
    
    // Save the data to the stores of the table models.
    m_mdlColumns.moveDataToStore();
    
    // Clear the saved row mappings.
    m_mdlColumns.setRowMappings(null);
    
    // Data changes were saved, so next time the same data can be saved again
    setDataChanged(false);
    m_bOrderChanged = false;
  }

  public boolean doDataExchange(boolean bSaveToModel) 
    throws MdException, RemoteException
  {
    if (!bSaveToModel)
    {
      // Convert the metadata model objects to table model data objects	
      populateStore();
      
      // Copy the data from the model to the view widgets
      moveDataToView();
    }
    else
    {
      // Get the data from the view widgets and save it to the metadata model
      // objects.
      //
      // If no change has been made to the model data introduced after the last 
      // save to the metadata model, no data will be saved.
      //
      moveDataToStore();
    }

    return true;
  } 

  public void updateWorkspaceUIComponents(boolean bActive)
  {
    super.updateWorkspaceUIComponents(bActive);

    m_actNew.setActive(bActive);
    m_actImport.setActive(bActive);
    m_actDelete.setActive(bActive);
    // The impact actions exist only when the impact flag was set at construction. Otherwise they
    // are null and must not be touched.
    if (m_bShowColumnImpact)
    {
      m_actImpactAnalysis.setActive(bActive);
      m_actReverseImpactAnalysis.setActive(bActive);
    }
  }

  // Sets the "editable" property on the panel and the table.
  public void setEditable(boolean bEditable)
  {
    super.setEditable(bEditable);

    m_tblColumns.setEditable(bEditable);
    // Manual reordering needs both editability and the reorderable setting. Making the panel
    // editable again does not re-enable reordering that was turned off.
    m_tblColumns.setRowsReorderable(bEditable && m_bRowsReorderable);
    m_tblColumns.setSortingEnabled(bEditable);

    updateActions();
  }

  // Specifies whether the user can manually move rows.
  public void setRowsReorderable(boolean bReorderable)
  {
    m_tblColumns.setRowsReorderable(bReorderable);
    m_bRowsReorderable = bReorderable;
    updateActions();
    
    // Update the buttons showing/hiding depending on rows being reorderable.
    updateComponents();
  }

  // Specifies whether row remapping by sorting should be ignored, so that
  // it neither marks the order as changed nor saves the row mappings.
  public void setSortIgnore(boolean bSortIgnore)
  {
    m_bSortIgnore = bSortIgnore;
  }

  // Update the components.
  public void updateComponents()
  {
    if (!m_bShowButtons) return;
    m_btnMoveDown.setVisible(m_bRowsReorderable);
    m_btnMoveUp.setVisible(m_bRowsReorderable);
  }

  // Save settings and clean up.
  public void saveSettingsAndCleanUp()
  {
    if (m_sSettingsPrefix != null)
      m_tblColumns.saveSettings(m_sSettingsPrefix);
  }

  // Set the undo manager for the component.
  public void setWAUndoManager(WAUndoManager mgrUndo)
  {
    super.setWAUndoManager(mgrUndo);

    m_tblColumns.setUndoManager(mgrUndo);
  }

  // Create a new row.
  protected void createNewRow()
  {
    // Insert a new row after the last selected row.
    m_tblColumns.undoableInsertNewRowAfterLastSelectedRow();
    // The inserted row is selected afterwards, so the first selected index is the new row.
    int[] aSelectedRows = m_tblColumns.getSelectedRowsFromSelectedCells();
    int iNewRow = m_tblColumns.convertRowIndexToModel(aSelectedRows[0]);
    
    // Create a new metadata object for the new row and save it in the
    // appropriate cell of the models. The object has the same repository
    // as the metadata table.
    Workspace.getWorkspace();
    MdFactory factory = Workspace.getMdFactory();
    // The new metadata object takes the name the table generated for the row. It is stored in
    // model column 14, which holds the Column object for each row.
    String    sName   = (String)m_mdlColumns.getValueAt(iNewRow, 0);
    try
    {
      Column oColumn = (Column)factory.createComplexMetadataObject(
        (MdObjectStore)m_oTable.getObjectStore(), sName, "Column", 
        m_oTable.getRepositoryID());
      oColumn.setPublicType("Column");
      oColumn.setUsageVersion(OMRColumn.CURRENT_VERSION.encode());
      oColumn.setTable(m_oTable);
      oColumn.setSASColumnName(sName);
      m_mdlColumns.setValueAt(oColumn, iNewRow, 14);
    }
    catch (RemoteException ex)
    {
      Workspace.handleRemoteException(ex);
    }
  }

  // Show a dialog to edit the notes of the column in the first selected row.
  protected void showNotesDialog()
  {
    // Stop editing in case typed values are not yet committed.
    if (!m_tblColumns.stopCellEditing())
      return;

    // Save the data to the metadata objects.
    try
    {
      moveDataToStore();
    }
    catch (MdException ex)
    {
      MessageUtil.displayMetadataExceptionMessage(ex,"Accessing");
    }
    catch (RemoteException re)
    {
      Workspace.handleRemoteException(re);
    }

    // Get the index of the row of which to show the dialog.
    int[] aSelectedRows   = m_tblColumns.getSelectedRowsFromSelectedCells();
    int   iSelectedRow    = m_tblColumns.convertRowIndexToModel(aSelectedRows[0]);
   
    // Get the metadata object and copy it into a new store for the dialog.
    Column oColumn = (Column)m_mdlColumns.getValueAt(iSelectedRow, 14);
    String sName  = (String)m_mdlColumns.getValueAt(iSelectedRow, 0);
    try
    {
      // The dialog edits a copy in a child store, so Cancel leaves the real column unchanged.
      MdObjectStore store = (MdObjectStore) oColumn.getObjectStore();
      MdObjectStore storeDialog = Workspace.getMdFactory().createObjectStore(store);
      Column oColumnDialog = (Column)Workspace.getMdFactory().
        createComplexMetadataObject(storeDialog, oColumn);

      // Create and show a dialog to edit a metadata object's notes.
      String sTitle = bundle.formatString("TableColumnsPanel2.NotesDialogTitle.fmt", sName);
      WAPropertyDialog dlg = new WAPropertyDialog(Workspace.getWorkspace(), sTitle, true);
      dlg.setEditable(isEditable());
      dlg.setMetadataObject(oColumnDialog);
   
      // Create a tab showing all notes in a table and show the dialog.
      WAPropertyTab tabNotes = new JOMANotesTab(oColumnDialog);
      dlg.setMainPanel(tabNotes);
      dlg.show();
    
      // On OK, update the notes flag and mark the panel as having changed.
      if (dlg.getReturnValue() == WAStandardDialog.OK)
      {
        // Update the "has notes" flag depending on the notes of the metadata object.
        try
        {
          // The notes flag in column 12 is read from the stored column after OK. A column counts
          // as having notes when it has either notes or documents.
          boolean bNotes = oColumn.getNotes().size() > 0 || oColumn.getDocuments().size() > 0;
          m_mdlColumns.setValueAt(new Boolean(bNotes), iSelectedRow, 12);
        }
        catch (MdException e)
        {
          MessageUtil.displayMetadataExceptionMessage(e,"Accessing");
        }
     
        // Select the row, otherwise it is not clear which row has new notes.
        m_tblColumns.selectRow(aSelectedRows[0]);
        setDataChanged(true);
      }
    }
    catch (RemoteException ex)
    {
      Workspace.handleRemoteException(ex);
    }
  }

  // Show a dialog to edit the extended attributes of the column in the first
  // selected row.
  protected void showExtAttrsDialog()
  {
    // Stop editing in case typed values are not yet committed.
    if (!m_tblColumns.stopCellEditing())
      return;

    // Get the index of the row of which to show the dialog.
    int[] aSelectedRows   = m_tblColumns.getSelectedRowsFromSelectedCells();
    int   iSelectedRow    = m_tblColumns.convertRowIndexToModel(aSelectedRows[0]);

    // Get the metadata object and copy it into a new store for the dialog.
    Column oColumn = (Column)m_mdlColumns.getValueAt(iSelectedRow, 14);
    String sName   = (String)m_mdlColumns.getValueAt(iSelectedRow, 0);
    
    try
    {
      MdObjectStore store = (MdObjectStore) oColumn.getObjectStore();
      MdObjectStore storeDialog = Workspace.getMdFactory().createObjectStore(store);
      Column oColumnDialog = (Column)Workspace.getMdFactory().
        createComplexMetadataObject(storeDialog, oColumn);
    
      // Create and show a dialog to edit a metadata object's extended attrs.
      String sTitle = bundle.formatString("TableColumnsPanel2.ExtAttrsDialogTitle.fmt", sName);
      WAPropertyDialog dlg = new WAPropertyDialog(Workspace.getWorkspace(), sTitle, true);
      dlg.setEditable(isEditable());

      // Create a tab showing all the extended attributes in a table and show the dialog.
      WAPropertyTab tabExtAttrs = new WAExtAttrPropertyTab(oColumnDialog);
      dlg.setMainPanel(tabExtAttrs);
      dlg.setResizable(true);
      dlg.setPreferredSize(new Dimension(600, 300));
      dlg.show();

      // On OK, copy the extended attributes from the temporary metadata object to the stored one,
      // and mark the panel as having changed.
      if (dlg.getReturnValue() == WAStandardDialog.OK)
      {
       
        try
        {
          // Remove all existing extended attributes from the stored metadata object.
          AssociationList alExtensions = oColumn.getExtensions();
          alExtensions.removeAllElements();
       
          // Copy all extensions of the temporary copy to the stored metadata object.
          AssociationList alDialogExtensions = oColumnDialog.getExtensions();
          int nDialogExtensions = alDialogExtensions.size();
          for (int iDialogExtension = 0; iDialogExtension < nDialogExtensions; ++iDialogExtension)
          {
            Extension oDialogExtension = (Extension)alDialogExtensions.get(iDialogExtension);
            Extension oExtension =
              (Extension)Workspace.getMdFactory().createComplexMetadataObject(store, oDialogExtension);
            oExtension.setName(oDialogExtension.getName());
            oExtension.setDesc(oDialogExtension.getDesc());
            oExtension.setValue(oDialogExtension.getValue());
            alExtensions.add(oExtension);
          }
         
          // Update the "has extended attributes" flag depending on the extended attrs of the metadata object.
          m_mdlColumns.setValueAt(
            new Boolean(nDialogExtensions > 0),
            iSelectedRow,
            13);
        }
        catch (MdException e)
        {
          MessageUtil.displayMetadataExceptionMessage(e,"Accessing");
        }
     
        // Select the row, otherwise it is not clear which row has new attributes.
        m_tblColumns.selectRow(aSelectedRows[0]);
        setDataChanged(true);
      }
    }
    catch (RemoteException ex)
    {
      Workspace.handleRemoteException(ex);
    }
  }

  // Show an impact analysis view for the selected column.
  protected void showImpactAnalysis(boolean bForward)
  {
    // If impact analysis is disabled, simply return.
    if (!m_bShowColumnImpact)
      return;
    
    // The wait cursor is reset in finally, which also covers the early return for new columns.
    Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    
    try
    {
      // Get the metadata object of the selected column
      int[] aRows = m_tblColumns.getSelectedRowsFromSelectedCells();
      int iRow = m_tblColumns.convertRowIndexToModel(aRows[0]);
      Column oColumn = (Column)m_mdlColumns.getValueAt(iRow, 14);

      // Skip columns that are new objects.
      if (oColumn.isNewObject())
        return;

      // Check whether a view on the object is already opened.
      ImpactAnalysisOMAView view = findImpactAnalysisView(oColumn, bForward);
     
      // When a view on the object is already opened: Raise the containing window to the front.
      if (view != null)
        WsViewFactory.showExistingView(view);
     
      // When no view on the object is opened: Create the view and the containing frame.
      else
      {
        // Copy the column into a new store for the view.
        MdFactory factory = Workspace.getWorkspace().getMdObjectFactory();
        // The view works on its own copy in a fresh store, separate from the panel's store.
        MdObjectStore store = factory.createObjectStore();
        Column oDetail = (Column)Workspace.getMdFactory().createComplexMetadataObject(store, oColumn);
        MdStoreUtil.copyObjectAttributes(oColumn, oDetail);
     
        // Create the view.
        view = new ImpactAnalysisOMAView(oDetail, bForward);       
                 
        // Create and attach the frame.
        WsViewFactory.attachViewToFrame(oDetail, view, new WASplittablePropertyFrame(oDetail, ""));
      }
    }
    catch (RemoteException ex)
    {
      Workspace.handleRemoteException(ex);
    }
    finally
    {
      Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
  }

  // Existing views are not looked up; always returns null.
  private ImpactAnalysisOMAView findImpactAnalysisView(Column oColumn, boolean bForward)
  {
    return null;
  }

  // Create a selection listener on the table.
  protected ListSelectionListener createTableSelectionListener()
  {
    return (new cTableSelectionListener());
  }
  
  // Create tablerowmodellisteners on the table
  protected WsTableRowModelListener createTableRowModelListener()
  {
    return (new cTableRowModelListener());
  }
  
  // Return a custom TableModelListener.
  protected TableModelListener createTableModelListener()
  {
    return (new cTableModelListener());
  }
  
  // Create a request listener for the table row header.
  protected WsPopupMenuRequestListener createRowHeaderPopupMenuRequestListener()
  {
    return (new cRowHeaderPopupMenuRequestListener());
  }

  // Create a request listener for the table.
  protected WsPopupMenuRequestListener createTablePopupMenuRequestListener()
  {
    return (new cTablePopupMenuRequestListener());
  }

  // Create a request listener for the table viewport
  protected WsPopupMenuRequestListener createViewportPopupMenuRequestListener()
  {
    // The viewport gets the same menu as the table body, so a right-click below the last row still
    // offers New and Import.
    return (new cTablePopupMenuRequestListener());
  }
   
  protected class cTableSelectionListener implements ListSelectionListener
  {
    public void valueChanged(ListSelectionEvent e)
    {
      TableColumnsPanel2.this.updateActions();
    }
  }

  // The RowModelListener used by the ColumnsTable.
  protected class cTableRowModelListener implements WsTableRowModelListener
  {
    public void rowDragged(TableRowModelEvent e)
    {
      // Dragging a row counts as a change of order, whatever the sort-ignore setting.
      setDataChanged(true);
   
      // A dragged row changes the order.
      m_bOrderChanged = true;
    }
   
    public void rowsHidden(WsTableRowModelEvent e)
    {
    }
	
    public void rowsShown(WsTableRowModelEvent e)
    {
    }
	
    public void rowsRemapped(ChangeEvent e)
    {
      // A re-sort of the rows counts as a change of order unless sorting is to be ignored.
      if (!m_bSortIgnore)
      {
        setDataChanged(true);

        // If the default sorter takes over, set the flag.
        m_bOrderChanged = true;
      }
    }
  }  

  // The TableModelListener used by the ColumnsTable.
  protected class cTableModelListener implements TableModelListener
  {
    public void tableChanged(TableModelEvent e)
    {
      // Only changes made while listening count as changes to the content.
      if (isListeningForChanges())
        setDataChanged(true);
    }
  }
	
  // The request listener for the table's row header
  public class cRowHeaderPopupMenuRequestListener implements WsPopupMenuRequestListener
  {
    public void popupMenuRequested(MouseEvent e)
    {
      JPopupMenu			mnuPopup;
    
      // Create the popup menu
      mnuPopup = m_tblColumns.createRowHeaderPopupMenu();
      
  	  WsUIUtilities.addSpaceIconToPopupMenu(mnuPopup);
    	
      // Add a separator if there are more menu items
      if (mnuPopup.getComponentCount() != 0)
        mnuPopup.addSeparator(); 
    
      // Add the actions
      mnuPopup.add(new JMenuItem(m_actNew));
      mnuPopup.add(new JMenuItem(m_actImport));
      mnuPopup.add(new JMenuItem(m_actDelete));
      mnuPopup.addSeparator();
      mnuPopup.add(new JMenuItem(m_actNotes));
      mnuPopup.add(new JMenuItem(m_actExtAttrs));
      if(m_bShowColumnImpact)
      {
        mnuPopup.addSeparator();
        mnuPopup.add(new JMenuItem(m_actImpactAnalysis));
        mnuPopup.add(new JMenuItem(m_actReverseImpactAnalysis));
      }
	
      // Show it
      mnuPopup.show((Component)e.getSource(), e.getX(), e.getY());
    }
  }
    
  public class cTablePopupMenuRequestListener implements WsPopupMenuRequestListener
  {
    public void popupMenuRequested(MouseEvent e)
    {
      JPopupMenu			mnuPopup;
    	
      // Create the popup menu
      mnuPopup = new JPopupMenu();
    	
      // Add the actions
      mnuPopup.add(new JMenuItem(m_actNew));
      mnuPopup.add(new JMenuItem(m_actImport));
      mnuPopup.add(new JMenuItem(m_actDelete));
      mnuPopup.addSeparator();
      mnuPopup.add(new JMenuItem(m_actNotes));
      mnuPopup.add(new JMenuItem(m_actExtAttrs));
      if(m_bShowColumnImpact)
      {
        mnuPopup.addSeparator();
        mnuPopup.add(new JMenuItem(m_actImpactAnalysis));
        mnuPopup.add(new JMenuItem(m_actReverseImpactAnalysis));
      }
	
      // Show it
      mnuPopup.show((Component)e.getSource(), e.getX(), e.getY());
    }
  }
    
  // Create the actions.
  protected void createActions() 
  {
    m_actNew = createNewAction();
    m_actImport = createImportAction();
    m_actDelete = createDeleteAction();
    m_actNotes = createNotesAction();
    m_actExtAttrs = createExtAttrsAction();
    m_actMoveUp = createMoveUpAction();
    m_actMoveDown = createMoveDownAction();
    // Without the impact flag these two actions stay null. Every use of them checks
    // m_bShowColumnImpact first.
    if(m_bShowColumnImpact)
    {
      m_actImpactAnalysis = createImpactAnalysisAction();
      m_actReverseImpactAnalysis = createReverseImpactAnalysisAction();
    }
  }
  
  // Update the actions.
  protected void updateActions()
  {
    int[]	aSelectedRows;
    int             nSelectedRows;
    boolean         bEditable;
    boolean         bSelected;
    boolean         bOneSelected;
    boolean         bNotFirst;
    boolean         bNotLast;
    int             iLastRow;
    int             iSelectedRow;

    aSelectedRows = m_tblColumns.getSelectedRowsFromSelectedCells();
    bEditable = isEditable();
    bSelected = aSelectedRows.length > 0;
    bOneSelected = aSelectedRows.length == 1;
    // Both flags start as bSelected, so with no selection neither move is enabled. For example,
    // with 5 rows and rows 2 and 4 selected, Move Up is enabled but Move Down is not, because row
    // 4 is the last row.
    bNotFirst = bSelected;
    bNotLast = bSelected;

    // Determine whether any of the selected rows are the first or last.
    iLastRow = m_tblColumns.getRowCount() - 1;
    nSelectedRows = aSelectedRows.length;
    for (iSelectedRow=0; iSelectedRow<nSelectedRows; iSelectedRow++)
    {
      if (aSelectedRows[iSelectedRow] == 0)
        bNotFirst = false;
      if (aSelectedRows[iSelectedRow] == iLastRow)
        bNotLast = false;
    }
    
    // Update whether the actions are enabled
    m_actNew.setEnabled(bEditable);
    m_actImport.setEnabled(bEditable);
    m_actDelete.setEnabled(bEditable && bSelected);
    // Notes, extended attributes and impact analysis act on a single column, so they need exactly
    // one selected row. They do not depend on editability, because the dialogs follow isEditable
    // themselves.
    m_actNotes.setEnabled(bOneSelected);
    m_actExtAttrs.setEnabled(bOneSelected);
    m_actMoveUp.setEnabled(bEditable && bNotFirst && m_bRowsReorderable);
    m_actMoveDown.setEnabled(bEditable && bNotLast && m_bRowsReorderable);
    if(m_bShowColumnImpact)
    {
      m_actImpactAnalysis.setEnabled(bOneSelected);
      m_actReverseImpactAnalysis.setEnabled(bOneSelected);
    }
  }

  // Create a new action
  protected WsAbstractAction createNewAction() 
  {
    return (new cNewAction());
  }

  // Create the import action.
  protected WsAbstractAction createImportAction()
  {
    return (new cImportAction());
  }

  // Create the delete action.
  protected WsAbstractAction createDeleteAction()
  {
    return (new cDeleteAction());
  }

  // Create the notes action
  protected WsAbstractAction createNotesAction()
  {
    return (new cNotesAction());
  }

  // Create the extended attrs action
  protected WsAbstractAction createExtAttrsAction()
  {
    return (new cExtAttrsAction());
  }

  // Create the move up action
  protected WsAbstractAction createMoveUpAction()
  {
    return (new cMoveUpAction());
  }

  // Create the move down action
  protected WsAbstractAction createMoveDownAction()
  {
    return (new cMoveDownAction());
  }
	
  // Create the impact analysis action
  protected WsAbstractAction createImpactAnalysisAction()
  {
    return(new cImpactAnalysisAction());
  }
	
  // Create the reverse impact analysis action
  protected WsAbstractAction createReverseImpactAnalysisAction()
  {
    return(new cReverseImpactAnalysisAction());
  }	
	
  // Add a new row after the current one
  protected class cNewAction extends WsAbstractAction
  {
    public cNewAction()
    {
      super(bundle, "TableColumnsPanel2.New", true);
    
      // Set support ID for macros
      setMenuSupportId("new");
    }
	
    public void actionPerformed(ActionEvent e)
    {
      createNewRow();
    }
  }

  // Insert copies of existing columns below the selection.
  protected class cImportAction extends WsAbstractAction
  {
    public cImportAction()
    {
      super(bundle, "TableColumnsPanel2.Import", true);
    
      // Set support ID for macros
      setMenuSupportId("importcolumns");
    
      // Make the action hidable
      setHidable(true);
    }
	
    public void actionPerformed(ActionEvent e)
    {
      // Stop editing in case typed values are not yet committed.
      if (!m_tblColumns.stopCellEditing())
        return;
      
      try
      {
        // Selected columns are converted in a child store, which is disposed in finally. The rows
        // that are kept are copies made in the table's own store, so they survive that dispose.
        MdObjectStore store = (MdObjectStore) m_oTable.getObjectStore();
        MdObjectStore storeChild = Workspace.getMdFactory().createObjectStore(store);
        try
        {
          // Create the objects selector panel and show it in a dialog
          ObjectsSelectorPanel pnl = new ObjectsSelectorPanel(Workspace.getWorkspace().getUserContext(), 4);
          String sImportDialogTitle =
            bundle.getString("TableColumnsPanel2.ImportColumnsDialogTitle.txt");
          WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(),
                                                      sImportDialogTitle,
                                                      true,
                                                      pnl);
          dlg.setResizable(true);
          dlg.setHelpProduct("shared");
          dlg.setHelpTopic("import_column_win");
          dlg.show();

          // Determine which items were selected and import them
          if (dlg.getReturnValue() == WAStandardDialog.OK)
          {
            SimpleObject[]     aColumns;
            Root[]             aMDColumns;
            boolean            bCaseSensitive;

            aColumns    = pnl.getSelectedObjects();

            // Convert the columns to the metadata objects.
            aMDColumns = ObjectConverter.getInstance().convertToJOMAObjects(storeChild, aColumns);
            
            // Check if the selected columns duplicate columns already in the table.
            bCaseSensitive = DBMSNamesPropertyHandler.needQuotes(m_oTable);
            
            // Add the new data to the table
            List lColumns = Arrays.asList(aMDColumns);
      
            int nColumns = lColumns.size();
            List lRowsValues = new ArrayList(nColumns);
            List lDuplicateColumns  = new ArrayList();
      
            for (int iColumn = 0; iColumn < nColumns; iColumn++)
            {
              Column oColumn = (Column) lColumns.get(iColumn);
              String sColumn = oColumn.getName();
              
              // Each selected column is compared only with rows already in the table. The first
              // match marks it as a duplicate, and it is skipped.
              int iExistingColumn = 0;
              boolean bDuplicateError = false;
              while (iExistingColumn < m_mdlColumns.getRowCount())
              {
                String sExistingColumn = (String)m_mdlColumns.getValueAt(iExistingColumn, 0);
                boolean bEquals;
                if (bCaseSensitive)
                  bEquals = sExistingColumn.equals(sColumn);
                else
                  bEquals = sExistingColumn.equalsIgnoreCase(sColumn);
                if (bEquals)
                {
                  lDuplicateColumns.add(sColumn);
                  bDuplicateError = true;
                  break;
                }
                ++iExistingColumn;
              }
              if (!bDuplicateError)
              {
                // Create a copy of the column in the table's store and repository.
                Column oNewColumn = WsColumnMetadataUtil.createMetadataColumnCopy(oColumn, store, m_oTable.getRepositoryID());
                oNewColumn.setTable(m_oTable);
                lRowsValues.add(m_mdlColumns.getRowValuesForColumn(oNewColumn));
              }
            }
 
            // All accepted rows are inserted in one undoable step. When every column was a
            // duplicate, nothing is inserted.
            if (!lRowsValues.isEmpty())
              m_tblColumns.undoableInsertRowsAfterLastSelectedRow(lRowsValues);

            // The skipped names are listed after the insert, so a partial import still takes
            // effect.
            if (lDuplicateColumns.size() > 0)
            {
              String sMessage = bundle.getString("TableColumnsPanel2.DuplicateColumnsRemovedWarning.txt");
              MessageUtil.displayListMessage(sMessage, lDuplicateColumns);
            }
          }
        }
        catch (MdException ex)
        {
          MessageUtil.displayMetadataExceptionMessage(ex,"Accessing");
        }
        finally
        {
          storeChild.dispose();
        }
      }
      catch (RemoteException ex)
      {
        Workspace.handleRemoteException(ex);
      }
    }

    private Column copyColumn(MdObjectStore store, Column column, String sReposID) throws MdException, RemoteException
    {
      Column newColumn = (Column) Workspace.getMdFactory().createComplexMetadataObject(store, column.getName(), "Column", sReposID); 
      MdStoreUtil.copyObjectAttributes(column, newColumn);
      return newColumn;
    }
  }

  // Delete the current selected rows.
  protected class cDeleteAction extends WsAbstractAction
  {
    public cDeleteAction()
    {
      super(bundle, "TableColumnsPanel2.Delete", true);
    
      // Set support ID for macros
      setMenuSupportId("delete");
    }
	
    public void actionPerformed(ActionEvent e)
    {
      // Before deleting the columns, check that the underlying metadata
      // objects do not have indexes or keys.
      int[] aSelectedRows = m_tblColumns.getSelectedRowsFromSelectedCells();
      // All selected rows are checked before any is deleted. The first row with an index, a unique
      // key or a foreign key stops the whole delete, and so does declining the prompt for other
      // keys.
      for (int xSelectedRow=0; xSelectedRow<aSelectedRows.length; xSelectedRow++)
      {
        int iSelectedRow = m_tblColumns.convertRowIndexToModel(aSelectedRows[xSelectedRow]);
        Column oColumn = (Column)m_mdlColumns.getValueAt(iSelectedRow, 14);
        String sName = (String)m_mdlColumns.getValueAt(iSelectedRow, 0);
        try
        {
          if (oColumn.getIndexes().size() > 0)
          {
            MessageUtil.displayMessage(
              bundle.formatString("TableColumnsPanel2.NoDeleteIndexMessage.txt", sName),
              JOptionPane.WARNING_MESSAGE);
            return;
          }
          List lKeys = oColumn.getKeys();
          if (lKeys.size() > 0)
          {
            for (int iKey = 0; iKey < lKeys.size(); iKey++)
            {
              Key key = (Key) lKeys.get(iKey);
              if (key.getCMetadataType().equals("UniqueKey") || key.getCMetadataType().equals("ForeignKey"))
              {
                MessageUtil.displayMessage(
                  bundle.formatString("TableColumnsPanel2.NoDeleteKeyMessage.txt", sName),
                  JOptionPane.WARNING_MESSAGE);
                return;
              }          
            }
            // Keys of any other type only trigger a confirmation, which is asked once per such
            // row.
            int eAnswer = MessageUtil.displayMessage(
              bundle.formatString("TableColumnsPanel2.DeleteOtherKeyWarningMessage.fmt.txt", sName),
              JOptionPane.WARNING_MESSAGE,
              JOptionPane.OK_CANCEL_OPTION);
            if (eAnswer != JOptionPane.OK_OPTION)
              return;
          }
        }
        catch (MdException ex)
        {
          MessageUtil.displayMetadataExceptionMessage(ex,"Accessing");
        }
        catch (RemoteException re)
        {
          Workspace.handleRemoteException(re);
        }
      }
       
      // Delete the rows
      m_tblColumns.undoableDeleteSelectedRows();
    }
  }
  
  // Show a dialog to change the notes.
  protected class cNotesAction extends WsAbstractAction
  {
    public cNotesAction()
    {
      super(bundle, "TableColumnsPanel2.Notes", true);
    }
	
    public void actionPerformed(ActionEvent e)
    {
      showNotesDialog();
    }
  }

  // Show a dialog to change the extended attributes.
  protected class cExtAttrsAction extends WsAbstractAction
  {
    public cExtAttrsAction()
    {
      super(bundle, "TableColumnsPanel2.ExtAttrs", true);
    }
	
    public void actionPerformed(ActionEvent e)
    {
      showExtAttrsDialog();
    }
  }

  // Move the current row up
  protected class cMoveUpAction extends WsAbstractAction
  {
    public cMoveUpAction()
    {
      super(bundle, "TableColumnsPanel2.MoveUp", true);
    }
	
    public void actionPerformed(ActionEvent e)
    {
      // The selection moves one row in the given direction. Moving rows changes both the content
      // and the order, so both flags are set.
      m_tblColumns.undoableMoveSelectedRows(-1);
      setDataChanged(true);
      m_bOrderChanged = true;
    }
  }

  // Move the current row down
  protected class cMoveDownAction extends WsAbstractAction
  {
    public cMoveDownAction()
    {
      super(bundle, "TableColumnsPanel2.MoveDown", true);
    }
	
    public void actionPerformed(ActionEvent e)
    {
      m_tblColumns.undoableMoveSelectedRows(1);
      setDataChanged(true);
      m_bOrderChanged = true;
    }
  }
	
  // Impact analysis
  protected class cImpactAnalysisAction extends WsAbstractAction
  {
    public cImpactAnalysisAction()
    {
      super(bundle, "TableColumnsPanel2.ImpactAnalysis");
    
      // Set support ID for macros
      setMenuSupportId("impactanalysis");
    
      // Make the action hidable
      setHidable(true);
    }
    public void actionPerformed(ActionEvent e)
    {
      showImpactAnalysis(true);
    }
  }

  // Reverse impact analysis
  protected class cReverseImpactAnalysisAction extends WsAbstractAction
  {
    public cReverseImpactAnalysisAction()
    {
      super(bundle, "TableColumnsPanel2.ReverseImpactAnalysis");
    
      // Set support ID for macros
      setMenuSupportId("reverseimpactanalysis");
    
      // Make the action hidable
      setHidable(true);
    }
    public void actionPerformed(ActionEvent e)
    {
      showImpactAnalysis(false);
    }
  }
}
