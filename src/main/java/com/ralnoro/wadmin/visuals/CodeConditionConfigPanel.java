package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Group;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertyType;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.WsEnumeratedTableColumn;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;

/**
 * Configuration panel for code conditions, actions and their combinations.
 * 
 */
public class CodeConditionConfigPanel extends WAPanel {
    
    private static WAdminResource bundle = WAdminResource.getBundle( CodeConditionConfigPanel.class );
    protected cConditionTable m_tblCondition;
    protected cActionTable m_tblAction;
    protected WsTable m_tblCombo;
    protected JButton m_btnNewCondition;
    protected JButton m_btnNewAction;
    protected JButton m_btnNewCombo;
    
    protected JButton m_btnDeleteCondition;
    protected JButton m_btnDeleteAction;
    protected JButton m_btnDeleteCombo;
    protected JButton m_btnActionOptions;
    
    protected CodeConditionConfigTableModel m_mdlCondition;
    protected cActionTableModel m_mdlAction;
    protected cComboTableModel m_mdlCombo;
    
    protected cActNewCondition m_actNewCondition;
    protected cActDeleteCondition m_actDeleteCondition;
    protected cActNewAction m_actNewAction;
    protected cActDeleteAction m_actDeleteAction;
    protected cActActionOptions m_actActionOptions;
    protected cActNewCombo m_actNewCombo;
    protected cActDeleteCombo m_actDeleteCombo;
    
    /** Data object store for the code condition data. */
    protected MdObjectStore m_oObjectStore;
    
    protected static final String CONDITION_GROUP = "Code Conditions";
    protected static final String CONDITION_ROLE = "codecondition";
    protected static final String ACTION_GROUP = "Actions";
    protected static final String ACTION_ROLE = "action";
    protected static final String COMBO_GROUP = "CodeActionCombos";
    
