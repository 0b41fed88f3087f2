/*
 * Shows the columns of an ITable in an editable grid and lets the user add, import, rename,
 * delete, reorder, inspect and validate them, with an optional checkbox for overlapping
 * fixed-width columns. The constructor builds the actions, grid model, grid, toolbar, three popup
 * menus and checkbox in a fixed order, and updateActions recomputes which actions are enabled
 * after each selection, sort or edit-mode change. Every change goes through m_table inside a
 * compound undoable, bracketed by SelectColumnsUndoable edits so that undo and redo also restore
 * the row selection. A model listener and an undo-manager listener keep the grid, checkbox and
 * undo buttons in step with the model, and saveSettingsAndCleanUp detaches both and must run when
 * the tab is discarded.
 */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.externalfile.IFixedWidthExternalFile;
import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;
import com.ralnoro.wadmin.app.AppViewFactory;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractIconFactory;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsDefaultTableRowModel;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsTableRowModelEvent;
import com.ralnoro.workspace.WsTableRowModelListener;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.WsUndoManager;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.objectselector.ObjectsSelectorPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoManager;

/**
 * A panel for editing the columns of an <code>ITable</code>.
 *
 */

public class ColumnsTab extends WAPropertyTab {

   ///////////////////////////////////////////////////////////////////////////
   //
   // A class for setting some configuration properties for editing a table.
   //
   ///////////////////////////////////////////////////////////////////////////

   public static class Configuration
   {
      /**
       * Groups the settings that shape a ColumnsTab. They are read while the tab builds its grid,
       * toolbar and menus, and again later when actions run, so changes made after construction
       * only partly take effect. The given array is stored as is, and each index in it is removed
       * from the grid's view in createTable.
       */
      public void setPermanentlyHiddenColumns( int[] aColumnIndexes ) {
         m_aPermanentlyHiddenColumns = aColumnIndexes;
      }

      public int[] getPermanentlyHiddenColumns() {
         return( m_aPermanentlyHiddenColumns );
      }

      public void setSettingsPrefix( String sPrefix ) {
         m_sSettingsPrefix = sPrefix;
      }

      public String getSettingsPrefix() {
         return( m_sSettingsPrefix );
      }

      /**
       * Takes ids from the *_ACTION constants. The array replaces the default list, which hides
       * analyze and overlap, so an empty array shows every action, including the overlap checkbox.
       */
      public void setHiddenActions( int[] aHiddenActions ) {
         m_aHiddenActions = aHiddenActions;
      }
      
      public int[] getHiddenActions() {
         return( m_aHiddenActions );
      }
      
      /**
       * Linear scan of the hidden list that returns true on the first match. With the defaults,
       * isActionHidden(OVERLAP_ACTION) finds 10 at index 1 and returns true, while
       * isActionHidden(DELETE_ACTION) scans both entries and returns false.
       */
      public boolean isActionHidden( int eAction ) {
         for ( int iAction = 0; iAction < m_aHiddenActions.length; iAction++ )
            if ( m_aHiddenActions[iAction] == eAction )
               return( true );
         return( false );
      }

      /**
       * When true, importColumns skips the repository selector and opens ImportNewColumnsPanel
       * instead. That path casts the table to IExternalTable.
       */
      public void setExtraImportOptions( boolean bExtraImportOptions ) {
         m_bExtraImportOptions = bExtraImportOptions;
      }

      public boolean isExtraImportOptions() {
         return( m_bExtraImportOptions );
      }

      /**
       * Dragging rows is allowed only while the tab is editable, the grid is unsorted and this
       * flag is true, as combined in setEditable and updateActions.
       */
      public void setColumnReorderingEnabled( boolean bColumnReorderingEnabled ) {
         m_bColumnReorderingEnabled = bColumnReorderingEnabled;
      }

      public boolean isColumnReorderingEnabled() {
         return( m_bColumnReorderingEnabled );
      }


      /**
       * By default, grid model columns 9 and 10 are taken out of view before saved settings are
       * restored.
       */
      private int[] m_aPermanentlyHiddenColumns = new int[] { 9, 10 };

      /**
       * Saved grid settings are stored under this prefix followed by ".Table", for both restore
       * and save.
       */
      private String m_sSettingsPrefix = "ColumnsTab";
      
      private boolean m_bExtraImportOptions = false;
      
      private boolean m_bColumnReorderingEnabled = true;
      
      /**
       * Hiding OVERLAP_ACTION also keeps moveDataToView from casting the table to an external
       * fixed-width table, so the default suits tables of any kind.
       */
      private int[] m_aHiddenActions = new int[] { ANALYZE_ACTION, 
                                                   OVERLAP_ACTION };
   }


   ///////////////////////////////////////////////////////////////////////////
   //
   // Class Data Members
   //
   ///////////////////////////////////////////////////////////////////////////

   // Message Bundle
   private static WAdminResource bundle = WAdminResource.getBundle( ColumnsTab.class );
   
   // Direction of Column Move
   private static final int UP   = 0;
   /**
    * Only UP and DOWN are accepted by moveSelectedColumns; any other value throws
    * IllegalArgumentException.
    */
   private static final int DOWN = 1;

   // WsAbstractActions
   public static final int NEW_COLUMN_ACTION = 0;
   /**
    * Ids that Configuration's hidden list refers to. Undo and redo appear only on the toolbar,
    * select-all and save-order appear only in the popup menus, and OVERLAP_ACTION controls the
    * checkbox.
    */
   public static final int IMPORT_ACTION     = 1;
   public static final int PROPERTIES_ACTION = 2;
   public static final int ANALYZE_ACTION    = 3;
   public static final int MOVE_UP_ACTION    = 4;
   public static final int MOVE_DOWN_ACTION  = 5;
   public static final int UNDO_ACTION       = 6;
   public static final int REDO_ACTION       = 7;
   public static final int SELECT_ALL_ACTION = 8;
   public static final int DELETE_ACTION     = 9;
   public static final int OVERLAP_ACTION    = 10;
   public static final int SAVE_CURRENT_COLUMN_ORDER_ACTION = 11;


   ///////////////////////////////////////////////////////////////////////////
   //
   // Instance Data Members
   //
   ///////////////////////////////////////////////////////////////////////////

   // Configuration
   private Configuration m_configuration;

   // Table
   private ITable m_table;

   // Table Model
   private ColumnsTableModel m_mdlColumns;

   // UI Components
   private WsTable m_tblColumns;
   /**
    * The three popup menus are shown for clicks on cells, on the row header and on the empty
    * viewport area respectively.
    */
   private JScrollPane m_scrColumns;
   private JToolBar m_barTools;
   private JCheckBox m_ckbOverlap;
   private JPopupMenu m_mnuTablePopup;
   private JPopupMenu m_mnuRowHeaderPopup;
   private JPopupMenu m_mnuViewportPopup;

   // Actions
   private WsAbstractAction m_actNewColumn;
   private WsAbstractAction m_actImport;
   private WsAbstractAction m_actProperties;
   private WsAbstractAction m_actAnalyze;
   private WsAbstractAction m_actMoveUp;
   private WsAbstractAction m_actMoveDown;
   private WsAbstractAction m_actUndo;
   private WsAbstractAction m_actRedo;
   private WsAbstractAction m_actSelectAll;
   private WsAbstractAction m_actDelete;
   /**
    * Backs the overlap checkbox. setOverlapped sets it back when the user cancels or when overlaps
    * remain.
    */
   private WsAbstractToggleAction m_actOverlap;
   private WsAbstractAction m_actSaveCurrentColumnOrder;

   // Listeners
   private ChangeListener m_lsnrUndo;
   /**
    * m_lsnrUndo stays null until the first moveDataToView registers it with the undo manager.
    * m_lsnrModel is registered during initialize.
    */
   private IModelListener m_lsnrModel;


   ///////////////////////////////////////////////////////////////////////////
   //
   // Instance Methods
   //
   ///////////////////////////////////////////////////////////////////////////

   /**
    * Creates a <code>ColumnsTab</code> with the default configuration.
    */

   public ColumnsTab( ITable table )
   {
      // Uses a fresh Configuration, so analyze and overlap are hidden and model columns 9 and 10
      // are taken out of view.
      this( table, new Configuration() );
   }

   /**
    * Creates a <code>ColumnsTab</code> with the specified configuration.
    */

