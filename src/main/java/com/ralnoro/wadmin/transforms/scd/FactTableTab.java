package com.ralnoro.wadmin.transforms.scd;

import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.transforms.facttable.FactTableTransformModel;
import com.ralnoro.etl.models.job.transforms.facttable.IFactTableMapping;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.visuals.common.ModelUIUtilities;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The FactTableTab is used to display mappings for a Fact Table
 */
public class FactTableTab extends WAPropertyTab {
  
  private static final WAdminResource bundle = WAdminResource.getBundle(FactTableTab.class);

  private FactTableTransformModel m_xfmFact;
  private FactTableTabTableModel m_mdlFactTable;

  private WsTable m_tblFact;
  private JScrollPane m_scrFact;
  private JButton m_btnNew;
  private JButton m_btnEdit;
  private JButton m_btnDelete;
  
  private WsAbstractAction m_actNew;
  private WsAbstractAction m_actEdit;
  private WsAbstractAction m_actDelete;
  
  private ListSelectionListener m_lsrFactTable;
  
  /**
   * Constructor
   */
  public FactTableTab(FactTableTransformModel factTransform) {
    setName(bundle.getString("FactTableTab.Name.txt"));
    m_xfmFact = factTransform;
    initialize();
    layoutWidgets();
  }
  
  @Override
  protected void initialize() {
    m_mdlFactTable = new FactTableTabTableModel(m_xfmFact);
    m_tblFact = new WsTable(m_mdlFactTable);
    m_scrFact = new JScrollPane(m_tblFact);
    
    // The Fact Table rows cannot be sorted or re-ordered
    m_tblFact.setSortingEnabled(Boolean.FALSE.booleanValue());
    m_tblFact.setRowsReorderable(Boolean.FALSE.booleanValue());
    
    m_lsrFactTable = new TableSelectionListener();
    m_tblFact.getSelectionModel().addListSelectionListener(m_lsrFactTable);
    
    m_actNew = createNewFactTableMappingAction();
    m_actEdit = createEditFactTableMappingAction();
    m_actDelete = createDeleteFactTableMappingAction();
    m_btnNew = WsUIUtilities.createTextButton(m_actNew);
    m_btnEdit = WsUIUtilities.createTextButton(m_actEdit);
    m_btnDelete = WsUIUtilities.createTextButton(m_actDelete);
    
    setHelpProduct("wdb");
    setHelpTopic("fact_table_tab");
  }

  @Override
  protected void layoutWidgets() {
    setLayout(new GridBagLayout());
    
    
    add(m_scrFact, new GridBagConstraints(0, 0, 4, 1, 1.0, 1.0, 
        GridBagConstraints.WEST, GridBagConstraints.BOTH, 
        new Insets(0, 0, 5, 0), 0, 0));
    
    add(new JPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 
        GridBagConstraints.EAST, GridBagConstraints.NONE, 
        new Insets(0, 0, 0, 0), 0, 0));
    
    add(m_btnNew, new GridBagConstraints(1, 1, 1, 1, 0, 0, 
        GridBagConstraints.EAST, GridBagConstraints.NONE, 
        new Insets(0, 0, 0, 5), 0, 0));
    
    add(m_btnEdit, new GridBagConstraints(2, 1, 1, 1, 0, 0, 
        GridBagConstraints.EAST, GridBagConstraints.NONE, 
        new Insets(0, 0, 0, 5), 0, 0));
    