    /**
     * Creates the code condition configuration panel.
     * 
     * @param mdGroup the metadata group object that contains information on the
     * available code conditions.
     */
    public CodeConditionConfigPanel( Group mdGroup ) {
        // If reading the store fails, the remote error is reported and initialize is not run, so
        // the panel's components are never created.
        super();
        try {
            // Get the object store from the group.
            m_oObjectStore = (MdObjectStore) mdGroup.getObjectStore();
            
            // Create the panel.
            initialize();
        }
        catch( RemoteException ex ) {
            Workspace.handleRemoteException( ex );
        }
    }
    /**
     * Looks up the combo group in the default repository in its own new store. Returns null if
     * none is found or if an error was reported.
     */
    public static Group getMetadataObject()
    {
        Group mdGroup = null;
        try{
            MdObjectStore oStore = Workspace.getMdFactory().createObjectStore();
            String sOptions = "<XMLSELECT Search=\"Group[@Name='CodeActionCombos']\"/>";
            try{
             List lGroups = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset( oStore, Workspace.getWorkspace().getDefaultRepository().getFQID(),
                                    "Group", 8588, sOptions );
             // Only the first matching group is used.
             if(lGroups.size()>0)
                 mdGroup = (Group)lGroups.get(0);
            }
            catch( MdException mde ) {
                MessageUtil.displayMetadataExceptionMessage( mde, "Accessing" );        
            }            
        }
        catch( RemoteException re ) {
            Workspace.handleRemoteException( re );
        } 
        return mdGroup;
    }
    /**
     * This method is called on creation of the panel. It will create the UI
     * components of the panel and set the main help topic associated with the
     * panel.
     */
    protected void initialize() {
        m_actNewCondition = new cActNewCondition();
        m_actDeleteCondition = new cActDeleteCondition();
        m_actNewAction = new cActNewAction();
        m_actDeleteAction = new cActDeleteAction();
        m_actActionOptions = new cActActionOptions();
        m_actNewCombo = new cActNewCombo();
        m_actDeleteCombo = new cActDeleteCombo();
        
        // These start disabled because nothing is selected yet. The selection listeners enable
        // them later.
        m_actDeleteCondition.setEnabled( false );
        m_actDeleteAction.setEnabled( false );
        m_actActionOptions.setEnabled( false );
        m_actDeleteCombo.setEnabled( false );
        
        m_mdlCondition = new CodeConditionConfigTableModel(
                bundle.getString( "CodeConditionConfigPanel.ConditionColumn.txt" ),
                CONDITION_GROUP, CONDITION_ROLE );
        m_mdlCondition.setColumnFormatString(
                bundle.getString( "CodeConditionConfigPanel.NewConditionName.fmt.txt" ) );
        m_mdlCondition.addTableModelListener( new cConditionTableModelListener() );
        m_mdlAction = new cActionTableModel(
                bundle.getString( "CodeConditionConfigPanel.ActionColumn.txt" ),
                ACTION_GROUP, ACTION_ROLE );
        m_mdlAction.setColumnFormatString(
                bundle.getString( "CodeConditionConfigPanel.NewActionName.fmt.txt" ) );
        m_mdlAction.addTableModelListener( new cActionTableModelListener() );
        m_mdlCombo = new cComboTableModel( COMBO_GROUP );
        m_mdlCombo.addTableModelListener( new cComboTableModelListener() );
        
        // Create the tables.
        m_tblCondition = new cConditionTable( m_mdlCondition );
        m_tblCondition.setRowsReorderable( false );
        m_tblCondition.setColumnsReorderable( false );
        m_tblCondition.setRowHoldingEnabled( false );
        m_tblCondition.setColumnHoldingEnabled( false );
        m_tblCondition.setColumnHidingEnabled( false );
        m_tblCondition.setAutoResizeMode( JTable.AUTO_RESIZE_ALL_COLUMNS );
        m_tblCondition.setNonEditableCellBackground( UIManager.getColor( "TextField.inactiveBackground" ) );
        m_tblCondition.setUndoManager( waum );
        // Single selection matters because delete and options act on the first selected row only.
        m_tblCondition.getSelectionModel().setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        m_tblCondition.getSelectionModel().addListSelectionListener(
                new cConditionTableSelectionListener() );
        // The Delete key is bound to the same action as the button, so it is disabled whenever the
        // button is.
        m_tblCondition.getActionMap().put( m_actDeleteCondition, m_actDeleteCondition );
        m_tblCondition.getInputMap().put(
                KeyStroke.getKeyStroke( KeyEvent.VK_DELETE, 0 ), m_actDeleteCondition );
        m_tblCondition.setTablePopupMenuRequestListener(
                new cConditionTablePopupMenuRequestListener() );
        m_tblCondition.setViewportPopupMenuRequestListener(
                new cConditionTablePopupMenuRequestListener() );
        m_tblCondition.setOriginPopupMenuRequestListener(
                new cConditionTablePopupMenuRequestListener() );
        m_tblCondition.setRowHeaderPopupMenuRequestListener(
                new cConditionTablePopupMenuRequestListener() );
        m_tblCondition.setColumnHeaderPopupMenuRequestListener(
                new cConditionTableColumnHeaderPopupMenuRequestListener() );
        
        m_tblAction = new cActionTable( m_mdlAction );
        m_tblAction.setRowsReorderable( false );
        m_tblAction.setColumnsReorderable( false );
        m_tblAction.setRowHoldingEnabled( false );
        m_tblAction.setColumnHoldingEnabled( false );
        m_tblAction.setColumnHidingEnabled( false );
        m_tblAction.setAutoResizeMode( JTable.AUTO_RESIZE_ALL_COLUMNS );
        m_tblAction.setNonEditableCellBackground( UIManager.getColor( "TextField.inactiveBackground" ) );
        m_tblAction.setUndoManager( waum );
        m_tblAction.getSelectionModel().setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        m_tblAction.getSelectionModel().addListSelectionListener(
                new cActionTableSelectionListener() );
        m_tblAction.getActionMap().put( m_actDeleteAction, m_actDeleteAction );
        m_tblAction.getInputMap().put(
                KeyStroke.getKeyStroke( KeyEvent.VK_DELETE, 0 ), m_actDeleteAction );
        m_tblAction.setTablePopupMenuRequestListener(
                new cActionTablePopupMenuRequestListener() );
        m_tblAction.setViewportPopupMenuRequestListener(
                new cActionTablePopupMenuRequestListener() );
        m_tblAction.setOriginPopupMenuRequestListener(
                new cActionTablePopupMenuRequestListener() );
        m_tblAction.setRowHeaderPopupMenuRequestListener(
                new cActionTablePopupMenuRequestListener() );
        m_tblAction.setColumnHeaderPopupMenuRequestListener(
                new cActionTableColumnHeaderPopupMenuRequestListener() );
        
        m_tblCombo = new WsTable( m_mdlCombo );
        m_tblCombo.setRowsReorderable( false );
        m_tblCombo.setColumnsReorderable( false );
        m_tblCombo.setRowHoldingEnabled( false );
        m_tblCombo.setColumnHoldingEnabled( false );
        m_tblCombo.setColumnHidingEnabled( false );
        m_tblCombo.setAutoResizeMode( JTable.AUTO_RESIZE_ALL_COLUMNS );
        m_tblCombo.setNonEditableCellBackground( UIManager.getColor( "TextField.inactiveBackground" ) );
        m_tblCombo.setUndoManager( waum );
        // The combo table keeps the default selection mode, so several rows can be deleted at
        // once.
        m_tblCombo.getSelectionModel().addListSelectionListener(
                new cComboTableSelectionListener() );
        m_tblCombo.getActionMap().put( m_actDeleteCombo, m_actDeleteCombo );
        m_tblCombo.getInputMap().put(
                KeyStroke.getKeyStroke( KeyEvent.VK_DELETE, 0 ), m_actDeleteCombo );
        m_tblCombo.setTablePopupMenuRequestListener(
                new cComboTablePopupMenuRequestListener() );
        m_tblCombo.setViewportPopupMenuRequestListener(
                new cComboTablePopupMenuRequestListener() );
        m_tblCombo.setOriginPopupMenuRequestListener(
                new cComboTablePopupMenuRequestListener() );
        m_tblCombo.setRowHeaderPopupMenuRequestListener(
                new cComboTablePopupMenuRequestListener() );
        m_tblCombo.setColumnHeaderPopupMenuRequestListener(
                new cComboTableColumnHeaderPopupMenuRequestListener() );
        
        // Create the buttons.
        m_btnNewCondition = WsUIUtilities.createTextButton( m_actNewCondition );
        m_btnDeleteCondition = WsUIUtilities.createTextButton( m_actDeleteCondition );
        m_btnNewAction = WsUIUtilities.createTextButton( m_actNewAction );
        m_btnDeleteAction = WsUIUtilities.createTextButton( m_actDeleteAction );
        m_btnActionOptions = WsUIUtilities.createTextButton( m_actActionOptions );
        m_btnNewCombo = WsUIUtilities.createTextButton( m_actNewCombo );
        m_btnDeleteCombo = WsUIUtilities.createTextButton( m_actDeleteCombo );
        
        // Set the help topic for this panel.
        setHelpProduct( "wdb" );
        setHelpTopic( "config_status_win" );
        
        // Layout the scroller for the table.
        JScrollPane scrCondition = new JScrollPane( m_tblCondition );
        scrCondition.setMinimumSize( new Dimension( 200, 150 ) );
        scrCondition.setPreferredSize( new Dimension( 250, 150 ) );
        JScrollPane scrAction = new JScrollPane( m_tblAction );
        scrAction.setMinimumSize( new Dimension( 200, 150 ) );
        scrAction.setPreferredSize( new Dimension( 250, 150 ) );
        JScrollPane scrCombo = new JScrollPane( m_tblCombo );
        scrCombo.setMinimumSize( new Dimension( 400, 150 ) );
        scrCombo.setPreferredSize( new Dimension( 500, 150 ) );
        
        // Layout the buttons on their glass.
        JPanel pnlConditionBtns = new JPanel( new WsButtonsLayout() );
        JPanel pnlActionBtns = new JPanel( new WsButtonsLayout() );
        JPanel pnlComboBtns = new JPanel( new WsButtonsLayout() );
        pnlConditionBtns.add( m_btnNewCondition );
        pnlConditionBtns.add( m_btnDeleteCondition );
        pnlActionBtns.add( m_btnNewAction );
        pnlActionBtns.add( m_btnDeleteAction );
        pnlActionBtns.add( m_btnActionOptions );
        pnlComboBtns.add( m_btnNewCombo );
        pnlComboBtns.add( m_btnDeleteCombo );
        
        // Layout and border the scroller with the buttons.
        JPanel pnlConditions = new JPanel( new BorderLayout( 0, 5 ) );
        JPanel pnlActions = new JPanel( new BorderLayout( 0, 5 ) );
        JPanel pnlCombos = new JPanel( new BorderLayout( 0, 5 ) );
        pnlConditions.setBorder(
                BorderFactory.createCompoundBorder(
                        BorderFactory.createTitledBorder(
                                bundle.getString( "CodeConditionConfigPanel.ConditionTable.Border.txt" ) ),
                        BorderFactory.createEmptyBorder( 0, 5, 5, 5) ) );
        pnlActions.setBorder(
                BorderFactory.createCompoundBorder(
                        BorderFactory.createTitledBorder(
                                bundle.getString( "CodeConditionConfigPanel.ActionTable.Border.txt" ) ),
                        BorderFactory.createEmptyBorder( 0, 5, 5, 5) ) );
        pnlCombos.setBorder(
                BorderFactory.createCompoundBorder(
                        BorderFactory.createTitledBorder(
                                bundle.getString( "CodeConditionConfigPanel.ComboTable.Border.txt" ) ),
                        BorderFactory.createEmptyBorder( 0, 5, 5, 5) ) );
        pnlConditions.add( scrCondition, BorderLayout.CENTER );
        pnlConditions.add( pnlConditionBtns, BorderLayout.SOUTH );
        pnlActions.add( scrAction, BorderLayout.CENTER );
        pnlActions.add( pnlActionBtns, BorderLayout.SOUTH );
        pnlCombos.add( scrCombo, BorderLayout.CENTER );
        pnlCombos.add( pnlComboBtns, BorderLayout.SOUTH );
        
        // Add the components to this panel.
        setLayout( new BorderLayout( 5, 10 ) );
        add( pnlConditions, BorderLayout.WEST );
        add( pnlActions, BorderLayout.EAST );
        add( pnlCombos, BorderLayout.SOUTH );
    }
    