   public ColumnsTab( ITable table, Configuration configuration )
   {
      // Both fields must be set before initialize, which reads the table and the configuration
      // while it builds the components.
      m_table = table;
      m_configuration = configuration;
      initialize();
      setName( bundle.getString("ColumnsTab.Name.txt") );
      setHelpTopic( "columns_tab" );
      setHelpProduct( "shared" );
   }

   protected void initialize()
   {
      // Actions come first because createTable binds the delete key to m_actDelete and the menus
      // and toolbar wrap the actions. The model must exist before the grid, and the grid before
      // the row-header menu, which appends the grid's own items. The checkbox must exist before
      // layout adds it.
      createActions();
      m_mdlColumns = createModel( m_table );
      createTable();
      createToolBar();
      createTablePopupMenu();
      createRowHeaderPopupMenu();
      createViewportPopupMenu();
      createOverlapCheckBox();
      layoutComponents();
      m_lsnrModel = new ModelListener();
      // The model listener is registered only when a table was given.
      if (m_table != null) {
         (m_table.getModel()).addModelListener( m_lsnrModel );
      }
   }


   ///////////////////////////////////////////////////////////////////////////
   //
   // Initialization
   //
   ///////////////////////////////////////////////////////////////////////////

   private void createActions()
   {
      m_actNewColumn            = new NewColumnAction();
      m_actImport               = new ImportColumnsAction();
      m_actMoveUp               = new MoveUpAction();
      m_actMoveDown             = new MoveDownAction();
      m_actProperties           = new PropertiesAction();
      m_actAnalyze              = new AnalyzeAction();
      m_actUndo                 = new UndoAction();
      m_actRedo                 = new RedoAction();
      m_actSelectAll            = new SelectAllColumnsAction();
      m_actDelete               = new DeleteColumnsAction();
      m_actOverlap              = new OverlapAction();
      m_actSaveCurrentColumnOrder = new SaveCurrentColumnOrderAction();
   }

   protected ColumnsTableModel createModel(ITable table)
   {
      // Wraps m_table in the grid model. Subclasses may return a specialised model, which getModel
      // then exposes.
      return( new ColumnsTableModel( m_table ) );
   }
   
   protected ColumnsTableModel getModel() 
   {
      return( m_mdlColumns );
   }

   private void createTable()
   {
      // keep-sorted keeps any user sort applied as rows change. The selection listener and the
      // row-model listener both call updateActions, so enabled states follow every selection, sort
      // and drag.
      m_tblColumns = new WsTable( m_mdlColumns );
      m_scrColumns = new JScrollPane(m_tblColumns);
      m_tblColumns.setKeepSortedEnabled( true );
      m_tblColumns.setTablePopupMenuRequestListener( new TablePopupMenuListener() );
      m_tblColumns.setRowHeaderPopupMenuRequestListener( new RowHeaderPopupMenuListener() );
      m_tblColumns.setViewportPopupMenuRequestListener( new ViewportPopupMenuListener() );
      m_tblColumns.getSelectionModel().addListSelectionListener( new TableSelectionListener() );
      (( WsDefaultTableRowModel )m_tblColumns.getRowModel()).addRowModelListener( new RowModelListener() );
      // The delete key does nothing in the grid when the delete action is hidden.
      if ( !m_configuration.isActionHidden( DELETE_ACTION ) )
         m_tblColumns.setDeleteKeyAction( m_actDelete );

      // Hidden columns are removed before settings are restored, so restored widths and order
      // apply only to the visible columns.
      int[] aHiddenColumns = m_configuration.getPermanentlyHiddenColumns();
      for ( int iColumn = 0; iColumn < aHiddenColumns.length; iColumn++ )
      {
         m_tblColumns.removeColumn( aHiddenColumns[iColumn] );
      }
      // Uses the same key that saveSettingsAndCleanUp writes to.
      m_tblColumns.restoreSettings( m_configuration.getSettingsPrefix()+".Table" );
   }

   private void createToolBar()
   {
      m_barTools = WsUIUtilities.createToolBar();
      // Each group of buttons adds a trailing separator only if at least one of its buttons was
      // shown, so hidden groups leave no double separators. For example, with new and import both
      // hidden, the toolbar starts directly with properties.
      boolean bAddSeparator = addFlatToolButton( NEW_COLUMN_ACTION, m_actNewColumn );
      bAddSeparator |=        addFlatToolButton( IMPORT_ACTION, m_actImport );
      if ( bAddSeparator )
         m_barTools.addSeparator();

      bAddSeparator =         addFlatToolButton( PROPERTIES_ACTION, m_actProperties );
      bAddSeparator |=        addFlatToolButton( ANALYZE_ACTION, m_actAnalyze );
      if ( bAddSeparator )
         m_barTools.addSeparator();

      bAddSeparator =         addFlatToolButton( MOVE_UP_ACTION, m_actMoveUp );
      bAddSeparator |=        addFlatToolButton( MOVE_DOWN_ACTION, m_actMoveDown );
      if ( bAddSeparator )
         m_barTools.addSeparator();

      bAddSeparator =         addFlatToolButton( UNDO_ACTION, m_actUndo );
      bAddSeparator |=        addFlatToolButton( REDO_ACTION, m_actRedo );
      if ( bAddSeparator )
         m_barTools.addSeparator();
      
      // Delete closes the toolbar. When it is hidden, the separator left by the undo/redo group
      // would be trailing, so it is removed.
      bAddSeparator =         addFlatToolButton( DELETE_ACTION, m_actDelete );
      if ( !bAddSeparator )
         removeLastSeparator( m_barTools );
   }

   /**
    * Returns whether a button was added, which lets callers decide whether the group needs a
    * separator.
    */
   private boolean addFlatToolButton( int eAction, WsAbstractAction action )
   {
      if ( m_configuration.isActionHidden( eAction ) )
         return( false );
      m_barTools.add( WsUIUtilities.createFlatToolButton(action) );
      return( true );
   }

   private void createTablePopupMenu()
   {
      m_mnuTablePopup = new JPopupMenu();
      // Same grouping rule as the toolbar, with select-all joining delete and the save-order item
      // last. If save-order is hidden, the separator before it is dropped.
      boolean bAddSeparator = addMenuItem( m_mnuTablePopup, NEW_COLUMN_ACTION, m_actNewColumn );
      bAddSeparator |=        addMenuItem( m_mnuTablePopup, IMPORT_ACTION, m_actImport );
      if ( bAddSeparator )
         m_mnuTablePopup.addSeparator();

      bAddSeparator =         addMenuItem( m_mnuTablePopup, PROPERTIES_ACTION, m_actProperties );
      bAddSeparator |=        addMenuItem( m_mnuTablePopup, ANALYZE_ACTION, m_actAnalyze );
      if ( bAddSeparator )
         m_mnuTablePopup.addSeparator();

      bAddSeparator =         addMenuItem( m_mnuTablePopup, MOVE_UP_ACTION, m_actMoveUp );
      bAddSeparator |=        addMenuItem( m_mnuTablePopup, MOVE_DOWN_ACTION, m_actMoveDown );
      if ( bAddSeparator )
         m_mnuTablePopup.addSeparator();

      bAddSeparator =         addMenuItem( m_mnuTablePopup, DELETE_ACTION, m_actDelete );
      bAddSeparator |=        addMenuItem( m_mnuTablePopup, SELECT_ALL_ACTION, m_actSelectAll );
      if ( bAddSeparator )
         m_mnuTablePopup.addSeparator();

      bAddSeparator =         addMenuItem( m_mnuTablePopup, SAVE_CURRENT_COLUMN_ORDER_ACTION, m_actSaveCurrentColumnOrder );
      if ( !bAddSeparator )
         removeLastSeparator( m_mnuTablePopup );
   }

