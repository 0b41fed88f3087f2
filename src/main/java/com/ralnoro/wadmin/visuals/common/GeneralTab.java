/*
 * Implements a Swing property tab that edits the name and description of a model object and, when
 * the object is an IComplexPersistableObject and the constructor flags allow it, also its folder
 * and its table of responsible parties. Data flows both ways. moveDataToView and the model
 * listener copy object values into the widgets with change tracking switched off. Focus loss and
 * moveDataToStore write trimmed text back to the object. validateData checks the name and, when
 * the folder is shown, the folder and name uniqueness against the name and path captured on the
 * first moveDataToView. Adding and deleting responsible parties runs inside compound undoables
 * that record selection edits, so undo and redo restore the table selection.
 */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IFolder;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.other.IResponsibleParty;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.WsDefaultTableRowModel;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.metadata.WsMetadataNameUtil;
import com.ralnoro.workspace.metadata.WsMetadataUtil;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

/**
 * Tab page where the General state information of a metadata object can be edited.
 * 
 * @see com.ralnoro.workspace.models.SimpleObject
 */
public class GeneralTab extends com.ralnoro.workspace.WAPropertyTab { 
  /**
   * Shared bundle that supplies every title, label, tooltip, message and action key used by the
   * tab and its inner classes.
   */
  private static WAdminResource bundle = WAdminResource.getBundle(GeneralTab.class);

  /**
   * The object being edited; it also owns the model whose listener, undo history and compound
   * edits the tab uses.
   */
  private IObject m_object;
  /**
   * Same object as m_object when it implements IComplexPersistableObject, otherwise null; the
   * folder and responsible-party features can only be switched on in the first case.
   */
  private IComplexPersistableObject m_complexObject;

  /**
   * Captured together with m_originalPathUrl only once, on the first moveDataToView that finds a
   * folder with a non-empty display path; validateData compares against both to decide whether a
   * uniqueness lookup is needed.
   */
  private String m_originalName;
  private PathUrl m_originalPathUrl;
  
  private javax.swing.JLabel m_lblName;
  private com.ralnoro.workspace.WATextField m_txtName;
  
  private javax.swing.JLabel m_lblDescription;
  private javax.swing.JScrollPane m_scrDescription;
  private com.ralnoro.workspace.WATextArea m_txtDescription;
  
  private javax.swing.JLabel m_lblFolder;
  private com.ralnoro.workspace.WATextField m_txtFolder;
  private javax.swing.JButton m_btnFolder;

  private javax.swing.JLabel m_lblResponsibleParties;
  private com.ralnoro.workspace.WsTable m_tblResponsibleParties;
  private ResponsiblePartyTableModel m_mdlResponsibleParties;
  private javax.swing.JScrollPane m_scrResponsibleParties;
  private javax.swing.JButton m_btnNew;
  private javax.swing.JButton m_btnDelete;
  private javax.swing.JPanel m_pnlButtons;
  
  /**
   * Feature flags fixed in the constructor and false unless the object is complex, so code guarded
   * by them may rely on m_complexObject and on the folder or table widgets existing.
   */
  private boolean m_bShowFolder;
  private boolean m_bShowResponsibleParties;
  private boolean m_bSelectFolderEnabled;
  /**
   * Set whenever a folder is assigned through this tab and cleared at the end of a successful
   * validateData; while set, the uniqueness check runs even if the name is unchanged.
   */
  private boolean m_bFolderChanged;
  /**
   * Ensures the original name and path are captured once, so later refreshes don't move the
   * comparison baseline.
   */
  private boolean m_bFirstTimeThrough = true;
  
  private com.ralnoro.workspace.WsAbstractAction m_actNew;
  private com.ralnoro.workspace.WsAbstractAction m_actDelete;
  private com.ralnoro.workspace.WsAbstractAction m_actFolder;
  
  private com.ralnoro.etl.models.IModelListener m_lsnrModel;
  private java.awt.event.FocusListener m_lsrFocusName;
  private java.awt.event.FocusListener m_lsrFocusDesc;
  
  /**
   * Shows only the name and description rows.
   */
  public GeneralTab(com.ralnoro.etl.models.IObject iObj) {
    this(iObj, false);
  }

  public GeneralTab(com.ralnoro.etl.models.IObject iObj, boolean bShowResponsibleParties) {
    this(iObj, bShowResponsibleParties, false);
  }

  /**
   * The flags must be stored before initialize runs because it reads them to decide which widgets
   * and actions to build; layoutWidgets then places exactly the widgets initialize created.
   */
  public GeneralTab(com.ralnoro.etl.models.IObject iObj, boolean bShowResponsibleParties, boolean bShowFolder) {
    setName(bundle.getString("GeneralTab.Title.txt"));
    m_object = iObj;
    if (iObj instanceof IComplexPersistableObject) {
      m_complexObject = (IComplexPersistableObject) iObj;
      m_bShowResponsibleParties = bShowResponsibleParties;
      m_bShowFolder = bShowFolder;
    }
    initialize();
    layoutWidgets();

    setHelpTopic("general_tab");
    setHelpProduct("shared");
  }