    /**
     * Overridden from the superclass to validate the data on the panel. In this
     * case, we need to stop the cell edit occurring to make sure the models
     * are correctly notified about the data change.
     */
    public boolean validateData() {
        // Stopping each editor commits a pending cell edit into its model. If any editor refuses,
        // validation fails and the remaining tables are not checked.
        if( !m_tblCondition.stopCellEditing() ) return false;
        if( !m_tblAction.stopCellEditing() ) return false;
        if( !m_tblCombo.stopCellEditing() ) return false;
        
        return true;
    }
    
    /**
     * Overridden from the superclass to load the data into the panel.
     * 
     * @exception RemoteException if communication error with the Metadata Server occurs.
     * @exception MdException when a metadata error occurs while accessing an associationlist.
     */
    public void populateStore() throws MdException, RemoteException {
        Workspace.getWorkspace().setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
        try {
            // Both models need the store before populateStore is called on them.
            m_mdlCondition.setStore( m_oObjectStore );
            m_mdlAction.setStore( m_oObjectStore );
            
            m_mdlCondition.populateStore();
            m_mdlAction.populateStore();
            // The combo model uses the panel's m_oObjectStore directly and is not given the store.
            m_mdlCombo.populateStore();
        }
        finally {
            Workspace.getWorkspace().setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
        }
    }

    /**
     * Overridden from the superclass to move the data into the view. We need
     * to set the condition and action names into the respective columns on the
     * combo model. We also need to move the data from the other models into
     * their respective tables.
     */
    public void moveDataToView() {
        // Change listening is turned off while the models are filled, so loading does not mark the
        // panel as changed or push half-loaded lists into the combo columns.
        setListeningForChanges( false );
        Workspace.getWorkspace().setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
        try {
            m_mdlCondition.moveDataToModel();
            m_mdlAction.moveDataToModel();
            m_mdlCombo.moveDataToModel();
            // The condition and action lists are set only after both models are loaded, so the
            // combo's enumerated columns offer the loaded names.
            m_mdlCombo.setConditions( getConditions() );
            m_mdlCombo.setActions( getActions() );
        }
        catch( MdException mde ) {
            MessageUtil.displayMetadataExceptionMessage( mde, "Reading" );
        }
        catch( RemoteException re ) {
            Workspace.handleRemoteException( re );
        }
        finally {
            Workspace.getWorkspace().setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
            // Listening is turned back on in finally, so it is restored even if reading fails.
            setListeningForChanges( true );
        }
    }
    
    /**
     * Overridden from the superclass to move the data from the view to the model.
     */
    public void moveDataToStore(){
        try {
            // These methods will get the data from the respective tables and place
            // it into the Metadata Model.
            m_mdlCondition.moveDataToStore();
            m_mdlAction.moveDataToStore();
            m_mdlCombo.moveDataToStore();
        }
        catch( MdException mde ) {
            // Show the user an error message.
            MessageUtil.displayMetadataExceptionMessage( mde, "Writing" );
        }
        catch( java.rmi.RemoteException re ) {
            Workspace.handleRemoteException( re );
        }
    }
    
    /**
     * Overridden from the superclass to handle enabling/disabling the buttons.
     *
     * @param bEditable whether or not the panel is editable.
     */
    public void setEditable( boolean bEditable ) {
        super.setEditable( bEditable );
        m_tblCondition.setEditable( bEditable );
        m_tblAction.setEditable( bEditable );
        m_tblCombo.setEditable( bEditable );
        
        // Only the New actions follow editability here. The delete and options actions are updated
        // by the selection listeners.
        m_actNewCondition.setEnabled( bEditable );
        m_actNewAction.setEnabled( bEditable );
        m_actNewCombo.setEnabled( bEditable );
    }
    
    /**
     * Returns the set of condition names in the condition table.
     * 
     * @return an array containing the set of condition names.
     */
    protected String[] getConditions() {
        return m_mdlCondition.getNameValues();
    }
    
    /**
     * Returns the set of action names in the action table.
     * 
     * @return an array containing the set of action names.
     */
    protected String[] getActions() {
        return m_mdlAction.getNameValues();
    }
    
    /**
     * Returns the condition object corresponding to the condition name provided.
     *
     * @param strConditionName the condition name whose metadata object to get.
     * @return the condition object corresponding to the condition name provided.
     */
    protected Property getConditionObject( String strConditionName ) {
        return m_mdlCondition.getPropertyObject( strConditionName );
    }
    
    /**
     * Returns the action object corresponding to the action name provided.
     *
     * @param strActionName the action name whose metadata object to get.
     * @return the action object corresponding to the action name provided.
     */
    protected Property getActionObject( String strActionName ) {
        return m_mdlAction.getPropertyObject( strActionName );
    }
    
    /**
     * Creates a new condition on the Condition Table.
     */
    protected void newCondition() {
        // The new row is inserted at index row count minus one.
        m_tblCondition.undoableInsertNewRow( m_tblCondition.getRowCount() - 1 );
    }
    
    /**
     * Deletes the selected rows from the condition table, together with the
     * combo rows that use the first selected condition.
     */
    protected void deleteCondition() {
        
        int[] aSelectedRows = m_tblCondition.getSelectedRowsFromSelectedCells();
        
        // Only the first selected row is looked up. The condition table allows single selection
        // only, so this is the one row being deleted. With no selection, aSelectedRows[0] throws.
        int[] aFoundRows = m_mdlCombo.findRows(
                cComboTableModel.CONDITION_COLUMN, m_mdlCondition.getValueAt(
                        aSelectedRows[0], 0 ) );
        
        if( aFoundRows.length > 0 ) {
            int iRC = MessageUtil.displayMessage(
                    bundle.getString( "CodeConditionConfigPanel.ConditionTable.DeleteMsg.txt" ),
                    JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION );
            // A return value of No leaves both tables untouched. No combo rows and no condition are
            // deleted.
            if( iRC == JOptionPane.NO_OPTION ) return;
            
            // Rows are deleted from the highest index down so that the indices still to be deleted
            // stay valid. For example, with found rows {2, 5}, deleting 5 first leaves row 2 where
            // it was.
            for( int i = aFoundRows.length - 1; i >= 0; i-- ) {
                m_mdlCombo.deleteRow( aFoundRows[i] );
            }
        }
        
        m_tblCondition.undoableDeleteSelectedRows();
    }
    
    /**
     * Creates a new action on the Action Table.
     */
    protected void newAction() {
        
        m_tblAction.undoableInsertNewRow( m_tblAction.getRowCount() - 1 );
    }
    