   /**
    * Builds the same items as the cell popup. After them come the grid's own row-header items, and
    * then a space icon is added to the whole menu.
    */
   private void createRowHeaderPopupMenu()
   {
      m_mnuRowHeaderPopup = new JPopupMenu();
      boolean bAddSeparator = addMenuItem( m_mnuRowHeaderPopup, NEW_COLUMN_ACTION, m_actNewColumn );
      bAddSeparator |=        addMenuItem( m_mnuRowHeaderPopup, IMPORT_ACTION, m_actImport );
      if ( bAddSeparator )
         m_mnuRowHeaderPopup.addSeparator();

      bAddSeparator =         addMenuItem( m_mnuRowHeaderPopup, PROPERTIES_ACTION, m_actProperties );
      bAddSeparator |=        addMenuItem( m_mnuRowHeaderPopup, ANALYZE_ACTION, m_actAnalyze );
      if ( bAddSeparator )
         m_mnuRowHeaderPopup.addSeparator();

      bAddSeparator =         addMenuItem( m_mnuRowHeaderPopup, MOVE_UP_ACTION, m_actMoveUp );
      bAddSeparator |=        addMenuItem( m_mnuRowHeaderPopup, MOVE_DOWN_ACTION, m_actMoveDown );
      if ( bAddSeparator )
         m_mnuRowHeaderPopup.addSeparator();

      bAddSeparator =         addMenuItem( m_mnuRowHeaderPopup, DELETE_ACTION, m_actDelete );
      bAddSeparator |=        addMenuItem( m_mnuRowHeaderPopup, SELECT_ALL_ACTION, m_actSelectAll );
      if ( bAddSeparator )
         m_mnuRowHeaderPopup.addSeparator();

      bAddSeparator =         addMenuItem( m_mnuRowHeaderPopup, SAVE_CURRENT_COLUMN_ORDER_ACTION, m_actSaveCurrentColumnOrder ); 
      if ( !bAddSeparator )
         removeLastSeparator( m_mnuRowHeaderPopup );

      m_tblColumns.addRowHeaderMenuItems( m_mnuRowHeaderPopup );
      WsUIUtilities.addSpaceIconToPopupMenu( m_mnuRowHeaderPopup );
   }

   private void createViewportPopupMenu()
   {
      // The empty-area menu offers only the actions that need no selected row: new, import,
      // select-all and save-order.
      m_mnuViewportPopup = new JPopupMenu();
      boolean bAddSeparator = addMenuItem( m_mnuViewportPopup, NEW_COLUMN_ACTION, m_actNewColumn );
      bAddSeparator |=        addMenuItem( m_mnuViewportPopup, IMPORT_ACTION, m_actImport );
      if ( bAddSeparator )
         m_mnuViewportPopup.addSeparator();

      bAddSeparator =         addMenuItem( m_mnuViewportPopup, SELECT_ALL_ACTION, m_actSelectAll );
      if ( bAddSeparator )
         m_mnuViewportPopup.addSeparator();

      bAddSeparator =         addMenuItem( m_mnuViewportPopup, SAVE_CURRENT_COLUMN_ORDER_ACTION, m_actSaveCurrentColumnOrder ); 
      if ( !bAddSeparator )
         removeLastSeparator( m_mnuViewportPopup );
   }

   /**
    * Returns true when the item was added, and false without touching the menu when the action is
    * hidden.
    */
   private boolean addMenuItem( JPopupMenu mnuPopup, int eAction, WsAbstractAction action )
   {
      if ( m_configuration.isActionHidden( eAction ) )
         return( false );
      mnuPopup.add( WsUIUtilities.createMenuItem(action) );
      return( true );
   }

   /**
    * Removes the last child only if it is a separator, and returns whether it did. An empty
    * component returns false.
    */
   private boolean removeLastSeparator( JComponent cmp )
   {
      int nComponents = cmp.getComponentCount();
      if ( nComponents == 0 )
         return( false );

      Component cmpLast = cmp.getComponent(nComponents-1);
      if ( cmpLast instanceof JSeparator ) {
         cmp.remove( cmpLast );
         return( true );
      }

      return( false );
   }

   private void createOverlapCheckBox()
   {
      m_ckbOverlap = WsUIUtilities.createCheckBox( m_actOverlap );
      // The checkbox is always created and laid out, but it is shown only when the overlap action
      // is not hidden.
      m_ckbOverlap.setVisible( !m_configuration.isActionHidden( OVERLAP_ACTION ) );
   }

   /**
    * Runs only once because m_lsnrUndo is checked for null, although moveDataToView may be called
    * many times. It needs a non-null table whose undo manager is a WsUndoManager.
    */
   private void initializeUndo()
   {
      if ( m_lsnrUndo == null )
      {
         // Sets the starting undo and redo state here, because the listener only reacts to later
         // changes.
         WsUndoManager mgrUndo = (WsUndoManager)m_table.getModel().getUndoManager();
         m_lsnrUndo = new UndoManagerListener();
         mgrUndo.addChangeListener( m_lsnrUndo );
         m_actUndo.setEnabled( mgrUndo.canUndo() );
         m_actRedo.setEnabled( mgrUndo.canRedo() );
      }
   }

   private void layoutComponents()
   {
      // Toolbar at the top, grid in the centre and overlap checkbox at the bottom, even when the
      // checkbox is invisible.
      setLayout( new BorderLayout() );
      add( m_barTools, BorderLayout.NORTH );
      add( m_scrColumns, BorderLayout.CENTER );
      add( m_ckbOverlap, BorderLayout.SOUTH );
   }


   ///////////////////////////////////////////////////////////////////////////
   //
   // WAPropertyTab Methods
   //
   ///////////////////////////////////////////////////////////////////////////

   public void moveDataToView()
   {
      // Reloads the grid from the table. When overlap is shown, the table must be an
      // IExternalTable whose file is fixed-width, otherwise the casts below throw
      // ClassCastException.
      m_mdlColumns.moveDataToModel();
      if ( !m_configuration.isActionHidden( OVERLAP_ACTION ) )
      {
         IExternalTable extTable = (IExternalTable)m_table;
         boolean bEnabled = ((IFixedWidthExternalFile)extTable.getFile()).isOverlapEnabled();
         m_ckbOverlap.setSelected(bEnabled);
      }
      // Undo wiring is set up here rather than in the constructor, and must come before
      // updateActions so that undo and redo have their proper state.
      initializeUndo();
      updateActions();
   }

   /**
    * First commits any open cell edit; a rejected edit fails validation. Then each visible row's
    * informat (model column 4) and format (model column 5) are checked against the column's type.
    * The first invalid value shows an error, puts that cell into edit mode if its column is
    * visible, and returns false.
    */
   public boolean validateData()
   {
      // If the table is still in edit mode, make sure the value is OK
      if ( !m_tblColumns.stopCellEditing() )
         return( false );

      // Validate the column formats and informats (model columns 4 and 5)
      int iViewInformatColumn = m_tblColumns.convertColumnIndexToView( 4 );
      // convertColumnIndexToView returns -1 when the model column is not in view, for example
      // after it was hidden. The error is then shown without selecting a cell.
      int iViewFormatColumn = m_tblColumns.convertColumnIndexToView( 5 );

      for ( int iRow = 0; iRow < m_tblColumns.getRowCount(); iRow++ )
      {
         int iModelRow = ( m_tblColumns ).convertRowIndexToModel(iRow);
         // A column type of 0 is checked as character data; any other value is checked as numeric.
         String sType = (m_mdlColumns.getColumnForRow( iModelRow ).getType() == 0) ?
                           WsColumnMetadataUtil.getDataCharacterType() : 
                           WsColumnMetadataUtil.getDataNumericType();
         String sInformat = (String)m_mdlColumns.getValueAt( iModelRow, 4 );
         // The NONE value means no informat and is always accepted.
         if ( !sInformat.equals( WsColumnMetadataUtil.NONE ) &&
              !WsColumnMetadataUtil.isInformatNameValid( sInformat, sType ) )
         {
            String sMessage = bundle.getString( "ColumnsTab.Error.InvalidInformat.txt" );
            MessageUtil.displayMessage( sMessage, JOptionPane.ERROR_MESSAGE );
            if ( iViewInformatColumn != -1 )
            {
               m_tblColumns.selectCell( iRow, iViewInformatColumn );
               m_tblColumns.editCellAt( iRow, iViewInformatColumn );
            }
            return( false );
         }
         String sFormat = (String)m_mdlColumns.getValueAt( iModelRow, 5 );
         if ( !sFormat.equals( WsColumnMetadataUtil.NONE ) &&
              !WsColumnMetadataUtil.isFormatNameValid( sFormat, sType ) )
         {
            String sMessage = bundle.getString( "ColumnsTab.Error.InvalidFormat.txt" );
            MessageUtil.displayMessage( sMessage, JOptionPane.ERROR_MESSAGE );
            if ( iViewFormatColumn != -1 )
            {
               m_tblColumns.selectCell( iRow, iViewFormatColumn );
               m_tblColumns.editCellAt( iRow, iViewFormatColumn );
            }
            return( false );
         }
      }

      return( true );
   }