  /**
   * Sets whether you can change the folder.
   * 
   * @param bEnabled true if you can move this object to a different folder
   */
  public void setSelectFolderEnabled(boolean bEnabled) {  
    // An unchanged value skips the action refresh.
    if (m_bSelectFolderEnabled == bEnabled) {
      return;
    }
    m_bSelectFolderEnabled = bEnabled;
    // The folder action becomes enabled only if this flag is true and the tab is editable.
    updateActions();
  }
  
  /**
   * Determines whether you can change the folder.
   */
  public boolean isSelectFolderEnabled() { 
    return m_bSelectFolderEnabled;
  }

  /**
   * Sets a new folder.
   * 
   * @param pathurl the path of the new folder
   */
  public void setFolder(com.ralnoro.services.information.metadata.PathUrl pathurl) {
    // A null path is ignored. Otherwise the path is resolved through the information service to a
    // repository tree, the folder with that tree's id is loaded into the object's model, and the
    // folder is assigned to the object.
    if (pathurl != null) {
      try {
        m_txtFolder.setText(pathurl.getDisplayPath());
          
        com.ralnoro.services.information.metadata.MetadataInterface metadataObject = (com.ralnoro.services.information.metadata.MetadataInterface) Workspace.getWorkspace()
            .getInformationService().getObjectByPath(com.ralnoro.workspace.Workspace.getWorkspace().getUserContext(), pathurl);
        com.ralnoro.metadata.remote.Tree tree = (com.ralnoro.metadata.remote.Tree) metadataObject.getRepositoryEntity();
        // loadFolderFromID builds the folder with undo support off, so only the setFolder call
        // below enters the undo history.
        IFolder oFolder = loadFolderFromID(m_complexObject.getModel(), tree.getFQID());
        m_complexObject.setFolder(oFolder);
        m_bFolderChanged = true; 
      } catch (com.ralnoro.services.ServiceException e) {
        MessageUtil.displayServiceExceptionMessage(e);
      } catch (java.rmi.RemoteException e) {
        Workspace.handleRemoteException(e);
      } catch (com.ralnoro.metadata.remote.MdException e) {
        MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
      } 
    }
  }
  
  /**
   * Takes the repository tree directly, so the object is updated first and the display path is
   * derived afterwards from the tree's full object path, including type, within a child server
   * transaction.
   */
  public void setFolder(com.ralnoro.metadata.remote.Tree mdoFolder) {
    if (mdoFolder != null) {
      try {
        IFolder oFolder = loadFolderFromID(m_complexObject.getModel(), mdoFolder.getFQID());
        m_complexObject.setFolder(oFolder);
        String sPathWithType = com.ralnoro.workspace.Workspace.getMdFactory().getOMIUtil().getObjectPath((com.ralnoro.metadata.remote.MdObjectStore) mdoFolder.getObjectStore(), mdoFolder, true);
        com.ralnoro.services.information.ServerInterface server = Workspace.getWorkspace().getUserContext().getAuthServer();
        // The child transaction exists only to resolve the display path and is destroyed in the
        // finally block whether or not the resolution succeeds.
        com.ralnoro.services.information.ServerInterface transaction = server.newChild(true);
        try {
          PathUrl pathurl = PathUrl.newPathUrlFromAbsolutePath(transaction, sPathWithType);
          m_txtFolder.setText(pathurl.getDisplayPath());
          // The changed flag is set only after the display path resolves, so if resolution throws,
          // the object holds the new folder but validateData is not forced to recheck uniqueness.
          m_bFolderChanged = true;
        } finally {
          transaction.destroy();
        }
      } catch (com.ralnoro.services.ServiceException e) {
        MessageUtil.displayServiceExceptionMessage(e);
      } catch (java.rmi.RemoteException e) {
        Workspace.handleRemoteException(e);
      } catch (com.ralnoro.metadata.remote.MdException e) {
        MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
      } 
    }
  }

