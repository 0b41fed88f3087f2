/*
 * Lets the user link the columns of a unique key to columns of a foreign key's table, and writes
 * those links back to the foreign key as key associations. One side of a WsTablePairingsPanel
 * lists the unique key's columns and the other lists all columns of the foreign key table;
 * showForeignKeyInLeftTable decides which side is which, and the mapping, copy and undo code
 * branch on it. doDataExchange(false) runs populateStore, which caches both tables, and then
 * moveDataToView, which fills the table models and draws pairings from existing associations.
 * doDataExchange(true) runs moveDataToStore, which rebuilds the associations from the current
 * pairings. New, delete, export and import record undoable edits and notify registered
 * KeyColumnEventListener objects.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.ForeignKey;
import com.ralnoro.metadata.remote.KeyAssociation;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.UniqueKey;
import com.ralnoro.services.information.metadata.OMRColumn;
import com.ralnoro.wadmin.model.IndexColumnTableModel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATable;
import com.ralnoro.workspace.WAUndoable;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTablePairingsPanel;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.EventListener;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

/**
 * Panel that places a pairings panel above a row of New, Delete and Import-or-Export buttons. The
 * row indices of the two WATables are the coordinates of every pairing, so model rows and pairing
 * indices must stay in step whenever a row is inserted or deleted.
 */
public class KeyColumnMappingsPanel extends WAPanel {
  /**
   * Resource bundle shared by the actions and by every message this panel formats or shows.
   */
  private static WAdminResource bundle =
    WAdminResource.getBundle(KeyColumnMappingsPanel.class);

  // Information about foreign key being created
  protected MdObjectStore store;
  /**
   * Repository ID given to each new KeyAssociation. setKeys takes it from the first existing
   * association, or from the foreign key when it has no associations yet.
   */
  protected String reposID;
  /**
   * Set together with foreignKey by setKeys and cleared by saveSettingsAndCleanUp; addAllPairings
   * looks up unique key columns by their position in this key's keyed columns.
   */
  protected UniqueKey primaryKey;
  /**
   * The key whose associations and keyed columns moveDataToStore rebuilds.
   */
  protected ForeignKey foreignKey;

  /**
   * Built anew by each moveDataToView call over sourceModel, and handed to the mapping panel as
   * its left table; targetTable is the right-hand counterpart.
   */
  protected WATable sourceTable;
  /**
   * Both cached by populateStore from the two keys. Every column copied by export or import is
   * added to foreignKeyTable, whichever side it is shown on.
   */
  protected DataTable foreignKeyTable;
  protected DataTable primaryKeyTable;
  protected WATable targetTable;

  /**
   * Each row is the list built by createTableRow or by setupModel, with the Column object read
   * back from index 16.
   */
  protected IndexColumnTableModel sourceModel;
  protected IndexColumnTableModel targetModel;

  /**
   * impExpButton is bound to the import action when the foreign key table is on the left and to
   * the export action otherwise.
   */
  protected JButton newButton;
  protected JButton deleteButton;
  protected JButton impExpButton;
  protected JPanel buttonPanel;

  protected WsTablePairingsPanel mappingPanel;

  /**
   * initialize creates only one of exportAction and importAction, according to
   * showForeignKeyInLeftTable, so updateWorkspaceUIComponents and setEditable branch on the same
   * flag to reach the one that exists.
   */
  protected WsAbstractAction newAction;
  protected WsAbstractAction deleteAction;
  protected WsAbstractAction exportAction;
  protected WsAbstractAction importAction;

  /**
   * One instance is shared by both tables' selection models, so any row selection change
   * recomputes the button states.
   */
  protected ListSelectionListener tableRowSelectionListener;

  // True if the foreign key table is shown in the left (source) table of the mapping panel
  protected boolean showForeignKeyInLeftTable = false;

  // Foreign key column of the most recently deleted mapping
  protected Column deletedForeignKeyColumn;

  // ------------------------------------------------------------------
  public KeyColumnMappingsPanel() {
    // This constructor leaves the keys unset and the flag false, so setKeys must be called before
    // doDataExchange; a null store is created later by populateStore.
    initialize ();
    layoutWidgets ();
  }
  // ------------------------------------------------------------------
  public KeyColumnMappingsPanel(UniqueKey key, ForeignKey fKey,
			   MdObjectStore objStore, boolean switchTables) {
    // The flag is assigned before initialize because initialize reads it to choose between the
    // import and export action and button.
    this.store = objStore;
    this.showForeignKeyInLeftTable = switchTables;
    // setKeys reads the foreign key's associations at once, so fKey must not be null here.
    setKeys ( key, fKey );
    initialize ();
    layoutWidgets();
  }
  /**
   * Initialize the panel.
   */
  // ------------------------------------------------------------------
  protected void initialize (){

    // Create event/action listeners and table models
    tableRowSelectionListener = createTableRowSelectionListener();
    // Both models stay empty until moveDataToView calls setupModel on them.
    sourceModel = new IndexColumnTableModel ();
    targetModel = new IndexColumnTableModel ();

    // Create, configure (and listen to) the mapping panel
    // ------------------
    this.mappingPanel = new WsTablePairingsPanel();
    // Pairing events validate pairings made directly in the pairings panel, the popup listener
    // supplies the context menu, and table selection events refresh the button states.
    mappingPanel.addPairingEventListener ( createPairingEventListener() );
    mappingPanel.setPopupMenuRequestListener ( createPopupMenuListener() );
    mappingPanel.addTableSelectionListener (createTableSelectionListener());

    // Create actions and buttons
    this.newAction = createNewAction();
    this.deleteAction = createDeleteAction();
    // Only the action chosen here gets a button; the other action field stays null for the life of
    // the panel.
    if (showForeignKeyInLeftTable){
      this.importAction = createImportAction();
      impExpButton = WsUIUtilities.createTextButton ( importAction );
    }else{
      this.exportAction = createExportAction();
      impExpButton = WsUIUtilities.createTextButton ( exportAction );
    }
    newButton = WsUIUtilities.createTextButton ( newAction );
    deleteButton = WsUIUtilities.createTextButton ( deleteAction );
    // The button panel receives its layout and buttons in layoutWidgets, which must run after
    // initialize.
    buttonPanel = new JPanel();

  }

  /**
   * Layout the panel with the mapping panel and the button panel.
   */
  // ----------------------------------------------------
  protected void layoutWidgets (){

    // Set the layout of the button panel
    buttonPanel.setLayout (
      new WsButtonsLayout ( 0, 0 ));
    // Buttons are added in the order New, Delete, then Import or Export.
    buttonPanel.add (newButton);
    buttonPanel.add (deleteButton);
    buttonPanel.add (impExpButton);

    // The vertical gap of 5 separates the pairings panel, which fills the center, from the buttons
    // below it.
    this.setLayout ( new BorderLayout (0,5) );
    this.add ( mappingPanel, BorderLayout.CENTER );
    this.add ( buttonPanel, BorderLayout.SOUTH);
  }