   /**
    * Counterpart to initialize and initializeUndo. It saves grid settings under the configured
    * prefix, disposes the grid model and detaches both listeners, so the tab must not be used
    * afterwards.
    */
   public void saveSettingsAndCleanUp()
   {
      m_tblColumns.saveSettings( m_configuration.getSettingsPrefix()+".Table" );
      m_mdlColumns.dispose();
      IModel mdl = m_table.getModel();
      (( WsUndoManager )mdl.getUndoManager()).removeChangeListener( m_lsnrUndo );
      mdl.removeModelListener( m_lsnrModel );
   }

   public void setEditable( boolean bEditable )
   {
      super.setEditable( bEditable );
      m_tblColumns.setEditable( bEditable );
      // Row dragging also needs reordering enabled in the configuration. updateActions then
      // narrows it further to the unsorted state.
      m_tblColumns.setRowsReorderable( bEditable && m_configuration.isColumnReorderingEnabled() );
      updateActions();
   }


   ///////////////////////////////////////////////////////////////////////////
   //
   // Private Methods
   //
   ///////////////////////////////////////////////////////////////////////////

   private void updateActions()
   {
      // Recomputes every action's enabled state from edit mode, sort state and the selected view
      // rows. The first and last checks rely on the selected rows coming back in ascending order.
      // With 5 rows and rows {0, 2} selected, move-up is disabled because row 0 is selected, and
      // move-down is enabled because row 4 is not.
      boolean bEditable = isEditable();
      boolean bNotSorted = !m_tblColumns.isSorted();
      int[] aRows = m_tblColumns.getSelectedRowsFromSelectedCells();
      boolean bOneSelected = ( aRows.length == 1 );
      boolean bAtLeastOneSelected = ( aRows.length > 0 );
      boolean bFirstSelected = bAtLeastOneSelected && ( aRows[0] == 0 );
      boolean bLastSelected = bAtLeastOneSelected && ( aRows[aRows.length - 1] == m_tblColumns.getRowCount() - 1 );
      // Analyze needs exactly one selected row, and that row's column must not be new.
      boolean bNewColumnSelected = bOneSelected && m_mdlColumns.getColumnForRow( m_tblColumns.convertRowIndexToModel( aRows[0] ) ).isNew();

      // Adding, importing and moving are blocked while sorted, because they place columns by row
      // position.
      m_actNewColumn.setEnabled( bEditable && bNotSorted );
      m_actImport.setEnabled( bEditable && bNotSorted );
      m_actMoveUp.setEnabled( bEditable && bAtLeastOneSelected && bNotSorted && !bFirstSelected );
      m_actMoveDown.setEnabled( bEditable && bAtLeastOneSelected && bNotSorted && !bLastSelected );
      // Properties stays available in read-only mode, since it only opens a dialog.
      m_actProperties.setEnabled( bOneSelected );
      m_actAnalyze.setEnabled( bOneSelected && !bNewColumnSelected );
      m_actSelectAll.setEnabled( m_tblColumns.getRowCount() > 0 );
      m_actDelete.setEnabled( bEditable && bAtLeastOneSelected );
      // Save-order makes sense only while a sort is applied, since it turns the sorted order into
      // the table's column order.
      m_actSaveCurrentColumnOrder.setEnabled( bEditable && !bNotSorted );

      // Dragging is disabled while sorted, so drags always map to true column positions.
      m_tblColumns.setRowsReorderable( bEditable && bNotSorted && m_configuration.isColumnReorderingEnabled() );
   }

   private void createNewColumn()
   {
      // If the table was editing, stop it
      if ( !m_tblColumns.stopCellEditing() )
         return;

      // The compound undoable groups the selection clearing, the insertion and the reselection
      // into one undo step. The finally block always ends the group, even if an exception is
      // thrown.
      m_table.getModel().startCompoundUndoable();
      try
      {
         int iRow = m_tblColumns.getLastSelectedRow();
         // The new column goes right after the last selected row's column, or after the last
         // column when nothing is selected. With 4 columns and no selection, iColumn is 3 and the
         // insert index is 4. With an empty table it is -1, so the insert index is 0.
         int iColumn = ( iRow == -1 ) ? m_table.getColumnCount() - 1 :
                                        m_table.indexOfColumn( m_mdlColumns.getColumnForRow( iRow ) );

         m_tblColumns.clearSelection();

         // Post the clear selection and deselection undoables
         (m_table.getModel()).undoableEditHappened( m_tblColumns.createClearSelectionUndoable( true, false ) );

         // Create the column
         IColumn colNew = (m_table.getModel()).getObjectFactory().createNewColumn( m_table.getID() );
         colNew.setName( m_mdlColumns.createUniqueNameForNewColumn() );
         // A name from createUniqueNameForNewColumn is set before the insert, so the new row never
         // duplicates an existing name.
         m_table.addColumn( iColumn+1, colNew );

         // Select the row and post the selection and editing undoables
         int iNewRow = m_tblColumns.convertRowIndexToView( m_mdlColumns.getRowIndex( colNew ) );
         m_tblColumns.selectRow( iNewRow );
         (m_table.getModel()).undoableEditHappened( new SelectColumnsUndoable( colNew, false, true ) );
         // Opens the model's default edit column for typing. Math.max falls back to view column 0
         // when that column is hidden and converts to -1.
         int iEditColumn = Math.max( m_tblColumns.convertColumnIndexToView( m_mdlColumns.getDefaultEditColumnIndex() ), 0 );
         m_tblColumns.editCellAt( iNewRow, iEditColumn );
      }
      finally {
          (m_table.getModel()).endCompoundUndoable();
      }
   }

   private void deleteSelectedColumns()
   {
      // The constraint check loops over every selected column before anything changes. If any
      // column is used in a constraint of a physical table, the method reports that column by name
      // and returns with the table untouched and nothing posted to undo.
      if ( !m_tblColumns.stopCellEditing() )
         return;

      // check to make sure the columns are not in any constraint
      int[] aRows = m_tblColumns.getSelectedRowsFromSelectedCells();
      IColumn[] aColumns = new IColumn[aRows.length];
      for ( int iRow = 0; iRow < aRows.length; iRow++ )
      {
         // Initialize column data
         int iModelRow = m_tblColumns.convertRowIndexToModel( aRows[iRow] );
         aColumns[iRow] = m_mdlColumns.getColumnForRow(iModelRow);
         
         // error out and abort the delete if a column is in a constraint
         if ( (m_table instanceof IPhysicalTable) && 
                (( IPhysicalTable )m_table).isColumnUsedInConstraint( aColumns[iRow] ) )
         {
            String sMessage = bundle.formatString( "ColumnsTab.Error.DeleteColumnInConstraint.txt", aColumns[iRow].getName() );
            MessageUtil.displayMessage( sMessage, JOptionPane.ERROR_MESSAGE );
            return;
         }
      }

      // Ok, we can delete the columns
      m_table.getModel().startCompoundUndoable();
      // The first undoable restores the deleted columns' selection when the group is undone. Undo
      // runs the parts in reverse, so it comes after the columns are back.
      try
      {
         // Post the selection undoable
         m_table.getModel().undoableEditHappened( new SelectColumnsUndoable( aColumns, true, false ) );

         // Remove the columns
         for ( int iColumn = 0; iColumn < aColumns.length; iColumn++ ) {
            // Columns are removed by object, not by index, so earlier removals do not shift which
            // column is removed next.
            m_table.removeColumn( aColumns[iColumn] );
         }

         // Post the clear selection and deselection undoables
         m_table.getModel().undoableEditHappened( m_tblColumns.createClearSelectionUndoable( true, true ) );
      }
      finally {
         m_table.getModel().endCompoundUndoable();
      }

      // Select the row that now follows the deleted ones
      int iRow = Math.min( aRows[aRows.length-1] - ( aRows.length - 1 ), m_tblColumns.getRowCount() - 1 );
      // The row to select is the last deleted row minus the number of other deleted rows, capped
      // at the new last row. With rows 2, 3 and 5 deleted from 8, 5 − 2 = 3 selects the row that
      // was originally 6. The check leaves nothing selected when the table becomes empty and the
      // cap gives -1.
      if ( iRow >= 0 ) {
         m_tblColumns.selectRow( iRow );
      }
   }