  /**
   * Validate the data within the tab to assure that it has valid values. This method normally displays an alert dialog if the data is invalid.
   * 
   * @return true if the data is valid; otherwise, false
   */
  public boolean validateData() {
    // all tables in the basic view must be stopCellEditing so the model can be updated 
    if (m_bShowResponsibleParties) {
      // An open cell editor holds a value that is not yet in the model; if the editor refuses to
      // stop, validation fails without a message from this tab.
      if (!m_tblResponsibleParties.stopCellEditing()) {
        return false;
      }
    }
    
    // Trimmed to match what updateName stores. For example, a name of three spaces becomes "" and
    // is rejected.
    String newString = m_txtName.getText().trim();

    if (newString.length() == 0) {
      MessageUtil.displayMessage(bundle.getString("GeneralTab.Error.NoName.txt"), JOptionPane.ERROR_MESSAGE);
      m_txtName.requestFocus();
      return false;
    }
    
    if (m_bShowFolder) {
      // The untrimmed text goes to the name checker, which is expected to report its own message;
      // this tab only moves focus back to the field.
      if (!WsMetadataNameUtil.isNameValid(m_txtName.getText()))    {
        m_txtName.requestFocus();
        return false;
      }
      try {
        // A missing folder and a folder without a path produce the same NoFolder message.
        if (m_complexObject.getFolder() == null) {
          MessageUtil.displayMessage(bundle.getString("GeneralTab.Error.NoFolder.txt"), JOptionPane.ERROR_MESSAGE);
          return false;
        } 
        PathUrl currentPathUrl = m_complexObject.getFolder().getPathUrl();
        if (currentPathUrl == null) {
          MessageUtil.displayMessage(bundle.getString("GeneralTab.Error.NoFolder.txt"), JOptionPane.ERROR_MESSAGE);
          return false;
        }
        
        // only validate if name has been changed
        if (m_originalName == null || !m_originalName.equals(newString) || m_bFolderChanged) {
          // if name has changed only in capitalization validate if not there is NOT automatically a name uniqueness violation
          if (m_originalName != null && m_originalName.equalsIgnoreCase(newString) && m_originalPathUrl != null && (m_originalPathUrl.toString().equals(currentPathUrl.toString()))
              && !m_complexObject.isNew()) {
            return true;
          } else {
            // Resolves the folder's metadata object. If the result is null, the uniqueness test is
            // skipped and validation passes.
            MetadataInterface metadataObject = (MetadataInterface) Workspace.getWorkspace().getInformationService().getObjectByPath(Workspace.getWorkspace().getUserContext(), currentPathUrl);
        
            // Uniqueness is tested only among objects of the same public type in that folder.
            if (metadataObject != null && !WsMetadataNameUtil.isNameUniqueInFolder(newString, metadataObject, m_complexObject.getPublicType())) {
              MessageUtil.displayMessage(bundle.formatString("GeneralTab.Warning.ChangeDuplicateName.fmt.txt", newString),
                  bundle.getString("GeneralTab.Warning.ChangeDuplicateName.Title.txt"), JOptionPane.ERROR_MESSAGE,JOptionPane.DEFAULT_OPTION);
  
              return false;
  
            }
          }
        }
      } catch (RemoteException ex) {
        Workspace.handleRemoteException(ex);
      } catch (ServiceException ex) {
        MessageUtil.displayServiceExceptionMessage(ex);
      } 
    }
    // After a successful pass, a later validateData with the same name skips the lookup until the
    // folder is changed again.
    m_bFolderChanged = false;
    return true;
  }

  /**
   * Populate the store with data. This tab needs no explicit population.
   */
  public void populateStore() {
    // do nothing
  }

  /**
   * Populate the view with data from the store.
   */
  public void moveDataToView() {
    // With listening off, the setText calls below and the table reload don't mark the tab as
    // changed.
    setListeningForChanges(false);
    m_txtName.setText(m_object.getName());
    m_txtDescription.setText(m_object.getDescription());
    if ( m_bShowFolder && (m_complexObject != null) && (m_complexObject.getFolder() != null)) {
      PathUrl objectPath = m_complexObject.getFolder().getPathUrl();
      // The baseline is captured only when the folder has a non-empty display path. An object with
      // no folder path keeps m_originalName null, so validateData always performs the lookup for
      // it.
      if ((objectPath != null) && (objectPath.getDisplayPath() != null) && (objectPath.getDisplayPath().length() > 0) && m_bFirstTimeThrough ) {
        m_originalName = m_object.getName();
        m_originalPathUrl = objectPath; 
        m_bFirstTimeThrough = false;
      }
    }
    if (m_bShowResponsibleParties) {
      // The table reloads its rows from the object, then the actions are refreshed because the row
      // count and selection may have changed.
      m_mdlResponsibleParties.moveDataToModel();
      updateActions();
    }
    setListeningForChanges(true);
  }
  
  
  /**
   * Populate the store from the view.
   */
  public void moveDataToStore() {
    // Nothing is written unless a tracked widget or the table reported a user change.
    if (!hasDataChanged()) {
      return;
    }
    // Both setters run inside one compound undoable, so a single undo reverts the name and the
    // description together.
    m_object.getModel().startCompoundUndoable();
    try {
      updateName();
      updateDescription();
    } finally {
      m_object.getModel().endCompoundUndoable();
    }
  }

  private void updateName() {
    // Stores trimmed text. It is also called on every focus loss of the name field, outside any
    // compound undoable.
    m_object.setName(m_txtName.getText().trim());
  }
  
  private void updateDescription() {
    m_object.setDescription(m_txtDescription.getText().trim());
  }
  
 /**
   * Set the editable flag for this property tab. The editable flag affects whether or not data can be changed. The editable flag does not cause the
   * moveDataToStore() method to be called.
   * 
   * @param editable true if data can be changed; otherwise, false
   */
  public void setEditable(boolean editable) {  
    // Only the name, description and table are toggled directly; the folder field is left as it
    // is, and the folder, New and Delete actions follow through updateActions.
    super.setEditable(editable);
    m_txtName.setEditable(editable);
    m_txtDescription.setEditable(editable);
    if (m_bShowResponsibleParties) {
      m_tblResponsibleParties.setEditable(editable);
    }
    updateActions();
  }