    add(m_btnDelete, new GridBagConstraints(3, 1, 1, 1, 0, 0, 
        GridBagConstraints.EAST, GridBagConstraints.NONE, 
        new Insets(0, 0, 0, 0), 0, 0));
  }
  

  /**
   * Initializes the components within this panel with data from the model 
   * @throws MdException If a Metadata exception occurs retrieving information from the model.
   * @throws RemoteException If a network exception occurs retrieving information from the model.  Exception occured while accessing the Metadata Server
   */
  @Override
  public void moveDataToView() throws MdException, RemoteException {
    IDataObject[] aSources = m_xfmFact.getDataSources();
    IDataObject[] aTargets = m_xfmFact.getDataTargets();
    
    // Validate source and target tables
    if (aSources.length == 0) {
      MessageUtil.displayMessage(bundle.getString("FactTableTab.NoSourceTable.txt"), JOptionPane.ERROR_MESSAGE);
      setEditable(false);
      return;
    }
      
    if (aTargets.length == 0) {
      MessageUtil.displayMessage(bundle.getString("FactTableTab.NoTargetTable.txt"), JOptionPane.ERROR_MESSAGE);
      setEditable(false);
      // An empty target list stops loading the same way: the tab becomes read-only and the table
      // stays unloaded.
      return;
    }
    
    // Only the first source and first target are checked; any further data objects are ignored
    // here.
    IDataObject sourceObject = aSources[0];
    IDataObject targetObject = aTargets[0];
    
    // A source that is not a table, or a table with no columns, leaves nothing to map, so editing
    // is switched off instead of loading rows.
    if (!(sourceObject instanceof ITable) || ((ITable) sourceObject).getColumnCount() == 0) {
      MessageUtil.displayMessage(bundle.getString("FactTableTab.NoSourceCols.txt"), JOptionPane.ERROR_MESSAGE);
      setEditable(false);
      return;
    }

    if (!(targetObject instanceof ITable) || ((ITable) targetObject).getColumnCount() == 0) {
      MessageUtil.displayMessage(bundle.getString("FactTableTab.NoTargetCols.txt"), JOptionPane.ERROR_MESSAGE);
      setEditable(false);
      return;
    }
    
    // Rows are loaded only after every check has passed; each failed check returns early and
    // leaves the table as it was.
    m_mdlFactTable.moveDataToModel();
    // Called again after loading because the editable state and selection decide which buttons are
    // enabled.
    updateActions();
  }

  /**
   * Removes the table selection listener and disposes of the table model.
   */
  @Override
  public void saveSettingsAndCleanUp() {
    // The listener is removed before the model is disposed, so no selection event reaches
    // updateActions during teardown.
    m_tblFact.getSelectionModel().removeListSelectionListener(m_lsrFactTable);
    m_mdlFactTable.dispose();
  }

  /**
   * Handles enabling and disabling of components when editable state changes.
   * @param bEditable true to enable editing of this component; otherwise, false to disable.
   */
  @Override
  public void setEditable(boolean bEditable) {
    super.setEditable(bEditable);
    updateActions();
  }

  /**
   * Enables or disables the appropriate actions based on the editable state
   * and the current selection.
   */
  private void updateActions() {
    boolean bEditable = isEditable();
    // Selection is counted by rows taken from the selected cells, so two cells in one row count as
    // one row.
    int numSelectedRows = m_tblFact.getSelectedRowsFromSelectedCells().length;
    m_actNew.setEnabled(bEditable);
    // Edit needs exactly one row because the edit action reads only the first selected index.
    m_actEdit.setEnabled(bEditable && numSelectedRows == 1);
    // Delete accepts any non-empty selection, for example 3 selected rows remove 3 mappings.
    m_actDelete.setEnabled(bEditable && numSelectedRows > 0);
  }

  /**
   * Creates the "New Fact Table Mapping" action.
   */
  protected WsAbstractAction createNewFactTableMappingAction() {
    return new NewFactTableMappingAction();
  }
  
  /**
   * Creates the "Edit Fact Table Mapping" action.
   */
  protected WsAbstractAction createEditFactTableMappingAction() {
    return new EditFactTableMappingAction();
  }
  
  /**
   * Creates the "Delete Fact Table Mapping" action.
   */
  protected WsAbstractAction createDeleteFactTableMappingAction() {
    return new DeleteFactTableMappingAction();
  }
  
  /**
   * Action which handles opening the editor to create a new Fact Table Mapping.
   */
  private class NewFactTableMappingAction extends WsAbstractAction {

	  public NewFactTableMappingAction() {
      super(bundle, "FactTableTab.NewFactTableMappingAction", 256);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // Display the new Fact Table Mapping dialog
      FactTableMappingPanel mappingPanel = new FactTableMappingPanel(m_xfmFact,null);
      int dialogRC = ModelUIUtilities.showDialog(m_xfmFact, bundle.getString("FactTableTab.NewFactTableMappingDialog.txt"), mappingPanel);
      // Only a return code of OK adds the mapping; any other result leaves the transform unchanged.
      if (dialogRC == WAStandardDialog.OK) {
        IFactTableMapping factMapping = mappingPanel.getFactTableMapping();
        if (factMapping != null) {
          // The row is not inserted here; the table model adds it when the transform fires its
          // MappingAdded event.
          m_xfmFact.addMapping(factMapping);
        }
      }
    }
  }
  
  /**
   * Action which handles opening the editor to edit a Mapping.
   */
  private class EditFactTableMappingAction extends WsAbstractAction {
	  
	  public EditFactTableMappingAction () {
		  super(bundle, "FactTableTab.EditFactTableMappingAction", 256);
	  }
	

	  @Override
	  public void actionPerformed(ActionEvent e) {
		  int[] aSelectedRows = m_tblFact.getSelectedRowsFromSelectedCells();
		  
		  // There will only be one row in the selection array since the
		  // Edit menu item is only enabled if there is one selected row
          IFactTableMapping factMapping = (IFactTableMapping) 
          	m_mdlFactTable.getValueAt(aSelectedRows[0], FactTableTabTableModel.FACT_MAPPING_COLUMN);
  	      FactTableMappingPanel mappingPanel = new FactTableMappingPanel(m_xfmFact,factMapping);
  	      // The dialog result is ignored; changes made in the panel reach the table through the
  	      // mapping change events.
  	      ModelUIUtilities.showDialog(m_xfmFact, bundle.getString("FactTableTab.EditFactTableMappingDialog.txt"), mappingPanel);
	  }
  }
  
  /**
   * Action which handles removing Mappings from the Table model.
   */
  private class DeleteFactTableMappingAction extends WsAbstractAction {
    
    public DeleteFactTableMappingAction () {
      super(bundle, "FactTableTab.DeleteFactTableMappingAction", 256);
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
      // delete the selected mappings
      int[] aSelectedRows = m_tblFact.getSelectedRowsFromSelectedCells();
      // Mappings are read from the highest selected index down, so each row is fetched before any
      // lower row could shift.
      for (int i = aSelectedRows.length-1; i >= 0; --i) {
        IFactTableMapping factMapping = (IFactTableMapping) 
            m_mdlFactTable.getValueAt(aSelectedRows[i], FactTableTabTableModel.FACT_MAPPING_COLUMN);
        // Removal goes through the transform; the table row is deleted by the model listener on
        // MappingRemoved.
        m_xfmFact.removeMapping(factMapping);
      }
    }
  }
  
  /**
   * Listens for selection events on the mappings table
   */
  private class TableSelectionListener implements ListSelectionListener
  {
    @Override
	public void valueChanged(ListSelectionEvent e)
    {
      // Any selection change recomputes which of New, Edit and Delete are enabled.
      updateActions();
    }
  }
}