   private void moveSelectedColumns( int eDir )
   {
      // Rejects bad directions before any edit is stopped or any undoable group is opened.
      if ( ( eDir != UP ) && ( eDir != DOWN ) )
         throw new IllegalArgumentException( "Direction must be UP or DOWN but is: " + eDir );

      // If the table was editing, stop it
      if ( !m_tblColumns.stopCellEditing() )
         return;

      // Move the selected rows
      m_table.getModel().startCompoundUndoable();
      try
      {
         // Get the selected columns
         int[] aRows = m_tblColumns.getSelectedRowsFromSelectedCells();
         // The selected rows are mapped straight to columns. This relies on the grid being
         // unsorted, which updateActions requires before enabling the move actions.
         IColumn[] aColumns = new IColumn[aRows.length];
         for ( int iRow = 0; iRow < aRows.length; iRow++ ) {
            aColumns[iRow] = m_mdlColumns.getColumnForRow( aRows[iRow] );
         }

         // Post selection and clear selection undoable
         m_table.getModel().undoableEditHappened( new SelectColumnsUndoable( aColumns, true, false ) );
         // The pre-move selection is posted as an undo-only edit, so undo restores it after the
         // moves are reverted.
         m_tblColumns.clearSelection();

         // Ok, we can move the columns
         if ( eDir == DOWN )
         {
            // directly move the columns down
            for ( int iRow = aRows.length - 1; iRow >= 0; iRow-- ) {
               // Moving from the bottom up keeps each target slot from being taken by a selected
               // column that has not moved yet. For [x, A, B, y] with A and B moving down, B goes
               // to 3, giving [x, A, y, B]; then A goes to 2, giving [x, y, A, B]. Moving A first
               // would leave [x, A, y, B].
               m_table.moveColumn( aColumns[iRow], aRows[iRow] + 1 );
            }
         }
         else
         {
            // directly move the columns up
            for ( int iRow = 0; iRow < aRows.length; iRow++ ) {
               // Moving up runs top-down for the same reason. Each selected column moves one slot
               // up from its original row, which updateActions ensures is not 0.
               m_table.moveColumn( aColumns[iRow], aRows[iRow] - 1 );
            }
          }

          // Reselect the columns
          selectColumns( aColumns );

          // Post the new selection undoable
          m_table.getModel().undoableEditHappened( new SelectColumnsUndoable( aColumns, false, true ) );
      }
      finally {
         // The whole move, including both selection edits, undoes and redoes as one step.
         m_table.getModel().endCompoundUndoable();
      }
   }

   /**
    * Applies a row drag as a real column move inside one undo group, and selects the dragged row
    * at its new index. iFrom and iTo come from the row-model event.
    */
   private void moveColumn( int iFrom, int iTo )
   {
      // If the table was editing, stop it
      if ( !m_tblColumns.stopCellEditing() )
         return;

      m_table.getModel().startCompoundUndoable();
      try
      {
         m_tblColumns.clearSelection();
         // The column is looked up before the move, because after it the index refers to another
         // column.
         IColumn column = m_mdlColumns.getColumnForRow(iFrom);

         // Post selection and clear selection undoable
         (m_table.getModel()).undoableEditHappened( new SelectColumnsUndoable( column, true, false ) );
         m_table.moveColumn( column, iTo );

         // Reselect the columns
         m_tblColumns.selectRow( iTo );

         // Post the new selection undoable
         (m_table.getModel()).undoableEditHappened( new SelectColumnsUndoable( column, false, true ) );
      }
      finally {
          m_table.getModel().endCompoundUndoable();
      }
   }

   /**
    * When the rows in the table are sorted, this method saves the sorted
    * order as the order of the columns in the table.
    */
   private void saveCurrentColumnOrder()
   {
      // If the table was editing, stop it
      if ( !m_tblColumns.stopCellEditing() )
         return;

      // Captures the columns in sorted view order, removes the sort, then moves each captured
      // column to its view position. Moving them in ascending order means that after step i, slots
      // 0 to i hold the first i+1 captured columns, so the table ends in the sorted order as one
      // undo step.
      m_table.getModel().startCompoundUndoable();

      try
      {
         IColumn[] aColumns = new IColumn[m_tblColumns.getRowCount()];
         for ( int iViewRow = 0; iViewRow < m_tblColumns.getRowCount(); iViewRow++ )
         {
            int iRow = m_tblColumns.convertRowIndexToModel( iViewRow );
            aColumns[iViewRow] = m_mdlColumns.getColumnForRow( iRow );
         }
         // The sort is reset before the moves, so the grid does not keep re-sorting while the
         // column order changes.
         m_tblColumns.resetToOriginalOrder();
         for ( int iColumn = 0; iColumn < aColumns.length; iColumn++ ) {
            m_table.moveColumn( aColumns[iColumn], iColumn );
         }
      }
      finally {
         m_table.getModel().endCompoundUndoable();
      }
   }

   /**
    * Allows user to import columns from the repository to the table.
    */
   private void importColumns()
   {
      // For external tables the importing flag stays set during the whole import. It is cleared in
      // the outer finally, which also runs on the early returns and the exception paths.
      try
      {
         if ( !m_tblColumns.stopCellEditing() )
            return;
         if ( m_table instanceof IExternalTable ) {
            (( IExternalTable )m_table).setIsImporting( true );
         }

         if ( m_configuration.isExtraImportOptions() )
         {
            // With extra import options, the ImportNewColumnsPanel dialog handles the whole import
            // and the selector below is skipped.
            showExtraImportOptionsDialog();
            return;
         }

         // A null result means the dialog was cancelled and nothing is added.
         String[] aIDs = showColumnsSelectionDialog();
         if ( aIDs != null )
         {
            // Load the columns from the OMR to a temporary model
            IModel mdl = new BaseModel();
            // Loaded columns live in a temporary model. addCopyOfColumns deep-copies them into new
            // columns of m_table's model, so the temporary model can be disposed right after.
            try
            { 
               IColumn[] aColumns = loadColumns( mdl, aIDs );
               addCopyOfColumns( aColumns );
            }
            finally {
               mdl.dispose();
            }
         }
      }
      catch ( MdException ex ) {
         MessageUtil.displayMetadataExceptionMessage( ex, "Reading" );
      }
      catch ( RemoteException ex ) {
         Workspace.handleRemoteException( ex );
      }
      finally {
         if ( m_table instanceof IExternalTable ) {
            (( IExternalTable )m_table).setIsImporting( false );
         }
      }
   }
   
   /**
    * Opens the extra import dialog on a fresh object store and applies the result as one undoable
    * group. On OK, a null column list means only names were given, which updateNames applies.
    * Columns that already exist in the repository are reloaded by their FQIDs. Other columns from
    * the panel are copied directly. Metadata errors are reported, and the store is always
    * disposed.
    */
   private void showExtraImportOptionsDialog() throws RemoteException
   {
      // Create the dialog and show it, and formulate a request based on the users choice(s)
      MdObjectStore store = Workspace.getMdFactory().createObjectStore();
      try
      {
         ImportNewColumnsPanel pnl = new ImportNewColumnsPanel( (IExternalTable)m_table );
         pnl.setObjectStore( store );
   
         String sImportDialogTitle = bundle.getString( "ColumnsTab.Dialog.ExtraImportColumns.Title.txt" );
         WAStandardDialog dlg = new WAStandardDialog( Workspace.getWorkspace(), sImportDialogTitle, true, pnl );
         dlg.setResizable( true );
         dlg.setHelpProduct( "shared" );
         dlg.setHelpTopic( "import_column_win" );
   
         // The group starts before the modal dialog is shown, so anything applied after OK is a
         // single undo step.
         m_table.getModel().startCompoundUndoable();
         try
         {
            dlg.show();
            if ( dlg.getReturnValue() == WAStandardDialog.OK )
            {
               List lColumns = pnl.getColumns();
               if ( lColumns == null ) {
                  updateNames( pnl.getNames() );
               }
               else if ( pnl.isColumnsExist() )
               {
                  // we are importing columns that exist on the OMR, so just get the IDs
                  String[] aIDs = new String[lColumns.size()];
                  // Each entry from the panel is cast to Column, and only its FQID is kept for
                  // reloading through loadColumns.
                  for ( int iColumn = 0; iColumn < lColumns.size(); iColumn++ ) {
                     aIDs[iColumn] = (( Column )lColumns.get( iColumn )).getFQID();
                  }
                  // Load the columns from the OMR to a temporary model
                  IModel mdl = new BaseModel();
                  try
                  { 
                     IColumn[] aColumns = loadColumns( mdl, aIDs );
                     addCopyOfColumns( aColumns );
                  }
                  finally {
                     mdl.dispose();
                  }
               }
               else
               {
                  // we are importing columns that dont exist on the OMR
                  IColumn[] aColumns = ( IColumn[] )lColumns.toArray( new IColumn[0] );     
                  // These columns come straight from the panel and are still copied, so the table
                  // never holds the panel's own column objects.
                  addCopyOfColumns( aColumns );
               }
            }
         }
         finally {
            m_table.getModel().endCompoundUndoable();
         }
      }
      catch ( MdException ex ) {
         MessageUtil.displayMetadataExceptionMessage( ex, "Accessing" );
      }
      finally {
         store.dispose();
      }
   }
   