  /**
   * Performs the necessary cleanup before the tab is closed: disposes the table model and removes the listeners.
   */
  public void saveSettingsAndCleanUp() {
    // The table model exists only when responsible parties are shown. Removing the model and focus
    // listeners stops the object's model and the fields from calling back into a closed tab.
    if (m_mdlResponsibleParties != null) {
      m_mdlResponsibleParties.dispose();
    }
    m_object.getModel().removeModelListener(m_lsnrModel);
    m_txtName.removeFocusListener(m_lsrFocusName);
    m_txtDescription.removeFocusListener(m_lsrFocusDesc);
  }
  
  public void newResponsibleParty() {
    // Any pending cell edit is committed first; if it is refused, nothing is added.
    if (!m_tblResponsibleParties.stopCellEditing())
      return;

    // At least one person must exist because the new party is named after the first person in the
    // list.
    String[] saPersons = m_mdlResponsibleParties.getPersons();
    if (saPersons.length == 0) {
      MessageUtil.displayMessage(bundle.getString("GeneralTab.Error.NoPersons.txt"));
      return;
    }

    m_complexObject.getModel().startCompoundUndoable();
    try {
      List lRPs = m_complexObject.getResponsiblePartiesList();
      int iRow = m_tblResponsibleParties.getLastSelectedRow();
      // Maps the selected row to its list position. For example, with three parties and table row
      // 1 selected showing list entry 1, iRP is 1 and the new party is inserted at index 2. With
      // no selection, iRP is size-1 and the party is appended.
      int iRP = (iRow == -1) ? (lRPs.size() - 1) : lRPs.indexOf(m_mdlResponsibleParties.getResponsibleParty(iRow));
      
      m_tblResponsibleParties.clearSelection();
      // The cleared selection is registered in the model's undo history inside the same compound
      // edit as the insertion.
      m_complexObject.getModel().undoableEditHappened(m_tblResponsibleParties.createClearSelectionUndoable(true, false));
      
      IResponsibleParty rpNew = m_complexObject.getModel().getObjectFactory().createNewResponsibleParty();
      rpNew.setName(saPersons[0]);
      rpNew.setResponsibility("OWNER");
      lRPs.add(iRP + 1, rpNew);
      // View row iRow+1 matches list position iRP+1 only when the table is unsorted; updateActions
      // disables the New action while the table is sorted, which keeps these two indexes in step.
      // With no selection the party is appended, so the last row is selected and edited.
      int iNewRow = (iRow == -1) ? m_tblResponsibleParties.getRowCount() - 1 : iRow + 1;
      m_tblResponsibleParties.selectRow(iNewRow);
      // Redo reselects the new party, and undo does not try to select it.
      m_complexObject.getModel().undoableEditHappened(new SelectResponsiblePartiesUndoable(rpNew, false, true));
      
      // The model's default edit column is mapped to view order; a negative view index is replaced
      // by column 0.
      int iEditColumn = Math.max(m_tblResponsibleParties.convertColumnIndexToView(m_mdlResponsibleParties.getDefaultEditColumnIndex()), 0);
      m_tblResponsibleParties.editCellAt(iNewRow, iEditColumn);

    } finally {
      // Clearing the selection, inserting the party and reselecting all undo as one step.
      m_complexObject.getModel().endCompoundUndoable();
    }
  }

  public void deleteResponsibleParty() {
    if (!m_tblResponsibleParties.stopCellEditing())
      return;

    m_complexObject.getModel().startCompoundUndoable();
    try {

      // Every selected view row is converted to a model row and its party is fetched before any
      // removal, because removals shift row indexes.
      int[] aRows = m_tblResponsibleParties.getSelectedRowsFromSelectedCells();
      IResponsibleParty[] aRPs = new IResponsibleParty[aRows.length];
      for (int iRow = aRows.length - 1; iRow >= 0; iRow--) {
        int iModelRow = m_tblResponsibleParties.convertRowIndexToModel(aRows[iRow]);
        aRPs[iRow] = m_mdlResponsibleParties.getResponsibleParty(iModelRow);
      }
      // Requests reselection only on undo, so undoing the deletion shows the restored parties as
      // selected.
      m_complexObject.getModel().undoableEditHappened(new SelectResponsiblePartiesUndoable(aRPs, true, false));
      List lRPs = m_complexObject.getResponsiblePartiesList();
      for (int iRP = 0; iRP < aRPs.length; iRP++) {
        // Parties are removed by identity, so their order here does not matter.
        lRPs.remove(aRPs[iRP]);
      }
      m_complexObject.getModel().undoableEditHappened(m_tblResponsibleParties.createClearSelectionUndoable(true, true));

      // Picks the row after the deleted block. For example, deleting view rows 2, 3 and 4 of 6
      // gives 4-2=2, and min with the new last index 2 selects the row that was formerly row 5.
      // Deleting every row gives -1, so nothing is selected.
      int iRow = Math.min(aRows[aRows.length - 1] - (aRows.length - 1) , m_tblResponsibleParties.getRowCount() - 1);
      if (iRow >= 0) {
        m_tblResponsibleParties.selectRow(iRow);
      }
    } finally {
      m_complexObject.getModel().endCompoundUndoable();
    }
  }