    /**
     * Deletes the selected rows from the action table, together with the
     * combo rows that use the first selected action.
     */
    protected void deleteAction() {
        
        int[] aSelectedRows = m_tblAction.getSelectedRowsFromSelectedCells();
        
        // As with conditions, only the first selected action is looked up. The action table is
        // single-selection.
        int[] aFoundRows = m_mdlCombo.findRows(
                cComboTableModel.ACTION_COLUMN, m_mdlAction.getValueAt(
                        aSelectedRows[0], 0 ) );
        
        if( aFoundRows.length > 0 ) {
            int iRC = MessageUtil.displayMessage(
                    bundle.getString( "CodeConditionConfigPanel.ActionTable.DeleteMsg.txt" ),
                    JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION );
            // A return value of No cancels the delete, so neither the combo rows nor the action are
            // removed.
            if( iRC == JOptionPane.NO_OPTION ) return;
            
            // Deleted from last to first so the remaining found indices still point at the right
            // rows.
            for( int i = aFoundRows.length - 1; i >= 0; i-- ) {
                m_mdlCombo.deleteRow( aFoundRows[i] );
            }
        }
        
        m_tblAction.undoableDeleteSelectedRows();
    }
    
    /**
     * Shows a dialog for modifying the options of the selected action.
     */
    protected void modifyActionOptions() {
        ActionOptionsConfigPanel pnlOptions = new ActionOptionsConfigPanel();
        
        // The options dialog edits the first selected row only. With no selection this throws.
        int[] aSelectedRows = m_tblAction.getSelectedRowsFromSelectedCells();
        int iRow = aSelectedRows[0];
        
        // Load the current options of the action into the panel.
        pnlOptions.setOptionsValues( m_mdlAction.getOptionValues( iRow ) );
        // The panel is filled from the values given before it is shown, so it opens with the
        // action's current options.
        pnlOptions.moveDataToModel();
        
        WAStandardDialog dlgOptions = new WAStandardDialog(
                Workspace.getWorkspace(), bundle.getString( "CodeConditionConfigPanel.ActionOptionsDialogTitle.txt" ), true, pnlOptions );
        dlgOptions.show();
        
        // If OK was pressed, keep the edited options for the action.
        if( dlgOptions.getReturnValue() == WAStandardDialog.OK ) {
            pnlOptions.moveDataToStore();
            // The options are written into the map only. They reach the store on the next
            // moveDataToStore.
            m_mdlAction.setOptionValues( iRow, pnlOptions.getOptionsValues() );
        }
    }
    
    /**
     * Creates a new combo on the Combo Table.
     */
    protected void newCombo() {
        m_tblCombo.undoableInsertNewRow( m_tblCombo.getRowCount() - 1 );
    }
    
    /**
     * Deletes the selected rows from the combo table.
     */
    protected void deleteCombo() {
        m_tblCombo.undoableDeleteSelectedRows();
    }
    
    /**
     * Update code condition actions.
     */
    protected void updateConditionActions() {
        try {
            // When the panel is not editable, this returns without changing the delete action's
            // state.
            if( isEditable() ) {
                boolean bUpdateable = false;
                int[] aSelectedRows = m_tblCondition.getSelectedRowsFromSelectedCells();
                if( aSelectedRows.length > 0 ) {
                    Property mdCondition = (Property) m_mdlCondition.getValueAt(
                            aSelectedRows[0], 1 );
                    // A null property is a row not yet saved, so it can be deleted. A stored
                    // condition can be deleted only when its updateable flag is 1.
                    if( mdCondition == null || mdCondition.getIsUpdateable() == 1 ) {
                        bUpdateable = true;
                    }
                }
                m_actDeleteCondition.setEnabled( bUpdateable );
            }
        }
        catch( RemoteException ex ) {
            Workspace.handleRemoteException( ex );
        }
    }
    
    /**
     * Update action actions.
     */
    protected void updateActionActions() {
        try {
            if( isEditable() ) {
                boolean bUpdateable = false;
                int[] aSelectedRows = m_tblAction.getSelectedRowsFromSelectedCells();
                if( aSelectedRows.length > 0 ) {
                    Property mdAction = (Property) m_mdlAction.getValueAt(
                            aSelectedRows[0], 1 );
                    // New rows, and stored actions flagged updateable, enable both delete and
                    // options. Others disable both.
                    if( mdAction == null || mdAction.getIsUpdateable() == 1 ) {
                        bUpdateable = true;
                    }
                }
                m_actDeleteAction.setEnabled( bUpdateable );
                // Options are editable only for actions that can also be deleted.
                m_actActionOptions.setEnabled( bUpdateable );
            }
        }
        catch( RemoteException ex ) {
            Workspace.handleRemoteException( ex );
        }
    }
    
    /**
     * Update combo actions.
     */
    protected void updateComboActions() {
        if( isEditable() ) {
            int[] aSelectedCombos = m_tblCombo.getSelectedRowsFromSelectedCells();
            // Combo rows can be deleted whenever at least one is selected. Editability of single
            // rows is not checked.
            m_actDeleteCombo.setEnabled( aSelectedCombos.length > 0 );
        }
    }
    
    class cComboTableModel extends WsAbstractTableModel {
        
        /** The name of the group that holds the combinations of condition/actions. */
        protected String m_strGroupName;
        
        /** The group to hold the combination of condition/actions. */
        protected Group m_mdMainComboGroup;
        
        protected HashMap m_hmComboGroups;
        
        protected static final int CONDITION_COLUMN = 0;
        protected static final int ACTION_COLUMN = 1;
        
        protected static final int COLUMN_COUNT = 2;
        
        /** The Group name prefix for the action combinations. */
        protected static final String COMBO_GROUP_NAME = "CodeActionCombo"; // Do not alter.
        
        /** The Group description prefix for the action combinations. */
        protected static final String COMBO_GROUP_DESC = "Code Condition Action Combination "; // Do not alter.
        
        /**
         * Columns are enumerated, so cells pick from the names given in setConditions and
         * setActions.
         */
        public cComboTableModel( String strGroupName ) {
            super();
            m_strGroupName = strGroupName;
            m_aColumns = new WsAbstractTableColumn[getColumnCount()];
            m_aColumns[CONDITION_COLUMN] = new WsEnumeratedTableColumn(
                    CONDITION_COLUMN,
                    bundle.getString( "CodeConditionConfigPanel.ConditionColumn.txt" ), 250 );
            m_aColumns[ACTION_COLUMN] = new WsEnumeratedTableColumn(
                    ACTION_COLUMN,
                    bundle.getString( "CodeConditionConfigPanel.ActionColumn.txt" ), 250 );
        }
        
        public int getColumnCount() {
            return COLUMN_COUNT;
        }
        