   /**
    * Applies a list of names by position. The first names rename existing rows; any extra names
    * append new columns at the end. Empty names get generated unique names. Unchanged names are
    * skipped. Names that clash with any current column are not applied and are listed to the user.
    * For example, 3 rows and 5 names rename rows 0 to 2 and append 2 columns.
    */
   private void updateNames( List lNames )
   {
      List lDuplicates = new ArrayList();
      List lAddedCols = new ArrayList();
      // Example: with 5 rows and 2 names, nUpdates is 2, so only rows 0 and 1 are renamed and
      // nothing is appended.
      int nUpdates = Math.min( lNames.size(), m_mdlColumns.getRowCount() );
      m_tblColumns.clearSelection();
      m_table.getModel().startCompoundUndoable();
      try
      {
         // update existing columns
         for ( int iName = 0; iName < nUpdates; iName++ )
         {
            String sColumn = ( String )lNames.get( iName );
            if ( sColumn.length() == 0 )
               sColumn = m_mdlColumns.createUniqueNameForNewColumn();
            // Compares the new name with the value in model column 0 of the same row, so a row
            // that already has the name is skipped rather than reported as a clash.
            if ( !sColumn.equals( m_mdlColumns.getValueAt( iName, 0 ) ) )
            {
               // Uniqueness is checked against the table's current columns, including names set
               // earlier in this loop. If the same name appears twice in the list, the second one
               // is reported.
               if ( !isColumnNameUnique( sColumn, m_table.getColumns() ) )
                  lDuplicates.add( sColumn );
               else {
                  IColumn col = m_mdlColumns.getColumnForRow( iName );
                  col.setName( sColumn );
                  lAddedCols.add( col );
               }
            }
         }
         // add rows at the end
         for ( int iName = nUpdates; iName < lNames.size(); iName++ )
         {
            String sColumn = ( String )lNames.get( iName );
            if ( sColumn.length() == 0 )
               sColumn = m_mdlColumns.createUniqueNameForNewColumn();
            // Appended names follow the same rules; each accepted name becomes a new column at the
            // end of the table.
            if ( !isColumnNameUnique( sColumn, m_table.getColumns() ) )
               lDuplicates.add( sColumn );
            else {
               IColumn column = (m_table.getModel()).getObjectFactory().createNewColumn( m_table.getID() );
               column.setName( sColumn );
               m_table.addColumn( column );
               lAddedCols.add( column );
            }
         }
         // The duplicate warning is shown inside the undo group but changes nothing; the accepted
         // names have already been applied.
         if ( lDuplicates.size() > 0 )
         {
            String sMessage = bundle.getString( "ColumnsTab.Warning.DuplicateColumnsRemoved.txt" );
            MessageUtil.displayListMessage( sMessage, lDuplicates );
         }
         // Selecting the renamed and added columns and posting a redo-only selection edit makes
         // redo reselect them.
         if ( lAddedCols.size() > 0 )
         {
            IColumn[] aAddedColumns = ( IColumn[] )lAddedCols.toArray( new IColumn[0] );
            selectColumns( aAddedColumns );
            m_table.getModel().undoableEditHappened( new SelectColumnsUndoable( aAddedColumns, false, true ) );
         }
      }
      finally {
         m_table.getModel().endCompoundUndoable();
      }    
   }

   /**
    * Shows the repository object selector and returns the IDs of the selected objects in order, or
    * null if the dialog is not closed with OK. The object store is disposed on every path,
    * including cancel and exceptions.
    */
   private String[] showColumnsSelectionDialog()throws MdException, RemoteException
   {
      // Create the dialog and show it
      MdObjectStore store = Workspace.getMdFactory().createObjectStore( null /*location*/, "ImportColumns" );
      try
      {
         ObjectsSelectorPanel pnl = new ObjectsSelectorPanel( Workspace.getWorkspace().getUserContext(), 4 );
         String sImportDialogTitle = bundle.getString( "ColumnsTab.ImportColumns.Title.txt" );
         WAStandardDialog dlg = new WAStandardDialog( Workspace.getWorkspace(), sImportDialogTitle, true, pnl );
         dlg.setResizable( true );
         dlg.setHelpProduct( "shared" );
         dlg.setHelpTopic( "import_column_win" );
         dlg.show();
         if ( dlg.getReturnValue() != WAStandardDialog.OK )
            return( null );

         // Each selected object contributes its ID. An empty selection yields an empty array
         // rather than null, and importColumns then adds nothing.
         SimpleObject[] aColumns = pnl.getSelectedObjects();

         // Collect the IDs of the selected columns
         String[] aIDs = new String[aColumns.length];
         for ( int iColumn = 0; iColumn < aColumns.length; iColumn++ ) {
            aIDs[iColumn] = aColumns[iColumn].getID();
         }
         return( aIDs );
      }
      finally {
         store.dispose();
      }
   }

   /**
    * Creates one column in the given model per ID and loads its metadata through an OMR adapter.
    * Results keep the order of the IDs. The adapter is disposed even if loading fails part way,
    * and the exception reaches the caller.
    */
   private IColumn[] loadColumns( IModel mdl, String[] aIDs )
      throws RemoteException, MdException
   {
      OMRAdapter omr = new OMRAdapter( mdl, Workspace.getMdFactory(), "LoadImportedColumns" );
      try
      {
         IColumn[] aColumns = new IColumn[aIDs.length];
         for ( int iID = 0; iID < aIDs.length; iID++ )
         {
            aColumns[iID] = mdl.getObjectFactory().createColumn( aIDs[iID] );
            // populateFor must run before loadFromOMR so that the adapter can supply that column's
            // data.
            omr.populateFor( aColumns[iID] );
            aColumns[iID].loadFromOMR( omr );
         }
         return( aColumns );
      }
      finally {
         omr.dispose();
      }
   }

   /**
    * Inserts deep copies of the given columns right after the last selected row's column, or at
    * the end, keeping their order. Each copy is a new column created for m_table. Columns whose
    * names clash with the table are skipped and listed. The added columns are then selected, with
    * a redo-only selection edit, all inside one undo group.
    */
   private void addCopyOfColumns( IColumn[] aColumns )
   {
      List lDuplicateColumns = new ArrayList();
      List lAddedColumns = new ArrayList();
      int iRow = m_tblColumns.getLastSelectedRow();
      // With the last selected row's column at index 2, copies go to slots 3, 4, 5 and so on. With
      // no selection, they are appended after the last column.
      int iStart = ( iRow == -1 ) ? m_table.getColumnCount() :
                                    m_table.indexOfColumn( m_mdlColumns.getColumnForRow( iRow ) ) + 1;

      m_tblColumns.clearSelection();

      // Update new columns
      m_table.getModel().startCompoundUndoable();
      try
      {
         int iInsert = iStart;
         for ( int iColumn = 0; iColumn < aColumns.length; iColumn++ )
         {
            IColumn column = aColumns[iColumn];

            // Ensure the name doesn't collide with an existing column
            if ( isColumnNameUnique( column.getName(), m_table.getColumns() ) )
            {
               IColumn columnNew =
                  ( m_table.getModel() ).getObjectFactory().createNewColumn( m_table.getID() );
               // deepCopy fills the new column from the source, so the source column stays in its
               // own model.
               column.deepCopy( columnNew );
               // Uniqueness is rechecked against the table after each insert, so of two imported
               // columns with the same name only the first is added.
               m_table.addColumn( iInsert++, columnNew );
               lAddedColumns.add( columnNew );
            }
            else {
               lDuplicateColumns.add( column.getName() );
            }
         }
         if ( !lAddedColumns.isEmpty() )
         {
            IColumn[] aAddedColumns = ( IColumn[] )lAddedColumns.toArray( new IColumn[lAddedColumns.size()] );
            selectColumns( aAddedColumns );
            m_table.getModel().undoableEditHappened( new SelectColumnsUndoable( aAddedColumns, false, true ) );
         }
         if ( !lDuplicateColumns.isEmpty() )
         {
            String sMessage = bundle.getString( "ColumnsTab.Warning.DuplicateColumnsRemoved.txt" );
            MessageUtil.displayListMessage( sMessage, lDuplicateColumns );
         }
      }
      finally {
         m_table.getModel().endCompoundUndoable();
      }
   }