  // ---------------------------------------------------------------------
  public void setKeys( UniqueKey key, ForeignKey fKey ){
      // The keys are stored before the lookup, so they are set even when reading the associations
      // fails and reposID keeps its earlier value.
      primaryKey = key;
      foreignKey = fKey;

      try {
        AssociationList alKeyAssoc = foreignKey.getKeyAssociations();
        int alSize = alKeyAssoc.size();
        if ( alSize > 0 ) // existing foreign key with keyassociations
        {
          // Reusing the first existing association's repository keeps the rebuilt associations in
          // the same repository as the ones they replace.
          KeyAssociation associations = (KeyAssociation) alKeyAssoc.get(0);
          reposID = associations.getRepositoryID();
        }else{
          reposID = foreignKey.getRepositoryID();
        }
      }catch (MdException me){
        // Failures are shown to the user rather than thrown, so callers of setKeys cannot tell
        // whether reposID was set.
        MessageUtil.displayMetadataExceptionMessage(me, "Reading");
      }catch (RemoteException re){
        Workspace.handleRemoteException(re);
      }
  }

  // -------------------------------------------------------------------------
  public void setObjectStore (MdObjectStore objStore) {
    this.store = objStore;
  }

  // ---------------------------------------------------------------------
  /**
   * Validates the data before allowing dialog to close
   * On failure displays a message.
   */
  public boolean validateData( ) {
    // At least one pairing is required
    ArrayList list = mappingPanel.getPairings ();
    // An empty pairing list blocks closing: the error names the foreign key and the method returns
    // false, even if fetching that name fails and only the remote error is handled.
    if (list.size() < 1) {
      String err;

      try {
        err = bundle.formatString("KeyColumnMappingsPanel.ErrorNoLinks.txt",
                                  this.foreignKey.getName());
        MessageUtil.displayMessage(err,
                                   JOptionPane.ERROR_MESSAGE);
      }catch (RemoteException ex){
        Workspace.handleRemoteException(ex);
      }
      return false;
    }

    return true;
  }

  /**
   * Refreshes the data in the wizard dialog
   */
  // ---------------------------------------------------------------------
  public void refresh() {
    // Remove all the pairings from the mapping panel and addAllPairings
    this.mappingPanel.removeAllPairings();
    // Pairings are rebuilt from the foreign key's stored associations, so links made in the panel
    // since the last moveDataToStore are dropped unless they were written back.
    addAllPairings();
    mappingPanel.repaint();
  }

  /**
   * Creates the objects needed for the key association panel
   */
  // ---------------------------------------------------------------------
  public void populateStore() throws MdException, RemoteException {
    // Runs its body only once per panel; later calls return at once while the populated flag is
    // set.
    if (isStorePopulated()) {
      return;
    }

    if (store == null) {
      // A store supplied through the constructor or setObjectStore is kept; one is created only
      // when none was given.
      store = Workspace.getMdFactory().createObjectStore();
    }

    // moveDataToView, addAllPairings and the column-copy code all need these two tables, so
    // populateStore must run before them.
    primaryKeyTable = primaryKey.getTable();

    foreignKeyTable = foreignKey.getTable();

    setStorePopulated(true);
  }

  /**
   * addAllPairings to mapping panel from ForeignKey
   */
  // -------------------------------------------------------------------------
  public void moveDataToView() throws MdException, RemoteException {
    // Change listening is off while the models and pairings are loaded and is switched back on
    // only after the load completes.
    setListeningForChanges(false);

    // Fresh tables are made on every call, each wired to the row listener and the Delete key in
    // createTable.
    sourceTable = createTable(sourceModel);
    targetTable = createTable(targetModel);

    // Load the source and target tables

    if (showForeignKeyInLeftTable){
      // Left mode: the whole foreign key table is on the left and only the unique key's columns
      // are on the right, and neither model is loaded from the server.
      this.sourceModel.setGoToServer(false);
      this.sourceModel.setupModel(foreignKeyTable);
      this.mappingPanel.addSourceTable(foreignKeyTable.getName(), sourceTable);
      this.targetModel.setGoToServer(false);
      this.targetModel.setupModel(primaryKey);
      this.mappingPanel.addTargetTable(primaryKeyTable.getName(), targetTable);
    }else{
      this.sourceModel.setGoToServer(false);
      // Right mode: the unique key's columns are on the left and the foreign key table's columns
      // on the right.
      this.sourceModel.setupModel(primaryKey);
      this.mappingPanel.addSourceTable(primaryKeyTable.getName(), sourceTable);
      if (foreignKey.isNewObject() ){
        // A new foreign key is not on the server yet
        this.targetModel.setGoToServer(false);
      }else{
        this.targetModel.setGoToServer(true);
      }
      this.targetModel.setupModel(foreignKeyTable);
      this.mappingPanel.addTargetTable(foreignKeyTable.getName(), targetTable);
    }

    // addAllPairings maps associations to rows by position, so it must run after both models are
    // set up.
    addAllPairings();// Load the table entries
    this.mappingPanel.repaint();
    setListeningForChanges(true);
  }