        public void populateStore() throws MdException, RemoteException {
            // The query runs only once. Later calls return immediately until the populated flag is
            // reset.
            if( isStorePopulated() ) return;
            
            // The template asks for each group's Id, Name and Desc together with its Members and
            // Properties.
            String sOptions = "<XMLSELECT Search=\"Group[@Name='" + m_strGroupName +
                    "']\"/><TEMPLATES><Group Id=\"\" Name=\"\" Desc=\"\"><Members/><Properties/>" +
                    "</Group></TEMPLATES>";
            List lComboGroups = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(
                    m_oObjectStore, Workspace.getWorkspace().getDefaultRepository().getFQID(),
                    "Group", 24972, sOptions );
            
            // If no group with this name exists, m_mdMainComboGroup stays null.
            if( lComboGroups.size() > 0 ) {
                m_mdMainComboGroup = (Group) lComboGroups.get( 0 );
            }
            
            setStorePopulated( true );
        }
        
        public void moveDataToModel() throws MdException, RemoteException {
            
            // Clear out existing data.
            clear();
            
            // With no main combo group found, the table stays empty and m_hmComboGroups is not
            // rebuilt.
            if( m_mdMainComboGroup == null ) return;
            
            // For each member group in the group, get its sub-members and build a row in the table.
            List lMemberGroups = m_mdMainComboGroup.getMembers();
            m_hmComboGroups = new HashMap();
            for( int i = 0; i < lMemberGroups.size(); i++ ) {
                Group mdComboGroup = (Group) lMemberGroups.get( i );
                AssociationList alMembers = mdComboGroup.getMembers();
                
                // The first member of the alMembers association list is the
                // condition object. Therefore, we get that object and use it
                // for every row we add. Add an entry to the hashtable for this condition.
                Property mdCondition = (Property) alMembers.get( 0 );
                // Groups are keyed by condition name. moveDataToStore finds the existing group for
                // a condition this way, so one group per condition name is assumed.
                m_hmComboGroups.put( mdCondition.getName(), mdComboGroup );
                
                // Members from index 1 on are actions. Each one becomes its own row that repeats
                // the condition name. A group holding only its condition therefore produces no
                // rows.
                for( int j = 1; j < alMembers.size(); j++ ) {
                    Property mdAction = (Property) alMembers.get( j );
                    ArrayList alRow = new ArrayList();
                    alRow.add( mdCondition.getName() );
                    alRow.add( mdAction.getName() );
                    m_lData.add( alRow );
                }
            }
            
            fireTableModelPopulated();
        }
        
        /**
         * Rows are first merged into the groups, then groups are pruned of entries no longer in
         * the table. This assumes m_mdMainComboGroup and m_hmComboGroups were set by a prior load.
         */
        public void moveDataToStore() throws MdException, RemoteException {
            
            // Iterate each row and attempt to add the action to
            // the corresponding condition group or create the group.
            // If a group and action is removed from the table, 
            // it wil be removed later on.
            for( int iRow = 0; iRow < getRowCount(); iRow++ ) {
                String strConditionName = (String) getValueAt( iRow, CONDITION_COLUMN );
                String strActionName = (String) getValueAt( iRow, ACTION_COLUMN );
                
                // A condition with no group yet, whether new or just renamed, gets a fresh
                // numbered group in the else branch.
                Group mdComboGroup = (Group) m_hmComboGroups.get( strConditionName );
                if( mdComboGroup != null ) {
                    boolean bFound = false;
                    List lActions = mdComboGroup.getMembers();
                    // Index 0 is the condition, so the search for an existing action starts at 1.
                    for( int i = 1; i < lActions.size(); i++ ) {
                        Property mdAction = (Property) lActions.get( i );
                        if( mdAction.getName().equals( getValueAt( iRow, ACTION_COLUMN ) ) ) {
                            bFound = true;
                            break;
                        }
                    }
                    // The action is added only if it is not already a member, so a
                    // condition/action pair is never stored twice in a group.
                    if( !bFound ) {
                        lActions.add( getActionObject( strActionName ) );
                    }
                } else {
                    // The new group is named with the prefix and the next number, and its
                    // description uses the same number.
                    int iNextGroupNumber = getNextNumber();
                    String strComboName = COMBO_GROUP_NAME + iNextGroupNumber;
                    mdComboGroup = (Group) Workspace.getMdFactory().createComplexMetadataObject(
                            m_oObjectStore, strComboName, "Group", Workspace.getWorkspace().getDefaultRepositoryId() );
                    mdComboGroup.setDesc( COMBO_GROUP_DESC + iNextGroupNumber );
                    // The new group becomes a member of the main group, so getNextNumber sees it
                    // for the next new condition.
                    m_mdMainComboGroup.getMembers().add( mdComboGroup );
                    
                    // The new group is recorded at once so later rows with the same condition add
                    // to this group instead of creating another one.
                    m_hmComboGroups.put( strConditionName, mdComboGroup );
                    
                    // Add the condition and action to the group.
                    List lGroupMembers = mdComboGroup.getMembers();
                    // The condition must be added before the action. Member 0 is read as the
                    // condition both when loading and in the cleanup pass below.
                    lGroupMembers.add( getConditionObject( strConditionName ) );
                    lGroupMembers.add( getActionObject( strActionName ) );
                }
            }
            
            // Iterate each group and verify that each of its actions still exists
            // in the table. If not, remove the action from the group.
            List lComboGroups = m_mdMainComboGroup.getMembers();
            for( int i = 0; i < lComboGroups.size(); i++ ) {
                Group mdComboGroup = (Group) lComboGroups.get( i );
                List lGroupMembers = mdComboGroup.getMembers();
                
                // If the first object in the group is not a condition, remove the metadata group.
                if( lGroupMembers.size() > 0 && 
                    ((Property)lGroupMembers.get( 0 )).getPropertyRole().equals( CONDITION_ROLE ) )
                {
                    String strConditionName = ((Property)lGroupMembers.get( 0 )).getName();
                    for( int j = 1; j < lGroupMembers.size(); j++ ) {
                        Property mdAction = (Property) lGroupMembers.get( j );
                        
                        // If it doesn't, remove the action from the group.
                        if( !rowExists( strConditionName, mdAction.getName() ) ) {
                            // Stepping j back after the removal makes the member that moved into
                            // slot j get checked too. Without it, of two stale actions side by
                            // side only the first would be dropped. This relies on remove()
                            // shortening lGroupMembers.
                            lGroupMembers.remove( mdAction );
                            j--;
                        }
                    }
                } else {
                    // A group whose first member is missing or is not in CONDITION_ROLE is not a
                    // valid combination, so the whole group is removed from the store.
                    m_oObjectStore.removeObjectFromStore( mdComboGroup, "" );
                    // The index is stepped back so the group that now sits at position i is
                    // examined next. This assumes the removal also shortens lComboGroups; if it
                    // does not, the same group is visited again.
                    i--;
                }
            }
        }
        
        /**
         * Determines if the row corresponding to the condition and action 
         * strings exists in the model.
         *
         * @param strConditionName the condition name to find.
         * @param strActionName the action name to find.
         *
         * @return true if the row exists in the model or false if not.
         */
        protected boolean rowExists( String strConditionName, String strActionName ) {
            List lRowValues = new ArrayList();
            lRowValues.add( strConditionName );
            lRowValues.add( strActionName );
            int[] aRows = findRows( lRowValues );
            return aRows.length > 0;
        }
        