  /**
   * Parties are located in model order and converted to view order because the table keeps itself
   * sorted; a party no longer in the model returns -1 and is skipped.
   */
  private void selectResponsibleParties(IResponsibleParty[] aResponsibleParties) {
    m_tblResponsibleParties.clearSelection();
    for (int iParty = 0; iParty < aResponsibleParties.length; iParty++) {
      int iRow = m_mdlResponsibleParties.getRowIndex(aResponsibleParties[iParty]);
      if (iRow != -1) {
        m_tblResponsibleParties.addRowToSelection(m_tblResponsibleParties.convertRowIndexToView(iRow));
      }
    }
  }

  /**
   * GeneralTab initialize
   */
  protected void initialize() {
    // Defaults to true; because the constructor calls initialize, a later setSelectFolderEnabled
    // call overrides this value.
    m_bSelectFolderEnabled = true;
    // Actions are created first because the buttons, key binding and popup menus below are built
    // from them.
    createActions();
    
    m_txtName = new com.ralnoro.workspace.WATextField();
    // The name is limited to 60 characters and the description to 200.
    m_txtName.setMaxCharacters(60);
    m_txtName.setToolTipText(bundle.getString("GeneralTab.Label.Name.tip")); 

    m_lblName = WsUIUtilities.createLabelForComponent(m_txtName, bundle.getString("GeneralTab.Label.Name.txt"));
    
    m_lsrFocusName = new NameFocusListener();
    m_txtName.addFocusListener(m_lsrFocusName);

    listenForDataChangesTo(m_txtName);

    m_txtDescription = new WATextArea();
    m_txtDescription.setMaxCharacters(200);
    m_txtDescription.setLineWrap(true);
    m_txtDescription.setWrapStyleWord(true);
    m_txtDescription.setRows(5);
    m_txtDescription.setColumns(30);

    m_txtDescription.setToolTipText(bundle.getString("GeneralTab.Label.Description.tip")); 
    
    m_lblDescription = WsUIUtilities.createLabelForComponent(m_txtDescription, bundle.getString("GeneralTab.Label.Description.txt"));
    
    m_lsrFocusDesc = new DescriptionFocusListener();
    m_txtDescription.addFocusListener(m_lsrFocusDesc);
    
    m_scrDescription = new JScrollPane(m_txtDescription, javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    WsUIUtilities.adjustScrollPanePreferredSize(m_scrDescription); 
    listenForDataChangesTo(m_txtDescription);

    if (m_bShowFolder) {  
      m_txtFolder = new WATextField();
      m_txtFolder.setBehavior(2);
      m_txtFolder.setToolTipText(bundle.getString("GeneralTab.Label.Folder.tip"));
      m_lblFolder = WsUIUtilities.createLabelForComponent(m_txtFolder, bundle.getString("GeneralTab.Label.Folder.txt"));
      m_lblFolder.setLabelFor(m_txtFolder);
      m_actFolder = createSelectFolderAction();
      m_btnFolder = WsUIUtilities.createTextButton(m_actFolder);
      // folder
      m_txtFolder.setText(getPathURL());
      Dimension preferredSize = m_txtFolder.getPreferredSize();
      // A preferred width of 0 lets the grid weight decide the field's width, so a long path does
      // not widen the whole tab.
      m_txtFolder.setPreferredSize(new Dimension(0, preferredSize.height));
    }

    if (m_bShowResponsibleParties) {

      m_mdlResponsibleParties = new ResponsiblePartyTableModel(m_complexObject);
      // Any table change made while listening is on marks the tab as changed.
      m_mdlResponsibleParties.addTableModelListener(createTableModelListener());

      m_tblResponsibleParties = new com.ralnoro.workspace.WsTable(m_mdlResponsibleParties);
      m_tblResponsibleParties.setToolTipText(bundle.getString("GeneralTab.Label.Responsibilities.tip"));
      
      m_lblResponsibleParties = WsUIUtilities.createLabelForComponent(m_tblResponsibleParties,bundle.getString("GeneralTab.Label.Responsibilities.txt"));
      
      m_tblResponsibleParties.getTableHeader().setReorderingAllowed(false);
      m_tblResponsibleParties.setRowHeaderVisible(false);
      m_tblResponsibleParties.setColumnHidingEnabled(false);
      m_tblResponsibleParties.setColumnHoldingEnabled(false);
      m_tblResponsibleParties.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_ALL_COLUMNS);
      // While the table is sorted, updateActions disables New, because inserting after a view row
      // relies on view and list order matching.
      m_tblResponsibleParties.setKeepSortedEnabled(true);
      ((WsDefaultTableRowModel) m_tblResponsibleParties.getRowModel()).addRowModelListener(new RowModelListener());
      m_tblResponsibleParties.getSelectionModel().addListSelectionListener(createTableSelectionListener());
      m_tblResponsibleParties.setTablePopupMenuRequestListener(createTablePopupMenuRequestListener());
      m_tblResponsibleParties.setViewportPopupMenuRequestListener(createViewportPopupMenuRequestListener());
      WsUIUtilities.adjustPreferredScrollableViewportSize(m_tblResponsibleParties, 5);

      m_btnNew = WsUIUtilities.createTextButton(m_actNew);
      m_btnDelete = WsUIUtilities.createTextButton(m_actDelete);

      m_scrResponsibleParties = new JScrollPane(m_tblResponsibleParties, javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      WsUIUtilities.adjustScrollPanePreferredSize(m_scrResponsibleParties);
      m_scrResponsibleParties.setToolTipText(bundle.getString("GeneralTab.Label.Responsibilities.tip"));

      m_tblResponsibleParties.getActionMap().put(m_actDelete, m_actDelete);
      // The Delete key runs the delete action through the table's own action map, with the action
      // object serving as its own key.
      m_tblResponsibleParties.getInputMap().put(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_DELETE, 0), m_actDelete);
      
      m_pnlButtons = new javax.swing.JPanel();
    }
    // Registered last so model events cannot reach the tab before its widgets exist;
    // saveSettingsAndCleanUp removes it.
    m_lsnrModel = new ModelListener();
    m_object.getModel().addModelListener(m_lsnrModel);
  }
  