   /**
    * Returns false as soon as any column name matches the test name. An empty array returns true.
    * Matching is exact or ignores case, depending on the table's case sensitivity.
    */
   private boolean isColumnNameUnique( String sTestName, IColumn[] aColumns )
   {
      boolean bCaseSensitive = m_table.isCaseSensitive();

      // Determine if the column's name will be unique
      for ( int iColumn = 0; iColumn < aColumns.length; iColumn++ )
      {
         String sColumnName = aColumns[iColumn].getName();
         boolean bEquals = bCaseSensitive ? sTestName.equals( sColumnName ) :
                                            sTestName.equalsIgnoreCase( sColumnName );
         if ( bEquals ) {
            return( false );   // Duplicate exists
         }
      }
      return( true );      // No duplicates
   }

   /**
    * Uses the first selected row; the properties action is enabled only when exactly one row is
    * selected. The dialog shows a notes tab and an extended attributes tab for that column.
    */
   private void showPropertiesForSelectedColumn()
   {
      int[] aSelectedRows = m_tblColumns.getSelectedRowsFromSelectedCells();
      int iRow = m_tblColumns.convertRowIndexToModel( aSelectedRows[0] );
      IColumn column = m_mdlColumns.getColumnForRow( iRow );
      WAPropertyTab[] aTabs = new WAPropertyTab[] { new NotesTab( column ),
                                                    new ExtendedAttributesTab( column ) };
      ModelUIUtilities.showPropertiesDialog( column, aTabs );
   }

   /**
    * Opens the analysis view for the single selected column. updateActions keeps this disabled for
    * new columns and for any selection other than one row.
    */
   private void showColumnAnalysis()
   {
      int[] aSelectedRows = m_tblColumns.getSelectedRowsFromSelectedCells();
      int iRow = m_tblColumns.convertRowIndexToModel( aSelectedRows[0] );
      AppViewFactory.getInstance().showAnalysisView( m_mdlColumns.getColumnForRow( iRow ) );
   }

   private void selectAllColumns()
   {
      m_tblColumns.selectAll();
   }

   /**
    * Replaces the selection with the rows of the given columns. Columns no longer in the grid
    * model, such as ones removed by a later change, are skipped, so selection undoables stay
    * harmless after deletions.
    */
   private void selectColumns( IColumn[] aColumns )
   {
      m_tblColumns.clearSelection();
      for ( int iColumn = 0; iColumn < aColumns.length; iColumn++ )
      {
          int iRow = m_mdlColumns.getRowIndex( aColumns[iColumn] );
          if ( iRow != -1 ) {
              m_tblColumns.addRowToSelection( m_tblColumns.convertRowIndexToView( iRow ) );
          }
       }
   }
   
   /**
    * Keeps the grid model's overlap permission and the fixed-width file flag in step. Turning
    * overlap on needs the user's OK, and cancelling unticks the toggle. Turning it off is refused
    * while any column still overlaps; the toggle is ticked again and the offending column is
    * selected. The table must be an IExternalTable with a fixed-width file.
    */
   private void setOverlapped( boolean bOverlap )
   {
      // Make sure nothing will be lost if we change the overlap
      IExternalTable extTable = (IExternalTable)m_table;
      if ( bOverlap )
      {
         int eAnswer = MessageUtil.displayMessage( 
                          bundle.getString("ColumnsTab.Warning.OverlapColumns.txt"), 
                          JOptionPane.WARNING_MESSAGE, JOptionPane.OK_CANCEL_OPTION );
         if ( eAnswer == JOptionPane.OK_OPTION )
         {
            m_mdlColumns.setOverlappingColumnsAllowed( bOverlap );
            ((IFixedWidthExternalFile)extTable.getFile()).setOverlapEnabled( bOverlap );
         }
         else
         {
            m_actOverlap.setSelected(false);
         }
      }
      else
      {
         // Turning overlap off only checks existing positions. Nothing is changed when an overlap
         // is found.
         int overlappingColumn = getFirstOverlappingColumn();
         if ( overlappingColumn > -1 )
         {
            MessageUtil.displayMessage(
                    bundle.getString("ColumnsTab.Error.RemainingOverlapColumns.txt"), 
                    JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION );
            m_actOverlap.setSelected(true);
            selectColumns(new IColumn[] {extTable.getColumns()[overlappingColumn]});
         }            
         else
         {
            m_mdlColumns.setOverlappingColumnsAllowed( bOverlap );
            ((IFixedWidthExternalFile)extTable.getFile()).setOverlapEnabled( bOverlap );
         }
      }
   }
   
   /**
    * Walks the columns in table order, keeping one past the previous column's end. A column that
    * begins before that point overlaps and its index is returned, otherwise -1. Example: the first
    * column spans 1–5, so the next must begin at 6 or later; a second column beginning at 4
    * returns index 1. Each column is compared only with the column just before it.
    */
   private int getFirstOverlappingColumn()
   {
      int minBegin = 0;
      IColumn[] aColumns = m_table.getColumns();
      for (int iColumn = 0; iColumn < aColumns.length; iColumn++)
      {
         int begin = aColumns[iColumn].getBeginPosition();
         int end = aColumns[iColumn].getEndPosition();
         if ( minBegin > begin )
            return iColumn;
         minBegin = end + 1;
      }
      return -1;
   }
   
   /**
    * Returns the same model as getModel, but public.
    */
   public ColumnsTableModel getTableModel() {
      return( m_mdlColumns );
   }
   
   public WsTable getTable() {
      return( m_tblColumns );
   }


   ///////////////////////////////////////////////////////////////////////////
   //
   // Nested Classes
   //
   ///////////////////////////////////////////////////////////////////////////

   private class ModelListener implements IModelListener
   {
      /**
       * Any model change cancels an open cell edit, so the editor does not write a stale value
       * into changed data.
       */
      public void modelChanged( ModelEvent ev )
      {
         // Cancel any editing in progress
         m_tblColumns.cancelCellEditing();

         // Only the overlap event is handled further: the checkbox and the grid model are synced
         // from the file. setSelected on the checkbox fires no action event, so setOverlapped is
         // not run again.
         if ( ev.getType().equals( "ExternalTable:OverlapChanged" ) )
         {
            boolean bOverlap = (
               (IFixedWidthExternalFile)( (IExternalTable)m_table).getFile()).isOverlapEnabled();
            m_ckbOverlap.setSelected(bOverlap);
            m_mdlColumns.setOverlappingColumnsAllowed( bOverlap );
         }
      }
   }

   private class UndoManagerListener implements ChangeListener
   {
      /**
       * Follows the undo manager after each change, so the undo and redo buttons are enabled only
       * when there is something to undo or redo.
       */
      public void stateChanged( ChangeEvent ev )
      {
         UndoManager mgrUndo = (m_table.getModel()).getUndoManager();
         m_actUndo.setEnabled( mgrUndo.canUndo() );
         m_actRedo.setEnabled( mgrUndo.canRedo() );
      }
   }

   private class TableSelectionListener implements ListSelectionListener
   {
      /**
       * Any selection change can affect which actions apply.
       */
      public void valueChanged( ListSelectionEvent ev )
      {
         updateActions();
      }
   }

   private class TablePopupMenuListener implements WsPopupMenuRequestListener
   {
      /**
       * Each popup listener shows its menu at the mouse position on the component that raised the
       * request.
       */
      public void popupMenuRequested( MouseEvent ev )
      {
         m_mnuTablePopup.show( (Component)ev.getSource(), ev.getX(), ev.getY() );
      }
   }