        /**
         * Returns the next number to append to the comboGroup name.
         * 
         * @return an integer value of the next combo group number.
         * @exception MdException if a metadata exception occurs.
         */
        protected int getNextNumber() throws MdException, RemoteException {
            List lComboGroups = m_mdMainComboGroup.getMembers();
            // With no combo groups yet, numbering starts at 1, giving "CodeActionCombo1".
            if( lComboGroups.isEmpty() ) return 1;
            
            // Only the last member is read. The result is one past the highest number only while
            // members stay in creation order.
            Group mdComboGroup = (Group) lComboGroups.get( lComboGroups.size() - 1 );
            String strName = mdComboGroup.getName();
            // The number is whatever follows the COMBO_GROUP_NAME prefix. For example,
            // "CodeActionCombo12" gives "12", so the next number is 13. A name without that
            // prefix, or with a non-numeric tail, makes parseInt throw NumberFormatException.
            String strNumber = strName.substring( COMBO_GROUP_NAME.length() );
            return Integer.parseInt( strNumber ) + 1;
        }
        
        public void setConditions( String[] aConditions ) {
            // Set the possible values for the condition 
            // column with the passed in list. Also, set the default 
            // value for the column as the first value in the array. 
            WsEnumeratedTableColumn oColumn = (WsEnumeratedTableColumn) m_aColumns[CONDITION_COLUMN];
            oColumn.setPossibleValues( aConditions );
            // The first condition becomes the default for new combo rows. An empty array leaves
            // no default.
            oColumn.setDefaultValue( aConditions.length > 0 ? aConditions[0] : null );
        }
        
        public void setActions( String[] aActions ) {
            // Set the possible values for the action 
            // column with the passed in list. Also, set the default 
            // value for the column as the first value in the array. 
            WsEnumeratedTableColumn oColumn = (WsEnumeratedTableColumn) m_aColumns[ACTION_COLUMN];
            oColumn.setPossibleValues( aActions );
            // The first action becomes the default for new combo rows. An empty array leaves no
            // default here as well.
            oColumn.setDefaultValue( aActions.length > 0 ? aActions[0] : null );
        }
        
        /**
         * Notification from the condition table that a condition name has changed.
         *
         * @param strOldName the old name of the condition.
         * @param strNewName the new name of the condition.
         */
        public void updateConditionName( String strOldName, String strNewName ) {
            // Locate the rows that carry the old name, update the value, fire the event.
            int[] aRows = findRows( CONDITION_COLUMN, strOldName );
            // Every combo row that used the old condition name is renamed, and each changed cell
            // is announced to the view.
            for( int i = 0; i < aRows.length; i++ ) {
                setValueAt( strNewName, aRows[i], CONDITION_COLUMN );
                fireTableCellUpdated( aRows[i], CONDITION_COLUMN );
            }
        }
        
        /**
         * Notification from the action table that a action name has changed.
         *
         * @param strOldName the old name of the action.
         * @param strNewName the new name of the action.
         */
        public void updateActionName( String strOldName, String strNewName ) {
            // Locate the rows that carry the old name, update the value, fire the event.
            int[] aRows = findRows( ACTION_COLUMN, strOldName );
            // Every combo row that used the old action name is renamed so it still matches an
            // entry in the action column.
            for( int i = 0; i < aRows.length; i++ ) {
                setValueAt( strNewName, aRows[i], ACTION_COLUMN );
                fireTableCellUpdated( aRows[i], ACTION_COLUMN );
            }
        }
    }
    
    /**
     * This is a custom table model that we will use for the action definitions
     * table. It extends the code condition model and, in addition, tracks
     * the option data of each action separately from the table.
     */
    class cActionTableModel extends CodeConditionConfigTableModel {
        
        /** The option names of each action, keyed by the action name. */
        HashMap m_hmActionOptions = new HashMap();
        
        /** The role that will be assigned to the property the defines the code action option. */
        protected static final String OPTION_PROPERTY_ROLE = "parameter";
        
        public cActionTableModel( String strColumnName, String strGroupName, String strPropertyRole ) {
            super( strColumnName, strGroupName, strPropertyRole );
        }
        
        public void moveDataToModel() throws MdException, RemoteException {
            
            // Always let the super class take care of filling
            // the table model with needed rows.
            super.moveDataToModel();
            
            // Without a property group, the options map keeps whatever it held before.
            if( m_mdPropertyGroup == null ) return;
            
            // Get the value of option properties for each Action and
            // insert that into our hash map.
            m_hmActionOptions = new HashMap();
            AssociationList alProperties = m_mdPropertyGroup.getProperties();
            for( int i = 0; i < alProperties.size(); i++ ) {
                Property mdProperty = (Property) alProperties.get( i );
                // Only updateable actions have their option names tracked. moveDataToStore only
                // synchronises those same actions.
                if( mdProperty.getIsUpdateable() == 1 ) {
                    List lActionOptions = mdProperty.getProperties();
                    List lOptionStrings = new ArrayList();
                    for( int j = 0; j < lActionOptions.size(); j++ ) {
                        lOptionStrings.add( ((Property)lActionOptions.get(j)).getName() );
                    }
                    m_hmActionOptions.put( mdProperty.getName(), lOptionStrings );
                }
            }
        }
        