  /**
   * Move data from the tables to the foreign key.
   */
  // ---------------------------------------------------------------------
  public void moveDataToStore() throws MdException, RemoteException {
    // Nothing is written when no edit has marked the data changed, so existing associations stay
    // untouched.
    if(!hasDataChanged()){
      return;
    }
    AssociationList fkColumns = foreignKey.getKeyedColumns();
    AssociationList keyAssocs = foreignKey.getKeyAssociations();

    ////////////////////////////////////////////////////////
    // remove all existing key associations
    ////////////////////////////////////////////////////////
    int size = keyAssocs.size();
    // Every existing association is removed from the store, walking from the last index down to 0,
    // before new ones are built from the pairings.
    for (int i = size-1; i > -1; i-- ){
      this.store.removeObjectFromStore((CMetadata)keyAssocs.get(i), null);
    }
    // The keyed column list is emptied too, so afterwards it holds exactly the foreign key columns
    // of the current pairings, in pairing order.
    fkColumns.removeAllElements();
    fkColumns.flushAll();
    fkColumns.setState(16);

    ArrayList alPairings = this.mappingPanel.getPairings(0, 0);

    for (int i = 0; i < alPairings.size(); i++) {
      WsTablePairingsPanel.cPairing pairing = (WsTablePairingsPanel.cPairing)alPairings.get(i);
      // Index 16 of each model row holds the underlying Column object.
      Column sourceColumn = (Column)this.sourceModel.getValueAt (pairing.getSource(), 16);
      Column targetColumn = (Column)this.targetModel.getValueAt (pairing.getTarget(), 16);

      // The foreign key column is whichever side shows the foreign key table: the source column in
      // left mode, the target column otherwise.
      if (showForeignKeyInLeftTable){
        fkColumns.addElement(sourceColumn);

        // The name is always uniqueKeyColumn.foreignKeyColumn by SAS name; linking unique key
        // column ID to foreign key column CUST_ID gives "ID.CUST_ID" in either mode.
        KeyAssociation keyAssoc = (KeyAssociation)Workspace.getMdFactory().createComplexMetadataObject(store,
                                                                   null,
                                                                   targetColumn.getSASColumnName()
                                                                   +"."+sourceColumn.getSASColumnName(),
                                                                   "KeyAssociation",
                                                                   reposID);
        // Each new association is tied to the foreign key and to both of its columns, and gets the
        // repository ID held in reposID.
        keyAssoc.setOwningForeignKey( foreignKey);
        keyAssoc.setForeignKeyColumn(sourceColumn);
        keyAssoc.setUniqueKeyColumn(targetColumn);

      }else{ // foreign table is on right table
        // Right mode mirrors the left-mode branch, with source and target roles swapped.
        fkColumns.addElement(targetColumn);

        KeyAssociation keyAssoc = (KeyAssociation)Workspace.getMdFactory().createComplexMetadataObject(store,
                                                                   null,
                                                                   sourceColumn.getSASColumnName()
                                                                   +"."+targetColumn.getSASColumnName(),
                                                                   "KeyAssociation",
                                                                   reposID);
        keyAssoc.setOwningForeignKey( foreignKey);
        keyAssoc.setForeignKeyColumn(targetColumn);
        keyAssoc.setUniqueKeyColumn(sourceColumn);
      }
    }
  }
  // ---------------------------------------------------------------------
  public ForeignKey getForeignKey() {
    return this.foreignKey;
  }
  // ---------------------------------------------------------------------
  public Column getDeletedForeignKeyColumn() {
    // Holds the foreign key column of the last pairing removed through deletePairings; it is null
    // until the first deletion and is not reset afterwards.
    return deletedForeignKeyColumn;
  }

  /**
   * Does a data exchange between the wizard and the foreign key definition.
   */
  // ---------------------------------------------------------------------
  public boolean doDataExchange(boolean saveToModel)
    throws MdException, RemoteException
  {
    // success is never changed, so the method returns true whenever no exception is thrown.
    boolean success = true;
    if (saveToModel) {
      moveDataToStore();
    }else{
      // Loading needs both steps in this order, because moveDataToView reads the tables that
      // populateStore caches.
      populateStore();
      moveDataToView();
    }
    return success;
  }

  /**
   * Creates a read-only, single-selection table for the given model.
   */
  // ---------------------------------------------------------------------
  protected WATable createTable( IndexColumnTableModel model ) {
    // Each table is read-only with single row selection, so getSelectedRow names exactly one
    // column for new, delete, export and import.
    WATable table  = new WATable( model );

    table.setEditable(false);
    table.enableHeaderMenu(true);
    table.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
    table.getTableHeader().setReorderingAllowed( true );
    table.setCellSelectionEnabled(false);
    table.setRowSelectionAllowed(true);
    table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

    // By createTableRow's order, indices 11 to 16 are the documents flag, the extensions flag, the
    // notes, extensions and documents lists, and the Column object.
    table.hideColumn ( 16 );
    table.hideColumn ( 11 );
    table.hideColumn ( 12 );
    table.hideColumn ( 13 );
    table.hideColumn ( 14 );
    table.hideColumn ( 15 );

    // The shown-column mask comes from the MappingPanel.Shown property in the application defaults
    // file, with the given default when the property is absent, and is applied by
    // parseColumnsMask.
    int mask = Workspace.getWorkspace().getAppDefaultsFile().getPropertyInt( "MappingPanel.Shown", 0x07 );
    table.parseColumnsMask( mask );

    // These are view positions 0 to 2, sized for the name, description and length columns.
    TableColumn colName = table.getColumnModel().getColumn( 0 );
    TableColumn colDesc = table.getColumnModel().getColumn( 1 );
    TableColumn colLength = table.getColumnModel().getColumn( 2 );

    colName.setPreferredWidth ( 175);
    colDesc.setPreferredWidth ( 225 );
    colLength.setPreferredWidth ( 50);
    colLength.setMinWidth ( 50);

    IndexTableCellRenderer itcr = new IndexTableCellRenderer();
    colName.setCellRenderer( itcr );

    // Row selection changes in this table refresh the enabled state of every button.
    table.getSelectionModel().addListSelectionListener( tableRowSelectionListener );

    // Add the key listeners
    table.getInputMap().put( KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0), deleteAction );
    // The Delete key triggers deleteAction, which is registered in the action map under the action
    // object itself.
    table.getActionMap().put( deleteAction, deleteAction );

