package com.ralnoro.wadmin.efi2;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.ExternalTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdStoreUtil;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.information.metadata.OMRColumn;
import com.ralnoro.wadmin.model.ColumnsTableModel2;
import com.ralnoro.wadmin.visuals.TableColumnsPanel2;
import com.ralnoro.workspace.DBMSNamesPropertyHandler;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAIntTextField;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAUndoManager;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.WsSplittableTabbedPane2;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.visuals.WAGeneralPanel;
import com.ralnoro.workspace.visuals.WsEditorPropertyTab;
import com.ralnoro.workspace.visuals.WsLogPropertyTab;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class ColumnDefinitionsPanel extends WsDescriptionWizardTab {

  private static final WAdminResource bundle = WAdminResource.getBundle(ColumnDefinitionsPanel.class);

  private ExternalTableDataModel m_mdlTable;

  private cTableColumnsPanel m_pnlColumns;

  private JSplitPane m_pnlSplit;

  private WsSplittableTabbedPane2 m_pnlTabs;

  private JCheckBox m_overlapColumns;

  private RawDataPanel m_pnlRawData;
  
  private WsEditorPropertyTab m_editorTab;

  private WsLogPropertyTab m_logTab;

  private ProcessedDataPanel m_processedTab;

  private boolean m_bFirstTime;

  private boolean m_preserveView;
  
  private GuessingRowsModel m_guessingModel;

  private cColumnSelectionAdapter m_lsnrSelection;

  private cColumnModelAdapter m_lsnrModel;

  private String m_strType;

  public ColumnDefinitionsPanel(ExternalTableDataModel mdlTable) {
    this(mdlTable, "DELIMITED");
  }

  public ColumnDefinitionsPanel(ExternalTableDataModel mdlTable, String strType) {
    super(bundle.getString("ColumnDefinitionsPanel.Description.txt"));

    m_strType = strType;

    m_mdlTable = mdlTable;
    
    m_guessingModel = new GuessingRowsModel(m_mdlTable);

    m_preserveView = false;

    setHelpProduct("shared");
    setHelpTopic("columns_tab");

    initialize();
  }

  protected void initialize() {
    m_bFirstTime = true;

    Border brdrCommon = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED), BorderFactory.createEmptyBorder(2, 2, 2, 2));
    m_pnlColumns = new cTableColumnsPanel();
    m_pnlColumns.setBorder(brdrCommon);
    m_pnlColumns.setWAUndoManager(getWAUndoManager());
    listenForDataChangesTo(m_pnlColumns);

    // The raw data panel is built before the tabs because they copy its preferred size.
    m_pnlRawData = new RawDataPanel(m_mdlTable, 4);
    m_pnlRawData.getTextColumnHeader().setEditable(false);
    

    m_editorTab = new WsEditorPropertyTab();
    m_editorTab.setEditable(false);
    m_logTab = new WsLogPropertyTab(1);

    m_processedTab = new ProcessedDataPanel(m_mdlTable, this);

    // Give the tabs the same size as the raw data panel
    Dimension dim = m_pnlRawData.getPreferredSize();
    m_editorTab.setPreferredSize(dim);
    m_logTab.setPreferredSize(dim);
    m_processedTab.setPreferredSize(dim);
    m_processedTab.setLogTab(m_logTab);
    m_processedTab.setSourceTab(m_editorTab);

    m_pnlSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);

    m_pnlSplit.setTopComponent(m_pnlColumns);

    // A table with no external table yet means a new file, so the wizard shows all four preview
    // tabs; an existing table shows only the raw data.
    if (m_mdlTable.getExternalTable() == null) {
      setHelpProduct("wdb");
      setHelpTopic("column_definitions_external");

      m_pnlTabs = new WsSplittableTabbedPane2(3);
      m_pnlTabs.addTab(bundle.getString("RawDataPanel.Label.Tab.txt"), m_pnlRawData);
      m_pnlTabs.addTab(bundle.getString("ProcessedDataPanel.Label.Tab.txt"), m_processedTab);
      m_pnlTabs.addTab(bundle.getString("SourcePanel.Label.Tab.txt"), m_editorTab);
      m_pnlTabs.addTab(bundle.getString("LogPanel.Label.Tab.txt"), m_logTab);
      m_pnlTabs.setBorder(brdrCommon);
      m_pnlSplit.setBottomComponent(m_pnlTabs);

    } else {
      m_pnlRawData.setBorder(brdrCommon);
      m_pnlSplit.setBottomComponent(m_pnlRawData);

    }

    setLayout(new BorderLayout());
    add(m_pnlSplit, BorderLayout.CENTER);
  }

  public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException {
    if (!bSaveToModel) {
      populateStore();
      moveDataToView();
    } else {
      moveDataToStore();
    }

    return true;
  }

  public void onNext() {
    try {
      moveDataToStore();
    } catch (MdException e) {
      MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
    } catch (RemoteException re) {
      Workspace.handleRemoteException(re);
    }
  }

  public void onBack() {
    m_preserveView = true;
  
    // A possible new file to display could be included!
    m_mdlTable.setSelectedNewFile(false);
  }

  public void populateStore() throws MdException, RemoteException {
    // We need to set the column Panel's metadata table so a warning message
    // is displayed when needed when stopping editing (validating data) and
    // moving the column panel's data to the store.
    if (getTopLevelAncestor() instanceof WAWizardDialog)
    {
      WAWizardDialog dlgWizard = (WAWizardDialog) getTopLevelAncestor();
      // The wizard's master object is passed to the column panel so that validation can warn
      // against the real table.
      ExternalTable table = (ExternalTable) dlgWizard.getWizardData("MASTEROBJECT");
      m_pnlColumns.setDataTable(table);
    }

    m_pnlColumns.populateStore();
    m_mdlTable.populateStore();
    m_processedTab.populateStore();

  }

  public void moveDataToView() throws MdException, RemoteException {
    m_pnlRawData.updateComponents();
    m_processedTab.updateComponents();
    m_pnlColumns.updateComponents();


    // We only want to preserve the view a single time
    // when the back button is pressed. (Otherwise when the
    // user selects another external file, the new file will not
    // be retreived)
    if (m_preserveView)
    {
      // If a "new" file has been selected, we should view the new file
      // instead of the old.
      if (!m_mdlTable.hasSelectedNewFile())
        return;
    }

    // Listening is turned off while the view is filled, so loading does not mark the page as
    // changed.
    setListeningForChanges(false);
    // The listeners that link the table and the header are only attached the first time. An
    // existing file that is not fixed width shows just the column table.
    if (m_bFirstTime) {
      if (m_mdlTable.isFixedWidth()) {
        m_pnlRawData.getTextColumnHeader().setEditable(isEditable());

        m_lsnrModel = new cColumnModelAdapter();
        m_lsnrModel.m_columnModelMoveDataToView = true;
        m_lsnrModel.setOverlapColumns(m_mdlTable.isOverlappingColumns());
        m_pnlRawData.getTextColumnHeader().getModel().addModelListener(m_lsnrModel);
        m_pnlColumns.getTableModel().addTableModelListener(m_lsnrModel);

        m_lsnrSelection = new cColumnSelectionAdapter();
        m_pnlRawData.getTextColumnHeader().getSelectionModel().addListSelectionListener(m_lsnrSelection);
        m_pnlColumns.getTable().getSelectionModel().addListSelectionListener(m_lsnrSelection);
      } else if (!m_mdlTable.getExternalTable().isNewObject()) {
        remove(m_pnlSplit);
        add(m_pnlColumns);
      }
      m_bFirstTime = false;
    } else {
      m_pnlRawData.clear();
      m_logTab.clear();
      m_editorTab.clear();
    }

    m_pnlColumns.moveDataToView();

    if (m_lsnrModel != null)
      m_lsnrModel.m_columnModelMoveDataToView = false;
    setListeningForChanges(true);
  }

  public void moveDataToStore() throws MdException, RemoteException {
    m_preserveView = false;
    if (m_mdlTable.isFixedWidth()) {
      // This is only called for fixed width files, where the check box exists whenever the column
      // panel created it.
      m_mdlTable.setOverlapColumns(m_overlapColumns.isSelected());
    }
    m_pnlColumns.moveDataToStore();
  }

  public String createFinishString() {
    StringBuffer strBuf = new StringBuffer();
    strBuf.append(bundle.getString("ExternalFile.finishinfo.txt"));
    try {
      // This assumes the panel sits inside a wizard dialog. Otherwise the cast fails.
      WAWizardDialog myParent = (WAWizardDialog) getTopLevelAncestor();
      strBuf.append("\n");
      strBuf.append(bundle.formatString("ExternalFile.finishinfo.Name.txt", m_mdlTable.getExternalTable().getName()));
      strBuf.append("\n");
      strBuf.append(bundle.formatString("ExternalFile.finishinfo.Desc.txt", m_mdlTable.getExternalTable().getDesc()));
      strBuf.append("\n");
      WAGeneralPanel panel = (WAGeneralPanel) myParent.getWizardData("GENERALPANEL");
      Tree mdoFolder = panel.getOwningTree();
      strBuf.append(bundle.formatString("ExternalFile.finishinfo.Folder.txt", mdoFolder.getName()));
      strBuf.append("\n");
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return strBuf.toString();
  }

  public boolean validateData() {
    return m_pnlColumns.validateData();
  }

  public void setEditable(boolean bEditable) {
    super.setEditable(bEditable);
    m_pnlColumns.setEditable(bEditable);
    m_pnlRawData.setEditable(bEditable);
    if (m_overlapColumns != null)
      m_overlapColumns.setEnabled(bEditable);
  }

  public void saveSettingsAndCleanUp() {
    super.saveSettingsAndCleanUp();

    m_editorTab.saveSettingsAndCleanUp();
    m_logTab.saveSettingsAndCleanUp();
    m_pnlColumns.saveSettingsAndCleanUp();
    m_processedTab.saveSettingsAndCleanUp();
    m_pnlRawData.saveSettingsAndCleanUp();
    m_mdlTable.dispose();
    }
  
  public boolean canClose() {
   return m_processedTab.canClose();
  }

  public void setWAUndoManager(WAUndoManager mgrUndo) {
    super.setWAUndoManager(mgrUndo);
    m_pnlColumns.setWAUndoManager(mgrUndo);
  }
  
  public void loadGuessingRows(int start, int numberOfRecords) throws GuessingRowsModel.StartValueTooLargeException
  {
    m_guessingModel.loadRows(start, numberOfRecords);
  }

  /**
   * Uses the guessing rows model to guess which columns should be added to the
   * table data
   */
  public void guessColumnTypes() {

    try {
    // Get the list of guessed columns

    // if this is an fixed width external file that we can include the interval info
    // from the table model into the guessing model
      
	  // First we have to stop the on-going cell edit because    
	  // the cell editor might be holding a new begin or end position value
	  // that hasn't yet been set into the table model.   
	  m_pnlColumns.getTable().stopCellEditing();
	  
	  // Any pending cell edit is stopped first so that the intervals below use committed begin and
	  // end values.
	  if (m_mdlTable.isFixedWidth() && m_pnlColumns.getTableModel().getRowCount() > 0)  {
      FixedWidthRecordTokenizer.Interval[] intervals = new FixedWidthRecordTokenizer.Interval[m_pnlColumns.getTableModel().getRowCount()];
      for (int index = 0 ; index < m_pnlColumns.getTableModel().getRowCount(); index++)
      {
        int begin = m_pnlColumns.getTableModel().getBeginPosition(index);   
        int end = m_pnlColumns.getTableModel().getEndPosition(index);
        intervals[index] = new FixedWidthRecordTokenizer.Interval(begin, end);
      }
      m_guessingModel.setIntervals(intervals);
    }
    try {
      GuessingColumnModel columnModel = m_guessingModel.getColumns();

      // Now loop through each guessed column merging the guessed metadata values
      // with the defined column metadata values - based on column index.

      for (int columnIndex=0; columnIndex < columnModel.getColumnCount(); columnIndex++) {
        
        GuessingColumnModel.GuessingColumn column = columnModel.getColumn(columnIndex);

        // Guessed columns are matched to existing rows by index, and any extra guessed columns
        // become new rows.
        if (columnIndex < m_pnlColumns.getTableModel().getRowCount()) {
          // A UI row already exists - so modify existing row table model values.
          
          List lRowValues = m_pnlColumns.getTableModel().getRowValues(columnIndex);
  
          // If the column has not yet been defined then we override the Name,
          // Informat,
          // Format and type otherwise only update the column length.
  
          String name = (String) lRowValues.get(0);
          // Name, format, informat and type are written again just below anyway, so this block
          // only decides whether the guessed name replaces the current name.
          if (name == null || name.length() <= 0) {
            lRowValues.set(0, column.getName());
            lRowValues.set(7, column.getFormat());
            lRowValues.set(6, column.getInformat());
            lRowValues.set(3, column.getType());
          }
  
          lRowValues.set(2, new Integer(column.getLength()));
          
          //
          // Always set the format, informat and type
          //
          lRowValues.set(7, column.getFormat());
          lRowValues.set(6, column.getInformat());
          lRowValues.set(3, column.getType());
  
          // Store the chages back into the table model.
          m_pnlColumns.getTable().undoableSetRowValues(m_pnlColumns.getTable().convertRowIndexToView(columnIndex), lRowValues);
        } else {
          
          // A new UI row needs to be added to the table model.
          List lRowValues = m_pnlColumns.getTableModel().createDefaultRowValues();
          lRowValues.set(0, column.getName());
          lRowValues.set(2, new Integer(column.getLength()));
          
          lRowValues.set(7, column.getFormat());
          lRowValues.set(6, column.getInformat());
          lRowValues.set(3, column.getType());
  
  
          // We also need to set the associated Column metadata object
          //Add a new column metadata object
          
          String sName = (String)lRowValues.get(0);
          ExternalTable oTable = m_mdlTable.getExternalTable();
          Column oColumn = (Column)Workspace.getMdFactory().createComplexMetadataObject((MdObjectStore) oTable.getObjectStore(), 
                                                                                        sName,
                                                                                        "Column",
                                                                                        oTable.getRepositoryID());
          oColumn.setTable(oTable);
          oColumn.setSASColumnName(sName);
          oColumn.setSASColumnLength(column.getLength());
          oColumn.setSASColumnType(column.getSASType());
          oColumn.setIsNullable(1);
          oColumn.setPublicType("Column");
          oColumn.setUsageVersion(OMRColumn.CURRENT_VERSION.encode());
          
          lRowValues.set(14, oColumn);
          
          // Finally insert the new row into the table.
          m_pnlColumns.getTable().undoableInsertRow(columnIndex-1, lRowValues);
        }
      }
    }
    catch (WsAppServerFailException e) {
    	MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
    }
	catch (GenericError e) {
	   	MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
	}
    
    }
    catch (RemoteException ex) {
      Workspace.handleRemoteException(ex);
    }
   }

  public int getColumnCount()
  {
    return m_pnlColumns.getTable().getRowCount();
  }
  
  private void enableOverlapColumns(boolean overlap)
  {
    // This requires the model listener, which only exists for fixed width files after the first
    // moveDataToView.
    m_lsnrModel.setOverlapColumns(overlap);
    // In overlap mode the raw data header is not editable, and positions are edited only in the
    // table.
    m_pnlRawData.setEnabled(overlap && isEditable());
    m_pnlRawData.getTextColumnHeader().setOverlapColumns(overlap);
    m_pnlRawData.getTextColumnHeader().setEditable(!overlap);
    
  }

  private class cTableColumnsPanel extends TableColumnsPanel2 {

    private cOverlapColumnsCheckBoxListener m_overlapColumnsListener;

    /**
     * Action that opens the auto columns dialog.
     */
    private cAutoColumnsAction m_actAutoColumn;
    
    private ExternalTable m_oTable;

    protected WsAbstractAction m_actAdvancedNew;

    protected JButton m_btnAdvancedNew;

    
    public cTableColumnsPanel() {

      m_bShowColumnImpact = false;

      // Adjust the height of the scroll pane for the table so 4 fixed row
      // can be seen.
      Dimension size = m_scrColumns.getViewport().getPreferredSize();
      // The viewport height is set to exactly four table rows.
      size.height = m_tblColumns.getRowHeight() * 4;
      m_scrColumns.getViewport().setPreferredSize(size);

      if (m_mdlTable.getExternalTable() == null) {
        m_actAutoColumn = createAutoColumnsAction();
        JPanel autoColPanel = new JPanel(new WsButtonsLayout(0, 2));
        JButton autoColButton = new JButton(m_actAutoColumn);
        autoColPanel.add(autoColButton);

        if (m_strType.equalsIgnoreCase("FIXEDWIDTH")) {
          
          setupCheckBox();
          autoColPanel.add(m_overlapColumns);
          
          // Create the advanced new action and button.

          m_actAdvancedNew = createAdvancedNewAction();
          m_btnAdvancedNew = createTextButton(m_actAdvancedNew);

          m_pnlRight.add(m_btnAdvancedNew);
          
        }

        m_pnlButtons.add(autoColPanel);
      } else if (m_mdlTable.isFixedWidth()) {
        showOverlapPanel();
      }
    }

    
    public void setDataTable(ExternalTable oTable)
    {
      super.setMetadataTable(oTable);

      m_oTable = oTable;
    }
    
    protected void showOverlapPanel() {
      setupCheckBox();
      JPanel overlapPanel = new JPanel(new WsButtonsLayout(0, 2));
      overlapPanel.add(m_overlapColumns);
      m_pnlButtons.add(overlapPanel);
    }

    protected void setupCheckBox()
    {

     m_overlapColumns = new JCheckBox(bundle.getString("ColumnDefinitionsPanel.CheckBox.Overlap.txt"));

      m_overlapColumns.setMnemonic(bundle.getString("ColumnDefinitionsPanel.CheckBox.Overlap.mnem").charAt(0));
      m_overlapColumns.setDisplayedMnemonicIndex(0);
      m_overlapColumnsListener = new cOverlapColumnsCheckBoxListener();
      m_overlapColumns.addActionListener(m_overlapColumnsListener);
      m_overlapColumnsListener.setColumnModel(m_mdlColumns);
      m_overlapColumns.setSelected(m_mdlTable.isOverlappingColumns());
    }

    protected void removeUnwantedColumns() {

      removeColumn(4);
      removeColumn(5);
      removeColumn(8);

    }

    protected void initializeSettingsPrefix() {
      m_sSettingsPrefix = null;
    }

    public void moveDataToView() throws MdException, RemoteException {
      if (!m_mdlTable.isFixedWidth()) {
        // Begin and end position columns, model columns 9 and 10, only apply to fixed width files.
        removeColumn(9);
        removeColumn(10);
      }
      else {
        m_pnlRawData.getTextColumnHeader().setOverlapColumns(m_mdlTable.isOverlappingColumns());
        m_pnlRawData.getTextColumnHeader().setEditable(!m_mdlTable.isOverlappingColumns());
      }

      // Sorting should be enabled/disabled depending on whether or not the file
      // is fixed width.
      setSortIgnore(m_mdlTable.isFixedWidth());

      // Row reordering should be enabled/disabled depending on whether or not the file
      // is fixed width.
      setRowsReorderable(!m_mdlTable.isFixedWidth());

      super.moveDataToView();
    }

    /**
     * Asks the user whether an empty column list is acceptable, warns about
     * fixed width columns without an informat and then lets the superclass
     * validate the columns.
     */
    public boolean validateData()
    {
      // Stop any cell editing on-going
      if (!m_tblColumns.stopCellEditing())
      {
        return false;
      }


      // - If there are no columns then query the user to see if that's ok.
      if (m_tblColumns.getRowCount() == 0)
      {
        int eAnswer = MessageUtil.displayMessage(bundle.getString("ColumnDefinitionsPanel.Warning.NoColumns.txt"),
                                                 JOptionPane.WARNING_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        
        // An empty column list is accepted only when the user answers OK.
        return eAnswer == JOptionPane.OK_OPTION;
      }
      
      if (m_strType.equalsIgnoreCase("FIXEDWIDTH")) {
        // Warn user of any columns without an informat
        boolean bFoundColumnWithoutInformat = false;
        int iRow = 0;
        for (iRow = 0; iRow < m_tblColumns.getRowCount(); iRow++)
        {
          int iModelRow = m_tblColumns.convertRowIndexToModel(iRow);
          
          String sInformat = (String)m_mdlColumns.getValueAt(iModelRow, 6);
          // This assumes that every row has a non-null informat string in model column 6.
          if (sInformat.equals(WsColumnMetadataUtil.NONE) || sInformat.length() == 0)
          {
            bFoundColumnWithoutInformat = true;
            break;
          }
        }
        
        if (bFoundColumnWithoutInformat)
        {
          int iContinue = MessageUtil.displayMessage(bundle.getString("ColumnDefinitionsPanel.NoInformat.Warning.txt"),
                                                     JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
          // Answer No from the informat warning cancels validation, and any other answer continues.
          if (iContinue == JOptionPane.NO_OPTION)
          {
            return false;
          }
        }
      }
      
      return super.validateData();
    }
    
    public WsTable getTable() {
      return m_tblColumns;
    }

    protected void updateActions() {
      super.updateActions();
      if (m_actAdvancedNew != null) {
        m_actAdvancedNew.setEnabled(isEditable());
      }
    }

    public void updateWorkspaceUIComponents(boolean bActive) {
      super.updateWorkspaceUIComponents(bActive);

      if (m_actAdvancedNew != null)
        m_actAdvancedNew.setActive(bActive);
    }

    public cAutoColumnsAction createAutoColumnsAction() {
      return new cAutoColumnsAction();
    }

    protected WsAbstractAction createImportAction() {
      return new cImportAction();
    }

    protected WsAbstractAction createAdvancedNewAction() {
      return new cAdvancedNewAction();
    }

    protected void createAdvancedNewRow() {
      cAdvancedNewRowPanel pnl = new cAdvancedNewRowPanel();
      String sAdvancedNewDialogTitle = bundle.getString("ColumnDefinitionsPanel.AdvancedNewRowDialogTitle.txt");
      WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), sAdvancedNewDialogTitle, true, pnl);
      dlg.setResizable(true);

      dlg.setHelpButtonVisible(false);

      dlg.show();
      if ((dlg.getReturnValue() == WAStandardDialog.OK) && !(pnl.getIsAborted())) {

        // Create a new column

        // Add a new row with default values
        String sName = null;
        // m_index is 1-based, so one is subtracted here, and the insert below subtracts one more
        // to reach the position after the selected row.
        int iNewRow = pnl.m_index - 1; // Add after selected row...

        try {
          // create a column with default values
          List lValues = pnl.saveColumn(m_mdlColumns.createDefaultRowValues());
          m_tblColumns.undoableInsertRow(iNewRow-1, lValues);

          MdFactory factory = Workspace.getMdFactory();
          // sName is still null at this point, so the metadata column is created and named with
          // null rather than with the name typed in the dialog.
          Column oColumn = (Column)factory.createComplexMetadataObject((MdObjectStore) m_oTable.getObjectStore(), 
                                                                       sName,
                                                                       "Column",
                                                                       m_oTable.getRepositoryID());
          
          oColumn.setPublicType( "Column" );
          oColumn.setUsageVersion(OMRColumn.CURRENT_VERSION.encode());
          
          oColumn.setTable( m_oTable );
          oColumn.setSASColumnName(sName);
          m_mdlColumns.setValueAt(oColumn, iNewRow, 14);
        }
        catch (RemoteException ex) {
          Workspace.handleRemoteException(ex);
        }
      } // end if OK
    }

    public void updateComponents() {
      super.updateComponents();
      if (m_actAutoColumn != null)
        m_actAutoColumn.setEnabled(!m_mdlTable.isUserWritten() && !m_mdlTable.isInfileOverriden());
      }
    
    /**
     * Imports columns, either adding them as new rows or updating the
     * names of the existing rows.
     */
    protected class cImportAction extends WsAbstractAction {

      public cImportAction() {
        super(bundle, "ColumnDefinitionsPanel.Action.Import", true, false);
      }

      public void actionPerformed(ActionEvent e) {
        try {
          // Force changes in the edit cell to be saved.
          if (!m_tblColumns.stopCellEditing())
            return;

          // The column panel needs its view data moved to the store so that
          // we know which rows/columns are currently defined. Otherwise
          // we wouldn't know which new columns to add...
          try {
            // The view's rows are first pushed to the store so that the import dialog can see
            // which columns already exist.
            m_pnlColumns.moveDataToStore();
          }
          catch (MdException mde) {
            MessageUtil.displayMetadataExceptionMessage(mde, "Reading");
          }

          // The dialog is displayed with the newly added resources kept in a seperate
          // "still to be persisted" object store.

          MdObjectStore storeDialog = Workspace.getMdFactory().createObjectStore();

          try {
            ImportColumnsPanel pnl = new ImportColumnsPanel(m_mdlTable);
            pnl.setObjectStore(storeDialog);

            String sImportDialogTitle = bundle.getString("ColumnDefinitionsPanel.Dialog.ImportColumns.Title.txt");
            WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), sImportDialogTitle, true, pnl);
            dlg.setResizable(true);

            dlg.setHelpProduct( "shared" );
            dlg.setHelpTopic( "import_column_win" );

            dlg.show();
            if (dlg.getReturnValue() == WAStandardDialog.OK) {
              List lColumns = pnl.getColumns();
              if (lColumns == null) {

                // Only names were given - update the existing rows and add
                // rows for the remaining names.
                updateNames(pnl.getNames());
              } else {

                // To be created and added
                addColumns(lColumns);
                
              }
              
              m_processedTab.moveDataToView();
              
            }

          } catch (MdException ex) {
            MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
            return;
          } finally {
            storeDialog.dispose();
          }

        } catch (RemoteException re) {
          Workspace.handleRemoteException(re);
        }

      }

      private void addColumns(List lColumns) throws MdException, RemoteException {
        MdObjectStore store = (MdObjectStore) m_oTable.getObjectStore();
        // The new rows we add should be checked for case 
        // sensitive protection. Since we might add quotes :(
        boolean bCaseSensitive = DBMSNamesPropertyHandler.needQuotes(m_oTable);
        int nColumns = lColumns.size();
        List lRowsValues = new ArrayList(nColumns);
        List lDuplicateColumns = new ArrayList();
        for (int iColumn = 0; iColumn < nColumns; iColumn++) {
          Column oColumn = (Column) lColumns.get(iColumn);
          
          // If Name + CaseSensitivity matches an existing name then don't add it
          String sColumn = oColumn.getName();
          if (isNameDuplicate(sColumn, bCaseSensitive))
          {
            lDuplicateColumns.add(sColumn);
          }
          else
          {
            String sName = oColumn.getName();
            String sType = oColumn.getCMetadataType();
            String sFQID = m_mdlTable.getExternalTable().getRepositoryID();
  
            // Create a new column and copy the attributes of the imported one.
            Column oNewColumn = (Column) Workspace.getMdFactory().createComplexMetadataObject(store, sName, sType, sFQID);
            // The imported column is copied into a new object in the table's own store, because
            // the dialog's store is disposed in the finally block below.
            MdStoreUtil.copyObjectAttributes(oColumn, oNewColumn, 1);
            oNewColumn.setTable(m_oTable);
            lRowsValues.add(m_mdlColumns.getRowValuesForColumn(oNewColumn));
          }
        }
        
        if (!lRowsValues.isEmpty())
          m_tblColumns.undoableInsertRowsAfterLastSelectedRow(lRowsValues);
        
        if (lDuplicateColumns.size() > 0)
        {
          String sMessage = bundle.getString("ColumnDefinitionsPanel.Warning.DuplicateColumnsRemoved.txt");
          MessageUtil.displayListMessage(sMessage, lDuplicateColumns);
        }
      }

      private void updateNames(List lNames) throws MdException, RemoteException {
        m_tblColumns.clearSelection();

        MdObjectStore store = (MdObjectStore) m_oTable.getObjectStore();
        
        // The new rows we add should be checked for case 
        // sensitive protection. Since we might add quotes :(
        boolean bCaseSensitive = DBMSNamesPropertyHandler.needQuotes(m_oTable);
        List lDuplicates = new ArrayList();
        // The first names rename existing rows, and any remaining names become new character rows.
        int nUpdates = Math.min(lNames.size(), m_mdlColumns.getRowCount());
        boolean[] baSelect = new boolean[nUpdates];
        for (int iName = 0; iName < nUpdates; iName++) {
          String sColumn = (String) lNames.get(iName);

          // Default the name as needed.
          if (sColumn.length() == 0) {
            // An empty name gets a default, numbered from 1 by its position in the list.
            String sFormat = bundle.getString("ColumnDefinitionsPanel.DefaultColumnName.fmt.txt");
            Object[] args = { new Integer(iName + 1) };
            sColumn = MessageFormat.format(sFormat, args);
          }

          // Names are only written where they differ from the current row name, and only those
          // rows are selected again afterwards.
          if (!sColumn.equals(m_mdlColumns.getValueAt(iName, 0))) {
            // If Name + CaseSensitivity matches an existing name then don't add it
            if (isNameDuplicate(sColumn, bCaseSensitive))
            {
              lDuplicates.add(sColumn);
            }
            else
            {
              m_mdlColumns.setValueAt(sColumn, iName, 0);
              baSelect[iName] = true;
           }
          }
        } // next resource

        List lRowsValues = new ArrayList();
        for (int iName = nUpdates; iName < lNames.size(); iName++) {
          String sColumn = (String) lNames.get(iName);

          if (sColumn.length() == 0) {
            String sFormat = bundle.getString("ColumnDefinitionsPanel.DefaultColumnName.fmt.txt");
            Object[] args = { new Integer(iName + 1) };
            sColumn = MessageFormat.format(sFormat, args);
          }

          if (isNameDuplicate(sColumn, bCaseSensitive))
          {
            lDuplicates.add(sColumn);
          }
          else
          {
            Column oColumn = (Column) Workspace.getMdFactory().createComplexMetadataObject(store, sColumn, "Column", m_oTable.getRepositoryID());

            oColumn.setPublicType("Column");
            oColumn.setUsageVersion(OMRColumn.CURRENT_VERSION.encode());
            
            oColumn.setTable(m_oTable);
            oColumn.setSASColumnName(sColumn);
            // A new character column's length defaults to the length of its name.
            oColumn.setSASColumnLength(sColumn.length());
            oColumn.setSASColumnType(WsColumnMetadataUtil.getDataCharacterType());
            oColumn.setIsNullable(1);

            lRowsValues.add(m_mdlColumns.getRowValuesForColumn(oColumn));
          }

        } // next resource

        if (lRowsValues.size() > 0)
          m_tblColumns.undoableInsertRows(m_mdlColumns.getRowCount() - 1, lRowsValues);
        
        if (lDuplicates.size() > 0)
        {
          String sMessage = bundle.getString("ColumnDefinitionsPanel.Warning.DuplicateColumnsRemoved.txt");
          MessageUtil.displayListMessage(sMessage, lDuplicates);
        }

        // Add the appropriate row indexes back into the selection model
        for (int iRow = nUpdates - 1; iRow >= 0; iRow--) {
          if (baSelect[iRow])
            m_tblColumns.addCellToSelection(m_tblColumns.convertRowIndexToView(iRow), m_tblColumns.convertColumnIndexToView(0));

        } // next row

      } // end updateNames

      private boolean isNameDuplicate(String sName, boolean bCaseSensitive)
      {
        // Determine if the name matches the name of an existing row.
        
        //Trouble is that if quotes were added or removed then the "name" won't match up - known
        //but not solvabled problem
        for (int iColumn = 0; iColumn < m_mdlColumns.getRowCount(); iColumn++)
        {
          String sColumn = (String) m_mdlColumns.getValueAt(iColumn, 0);
          
          // When the table's names need quoting, names are compared case-sensitively; otherwise
          // case is ignored.
          boolean bEquals = (bCaseSensitive ? sName.equals(sColumn) : sName.equalsIgnoreCase(sColumn));
          if (bEquals)
            return true;
        }
        return false;
      }
    } // end class cImportAction

    /**
     * WsAction for Auto Columns, taking care of editable/active behaviors.
     */
    protected class cAutoColumnsAction extends WsAbstractAction {
      public cAutoColumnsAction() {
        super(bundle, "ColumnDefinitionsPanel.Action.AutoColumns", false, false);
      }

      public void actionPerformed(ActionEvent e) {
        // Throw error when fixed table with no columns
        if ( (getTableModel().getRowCount() == 0) && m_mdlTable.isFixedWidth()) {
          MessageUtil.displayMessage(bundle.getString("AutoColumnsPanel.Error.NoColumns.txt"), JOptionPane.ERROR_MESSAGE);
          return;
        }

        AutoColumnsPanel panel = new AutoColumnsPanel(m_mdlTable, ColumnDefinitionsPanel.this);
        String dialogTitle = bundle.getString("ColumnDefinitionsPanel.Dialog.AutoColumns.Title.txt");
        WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), dialogTitle, true, panel);
        dlg.setResizable(true);
        dlg.setHelpProduct("wdb");
        dlg.setHelpTopic("auto_columns");
        dlg.show();
      }
    }

    /**
     * WsAction for Advanced New, taking care of editable/active behaviors.
     */
    protected class cAdvancedNewAction extends WsAbstractAction {
      public cAdvancedNewAction() {
        super(bundle, "ColumnDefinitionsPanel.AdvancedNew", false);
      }

      public void actionPerformed(ActionEvent e) {
        createAdvancedNewRow();
      }

    }
    
    class cAdvancedNewRowPanel extends WAPanel {

      private WATextField m_txtName;

      private WATextField m_txtDescription;

      private WAIntTextField m_txtLength;

      private WAComboBox m_cmbType;

      private WAIntTextField m_txtBeginPosition;
      
      private WAIntTextField m_txtEndPosition;
      
      private WAIntTextField m_txtIndex;

      private WsAbstractTableColumn m_colName;

      private WsAbstractTableColumn m_colDescription;

      private WsAbstractTableColumn m_colLength;

      private WsAbstractTableColumn m_colType;

      private WsAbstractTableColumn m_colBeginPos;
      
      private WsAbstractTableColumn m_colEndPos;
      
      private boolean m_isAborted;
      
      private String m_name;
      
      private String m_description;
      
      private int m_length;
      
      private int m_beginPos;
      
      private int m_endPos;
      
      private int m_index;
  
      public cAdvancedNewRowPanel() {
        initialize();
        layoutWidgets();
        
        m_colName = m_mdlColumns.getColumn(0);
        m_colDescription = m_mdlColumns.getColumn(1);
        m_colLength = m_mdlColumns.getColumn(2);
        m_colType = m_mdlColumns.getColumn(3);
        m_colBeginPos = m_mdlColumns.getColumn(9);
        m_colEndPos = m_mdlColumns.getColumn(10);

        m_length = ((Integer)m_colLength.createDefaultValue()).intValue();
        int currentSelect = m_tblColumns.getLastSelectedRow();
        // The index shown is 1-based and points to the row after the selection. With no selection,
        // -1 + 2 gives 1.
        m_index = currentSelect + 2;

        m_txtName.setText((String) m_colName.createDefaultValue());
        m_txtDescription.setText((String) m_colDescription.createDefaultValue());
        m_txtLength.setValue(m_length);
        m_cmbType.setSelectedItem((String) m_colType.createDefaultValue());
 

        // With no selection the column starts one past the column's default begin value. Otherwise
        // it starts right after the end of the selected row.
        m_beginPos = (currentSelect == -1) ? ((Integer)m_colBeginPos.createDefaultValue()).intValue() + 1 : m_mdlColumns.getEndPosition(currentSelect) + 1;
        m_endPos = m_beginPos + m_length - 1;

        m_txtBeginPosition.setValue(m_beginPos);
        m_txtEndPosition.setValue(m_endPos);
        m_txtIndex.setValue(m_index);
      }

      protected void initialize() {
        m_txtName = new WATextField( 40 );
        m_txtDescription = new WATextField( 80 );
        m_txtLength = new WAIntTextField();
        m_cmbType = new WAComboBox(WsColumnMetadataUtil.getViewTypes());
        m_txtBeginPosition = new WAIntTextField();
        m_txtEndPosition = new WAIntTextField();
        m_txtIndex = new WAIntTextField();

        // Make sure the fields are at least "long enough" to display their
        // maximized length
        m_txtLength.setColumns(20);
        m_txtLength.setMinimumSize(new Dimension(100,20));
        
        m_txtBeginPosition.setColumns(20);
        m_txtBeginPosition.setMinimumSize(new Dimension(100,20));
        
        m_txtEndPosition.setColumns(20);
        m_txtEndPosition.setMinimumSize(new Dimension(100,20));
        
        m_txtIndex.setColumns(20);
        m_txtIndex.setMinimumSize(new Dimension(100,20));
        
        
        
      } // end initialize
      
      protected void layoutWidgets() {
        setLayout(new GridBagLayout());
       
        
        List<JLabel> lbls = new ArrayList();
        lbls.add ( WsUIUtilities.createLabelForComponent(m_txtName, bundle.getString("cAdvancedNewRowPanel.NameLabel.txt")));
        lbls.add ( WsUIUtilities.createLabelForComponent(m_txtDescription, bundle.getString("cAdvancedNewRowPanel.DescrptionLabel.txt")));
        lbls.add ( WsUIUtilities.createLabelForComponent(m_txtLength, bundle.getString("cAdvancedNewRowPanel.LengthLabel.txt")));
        lbls.add ( WsUIUtilities.createLabelForComponent(m_cmbType, bundle.getString("cAdvancedNewRowPanel.TypeLabel.txt")));
        lbls.add ( WsUIUtilities.createLabelForComponent(m_txtBeginPosition, bundle.getString("cAdvancedNewRowPanel.BeginPositionLabel.txt")));
        lbls.add ( WsUIUtilities.createLabelForComponent(m_txtEndPosition, bundle.getString("cAdvancedNewRowPanel.EndPositionLabel.txt")));
        lbls.add ( WsUIUtilities.createLabelForComponent(m_txtIndex, bundle.getString("cAdvancedNewRowPanel.IndexLabel.txt")));
        
        GridBagConstraints clbl = new GridBagConstraints(0,0, 1,1, 1,1, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0,0);
        GridBagConstraints ccmp = new GridBagConstraints(0,1, 3,1, 1,1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0,0);
        
        int count = lbls.size();
        for(int i = 0; i < count; i++) 
        {
          JLabel lbl = lbls.get(i);
          add(lbl, clbl);
          add(lbl.getLabelFor(), ccmp);
          // Only the name and description fields fill the width
          //
          if(i == 1) 
            ccmp.fill = GridBagConstraints.NONE;
          
          clbl.gridy += 2;
          ccmp.gridy += 2;      
        }
      } // end layoutWidgets
    
      /**
       * Validates the entered values and, when the new column overlaps an
       * existing one, asks the user whether overlapping columns should be
       * allowed.
       */
      public boolean validateData() {
        boolean isOK = true;
        if (!validateValue())
          return false;
        if (!m_mdlColumns.getOverlappingColumns() && getIsOverlapColumn()) {
          int result = MessageUtil.displayMessage(bundle.getString("cAdvancedNewRowPanel.OverlapMsg.msg"), JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);
          // Answer Cancel keeps the dialog open. Answer Yes switches overlap mode on. Any other answer
          // marks the dialog as aborted, so no row is added.
          if (result == JOptionPane.CANCEL_OPTION)
            isOK = false;
          else if (result == JOptionPane.YES_OPTION) {
            m_overlapColumns.setSelected(true);
            enableOverlapColumns(true);
          }
          else
            m_isAborted = true;
        }
        return isOK;
      } // end validateData()
      
      private boolean validateValue() {
        boolean isOk = true;
        m_name = m_txtName.getText();
        m_description = m_txtDescription.getText();
        try {
          m_length = m_txtLength.getValue2();
          m_beginPos = m_txtBeginPosition.getValue2();
          m_endPos = m_txtEndPosition.getValue2();
          m_index = m_txtIndex.getValue2();
          
          isOk = m_mdlColumns.validateValueAt(m_name, -1, 0)
                 && m_mdlColumns.validateValueAt(m_description, -1, 1)
                 && m_mdlColumns.validateLengthByType(m_length, m_cmbType.getSelectedItem().toString());
          if (isOk) {
            // The user may insert at any position from 1 up to one past the last row.
            int maxIndex = m_mdlColumns.getRowCount() + 1;
            if (m_index < 1 || m_index > maxIndex) {
              isOk = false;
              MessageUtil.displayMessage(bundle.formatString("cAdvancedNewRowPanel.IndexValidation.msg", Integer.valueOf(maxIndex)), JOptionPane.WARNING_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
            }
          }
        }
        catch (WAIntTextField.IllegalIntegerException ex) {
          isOk = false;
        }
        
        return isOk;
      } // end validateValue()
      
      private boolean getIsOverlapColumn() {
        int rowCount = m_mdlColumns.getRowCount();
        for (int i=0; i<rowCount; i++ ){
          int rBeginPos = m_mdlColumns.getBeginPosition(i);
          int rEndPos = m_mdlColumns.getEndPosition(i);
          // The check only tests whether the new column's begin or end falls inside an existing
          // row. A new column that completely spans an existing row is not counted as overlapping.
          if( (m_beginPos <= rEndPos && m_beginPos >= rBeginPos) || (m_endPos <= rEndPos && m_endPos >= rBeginPos) ) 
            return true;
        }
        return false;
      } // end getIsOverlapColumn()
      
      public boolean getIsAborted() {
        return m_isAborted;
      }
      
      public List saveColumn(List newColumn) { 
        newColumn.set(0, m_name);
        newColumn.set(1, m_description);          
        newColumn.set(2, m_length);
        newColumn.set(3, m_cmbType.getSelectedItem());
        newColumn.set(9, m_beginPos);
        newColumn.set(10, m_endPos);
        return newColumn;
      } // end saveColumn()
      
    } // end class cAdvancedNewRowPanel
  } // end class cTableColumnsPanel

  private class cColumnModelAdapter implements TableModelListener, TextColumnModelListener {

    private WsTable m_tblColumns;

    private ColumnsTableModel2 m_mdlColumns;

    private TextColumnModel m_mdlTextColumns;

    private boolean m_bAdjusting;
    
    private boolean m_bOverlap;

    protected boolean m_columnModelMoveDataToView;
    
    public cColumnModelAdapter() {
      m_tblColumns = m_pnlColumns.getTable();
      m_mdlColumns = m_pnlColumns.getTableModel();
      m_mdlTextColumns = m_pnlRawData.getTextColumnHeader().getModel();
    }
    
    public void setOverlapColumns(boolean overlap)
    {
      m_bOverlap = overlap;
      m_mdlColumns.setOverlapColumns(overlap);
    }
    
    public boolean isColumnOverlapping()
    {
      return m_bOverlap;
    }

    /**
     * When the table model data changes, we need to update the TextColumn
     * columns if the begin or end pos has changed or if a row has been deleted.
     * Inserted rows get begin and end positions following the previous row.
     */

    public void tableChanged(TableModelEvent e) {
      // Edits made here feed back into the text column header, whose listener calls back into this
      // adapter, so the flag stops that loop.
      if (isAdjusting())
        return;

      try {
        setAdjusting(true);

        int eType = e.getType();

        // Updated
        if (eType == TableModelEvent.UPDATE) {
          int iRow = e.getFirstRow();
          int iCol = e.getColumn();
          if ( (iCol == 9) || (iCol == 10)) {
            int begin = m_mdlColumns.getBeginPosition(iRow);
            int end = m_mdlColumns.getEndPosition(iRow);
            if(!isColumnOverlapping())
              updateLength(iRow, begin, end);
            m_mdlTextColumns.updateColumn(iRow, begin, end);
          }
        }
        // Deleted
        else if (eType == TableModelEvent.DELETE) {
          // Each deletion shifts the later text columns down, so the first index is removed once
          // per deleted row.
          for (int iRow = e.getFirstRow(); iRow <= e.getLastRow(); iRow++)
            m_mdlTextColumns.deleteColumn(e.getFirstRow());
          // column doesn't change from previous so no need to update length
        }
        // Inserted
        else if (eType == TableModelEvent.INSERT) {
          int iFirstRow = e.getFirstRow();
          // minBegin should be (previous column end pos + 1) so that when new row is added, Begin,End pos set appropriately
          int minBegin = (iFirstRow == 0) ? 1 : m_mdlColumns.getEndPosition(iFirstRow - 1) + 1;
          // On an insert into a non-overlapping layout, each row from the first inserted one down
          // is placed at or after minBegin, keeping its width, so later rows are pushed right in a
          // chain. For example, if the previous row ends at 10 and an inserted row has begin 5 and
          // end 8, it becomes 11 to 14 and the next row may start no earlier than 15.
          for (int iRow = e.getFirstRow(); iRow < m_mdlColumns.getRowCount(); iRow++) {
            int begin = m_mdlColumns.getBeginPosition(iRow);
            int end = m_mdlColumns.getEndPosition(iRow);
            // While the view is being loaded, positions are taken as stored and only mirrored into
            // the text column header, so existing layouts are not shifted.
            if (m_columnModelMoveDataToView) {
              if (iRow <= e.getLastRow()) {
                m_mdlTextColumns.insertColumn(iRow, begin, end);
              } else {
                m_mdlTextColumns.updateColumn(iRow, begin, end);
              }
            } else {
 
              if ( (begin > 0) && (end >= begin)) {
                // shift the column so it doesn't start before minBegin, keeping its width
                if (!isColumnOverlapping()) {
                  int delta = end - begin;
                  begin = Math.max(begin, minBegin);
                  end = begin + delta;
                  updateLength(iRow, begin, end);
                }
              }
              else {
                // a new row will have defaults ie 0 so we need to set the begin and end pos of the column
                begin = minBegin;
                // A freshly inserted row carries default positions that fail the test above, so it
                // is placed at minBegin and sized by its length. A length of 8 after a row ending
                // at 20 gives 21 to 28.
                end = begin + m_mdlColumns.getLength(iRow) - 1;
              }

              m_mdlColumns.setBeginPosition(iRow, begin);
              m_mdlColumns.setEndPosition(iRow, end);

              if (iRow <= e.getLastRow())
                m_mdlTextColumns.insertColumn(iRow, begin, end);
              else
                m_mdlTextColumns.updateColumn(iRow, begin, end);
              // With overlapping columns only the first inserted row is positioned, because
              // positions may legitimately cross and no chain shifting applies.
              if(isColumnOverlapping())
                break;
              else
                minBegin = end + 1;
            }
          }
        }
      }
      finally {
        setAdjusting(false);
      }
      // The load flag is cleared after the first table event, so only that event is treated as
      // part of loading the view.
      m_columnModelMoveDataToView = false;
    }

    public void textColumnInserted(TextColumnModelEvent e) {
      try {
      // In overlapping mode header edits do not create rows, because the table's positions are the
      // only source for them.
      if (isAdjusting())
        return;

      if(isColumnOverlapping())
        return;

      try {
        setAdjusting(true);

        // Add a new row with default values to this position (higher than the
        // selected column).

        int iColumn = e.getColumn();
        int beginNew = e.getBegin();
        int endNew = e.getEnd();

        List lRowValues = m_mdlColumns.createDefaultRowValues();
        lRowValues.set(9, new Integer(beginNew));
        lRowValues.set(10, new Integer(endNew));

        // We also need to set the associated Column metadata object
        //Add a new column metadata object
        
        String sName = (String)lRowValues.get(0);
        ExternalTable oTable = m_mdlTable.getExternalTable();
        Column oColumn = (Column)Workspace.getMdFactory().createComplexMetadataObject((MdObjectStore) oTable.getObjectStore(), 
                                                                                      sName,
                                                                                      "Column",
                                                                                      oTable.getRepositoryID());
        
        oColumn.setPublicType("Column");
        oColumn.setUsageVersion(OMRColumn.CURRENT_VERSION.encode());
        
        oColumn.setTable(oTable);
        oColumn.setSASColumnName(sName);
        oColumn.setIsNullable(1);
        
        lRowValues.set(14, oColumn);
        
        // Rows are inserted at the column index minus one, so the new row follows the boundary the
        // user placed in the header.
        m_pnlColumns.getTable().undoableInsertRow(iColumn-1, lRowValues);
        
        // Finally and if this is a character column then modify the length
        updateLength(iColumn, beginNew, endNew);

      }
      finally {
        setAdjusting(false);
      }
      }
      catch (RemoteException ex) {
        Workspace.handleRemoteException(ex);
      }

    }

    /**
     * When a text column is updated we need to modify the BEGIN and END
     * column positions of the associated Column table model instance.
     */
    public void textColumnUpdated(TextColumnModelEvent e) {
      if (isAdjusting())
        return;

      try {
        setAdjusting(true);

        // Width has been modified

        int iColumn = e.getColumn();
        int beginOld = e.getOldBegin();
        int endOld = e.getOldEnd();

        int beginNew = e.getNewBegin();
        int endNew = e.getNewEnd();

        int iViewRow = m_tblColumns.convertRowIndexToView(iColumn);
        m_tblColumns.clearSelection();
        

        if (beginOld != beginNew) {
          int iBeginCol = m_tblColumns.convertColumnIndexToView(9);
          m_tblColumns.undoableSetValueAt(new Integer(beginNew), iViewRow, iBeginCol);
          
          m_tblColumns.addCellToSelection(iViewRow, iBeginCol);
        }

        if (endOld != endNew) {
          int iEndCol = m_tblColumns.convertColumnIndexToView(10);
          m_tblColumns.undoableSetValueAt(new Integer(endNew), iViewRow, iEndCol);
          m_tblColumns.addCellToSelection(iViewRow, iEndCol);
        }

        // Finally modify the length value if the column is a character column
        if(isColumnOverlapping())
          updateLength(iColumn, beginNew, beginNew);
        else
          updateLength(iColumn, beginNew, endNew);

      }
      finally {
        setAdjusting(false);
      }
    }

    /**
     * When a text column is removed then remove the associated table model
     * row. The row BELOW the deleted one is removed when there is one,
     * otherwise the row of the deleted column itself.
     */
    public void textColumnDeleted(TextColumnModelEvent e) {
      if (isAdjusting())
        return;

      if(isColumnOverlapping())
        return;

      try {
        setAdjusting(true);

        int iColumn = e.getColumn();

        // The row below the deleted text column is removed when there is one, otherwise the last
        // row. This matches the header's numbering of separators, not a row index.
        if (iColumn + 1 < m_mdlColumns.getRowCount()) {
          m_pnlColumns.getTable().undoableDeleteRow(iColumn+1);
        }
        else {
          m_pnlColumns.getTable().undoableDeleteRow(iColumn);
        }
      }
      finally {
        setAdjusting(false);
      }

    }

    private void setAdjusting(boolean bAdjusting) {
      m_bAdjusting = bAdjusting;
    }

    private boolean isAdjusting() {
      return m_bAdjusting;
    }

    /**
     * Update the length of the iColumn row to be the begin-end values.
     * But for columns that are not of a Character type no update is performed.
     *
     * @param iColumn the position of the column under consideration.
     * @param begin the Begin position.
     * @param end the End position
     *
     *
     */
    private void updateLength(int iColumn, int begin, int end) {
        String sType = (String) m_mdlColumns.getValueAt(iColumn, 3);

        if (WsColumnMetadataUtil.isColumnViewTypeCharacter(sType))
        {
          // The length counts both ends, so positions 5 to 9 give a length of 5.
          m_mdlColumns.setValueAt(new Integer(end - begin + 1), iColumn, 2);
        }
    } // end updateLength
  } // end class cColumnModelAdapter

  private class cColumnSelectionAdapter implements ListSelectionListener {

    private WsTable m_tblColumns;

    private ListSelectionModel m_mdlColumns;

    private ListSelectionModel m_mdlTextColumns;

    private boolean m_bAdjusting;

    public cColumnSelectionAdapter() {
      m_tblColumns = m_pnlColumns.getTable();
      m_mdlColumns = m_tblColumns.getSelectionModel();
      m_mdlTextColumns = m_pnlRawData.getTextColumnHeader().getSelectionModel();

    }

    public void valueChanged(ListSelectionEvent e) {
      if (isAdjusting())
        return;

      // Intermediate selection events are ignored, and the two models are synchronised only once
      // the selection settles.
      if (e.getValueIsAdjusting())
        return;

      try {
        setAdjusting(true);

        if (e.getSource() == m_mdlColumns) {
          // Table of columns selection modifed try to set the text column
          // selection

          try {
            m_mdlTextColumns.setValueIsAdjusting(true);

            // Clear text column selection
            m_mdlTextColumns.clearSelection();

            // Get view rows from view selected cells
            int[] aSelectedColumns = m_tblColumns.getSelectedRowsFromSelectedCells();

            // Now convert the selected columns to model rows since the
            // text columns are not sortable etc. so they match the model.
            m_tblColumns.convertRowIndexesToModel(aSelectedColumns);

            // Select all the converted model rows
            for (int iColumn = 0; iColumn < aSelectedColumns.length; iColumn++)
              m_mdlTextColumns.addSelectionInterval(aSelectedColumns[iColumn], aSelectedColumns[iColumn]);
          }
          finally {
            m_mdlTextColumns.setValueIsAdjusting(false);
          }

        } else {
          // Text columns selection modified - try to set the table column
          // selection.
          try {
            m_mdlColumns.setValueIsAdjusting(true);

            // Clear table of columns selection.
            m_mdlColumns.clearSelection();

            // Loop through min, max selection and select each row that is
            // selected on the view.
            for (int iColumn = m_mdlTextColumns.getMinSelectionIndex(); iColumn <= m_mdlTextColumns.getMaxSelectionIndex(); iColumn++) {
              if (m_mdlTextColumns.isSelectedIndex(iColumn)) {
                m_tblColumns.addRowToSelection(m_tblColumns.convertRowIndexToView(iColumn));
              }
            }

          }
          finally {
            m_mdlColumns.setValueIsAdjusting(false);
          }

        }

      }
      finally {
        setAdjusting(false);
      }
    } // end valueChanged

    private void setAdjusting(boolean bAdjusting) {
      m_bAdjusting = bAdjusting;
    }

    private boolean isAdjusting() {
      return m_bAdjusting;
    }

  } // end class cColumnSelectionAdapter


  private class cOverlapColumnsCheckBoxListener implements ActionListener {

    private ColumnsTableModel2 l_mdlColumns;

    public void actionPerformed(ActionEvent e) {
      boolean overlap = m_overlapColumns.isSelected();
      int eAnswer = 0;
      
      if(overlap)
      {
        eAnswer = MessageUtil.displayMessage(bundle.getString("ColumnDefinitionsPanel.Warning.OverlapColumns.txt"), JOptionPane.WARNING_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        
        // Overlap mode is only entered after the user confirms the warning with answer OK. Any
        // other answer clears the check box again.
        if ( eAnswer == JOptionPane.OK_OPTION)
          enableOverlapColumns(overlap);
        else
          m_overlapColumns.setSelected(false);
      }
      else
      {
        int overlappingColumn = getOverlappingColumn();
        // Overlap cannot be switched off while an overlapping row remains, so the check box is set
        // back on and the offending column is selected in the header.
        if (overlappingColumn > 0)
        {
          eAnswer = MessageUtil.displayMessage(bundle.getString("ColumnDefinitionsPanel.Warning.RemainingOverlapColumns.txt"), JOptionPane.WARNING_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
          m_overlapColumns.setSelected(true);
          m_pnlRawData.getTextColumnHeader().getSelectionModel().setSelectionInterval(overlappingColumn, overlappingColumn);
        }
        else
        {
          m_lsnrModel.setOverlapColumns(overlap);
          m_pnlRawData.setEnabled(overlap);
          m_pnlRawData.getTextColumnHeader().setOverlapColumns(overlap);
          m_pnlRawData.getTextColumnHeader().setEditable(!overlap);
        }
      }
    }
    
    public int getOverlappingColumn() {
      int iRow;
      int minBegin = 0;
      for (iRow = 0; iRow < l_mdlColumns.getRowCount(); iRow++)
      {
        int begin = l_mdlColumns.getBeginPosition(iRow);
        int end = l_mdlColumns.getEndPosition(iRow);
        // A row that begins before the previous row's end plus one overlaps the row above it. Row
        // 0 can never be reported, so the result 0 means that no overlap was found.
        if (minBegin > begin)
          return iRow;
        minBegin = end + 1; 
      }  
      return 0;
    }
    
    public void setColumnModel(ColumnsTableModel2 model) {
        l_mdlColumns = model;
    }
    
  } // end class

} // end class ColumnDefinitionsPanel