        /**
         * The superclass writes the actions first, so new actions exist in the group before their
         * options are synchronised.
         */
        public void moveDataToStore() throws MdException, RemoteException {
            
            // Always let the super class take care of putting the
            // new data into the Metadata Model.
            super.moveDataToStore();
            
            // If the group does not exist yet, just return.
            if( m_mdPropertyGroup == null ) {
                return;
            }
            
            // Synchronize the options of each updateable action with
            // the option names held in the hash map.
            List lActions = m_mdPropertyGroup.getProperties();
            for( int i = 0; i < lActions.size(); i++ ) {
                Property mdAction = (Property) lActions.get( i );
                if( mdAction.getIsUpdateable() == 1 ) {
                    // Actions with no map entry, such as those never loaded, have their options
                    // left unchanged.
                    List lOptionStrings = (ArrayList) m_hmActionOptions.get( mdAction.getName() );
                    if( lOptionStrings != null ) {
                        List lActionOptions = mdAction.getProperties();
                        // The count is taken before any options are added. The search loop
                        // therefore only compares against options that already existed, not
                        // against ones added during this pass.
                        int iActionOptionsCount = lActionOptions.size();
                        
                        // Process the properties (options) for each Action. If an option does not
                        // exist in the Action, add it. If an option exists in the Action that
                        // is not in the hash map, remove it.
                        // First add the properties.
                        for( int j = 0; j < lOptionStrings.size(); j++ ) {
                            String strOption = (String) lOptionStrings.get( j );
                            boolean bFound = false;
                            for( int k = 0; k < iActionOptionsCount; k++ ) {
                                Property mdOption = (Property) lActionOptions.get( k );
                                if( mdOption.getName().equals( strOption ) ) {
                                    bFound = true;
                                    break;
                                }
                            }
                            if( !bFound ) {
                                // A missing option is created as an expert, updateable, visible
                                // Property in the "parameter" role. Its name is used as the
                                // description and property name.
                                Property mdOption = (Property) Workspace.getMdFactory().createComplexMetadataObject(
                                        m_oStore, strOption, "Property", Workspace.getWorkspace().getDefaultRepositoryId() );
                                mdOption.setDesc( strOption );
                                mdOption.setIsExpert( 1 );
                                mdOption.setIsUpdateable( 1 );
                                mdOption.setIsVisible( 1 );
                                mdOption.setPropertyName( strOption );
                                mdOption.setPropertyRole( OPTION_PROPERTY_ROLE );
                                // Each new option gets its own String property type, with SQL type
                                // VARCHAR.
                                PropertyType oPropType = (PropertyType)Workspace.getMdFactory().createComplexMetadataObject( m_oStore,
                                        null, "String", "PropertyType", Workspace.getWorkspace().getDefaultRepositoryId(), null );
                                oPropType.setSQLType( Types.VARCHAR );
                                mdOption.setOwningType( oPropType );
                                lActionOptions.add( mdOption );
                            }
                        }
                        // Now, remove the properties.
                        for( int j = 0; j < lActionOptions.size(); j++ ) {
                            Property mdOption = (Property) lActionOptions.get( j );
                            if( !lOptionStrings.contains( mdOption.getName() ) ) {
                                // Any option whose name is not in the edited list is removed from
                                // the store. This covers options the user deleted in the options
                                // dialog.
                                m_oStore.removeObjectFromStore( mdOption, "" );
                                // As above, j is stepped back so the next option, which moved into
                                // slot j, is not skipped. This assumes the removal shrinks
                                // lActionOptions.
                                j--;
                            }
                        }
                    }
                }
            }
        }
        
        /**
         * Called when the name of an action has changed on the action table.
         * The hash table is updated with the new name.
         *
         * @param oOldKey the old name of an action.
         * @param oNewKey the new name for the same action.
         */
        public void updateKeyInMap( Object oOldKey, Object oNewKey ) {
            // If the old name had no entry, the new name is mapped to null.
            Object oObject = m_hmActionOptions.get( oOldKey );
            m_hmActionOptions.remove( oOldKey );
            m_hmActionOptions.put( oNewKey, oObject );
        }
        
        /**
         * Returns the options for the action that resides at iRow on the table model.
         *
         * @param iRow the row whose option values are to be retrieved.
         * @return a reference to the list containeing all options from this row.
         */
        public List getOptionValues( int iRow ) {
            String strName = (String) getValueAt( iRow, 0 );
            // This returns the list held in the map, not a copy, or null for an action with no
            // stored options.
            return (List) m_hmActionOptions.get( strName );
        }
        
        /**
         * Sets the option values for the action that resides at iRow on the table model.
         */
        public void setOptionValues( int iRow, List lOptionValues ) {
            String strName = (String) getValueAt( iRow, 0 );
            // The list is stored by the action name currently in row iRow. A later rename carries
            // it over through updateKeyInMap.
            m_hmActionOptions.put( strName, lOptionValues );
        }
    }
    
    /**
     * Custom action class for creating a new condition.
     */
    protected class cActNewCondition extends WsAbstractAction {        
        public cActNewCondition() {
            super( bundle, "CodeConditionConfigPanel.NewCondition" );
        }
        public void actionPerformed( ActionEvent e ) {
            newCondition();
        }
    }
    
    /**
     * Custom action class for deleting a condition.
     */
    protected class cActDeleteCondition extends WsAbstractAction {        
        public cActDeleteCondition() {
            super( bundle, "CodeConditionConfigPanel.DeleteCondition" );
        }
        public void actionPerformed( ActionEvent e ) {
            deleteCondition();
        }
    }
    
    /**
     * Custom action class for creating a new action.
     */
    protected class cActNewAction extends WsAbstractAction {        
        public cActNewAction() {
            super( bundle, "CodeConditionConfigPanel.NewAction" );
        }
        public void actionPerformed( ActionEvent e ) {
            newAction();
        }
    }
    
    /**
     * Custom action class for deleting an action.
     */
    protected class cActDeleteAction extends WsAbstractAction {        
        public cActDeleteAction() {
            super( bundle, "CodeConditionConfigPanel.DeleteAction" );
        }
        public void actionPerformed( ActionEvent e ) {
            deleteAction();
        }
    }
    
    /**
     * Custom action class for editing the options of an action.
     */
    protected class cActActionOptions extends WsAbstractAction {        
        public cActActionOptions() {
            super( bundle, "CodeConditionConfigPanel.ModifyActionOptions" );
        }
        public void actionPerformed( ActionEvent e ) {
            modifyActionOptions();
        }
    }
    
    /**
     * Custom action class for creating a new Combo.
     */
    protected class cActNewCombo extends WsAbstractAction {        
        public cActNewCombo() {
            super( bundle, "CodeConditionConfigPanel.NewCombo" );
        }
        public void actionPerformed( ActionEvent e ) {
            newCombo();
        }
    }
    
    /**
     * Custom action class for deleting a Combo.
     */
    protected class cActDeleteCombo extends WsAbstractAction {        
        public cActDeleteCombo() {
            super( bundle, "CodeConditionConfigPanel.DeleteCombo" );
        }
        public void actionPerformed( ActionEvent e ) {
            deleteCombo();
        }
    }
    
    /**
     * Custom table class for the condition definitions table. We are
     * overriding the editingStopped()
     */
    protected class cConditionTable extends WsTable {
        
        public cConditionTable( WsAbstractTableModel mdl ) {
            super( mdl );
        }
        
        /**
         * Overridden from the superclass to be notified that the name of
         * a condition has changed on the model. Notify the combo model
         * so it can iterate all of its rows looking for names that need
         * updated.
         */
        public void editingStopped( ChangeEvent e ) {
            
            // Get the editor - if cell editing has stopped, the editor will be null.
            TableCellEditor editor = getCellEditor();
            // A null editor means no edit is in progress, so there is no rename to pass on.
            if( editor != null ) {
                
                // Get the old name, save the old cell we are editing,
                // then stop editing, and finally get the new name.
                Object oOldValue = getValueAt( editingRow, editingColumn );
                int iOldRow = editingRow;
                int iOldColumn = editingColumn;
                super.editingStopped( e );
                Object oNewValue = getValueAt( iOldRow, iOldColumn );
                
                // The combo model is told only when the name really changed. A null old value
                // would throw here.
                if( ! oOldValue.equals( oNewValue ) ) {
                    m_mdlCombo.updateConditionName( (String)oOldValue, (String)oNewValue );
                }
            }
        }
    }
    
    /**
     * Custom table class for the action definitions table. We are
     * overriding the editingStopped()
     */
    protected class cActionTable extends WsTable {
        