    return table;
  }
  /**
   * Add the pairings from the existing keyassociations
   */
  // ---------------------------------------------------------------------
  public void addAllPairings() { 
    KeyAssociation keyAssoc;

    try {
      // Load the mappings
      AssociationList keyAssocList = foreignKey.getKeyAssociations();
      // A new foreign key has no associations, so the loop adds nothing for it.
      int numOfKeyAssoc = keyAssocList.size();
      // only can be that if foreign key already exist
      if (numOfKeyAssoc>0) {
        for (int i = 0; i < numOfKeyAssoc; i++){
          keyAssoc = (KeyAssociation)keyAssocList.get(i);
          Column sourceColumn = keyAssoc.getUniqueKeyColumn();
          Column targetColumn = keyAssoc.getForeignKeyColumn();

          // Rows are found by FQID: sourceRow is the column's position in the unique key's keyed
          // columns, targetRow its position in the foreign key table's columns; a column not in
          // the list yields -1.
          int sourceRow = primaryKey.getKeyedColumns().getObjectIDs().indexOf(sourceColumn.getFQID());
          int targetRow = foreignKeyTable.getColumns().getObjectIDs().indexOf(targetColumn.getFQID());
          if (showForeignKeyInLeftTable){ // links point to left table
            // In left mode the foreign key row is passed first, because the foreign key table is
            // the source side there.
            this.mappingPanel.addPairing(targetRow, sourceRow);
          }else{
            this.mappingPanel.addPairing(sourceRow, targetRow);
          }
        }
      }
    }catch (MdException me){
      MessageUtil.displayMetadataExceptionMessage(me, "Reading");
    }catch (RemoteException re){
      Workspace.handleRemoteException(re);
    }
  }

  /**
   * Add a new pairing based on the current selections.
   */
  // ---------------------------------------------------------------------
  public void doNew() {
    WATable tblSource, tblTarget;
    int sourceRow, targetRow;

    tblSource = mappingPanel.getSourceTable();
    tblTarget = mappingPanel.getTargetTable();

    sourceRow = tblSource.getSelectedRow();
    // getSelectedRow returns -1 when nothing is selected in that table.
    targetRow = tblTarget.getSelectedRow();

    //check if the target/source columns are selected and if not, drop out of method.
    if((sourceRow == -1) || (targetRow == -1)){
      // Without a selection on both sides the action quietly does nothing.
      return;
    }

    // Check for existing pairing
    if (this.mappingPanel.pairingExists (sourceRow, targetRow)) {
      // A duplicate pairing is ignored without any message.
      return;
    }

    // Check for pairing validity
    if(!validatePairing(sourceRow, targetRow)){
      // The pairing is refused when type or length do not match, as validatePairing checks.
      MessageUtil.displayMessage(bundle.getString("KeyColumnMappingsPanel.InvalidLinkError.txt"),
                                 JOptionPane.ERROR_MESSAGE);
      return;
    }

    // Create the pairing
    if ( this.newButton.hasFocus() ) {
      this.mappingPanel.getSourceTable().requestFocus();
    }
    // The pairing is added and selected, then an UndoableAdd with the same two rows is recorded,
    // the data marked changed, the buttons refreshed and listeners told.
    addPairing (sourceRow, targetRow);
    waum.addEdit(new UndoableAdd(sourceRow, targetRow));
    this.setDataChanged (true);
    updateUIComponents ();
    fireKeyColumnAddedEvent();
  }

  /**
   * Delete the selected associations.
   */
  // ---------------------------------------------------------------
  public void doDelete(){
    WATable tblSource, tblTarget;
    int sourceRow, targetRow;

    tblSource = mappingPanel.getSourceTable();
    tblTarget = mappingPanel.getTargetTable();
    // The selected rows identify the pairing; getRealPairing looks up the pairing object joining
    // them.
    sourceRow = tblSource.getSelectedRow();
    targetRow = tblTarget.getSelectedRow();

    if ( this.deleteButton.hasFocus() ) {
      this.mappingPanel.getSourceTable().requestFocus();
    }
    WsTablePairingsPanel.cPairing pairing = this.mappingPanel.getRealPairing(sourceRow, targetRow);

    // The pairing is removed before the undo edit is recorded, and UndoableDelete keeps the
    // pairing object so undo can re-add the same rows.
    deletePairings(pairing);
    waum.addEdit(new UndoableDelete(pairing));
    fireKeyColumnRemovedEvent();
    this.setDataChanged(true);

  }
  // ---------------------------------------------------------------------
  public void deletePairings(WsTablePairingsPanel.cPairing pairing){
    int sourceRow, targetRow;
    Column sourceColumn, targetColumn;

    // Both Column objects are read before the pairing is removed, so the foreign key column can be
    // remembered afterwards.
    sourceRow = pairing.getSource();
    sourceColumn = (Column)this.sourceModel.getValueAt (sourceRow, 16);
    targetRow = pairing.getTarget();
    targetColumn = (Column)this.targetModel.getValueAt (targetRow, 16);

    mappingPanel.removePairing ( pairing );

    // The side holding the foreign key table supplies deletedForeignKeyColumn, exposed by
    // getDeletedForeignKeyColumn.
    if (showForeignKeyInLeftTable){
      deletedForeignKeyColumn = sourceColumn;
    }else{
      deletedForeignKeyColumn = targetColumn;
    }
  }

  /**
   * Validate the pairing - make sure the column types are correct.
   */
  // ---------------------------------------------------------------------
  public boolean validatePairing (int sourceRow, int targetRow) {
    try{
    // Types must match ignoring case, and numeric N columns must also match in length: N length 8
    // against N length 4 fails, while C length 10 against C length 20 passes because only N
    // lengths are compared.
    Column targetColumn = (Column)this.targetModel.getValueAt (targetRow, 16);
    Column sourceColumn = (Column)this.sourceModel.getValueAt (sourceRow, 16);

    // Check type
    if (!targetColumn.getSASColumnType().equalsIgnoreCase (
       sourceColumn.getSASColumnType())) {
       return false;
    }

    // Check length
    if (targetColumn.getSASColumnType().equalsIgnoreCase("N")&&
       targetColumn.getSASColumnLength() != sourceColumn.getSASColumnLength()){
       return false;
    }
    return true;
    }catch(RemoteException ex){
      // A remote failure counts as an invalid pairing after it has been handled.
      Workspace.handleRemoteException(ex);
      return false;
    }
  }

  /**
   * Add a table pairing (both source and target indices).
   */
  // ---------------------------------------------------------------------
  public void addPairing (int sourceRow, int targetRow) {
    // The new pairing is also selected, so updateUIComponents sees it as existing and enables
    // Delete.
    this.mappingPanel.addPairing (sourceRow, targetRow);
    mappingPanel.selectPairing ( sourceRow, targetRow );
  }

  /**
   * Copy the selected source column to the foreign key table
   * and pair the two columns.
   */
  // ---------------------------------------------------------------------
  public void doExport () {
    WATable tblSource, tblTarget;
    int sourceRow, targetRow;

    // The row counts come from the cached tables that moveDataToView created, not from the
    // pairings panel.
    tblSource = this.sourceTable;
    tblTarget = this.targetTable;

    sourceRow = tblSource.getSelectedRow();// <-- get a Source Column
    // The copy is appended after the last row: with 5 target rows the new column goes in at index
    // 5.
    targetRow = tblTarget.getRowCount();// size of Target table

    //Move the focus to the source table when the export is done
    if ( this.impExpButton.hasFocus() ) {
      this.mappingPanel.getSourceTable().requestFocus();
    }

    // When the copy is refused or fails, the pairing goes to the foreign key table column found by
    // the source column's name instead.
    boolean isColumnAdded=addColumnToTargetTable(sourceRow, targetRow);

    if (!isColumnAdded){
      // Index 0 of each row holds the column's SAS name, as createTableRow builds it.
      String sourceName = (String)this.sourceModel.getValueAt (sourceRow, 0);
      // findColumnNameInTable matches names ignoring case and returns the list size when no column
      // matches.
      targetRow=findColumnNameInTable(sourceName);
    }

    addPairing (sourceRow, targetRow);
    // Only a copied column is taken out again by undo; a pairing to an existing column undoes as a
    // plain add.
    waum.addEdit(isColumnAdded ? new UndoableExport(sourceRow, targetRow) : new UndoableAdd(sourceRow, targetRow));
    updateUIComponents();
    setDataChanged (true);
    fireKeyColumnAddedEvent();
  }

  /**
   * Copy the selected target column to the foreign key table
   * and pair the two columns.
   */
  // ---------------------------------------------------------------------
  public void doImport () {
    int sourceRow, targetRow;

    targetRow = this.targetTable.getSelectedRow();// <-- get a Target Column
    // Left mode appends the copy to the source side, so the new source row is the current row
    // count.
    sourceRow = this.sourceTable.getRowCount();// size of Source table

    //Move the focus to the target table when the import is done
    if ( this.impExpButton.hasFocus() ) {
      this.mappingPanel.getTargetTable().requestFocus();
    }

    // In left mode addColumnToTargetTable copies the selected target column into the foreign key
    // table and inserts its row at sourceRow.
    boolean isColumnAdded=addColumnToTargetTable(sourceRow, targetRow);
    if (!isColumnAdded){
      String targetName = (String)this.targetModel.getValueAt (targetRow, 0);
      sourceRow=findColumnNameInTable(targetName);
    }

    // After a refused copy, sourceRow is the matching column's index in the foreign key table's
    // columns.
    addPairing (sourceRow, targetRow);
    // Import records an UndoableExport too when it copied a column; its undo and redo pick the side
    // from showForeignKeyInLeftTable.
    waum.addEdit(isColumnAdded ? new UndoableExport(sourceRow, targetRow) : new UndoableAdd(sourceRow, targetRow));
    updateUIComponents();
    setDataChanged (true);
    fireKeyColumnAddedEvent();
    // Import sends both the added event and the imported event, in that order.
    fireKeyColumnImportedEvent();
  }

  /**
   * Add a copy of the source columns to the target table
   * Create the columns and add to foreign table
   */
  // -----------------------------------------------------------------------
  public boolean addColumnToTargetTable (int sourceRow, int targetRow) {
    // Despite its name, the copy always goes into the foreign key table and into the model that
    // shows it; the column copied comes from the opposite side. It returns false on a duplicate
    // name or a metadata error.
    ArrayList newRow;
    Column column;

    if (showForeignKeyInLeftTable){
      column = (Column)this.targetModel.getValueAt (targetRow, 16);
    }else{
      column = (Column)this.sourceModel.getValueAt (sourceRow, 16);
    }

    Column newColumn = null;
    try {
      // The new column is created in the same repository as the foreign key table.
      String tabReposID = this.foreignKeyTable.getRepositoryID();

      // Uniqueness is by SAS name ignoring case, so CUST_ID clashes with an existing cust_id.
      boolean isColumnUnique =
        validateColumnNameUniqueness(this.foreignKeyTable, column.getSASColumnName());

      if (!isColumnUnique) {
        MessageUtil.displayMessage(
          bundle.formatString("KeyColumnMappingsPanel.InvalidColumn.txt",
                              column.getSASColumnName()),
                              JOptionPane.ERROR_MESSAGE );
        return false;
      }

      // The copy is built in this panel's store under the source column's name, with the Column
      // type.
      newColumn = (Column)Workspace.getMdFactory().createComplexMetadataObject(store,
                                                                         null,
                                                                         column.getName(),
                                                                         "Column",
                                                                         tabReposID);
      // Set the core Column fields
      newColumn.setPublicType ( "Column" );
      newColumn.setUsageVersion (OMRColumn.CURRENT_VERSION.encode());

      // Names, description, SAS type, length, formats, flags, sort order and summary role are
      // copied field by field from the source column.
      newColumn.setColumnName(column.getSASColumnName());
      newColumn.setDesc(column.getDesc());
      newColumn.setSASColumnName(column.getSASColumnName());
      newColumn.setSASColumnType(column.getSASColumnType());
      newColumn.setSASColumnLength(column.getSASColumnLength());
      newColumn.setSASInformat(column.getSASInformat());
      newColumn.setSASFormat(column.getSASFormat());
      newColumn.setIsDiscrete(column.getIsDiscrete());
      newColumn.setIsNullable(column.getIsNullable());
      newColumn.setColumnType(column.getColumnType());
      newColumn.setColumnLength(column.getColumnLength());
      newColumn.setSortOrder(column.getSortOrder());
      newColumn.setSummaryRole(column.getSummaryRole());
      // Adding the column to the table's column list is what later lets findColumnNameInTable and
      // addAllPairings locate it.
      this.foreignKeyTable.getColumns().add(newColumn);

    }catch (MdException me){
      MessageUtil.displayMetadataExceptionMessage(me, "Creating");
      return false;
    }catch (RemoteException re){
      Workspace.handleRemoteException(re);
    }

    // The new row is inserted at the index the caller passed, so later rows shift down by one.
    newRow = createTableRow (newColumn);
    if (showForeignKeyInLeftTable){
      this.sourceModel.insertAt ( newRow, sourceRow);
    }else{
      this.targetModel.insertAt ( newRow, targetRow);
    }
    return true;
  }
  /**
   * Validate the uniqueness of the foreign key columns from the table.
   */
  // -----------------------------------------------------------------------
  protected boolean validateColumnNameUniqueness(DataTable table, String name) {
    // Returns false as soon as any column's SAS name equals the given name ignoring case, and also
    // when reading the columns fails.
    try{
      Column col;

      AssociationList lCols = table.getColumns();
      for(int i = 0; i < lCols.size(); i++){
        col = (Column)lCols.get(i);
        if(name.equalsIgnoreCase(col.getSASColumnName())){
          return false;
        }
      }
      return true;
    }catch (MdException me){
      MessageUtil.displayMetadataExceptionMessage(me, "Reading");
      return false;
    }catch (RemoteException re){
      Workspace.handleRemoteException(re);
    }
    return true;
  }