  /**
   * Returns an empty string when the object has no folder, and otherwise the folder's display
   * path.
   */
  private String getPathURL() {
    String path = "";
    IFolder folder = m_complexObject.getFolder();
    if (folder != null) {
      return folder.getPathUrl().getDisplayPath();      
    }
    return path;
  }
  
  /**
   * GeneralTab layout widgets
   */
   
  protected void layoutWidgets() {
    
    // Grid plan: column 0 holds labels, columns 1 and 2 hold fields, column 2 holds the folder
    // button, and rows 1 to 5 hold name, description, folder, table and buttons.
    setLayout(new java.awt.GridBagLayout());
    
    // Fixing the minimum size at the preferred size keeps the description area from collapsing
    // when the tab is narrow.
    m_scrDescription.setMinimumSize(m_scrDescription.getPreferredSize());
    
    // Name
    add(m_lblName,
        new java.awt.GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.NORTHWEST, java.awt.GridBagConstraints.NONE, new java.awt.Insets(0, 0, 0, 0), 0, 0));
    add(m_txtName,
        new java.awt.GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, java.awt.GridBagConstraints.NORTHWEST, java.awt.GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 5, 0, 0), 0, 0));

    // Description
    add(m_lblDescription,
        new java.awt.GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.NORTHWEST, java.awt.GridBagConstraints.NONE, new java.awt.Insets(5, 0, 0, 0), 0, 0));
    add(m_scrDescription,
        new java.awt.GridBagConstraints(1, 2, 2, 1, 1.0, 0.0, java.awt.GridBagConstraints.NORTHWEST, java.awt.GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 5, 0, 0), 0, 0));

    // Folder
    if (m_bShowFolder) {
      add(m_lblFolder,
          new java.awt.GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE, new java.awt.Insets(5, 0, 0, 0), 0, 0));
      add(m_txtFolder,
          new java.awt.GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 5, 0, 0), 0, 0));
      add(m_btnFolder,
          new java.awt.GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE, new java.awt.Insets(5, 5, 0, 0), 0, 0));
    }
    
      
    // Responsible parties  
    if(m_bShowResponsibleParties){
      m_pnlButtons.setLayout(new WsButtonsLayout());
      m_pnlButtons.add(m_btnNew);
      m_pnlButtons.add(m_btnDelete);        

      add(m_lblResponsibleParties,
          new java.awt.GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.NORTHWEST, java.awt.GridBagConstraints.NONE, new java.awt.Insets(5, 0, 0, 0), 0, 0));
      add(m_scrResponsibleParties,
          new java.awt.GridBagConstraints(1, 4, 2, 1, 1.0, 1.0, java.awt.GridBagConstraints.NORTHWEST, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(5, 5, 0, 0), 0, 0));
      add(m_pnlButtons,
          new java.awt.GridBagConstraints(1, 5, 2, 1, 1.0, 0.0, java.awt.GridBagConstraints.NORTHEAST, java.awt.GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 5, 0, 0), 0, 0));
    } else{
      // Without the table, this empty filler takes all spare space so that the name and
      // description rows stay at the top.
      add(new javax.swing.JPanel(),
          new java.awt.GridBagConstraints(0, 4, 3, 1, 1.0, 1.0, java.awt.GridBagConstraints.NORTHWEST, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));
    }
  }
  
  private javax.swing.event.ListSelectionListener createTableSelectionListener() {
    return new cTableSelectionListener();
  }

  private javax.swing.event.TableModelListener createTableModelListener() {
    return new cTableModelListener();
  }
  
  private com.ralnoro.workspace.WsPopupMenuRequestListener createTablePopupMenuRequestListener() {
    return new cTablePopupMenuRequestListener();
  }
  
  private com.ralnoro.workspace.WsPopupMenuRequestListener createViewportPopupMenuRequestListener() {
    // The viewport gets its own instance of the same listener, so right-clicking the empty area
    // below the rows shows the same menu.
    return new cTablePopupMenuRequestListener();
  }
 
  private class ModelListener implements com.ralnoro.etl.models.IModelListener {
    public void modelChanged(com.ralnoro.etl.models.impl.ModelEvent ev) { 
      // Listening is turned off so that mirroring model values into the fields doesn't look like a
      // user edit; the finally block restores it even if a getter throws.
      setListeningForChanges(false);
      try {
        String sType = ev.getType();
        IObject obj = ev.getModelObject();
        // An unknown-changes event refreshes both fields whatever object it names; the other
        // events refresh only their own field, and only for this object.
        if (sType == "ModelController:UnknownChanges") {
          m_txtName.setText(m_object.getName());
          m_txtDescription.setText(m_object.getDescription());
        } else if (obj == m_object && (sType == "Object:NameChanged")) {
          m_txtName.setText(m_object.getName());
        } else if (obj == m_object && (sType == "Object:DescriptionChanged")) {
          m_txtDescription.setText(m_object.getDescription());
        } else if (m_bShowFolder && obj == m_object && (sType == "IComplexPersistableObject:FolderChanged")) {
          m_txtFolder.setText(getPathURL());
        }
      } finally {
        setListeningForChanges(true);
      }
    }
  }

  private class cTableSelectionListener implements javax.swing.event.ListSelectionListener {
    public void valueChanged(javax.swing.event.ListSelectionEvent e) {
      // this method is updating the actions enabled states, not the data
      // so don't call setDataChanged() in here
        updateActions();
    }
  }

  private class cTableModelListener implements javax.swing.event.TableModelListener {
    public void tableChanged(javax.swing.event.TableModelEvent e) {
      // Only user-driven changes mark the tab changed, since moveDataToView and the model listener
      // switch listening off.
      if (isListeningForChanges())
        setDataChanged(true);
    }
  }

  private class cTablePopupMenuRequestListener implements com.ralnoro.workspace.WsPopupMenuRequestListener {
    public void popupMenuRequested(MouseEvent e) {
      // The menu is built anew on each request, and its items share the New and Delete actions, so
      // they show the actions' current enabled state.
      JPopupMenu mnuPopup = new JPopupMenu();
      mnuPopup.add(WsUIUtilities.createMenuItem(m_actNew));
      mnuPopup.add(WsUIUtilities.createMenuItem(m_actDelete));
      mnuPopup.show((Component) e.getSource(), e.getX(), e.getY());
    }
  }

  private void createActions() {
    if (m_bShowFolder) {
      m_actFolder = createSelectFolderAction();
    }

    if (m_bShowResponsibleParties) {
      m_actNew = createNewAction();
      m_actDelete = createDeleteAction();
    }
  }

  /**
   * Computes every enabled state from editability plus one condition per action: Select Folder
   * needs the select-folder flag, New needs an unsorted table, and Delete needs at least one
   * selected cell.
   */
  private void updateActions() {
    boolean bEditable = isEditable();

    if (m_bShowFolder) {
      m_actFolder.setEnabled(bEditable && m_bSelectFolderEnabled);
    }

    if (m_bShowResponsibleParties) {
      m_actNew.setEnabled(bEditable && !m_tblResponsibleParties.isSorted());
      m_actDelete.setEnabled(bEditable && m_tblResponsibleParties.getSelectedRowsFromSelectedCells().length > 0);
    }
  }

  private com.ralnoro.workspace.WsAbstractAction createNewAction() {
    return new cNewAction();
  }

  private com.ralnoro.workspace.WsAbstractAction createDeleteAction() {
    return new cDeleteAction();
  }

  private com.ralnoro.workspace.WsAbstractAction createSelectFolderAction() {
    return new cSelectFolderAction();
  }

  private class cNewAction extends com.ralnoro.workspace.WsAbstractAction {
    public cNewAction() {
      super(bundle, "GeneralTab.Action.New", 0);
    }

    public void actionPerformed(java.awt.event.ActionEvent e) {
      newResponsibleParty();
    }
  }

  private class cDeleteAction extends com.ralnoro.workspace.WsAbstractAction {
    public cDeleteAction() {
      super(bundle, "GeneralTab.Action.Delete", 0);
    }

    public void actionPerformed(java.awt.event.ActionEvent e) {
      deleteResponsibleParty();
    }
  }

  private class cSelectFolderAction extends com.ralnoro.workspace.WsAbstractAction {
    
    public cSelectFolderAction() {
      super(bundle, "GeneralTab.Action.SelectFolder", 0);
    }

    public void actionPerformed(java.awt.event.ActionEvent e) {
      
      // getPath opens the folder prompt; a null result leaves the folder and the changed state
      // untouched.
      PathUrl url = getPath();
      if (url != null) {
        m_txtFolder.setText(url.getDisplayPath());
        MetadataInterface metadataObject = null;
        try {
          metadataObject = (MetadataInterface) Workspace.getWorkspace().getInformationService().getObjectByPath(com.ralnoro.workspace.Workspace.getWorkspace().getUserContext(), url);
          com.ralnoro.metadata.remote.Tree tree = (com.ralnoro.metadata.remote.Tree) metadataObject.getRepositoryEntity();
          IFolder oFolder = com.ralnoro.wadmin.visuals.common.GeneralTab.this.loadFolderFromID(m_complexObject.getModel(), tree.getFQID());
          m_complexObject.setFolder(oFolder);
          m_bFolderChanged = true; 
        } catch (java.rmi.RemoteException e1) {
          Workspace.handleRemoteException(e1);
        } catch (com.ralnoro.metadata.remote.MdException e1) {
          MessageUtil.displayMetadataExceptionMessage(e1, "Reading");
        } catch (com.ralnoro.services.ServiceException e1) {
          MessageUtil.displayServiceExceptionMessage(e1);
        }
        // The tab is marked changed once a path is chosen, even if the folder lookup above
        // reported an error.
        setDataChanged(true); 
      }
    }
  }

  /**
   * The prompt starts at the current folder or, when there is none, at the default folder path; if
   * either lookup throws, it starts from an empty path.
   */
  private PathUrl getPath() {
    String sInitPath = "";
    try {
      if (m_complexObject.getFolder() == null) {
        PathUrl url = WsMetadataUtil.getDefaultFolderPathUrl();
        sInitPath = url.toString();
      } else {
        sInitPath = m_complexObject.getFolder().getPathUrl().toString();
      }

    } catch(com.ralnoro.services.ServiceException e) {
      MessageUtil.displayServiceExceptionMessage(e);
    } catch (java.rmi.RemoteException re) {
      Workspace.handleRemoteException(re);
    } catch(com.ralnoro.metadata.remote.MdException mde) {
      MessageUtil.displayMetadataExceptionMessage(mde, "Accessing"); 
    }

    //For a new (unsaved) object, pass null instead of the object
    SimpleObject[] aObjects = null; 
    if(m_complexObject != null && !m_complexObject.isNew())
      aObjects = new SimpleObject[] {m_complexObject};

    return WsMetadataUtil.promptForPathUrl(sInitPath, false, aObjects);
  }
  
  /**
   * Creates a folder object for the id and fills it through a temporary adapter with undo support
   * turned off, so the load leaves no undo entries. The finally block restores the previous undo
   * setting and disposes the adapter even when the load throws.
   */
  private IFolder loadFolderFromID(IModel mdl, String sID) throws RemoteException, MdException {
    OMRAdapter omr = new OMRAdapter(mdl, Workspace.getMdFactory(), "LoadExistingFolder");
    boolean oldUndo = mdl.isUndoSupported();
    mdl.setUndoSupported(false);
    try {
      IFolder oFolder = mdl.getObjectFactory().createFolder(sID);
      omr.populateFor(oFolder);
      oFolder.loadFromOMR(omr);
      return oFolder;
    } finally {
      mdl.setUndoSupported(oldUndo);
      omr.dispose();
    }
  }
  
  private class RowModelListener implements com.ralnoro.workspace.WsTableRowModelListener {
    public void rowDragged(com.ralnoro.swing.visuals.tableview.TableRowModelEvent ev) {
    }
  
    public void rowsHidden(com.ralnoro.workspace.WsTableRowModelEvent ev) {
    }

    public void rowsRemapped(javax.swing.event.ChangeEvent ev) {
      // Only remapping affects action state, because it changes whether the table is sorted.
      updateActions();
    }

    public void rowsShown(com.ralnoro.workspace.WsTableRowModelEvent ev) {
    }
  }

  private class NameFocusListener implements java.awt.event.FocusListener {
    public void focusGained(java.awt.event.FocusEvent e) {
    }

    public void focusLost(java.awt.event.FocusEvent e) {
      // Writes the name to the object as soon as the field loses focus, so model listeners see it
      // before moveDataToStore runs.
      updateName();
    }
  }
  
  private class DescriptionFocusListener implements java.awt.event.FocusListener {
    public void focusGained(java.awt.event.FocusEvent e) {
    }

    public void focusLost(java.awt.event.FocusEvent e) {
      // Writes the trimmed description to the object as soon as the field loses focus.
      updateDescription();
    }
  }

  /**
   * An undoable that changes no data and only reselects the given parties on undo and/or redo,
   * depending on its two flags. Both directions first cancel any open cell editor so that a stale
   * editor value is not carried over to the restored rows.
   */
  private class SelectResponsiblePartiesUndoable extends javax.swing.undo.AbstractUndoableEdit {
    private IResponsibleParty[] m_aResponsibleParties;
    private boolean m_bOnUndo;
    private boolean m_bOnRedo;

    public SelectResponsiblePartiesUndoable(IResponsibleParty party, boolean bOnUndo, boolean bOnRedo) {
      this(new IResponsibleParty[] { party }, bOnUndo, bOnRedo);
    }

    public SelectResponsiblePartiesUndoable(IResponsibleParty[] aResponsibleParties, boolean bOnUndo, boolean bOnRedo) {
      m_aResponsibleParties = aResponsibleParties;
      m_bOnUndo = bOnUndo;
      m_bOnRedo = bOnRedo;
    }

    public void undo() {
      super.undo();
      m_tblResponsibleParties.cancelCellEditing();
      if (m_bOnUndo) {
        selectResponsibleParties(m_aResponsibleParties);
      }
    }

    public void redo() {
      super.redo();
      m_tblResponsibleParties.cancelCellEditing();
      if (m_bOnRedo) {
        selectResponsibleParties(m_aResponsibleParties);
      }
    }

    public void die() {
      super.die();
      // Clears the array before dropping it, which releases the party references held by the undo
      // history.
      Arrays.fill(m_aResponsibleParties, null);
      m_aResponsibleParties = null;
    }
  }
}