        public cActionTable( WsAbstractTableModel mdl ) {
            super( mdl );
        }
        
        /**
         * Overridden from the superclass to be notified that the name of
         * an action has changed on the model. We are just going to
         * pass the same notification call to the action model and
         * combo model so it can modify it's models accordingly.
         */
        public void editingStopped( ChangeEvent e ) {
            
            // Get the editor - if cell editing has stopped, the editor will be null.
            TableCellEditor editor = getCellEditor();
            if( editor != null ) {
                
                // Get the old name, save the old cell we are editing,
                // then stop editing, and finally get the new name.
                Object oOldValue = getValueAt( editingRow, editingColumn );
                int iOldRow = editingRow;
                int iOldColumn = editingColumn;
                super.editingStopped( e );
                Object oNewValue = getValueAt( iOldRow, iOldColumn );
                
                // On a rename, the options map is re-keyed first so the action keeps its options
                // under the new name. The combo rows are renamed after that.
                if( ! oOldValue.equals( oNewValue ) ) {
                    // Options are keyed by action name, so without this the options would stay
                    // under the old name and be lost on save.
                    m_mdlAction.updateKeyInMap( oOldValue, oNewValue );
                    m_mdlCombo.updateActionName( (String)oOldValue, (String)oNewValue );
                }
            }
        }
    }
    
    /**
     * Listener for data changes on the Condition table model.
     */
    protected class cConditionTableModelListener implements TableModelListener {
        /**
         * The table model has changed. Inform the combo table model
         * so it can adjust accordingly.
         */
        public void tableChanged( TableModelEvent e ) {
            if( isListeningForChanges() ) {
                // Any open combo edit is stopped before the list of possible values is replaced
                // under it.
                m_tblCombo.stopCellEditing();
                m_mdlCombo.setConditions( getConditions() );
                // Any change to the condition table marks the panel as changed, but only while
                // listening is on.
                setDataChanged( true );
            }
        }
    }
    
    /**
     * Listener for data changes on the Action table model.
     */
    protected class cActionTableModelListener implements TableModelListener {
        /**
         * The table model has changed. Inform the combo table model
         * so it can adjust accordingly.
         */
        public void tableChanged( TableModelEvent e ) {
            if( isListeningForChanges() ) {
                m_tblCombo.stopCellEditing();
                // The combo action column is refreshed from the current action names after every
                // change to the action table.
                m_mdlCombo.setActions( getActions() );
                setDataChanged( true );
            }
        }
    }
    
    /**
     * Listener for data changes on the code condition/action combination table model.
     */
    protected class cComboTableModelListener implements TableModelListener {
        /**
         * The table model has changed. Mark the panel data as changed.
         */
        public void tableChanged( TableModelEvent e ) {
            if( isListeningForChanges() ) {
                setDataChanged( true );
            }
        }
    }
    
    /**
     * Custom popup menu request listener for the Condition table.
     */
    protected class cConditionTablePopupMenuRequestListener implements WsPopupMenuRequestListener {
        public void popupMenuRequested( MouseEvent e ) {
            JPopupMenu mnuPopup = new JPopupMenu();
            mnuPopup.add( new JMenuItem( m_actNewCondition ) );
            mnuPopup.add( new JMenuItem( m_actDeleteCondition ) );
            mnuPopup.show( (Component)e.getSource(), e.getX(), e.getY() );
        }
    }
    
    /**
     * Custom popup menu request listener for the Action table.
     */
    protected class cActionTablePopupMenuRequestListener implements WsPopupMenuRequestListener {
        public void popupMenuRequested( MouseEvent e ) {
            JPopupMenu mnuPopup = new JPopupMenu();
            mnuPopup.add( new JMenuItem( m_actNewAction ) );
            mnuPopup.add( new JMenuItem( m_actDeleteAction ) );
            mnuPopup.addSeparator();
            mnuPopup.add( new JMenuItem( m_actActionOptions ) );
            mnuPopup.show( (Component)e.getSource(), e.getX(), e.getY() );
        }
    }
    
    /**
     * Custom popup menu request listener for the Combo table.
     */
    protected class cComboTablePopupMenuRequestListener implements WsPopupMenuRequestListener {
        public void popupMenuRequested( MouseEvent e ) {
            JPopupMenu mnuPopup = new JPopupMenu();
            mnuPopup.add( new JMenuItem( m_actNewCombo ) );
            mnuPopup.add( new JMenuItem( m_actDeleteCombo ) );
            mnuPopup.show( (Component)e.getSource(), e.getX(), e.getY() );
        }
    }
    
    /**
     * Custom column header popup menu request listener for the condition table.
     */
    protected class cConditionTableColumnHeaderPopupMenuRequestListener implements WsPopupMenuRequestListener {
        public void popupMenuRequested( MouseEvent e ) {
            JPopupMenu mnuPopup = m_tblCondition.createColumnHeaderPopupMenu();
            mnuPopup.addSeparator();
            mnuPopup.add( new JMenuItem( m_actNewCondition ) );
            mnuPopup.add( new JMenuItem( m_actDeleteCondition ) );
            mnuPopup.show( (Component)e.getSource(), e.getX(), e.getY() );
        }
    }
    
    /**
     * Custom column header popup menu request listener for the action table.
     */
    protected class cActionTableColumnHeaderPopupMenuRequestListener implements WsPopupMenuRequestListener {
        public void popupMenuRequested( MouseEvent e ) {
            JPopupMenu mnuPopup = m_tblAction.createColumnHeaderPopupMenu();
            mnuPopup.addSeparator();
            mnuPopup.add( new JMenuItem( m_actNewAction ) );
            mnuPopup.add( new JMenuItem( m_actDeleteAction ) );
            mnuPopup.addSeparator();
            mnuPopup.add( new JMenuItem( m_actActionOptions ) );
            mnuPopup.show( (Component)e.getSource(), e.getX(), e.getY() );
        }
    }
    
    /**
     * Custom column header popup menu request listener for the combo table.
     */
    protected class cComboTableColumnHeaderPopupMenuRequestListener implements WsPopupMenuRequestListener {
        public void popupMenuRequested( MouseEvent e ) {
            JPopupMenu mnuPopup = m_tblCombo.createColumnHeaderPopupMenu();
            mnuPopup.addSeparator();
            mnuPopup.add( new JMenuItem( m_actNewCombo ) );
            mnuPopup.add( new JMenuItem( m_actDeleteCombo ) );
            mnuPopup.show( (Component)e.getSource(), e.getX(), e.getY() );
        }
    }
    
    protected class cConditionTableSelectionListener implements ListSelectionListener {     
        public void valueChanged( ListSelectionEvent e ) {
            updateConditionActions();
        }
    }
    
    protected class cActionTableSelectionListener implements ListSelectionListener {     
        public void valueChanged( ListSelectionEvent e ) {
            updateActionActions();
        }
    }
    
    protected class cComboTableSelectionListener implements ListSelectionListener {     
        public void valueChanged( ListSelectionEvent e ) {
            updateComboActions();
        }
    }
}