// -----------------------------------------------------------------------
  protected int findColumnNameInTable(String name) {
    // The returned index is the column's position in the foreign key table's column list; a failed
    // read returns 0.
    int row = 0;
    try{
      Column col;

      AssociationList lCols = this.foreignKeyTable.getColumns();
      for( row = 0; row < lCols.size(); row++ ){

        col = (Column)lCols.get(row);
        if(name.equalsIgnoreCase(col.getSASColumnName())){
          return row;
        }
      }
      return row;
    }catch (MdException me){
      MessageUtil.displayMetadataExceptionMessage(me, "Reading");
      return 0;
    }catch (RemoteException re){
      Workspace.handleRemoteException(re);
    }
    return row;
  }

  /**
   * Create a row based on a column object.
   */
  // ---------------------------------------------------------------------
  protected ArrayList createTableRow (Column column) {
    // Builds the 17-entry row the table models use: name, description, length, type, summary role,
    // sort order, informat, format, nullable, keys flag, an empty entry, documents flag,
    // extensions flag, then the notes, extensions and documents lists, and finally the Column at
    // index 16.
    ArrayList row = new ArrayList();
    try{
    String string;

    row.add(column.getSASColumnName());// Name

    row.add(column.getDesc());// description

    row.add( new Integer(column.getSASColumnLength()));// Length

    // Column type
    row.add(WsColumnMetadataUtil.getColumnViewTypeString(column));

    // Summary Role
    string = column.getSummaryRole();
    // A null or empty value is stored as "" so every row has an entry at each index.
    if ( string == null || string.length() == 0 ) {
      row.add ( "" );
    }else{
      row.add ( string );
    }

    // Sort order
    string = column.getSortOrder();
    if ( string == null || string.length() == 0 ) {
      row.add ( "" );
    }else{
      row.add ( string );
    }

    // Informat
    string = column.getSASInformat();
    if ( string == null || string.length() == 0 ) {
      row.add ( "" );
    }else{
      row.add ( string );
    }

    // Format
    string = column.getSASFormat();
    if ( string == null || string.length() == 0 ) {
      row.add ( "" );
    }else{
      row.add ( string );
    }

    // A nullable value of 0 shows as No; any other value shows as Yes.
    int isNullable = column.getIsNullable();
    if( isNullable == 0){
      row.add ( bundle.getString("Common.No.txt")); // booNullable
    }else{
      row.add ( bundle.getString("Common.Yes.txt")); // booNullable
    }

    // Keys
    if ( column.getKeys(false).size() > 0 ) {
      // The keys flag uses the PRIMARY marker when the column belongs to any key, and NONE
      // otherwise.
      row.add (IndexColumnTableModel.PRIMARY);
    }else {
      row.add (IndexColumnTableModel.NONE);
    }

    // Holds index 10 so the entries after it keep their positions.
    row.add("");

    // Documents
    if ( column.getNotes(false).size() > 0 || column.getDocuments(false).size() > 0 ) {
      // The documents flag counts notes as well as documents.
      row.add ( IndexColumnTableModel.PRIMARY );
    }else {
      row.add ( IndexColumnTableModel.NONE );
    }

    // Extended Properties
    if ( column.getExtensions(false).size() > 0 ){
      row.add (IndexColumnTableModel.PRIMARY);
    }else {
      row.add (IndexColumnTableModel.NONE);
    }

    // Notes array
    ArrayList nl = new ArrayList();
    // Each association list is copied into a plain ArrayList held in the row.
    AssociationList nList = column.getNotes(false);
    for ( int x = 0; x < nList.size(); x++) {
      nl.add ( nList.get(x) );
    }
    row.add (nl);

    // Extended Properties array
    ArrayList el = new ArrayList();
    AssociationList exList = column.getExtensions(false);

    for ( int y = 0; y < exList.size(); y++) {
      el.add ( exList.get(y) );
    }
    row.add (el);

    // Documents array
    ArrayList dl = new ArrayList();
    AssociationList dList = column.getDocuments(false);
    for ( int z = 0; z < dList.size(); z++) {
      dl.add ( dList.get(z) );
    }
    row.add (dl);

    }catch (MdException me){
      MessageUtil.displayMetadataExceptionMessage(me, "Reading");
    }catch (RemoteException re){
      Workspace.handleRemoteException(re);
    }
    // Add a reference to the underlying column object as the last item in the row
    row.add ( column );

    // The Column is appended after the try block, so it is added even when reading a field failed.
    return row;
  }
  // ---------------------------------------------------------------------
  public void updateWorkspaceUIComponents (boolean bActive) {
    // Only the action that exists for the current mode is activated or deactivated, besides New
    // and Delete.
    super.updateWorkspaceUIComponents (bActive);
    this.newAction.setActive (bActive);
    if (showForeignKeyInLeftTable){
      this.importAction.setActive (bActive);
    }else{
      this.exportAction.setActive (bActive);
    }
    this.deleteAction.setActive (bActive);
  }

  /**
   * Updates the enabled state of the actions based on the editable flag
   * @param bEditable The new editable state.
   */
  // ---------------------------------------------------------------------
  public void setEditable (boolean bEditable) {
    super.setEditable (bEditable);
    if (bEditable) {
      // Becoming editable recomputes each button from the current selection instead of enabling
      // them all.
      updateUIComponents();
    }else{
      // Disable all operation buttons
      this.newAction.setEnabled (false);
      this.deleteAction.setEnabled (false);
      if (showForeignKeyInLeftTable){
        this.importAction.setEnabled (false);
      }else{
        this.exportAction.setEnabled (false);
      }
    }
    // Dragging pairings from the source table follows the editable state.
    mappingPanel.setDraggingFromSourceTableEnabled ( bEditable );
  }

  /**
   * Updates the UI components (buttons) based on the user's current selection.
   */
  // ---------------------------------------------------------------------
  protected void updateUIComponents () {
    // In read-only mode the buttons keep the disabled state set by setEditable.
    if (!isEditable()) {
      return;
    }

    WATable tblSource, tblTarget;
    int sourceRow;
    int targetRow;

    tblSource = mappingPanel.getSourceTable();
    tblTarget = mappingPanel.getTargetTable();

    //make sure the target/source tables are not null
    sourceRow = tblSource != null ? tblSource.getSelectedRow() : -1;
    targetRow = tblTarget != null ? tblTarget.getSelectedRow() : -1;

    boolean pairingExists;
    if (sourceRow == -1 || targetRow == -1){
      pairingExists = false;
    }else{
      pairingExists = this.mappingPanel.pairingExists (sourceRow, targetRow);
    }

    boolean isColumnSelected = (sourceRow != -1) && (targetRow != -1);

    // Enable buttons if no pairing is around
    this.newAction.setEnabled (isColumnSelected && !pairingExists);
    this.deleteAction.setEnabled (pairingExists);
    //if it is, enable the buttons, otherwise disable them
    if (showForeignKeyInLeftTable){
      // Import is offered only when the selected target row is in no pairing: with pairings (2,0)
      // and (3,1), selecting target row 1 disables it and target row 2 enables it.
      if (targetRow != -1){
        ArrayList al = this.mappingPanel.getPairings();
        // Quickly check to see if pairing already exits
        boolean isExistingPairing=false;
        for (int i = 0; i < al.size(); i++) {
          WsTablePairingsPanel.cPairing pairing = (WsTablePairingsPanel.cPairing)al.get(i);
          int row = pairing.getTarget();
          if (row == targetRow){
            isExistingPairing = true;
            break;
          }
        }
        // If the column is already paired then disable button
        this.importAction.setEnabled (!isExistingPairing);
      }else{
        this.importAction.setEnabled (false);
      }
    }else{
      // Export follows the same rule on the source side, checking whether the selected source row
      // appears in any pairing.
      if (sourceRow != -1){
        ArrayList al = this.mappingPanel.getPairings();
        // Quickly check to see if pairing already exits
        boolean isExistingPairing=false;
        for (int i = 0; i < al.size(); i++) {
          WsTablePairingsPanel.cPairing pairing = (WsTablePairingsPanel.cPairing)al.get(i);
          int row = pairing.getSource();
          if (row == sourceRow) {
            isExistingPairing = true;
            break;
          }
        }
        // If the column is already paired then disable button
        this.exportAction.setEnabled (!isExistingPairing);
      }else{
        this.exportAction.setEnabled (false);
      }
    }
  }
  // -----------------------------------------------------------------------
  public void addKeyColumnEventListener(KeyColumnEventListener l) {
      // Listeners are kept in the inherited listener list under the KeyColumnEventListener class.
      listenerList.add(KeyColumnEventListener.class, l);
  }
  // -----------------------------------------------------------------------
  public void removeKeyColumnEventListener(KeyColumnEventListener l) {
      listenerList.remove(KeyColumnEventListener.class, l);
  }
  // -----------------------------------------------------------------------
  public void fireKeyColumnAddedEvent() {
    KeyColumnEvent e = null;

    Object[] alListeners = listenerList.getListenerList();
    // The listener list holds class and listener pairs, so the loop steps by two from the last
    // pair to the first and calls only KeyColumnEventListener entries.
    for (int iListener = alListeners.length - 2; iListener >= 0; iListener -= 2) {
      if (alListeners[iListener] == KeyColumnEventListener.class) {
        if (e == null) {
          // One event object is created lazily and shared by every listener of this firing.
          e = new KeyColumnEvent(this, KeyColumnEvent.KEY_COLUMN_ADDED);
        }
        ((KeyColumnEventListener)alListeners[iListener+1]).keyColumnAdded(e);
      }
    }
  }
  // -----------------------------------------------------------------------
  public void fireKeyColumnRemovedEvent() {
    KeyColumnEvent e = null;

    Object[] alListeners = listenerList.getListenerList();
    for (int iListener = alListeners.length - 2; iListener >= 0; iListener -= 2) {
      if (alListeners[iListener] == KeyColumnEventListener.class) {
        if (e == null) {
          e = new KeyColumnEvent(this, KeyColumnEvent.KEY_COLUMN_REMOVED);
        }
        ((KeyColumnEventListener)alListeners[iListener+1]).keyColumnRemoved(e);
      }
    }
  }
  // -----------------------------------------------------------------------
  public void fireKeyColumnImportedEvent() {
    KeyColumnEvent e = null;

    Object[] alListeners = listenerList.getListenerList();
    for (int iListener = alListeners.length - 2; iListener >= 0; iListener -= 2) {
      if (alListeners[iListener] == KeyColumnEventListener.class) {
        if (e == null) {
          e = new KeyColumnEvent(this, KeyColumnEvent.KEY_COLUMN_IMPORTED);
        }
        ((KeyColumnEventListener)alListeners[iListener+1]).keyColumnImported(e);
      }
    }
  }

  // ---------------------------------------------------------------------
  protected WsAbstractAction createNewAction () {
    // These factory methods are protected so a subclass can supply its own actions and listeners.
    return new NewAction();
  }
  // ---------------------------------------------------------------------
  protected WsAbstractAction createDeleteAction () {
    return new DeleteAction();
  }
  protected WsAbstractAction createImportAction () {
    return new ImportAction();
  }
  protected WsAbstractAction createExportAction () {
    return new ExportAction();
  }
  // ---------------------------------------------------------------------
  public WsPopupMenuRequestListener createPopupMenuListener () {
    return new PopupMenuListener();
  }
  // ---------------------------------------------------------------------
  protected WsTablePairingsPanel.iTableSelectionListener createTableSelectionListener () {
    return new TableSelectionListener();
  }
  // ---------------------------------------------------------------------
  protected WsTablePairingsPanel.iPairingEventListener createPairingEventListener () {
    return new PairingEventListener();
  }

  /**
   * This method is overridden by sub-panel implementations to save
   * persisted settings and clean up.
   */
  // ---------------------------------------------------------------------
  public void saveSettingsAndCleanUp () {
    // Drops the key, foreign key table and store references; a later doDataExchange would need
    // setKeys to be called again first.
    this.store = null;
    this.primaryKey = null;
    this.foreignKey = null;
    this.foreignKeyTable = null;
  }
  // -----------------------------------------------------------------------
  ///////////////////////// Inner Classes //////////////////////////////////
 // -----------------------------------------------------------------------
  protected class NewAction extends WsAbstractAction {
    public NewAction () {
      // Label and other settings come from the bundle entries under the KeyColumnMappingsPanel.New
      // key.
      super ( bundle, "KeyColumnMappingsPanel.New", true );
      setMenuSupportId("new");
    }
    public void actionPerformed ( ActionEvent e) {
      doNew();
    }
  }
  protected class DeleteAction extends WsAbstractAction {
    public DeleteAction () {
      // Configured from the bundle entries under the KeyColumnMappingsPanel.Delete key.
      super (bundle, "KeyColumnMappingsPanel.Delete", true);
      this.setMenuSupportId("delete");
    }
    public void actionPerformed ( ActionEvent e) {
      doDelete();
    }
  }
  protected class ExportAction extends WsAbstractAction {
    public ExportAction () {
      // Configured from the bundle entries under the KeyColumnMappingsPanel.Export key.
      super (KeyColumnMappingsPanel.bundle, "KeyColumnMappingsPanel.Export", true);
    }
    public void actionPerformed (ActionEvent e) {
      doExport();
    }
  }
  protected class ImportAction extends WsAbstractAction {
    public ImportAction () {
      // Configured from the bundle entries under the KeyColumnMappingsPanel.Import key.
      super (KeyColumnMappingsPanel.bundle, "KeyColumnMappingsPanel.Import", true);
    }
    public void actionPerformed (ActionEvent e) {
      doImport();
    }
  }
  // -----------------------------------------------------------------------
  protected class UndoableAdd extends WAUndoable {
    /**
     * Stores row indices, not Column objects, so the edit refers to whichever columns sit at those
     * rows when it is undone or redone.
     */
    protected int sourceRow;
    protected int targetRow;
    public UndoableAdd (int source, int target) {
      this.sourceRow = source;
      this.targetRow = target;
    }
    public void undo ()
    {
      super.undo();
      // Undo only removes the pairing and does not change the data-changed flag.
      mappingPanel.removePairing(this.sourceRow, this.targetRow);
    }
    public void redo ()
    {
      super.redo();
      // Redo re-adds and selects the pairing, then marks the data changed.
      addPairing(this.sourceRow, this.targetRow);
      KeyColumnMappingsPanel.this.setDataChanged(true);
    }
  }

  // -----------------------------------------------------------------------
  protected class UndoableDelete extends WAUndoable {
    /**
     * Keeps the removed pairing object so that undo can restore its source and target rows.
     */
    protected WsTablePairingsPanel.cPairing pairing;
    public UndoableDelete (WsTablePairingsPanel.cPairing pair) {
      this.pairing = pair;
    }
    public void undo ()
    {
      super.undo ();

      int sourceRow, targetRow;

      sourceRow = this.pairing.getSource();
      targetRow = this.pairing.getTarget();
      // Undo re-adds the pairing at its original rows and marks the data changed.
      addPairing(sourceRow, targetRow);
      KeyColumnMappingsPanel.this.setDataChanged(true);
    }
    public void redo ()
    {
      super.redo ();
      // Redo runs deletePairings again, which also resets deletedForeignKeyColumn.
      deletePairings( this.pairing );
    }
  }

  // -----------------------------------------------------------------------
  protected class UndoableExport extends WAUndoable {
    /**
     * Records the rows of a pairing whose foreign key side column was copied in by export or
     * import.
     */
    protected int sourceRow;
    protected int targetRow;
    public UndoableExport (int source, int target) {
      this.sourceRow = source;
      this.targetRow = target;
    }
    public void undo ()
    {
      super.undo();
      mappingPanel.removePairing(this.sourceRow, this.targetRow);
      // The copied column leaves the foreign key table again, so that redo can copy it anew.
      IndexColumnTableModel model = showForeignKeyInLeftTable ? sourceModel : targetModel;
      // The copied row is on the source side in left mode and on the target side otherwise, the
      // same side addColumnToTargetTable inserted it into.
      int row = showForeignKeyInLeftTable ? this.sourceRow : this.targetRow;
      try {
        store.removeObjectFromStore((Column)model.getValueAt (row, 16), null);
      }catch (MdException me){
        MessageUtil.displayMetadataExceptionMessage(me, "Deleting");
      }catch (RemoteException re){
        Workspace.handleRemoteException(re);
      }
      // The model row is deleted after the store removal, so the rows below it move back up by
      // one.
      model.deleteRow(row);
    }
    public void redo ()
    {
      super.redo();
      // Redo copies the column again into the same row index and then restores the pairing.
      addColumnToTargetTable(sourceRow, targetRow);
      addPairing(this.sourceRow, this.targetRow);
      KeyColumnMappingsPanel.this.setDataChanged(true);
    }
  }
  //  -----------------------------------------------------------------------
  protected class PopupMenuListener implements WsPopupMenuRequestListener{
    public void popupMenuRequested ( MouseEvent e ) {
      // A new popup menu is built on every request and shown at the mouse position on the
      // component that raised it.
      JPopupMenu mnuPop = new JPopupMenu();
      mnuPop.add(new JMenuItem(newAction));
      mnuPop.add(new JMenuItem(deleteAction));
      if(KeyColumnMappingsPanel.this.showForeignKeyInLeftTable){
        mnuPop.add(new JMenuItem(exportAction));
      }
      mnuPop.show((Component)e.getSource(), e.getX(), e.getY());
    }
  }

  // -----------------------------------------------------------------------
  protected class TableSelectionListener implements WsTablePairingsPanel.iTableSelectionListener{
    public void tableSelected (WsTablePairingsPanel.cTableSelectionEvent e) {
      // Selecting a table in the pairings panel recomputes the button states.
      updateUIComponents();
    }
  }
  // -----------------------------------------------------------------------
  protected ListSelectionListener createTableRowSelectionListener() {
    return new TableRowSelectionListener();
  }
  // -----------------------------------------------------------------------
  public class KeyColumnEvent extends AWTEvent {
    /**
     * Event IDs passed to the AWTEvent constructor, one for each listener callback.
     */
    public static final int KEY_COLUMN_ADDED = 1;
    public static final int KEY_COLUMN_REMOVED = 2;
    public static final int KEY_COLUMN_IMPORTED = 3;

    public KeyColumnEvent(KeyColumnMappingsPanel src, int type) {
      super(src, type);
    }
  }
  // -----------------------------------------------------------------------
  protected class PairingEventListener implements WsTablePairingsPanel.iPairingEventListener {
    /**
     * Checks each pairing the pairings panel reports: a valid one marks the data changed and fires
     * the added event, an invalid one shows the error and is removed again.
     */
    public void pairingAdded (WsTablePairingsPanel.cPairingEvent e) {
      WsTablePairingsPanel.cPairing pairing = e.getPairing();
      int sourceRow = pairing.getSource();
      int targetRow= pairing.getTarget();

      if (validatePairing(sourceRow, targetRow)) {
        setDataChanged(true);
        fireKeyColumnAddedEvent();
      }else{
        MessageUtil.displayMessage(bundle.getString("KeyColumnMappingsPanel.InvalidLinkError.txt"),
                                   JOptionPane.ERROR_MESSAGE);
        mappingPanel.removePairing(sourceRow,targetRow);
      }
    }
    // -------------------------------------------------------------------------
    public void pairingRemoved (WsTablePairingsPanel.cPairingEvent e) {
      // A removal reported by the pairings panel is handled like doDelete: the pairing is deleted,
      // an UndoableDelete recorded, the data marked changed and listeners told.
      WsTablePairingsPanel.cPairing pairing = e.getPairing();
      deletePairings(pairing);
      waum.addEdit(new UndoableDelete(pairing));
      setDataChanged(true);
      fireKeyColumnRemovedEvent();
    }

  }
  // -----------------------------------------------------------------------
  protected class TableRowSelectionListener implements ListSelectionListener {
    public void valueChanged(ListSelectionEvent e) {
      // Each row selection change in either table recomputes the enabled state of the buttons.
      KeyColumnMappingsPanel.this.updateUIComponents();
    }
  }

  // -----------------------------------------------------------------------
  public interface KeyColumnEventListener extends EventListener {
      /**
       * The fire methods call keyColumnAdded after a new, export or import, keyColumnRemoved after
       * a delete, and keyColumnImported after an import only.
       */
      public void keyColumnAdded(KeyColumnEvent e);
      public void keyColumnRemoved(KeyColumnEvent e);
      public void keyColumnImported(KeyColumnEvent e);
  }
}