   private class RowHeaderPopupMenuListener implements WsPopupMenuRequestListener
   {
      public void popupMenuRequested( MouseEvent ev )
      {
         m_mnuRowHeaderPopup.show( (Component)ev.getSource(), ev.getX(), ev.getY() );
      }
   }

   private class ViewportPopupMenuListener implements WsPopupMenuRequestListener
   {
      public void popupMenuRequested( MouseEvent ev )
      {
         m_mnuViewportPopup.show( (Component)ev.getSource(), ev.getX(), ev.getY() );
      }
   }

   private class RowModelListener implements WsTableRowModelListener
   {
      /**
       * A drag is turned into a real column move. The row model's recorded moves are cleared
       * first, so the grid does not keep its own row mapping on top of the table's new column
       * order.
       */
      public void rowDragged( TableRowModelEvent ev )
      {
         // Clear the row moves recorded by the row model
         WsDefaultTableRowModel mdlRows = (WsDefaultTableRowModel)m_tblColumns.getRowModel();
         mdlRows.clearRowMoves();

         // Move the column
         moveColumn(ev.getFromIndex(), ev.getToIndex());
      }

      public void rowsHidden( WsTableRowModelEvent ev ) { }
      public void rowsShown( WsTableRowModelEvent ev )  { }

      /**
       * A remap, such as a sort being applied or removed, changes which actions apply.
       */
      public void rowsRemapped( ChangeEvent ev )
      {
         updateActions();
      }
   }


   ///////////////////////////////////////////////////////////////////////////
   //
   // Actions
   //
   ///////////////////////////////////////////////////////////////////////////

   private class NewColumnAction extends WsAbstractAction
   {
      /**
       * The bundle key prefix supplies the action's text, and the icon comes from the shared icon
       * factory.
       */
      public NewColumnAction() {
         super( bundle, "ColumnsTab.Action.NewColumn", 0 );
         setIcon( WsAbstractIconFactory.getInstance().getIconForAction( "Common:NewColumn" ) );
      }
      
      public void actionPerformed( ActionEvent ev )
      {
         createNewColumn();
      }
   }

   private class ImportColumnsAction extends WsAbstractAction
   {
      public ImportColumnsAction() {
         super( bundle, "ColumnsTab.Action.ImportColumns", 0 );
         setIcon( WsAbstractIconFactory.getInstance().getIconForAction( "Common:ImportColumns" ) );
      }
      
      public void actionPerformed( ActionEvent ev )
      {
         importColumns();
      }
   }

   private class MoveUpAction extends WsAbstractAction
   {
      public MoveUpAction() {
         super( bundle, "ColumnsTab.Action.MoveUp", 0 );
         setIcon( WsAbstractIconFactory.getInstance().getIconForAction( "Common:MoveUp" ) );
      }
      
      public void actionPerformed( ActionEvent ev )
      {
         moveSelectedColumns( UP );
      }
   }

   private class MoveDownAction extends WsAbstractAction
   {
      public MoveDownAction() {
         super( bundle, "ColumnsTab.Action.MoveDown", 0 );
         setIcon( WsAbstractIconFactory.getInstance().getIconForAction( "Common:MoveDown" ) );
      }
      
      public void actionPerformed( ActionEvent ev )
      {
         moveSelectedColumns( DOWN );
      }
   }

   private class PropertiesAction extends WsAbstractAction
   {
      public PropertiesAction() {
         super( bundle, "ColumnsTab.Action.Properties", 0 );
         setIcon( WsAbstractIconFactory.getInstance().getIconForAction( "Common:Properties" ) );
      }
      
      public void actionPerformed( ActionEvent ev )
      {
         showPropertiesForSelectedColumn();
      }
   }

   private class AnalyzeAction extends WsAbstractAction
   {
      public AnalyzeAction() {
         super( bundle, "ColumnsTab.Action.Analyze", 0 );
         setIcon( WsAbstractIconFactory.getInstance().getIconForAction( "Common:Analyze" ) );
      }
      
      public void actionPerformed( ActionEvent ev )
      {
         showColumnAnalysis();
      }
   }

   //
   // Cheat on Undo/Redo by calling the undo manager directly (instead of implementing them)
   //

   private class UndoAction extends WsAbstractAction
   {
      /**
       * No bundle key is passed, so undo shows only its icon and a tooltip. Its enabled state is
       * set by initializeUndo and UndoManagerListener.
       */
      public UndoAction()
      {
         setIcon( WsAbstractIconFactory.getInstance().getIconForAction( "Common:Undo" ) );
         setToolTipText( bundle.getString("ColumnsTab.Action.Undo.tip") );
      }

      /**
       * Undoes the model's last edit, which is a whole compound group when the change came from
       * this tab. Selection undoables in the group then restore the selection.
       */
      public void actionPerformed( ActionEvent ev )
      {
         (m_table.getModel()).getUndoManager().undo();
      }
   }

   private class RedoAction extends WsAbstractAction
   {
      public RedoAction()
      {
         setIcon( WsAbstractIconFactory.getInstance().getIconForAction( "Common:Redo" ) );
         setToolTipText( bundle.getString("ColumnsTab.Action.Redo.tip") );
      }

      public void actionPerformed( ActionEvent ev )
      {
         (m_table.getModel()).getUndoManager().redo();
      }
   }
   
   private class SelectAllColumnsAction extends WsAbstractAction {
      public SelectAllColumnsAction() {
         super( bundle, "ColumnsTab.Action.SelectAll", 257 );
      }
      
      public void actionPerformed( ActionEvent ev ) {
         selectAllColumns();
      }
   }

   private class DeleteColumnsAction extends WsAbstractAction
   {
      public DeleteColumnsAction() {
         super( bundle, "ColumnsTab.Action.Delete", 0 );
         setIcon( WsAbstractIconFactory.getInstance().getIconForAction( "Common:Delete" ) );
      }
      
      public void actionPerformed( ActionEvent ev ) {
         deleteSelectedColumns();
      }
   }
   
   private class SaveCurrentColumnOrderAction extends WsAbstractAction
   {
      public SaveCurrentColumnOrderAction()
      {
         super( bundle, "ColumnsTab.Action.SaveCurrentColumnOrder", 257 );
      }
      
      public void actionPerformed( ActionEvent ev )
      {
         saveCurrentColumnOrder();
      }
   }  

   private class OverlapAction extends WsAbstractToggleAction
   {
      public OverlapAction() {
         super( bundle, "ColumnsTab.CheckBox.Overlap", 0 );
      }
      
      /**
       * Called after the toggle has already changed state, so isSelected gives the state the user
       * asked for.
       */
      public void actionPerformed( ActionEvent ev )
      {
         setOverlapped( isSelected() );
      }
   }

   //
   // Selection Undoables
   //

   private class SelectColumnsUndoable extends AbstractUndoableEdit
   {
      /**
       * Wraps a single column in a one-element array.
       */
      public SelectColumnsUndoable( IColumn column, boolean bOnUndo, boolean bOnRedo ) {
         this( new IColumn[] {column}, bOnUndo, bOnRedo );
      }

      /**
       * A selection step inside an undo group. bOnUndo selects the columns when the edit is
       * undone, and bOnRedo selects them when it is redone. The array is stored as given.
       */
      public SelectColumnsUndoable( IColumn[] aColumns, boolean bOnUndo, boolean bOnRedo )
      {
         m_aColumns = aColumns;
         m_bOnUndo = bOnUndo;
         m_bOnRedo = bOnRedo;
      }

      /**
       * super.undo runs first, so AbstractUndoableEdit's state checks apply before the selection
       * changes.
       */
      public void undo()
      {
         super.undo();
         if ( m_bOnUndo ) {
            selectColumns( m_aColumns );
         }
      }

      public void redo()
      {
         super.redo();
         if ( m_bOnRedo ) {
            selectColumns( m_aColumns );
         }
      }

      /**
       * When the undo manager drops the edit, the array is emptied and released so the edit no
       * longer references those columns.
       */
      public void die()
      {
         super.die();
         Arrays.fill( m_aColumns, null );
         m_aColumns = null;
      }

      private IColumn[] m_aColumns;
      private boolean m_bOnUndo;
      private boolean m_bOnRedo;
   }
}
