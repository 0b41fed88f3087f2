package com.ralnoro.wadmin.transforms.scd;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.ModelList;
import com.ralnoro.etl.models.job.transforms.scd.ISCDTransformModel;
import com.ralnoro.etl.models.job.transforms.scd.ISCDType2TransformModel;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.Key;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OptionsPropertyHandler;
import com.ralnoro.workspace.SCDType2Utilities;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.WsDefaultTableRowModel;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsTableRowModelEvent;
import com.ralnoro.workspace.WsTableRowModelListener;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.undo.AbstractUndoableEdit;

/**
 * This is a tab for editing the business key of a SCD/KED transformation.
 */
public class BusinessKeyTab extends WAPropertyTab 
{
    private static WAdminResource bundle = WAdminResource.getBundle( BusinessKeyTab.class );
    
    // Business Key components.
    private WAPanel m_bkPanel;
    private WATextArea m_bkDescription;
    private JScrollPane m_bkScrPane;
    private JButton m_btnNewRow;
    private JButton m_btnDeleteRow;
    private JButton m_btnMoveUp;
    private JButton m_btnMoveDown;
    private JPanel m_btnPanel;
    
    // The following variables are for modifying the table.
    private WsAbstractAction    m_actNewRow;
    private WsAbstractAction    m_actDeleteRow;
    private WsAbstractAction    m_actMoveUp;
    private WsAbstractAction    m_actMoveDown;
    
    private ListSelectionListener m_lsnrTableSelection;
    private RowModelListener m_lsnrTableRowModel;
    
    // Whether the description is shown above the table.
    private boolean                 m_bShowDescription;

    private ISCDTransformModel      m_model;
    private ITable                  m_targetDimension;
    
    // The tab types accepted by the constructor.
    public static String SCD = "SCD";
    public static String KED = "KED";
    
    protected ClassifierMap         m_transform;
    private static final int UP = 0;
    private static final int DOWN = 1;
    /**
     * The Business Key table.
     */
    protected WsTable               m_bkTable;
    
    
    /**
     * The model for the Business Key table.
     */
    protected BusinessKeyTableModel m_bkTableModel;

    /**
     * Constructor BusinessKeyTab
     * @param model
     * @param value
     */ 
    public BusinessKeyTab(
        final ISCDTransformModel    model,
        final String                value,
        final String                helpTopicID)
    {
        setHelpProduct("wdb");
        setHelpTopic( helpTopicID );
        
        m_model = model;
        // This compares references, not contents, so only the SCD and KED constants themselves are
        // accepted. An equal string built elsewhere throws. These fields are public and not final,
        // so reassigning them changes what the constructor accepts.
        if (value == BusinessKeyTab.SCD)
        {
          m_bShowDescription = true;
          setName(bundle.getString("BusinessKeyTab.Name.txt"));
        }
        //  KED transform
        else if ( (value == BusinessKeyTab.KED) )
        {
          m_bShowDescription = false;
          setName(bundle.getString("BusinessKeyTab.Key.txt"));
        }
        else
        {
            throw new IllegalArgumentException( "Invalid BusinessKeyTab type argument; expecting SCD or KED, got: " + value );
        }
        
        initialize();
    }

    public BusinessKeyTab(
        final ISCDType2TransformModel   model,
        final boolean                   extended,
        final String                    helpTopicID)
    {
        // Unlike the other constructor, this one sets no help product, and it sets the name after
        // initialize rather than before.
        m_model = model;
        m_bShowDescription = extended;
        setHelpTopic( helpTopicID );
        initialize();
        setName( bundle.getString("BusinessKeyTab.Name.txt") );
    }
    
    public BusinessKeyTab(
        final ISCDType2TransformModel   model,
        final String                    helpTopicID)
    {
        // This defaults to the extended layout, which shows the description above the table.
        this( model, true, helpTopicID );
    }

    /**
     * initialize - Set up this property tab
     */
    protected void initialize()
    {
        // Order matters: the actions and listeners must exist before the buttons and the table are
        // built from them, and layoutComponents needs the panel, scroll pane and button panel
        // already created.
        initializeVariables();
        createActions();
        createListeners();
        createButtons();
        createBusinessKeyPanel();
        layoutComponents();
    }

    protected void initializeVariables()
    {
        ITable[]    aTargetTables = m_model.getTargetTables();
        // With no target tables, m_targetDimension stays null. Validation then passes,
        // moveDataToView returns early, and New, Move Up and Move Down stay disabled.
        if ( (aTargetTables == null) || (aTargetTables.length == 0) )
        {
            return;
        }
       
        // The first target table is the dimension.
        m_targetDimension = aTargetTables[0];
    }
    
    // =========================================================================
    // create-layout
    // =========================================================================
    
    /**
     * createBusinessKeyPanel - Create the Business Key panel
     */
    protected void createBusinessKeyPanel()
    {
        m_bkPanel = new WAPanel();
        // The description area is created only when shown. setTextDescription needs it, so it must
        // not be called on a tab built without the description.
        if (m_bShowDescription)
        {
            m_bkDescription = new WATextArea();
            m_bkDescription.setBehavior(1); 
            m_bkDescription.setText(bundle.getString("BusinessKeyTab.BKDesc.txt")); //$NON-NLS-1$
            m_bkDescription.setAutosize(true);
        }
           
        m_bkTableModel = createTableModel();
        m_bkTable = new WsTable(m_bkTableModel);
        m_bkTable.setRowHoldingEnabled(false);
        m_bkTable.setColumnHidingEnabled(false);
        m_bkTable.setColumnHoldingEnabled(false);
        m_bkTable.setSortingEnabled(false);        
        m_bkTable.setRowHeaderVisible( true );        
        m_bkTable.setRowsReorderable( true );        
        m_bkTable.setUndoManager( waum );        
        
        // We want the columns to extend all the way wide.
        m_bkTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        m_bkScrPane = new JScrollPane(m_bkTable);
        m_bkTable.setToolTipText(bundle.getString("BusinessKeyTab.BusKey.ToolTip.txt"));
        m_bkTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        m_bkTable.getSelectionModel().addListSelectionListener(m_lsnrTableSelection);
        m_bkTable.setTablePopupMenuRequestListener( createTablePopupMenuRequestListener() );
        m_bkTable.setViewportPopupMenuRequestListener( createViewportPopupMenuRequestListener() );
        
        ((WsDefaultTableRowModel)m_bkTable.getRowModel()).addRowModelListener(m_lsnrTableRowModel);
            
        // createButtons has already built these two buttons and placed them in the button panel.
        // These new instances replace the fields but are never added to the layout.
        m_btnNewRow = WsUIUtilities.createTextButton(m_actNewRow);
        m_btnDeleteRow = WsUIUtilities.createTextButton(m_actDeleteRow);
        
        // Hook up the delete row action to the "Delete" key.
        ActionMap   am = m_bkTable.getActionMap();
        // The action object is its own key in both the action map and the input map, which binds
        // the Delete key to the delete action.
        am.put( m_actDeleteRow, m_actDeleteRow );
        InputMap    im = m_bkTable.getInputMap();
        im.put( KeyStroke.getKeyStroke( KeyEvent.VK_DELETE, 0), m_actDeleteRow );
    }
    
    /**
     * createButtons - Create the "Move Up", "Move Down", "New" and "Delete" buttons
     */
    protected void createButtons()
    {
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout( new WsButtonsLayout( 0, 2 ) );
        m_btnMoveUp = WsUIUtilities.createToolButton( m_actMoveUp );
        m_btnMoveDown = WsUIUtilities.createToolButton( m_actMoveDown );
        buttonPanel.add( m_btnMoveUp );
        buttonPanel.add( m_btnMoveDown );

        JPanel buttonPanelRight = new JPanel();
        buttonPanelRight.setLayout( new WsButtonsLayout( 0, 4 ) );
        m_btnNewRow = WsUIUtilities.createTextButton(m_actNewRow);
        m_btnDeleteRow = WsUIUtilities.createTextButton( m_actDeleteRow );
        buttonPanelRight.add(m_btnNewRow);
        buttonPanelRight.add(m_btnDeleteRow);

        m_btnPanel = new JPanel(new BorderLayout());
        m_btnPanel.add( buttonPanel, BorderLayout.WEST );
        m_btnPanel.add( buttonPanelRight, BorderLayout.EAST);
    }
    
    /**
     * createActions - Create the actions
     */
    protected void createActions()
    {
        m_actNewRow = createNewRowAction();
        m_actDeleteRow = createDeleteRowAction();
        m_actMoveUp = createMoveUpAction();
        m_actMoveDown = createMoveDownAction();
    }
    
    /**
     * createTableModel - Create the Business Key table model
     * @return the BusinessKeyTableModel
     * 
     */
    protected BusinessKeyTableModel createTableModel()
    {      
      return new BusinessKeyTableModel(m_model); 
    }
    
    /**
     * createListeners - Create the listeners
     */
    protected void createListeners()
    {
        m_lsnrTableSelection = createTableSelectionListener();    
        m_lsnrTableRowModel = new RowModelListener();
    }
    
    /**
     * layoutComponents - Layout the Business Key panel
     * 
     */
    protected void layoutComponents()
    {
        setLayout(new GridBagLayout());
        m_bkPanel.setLayout(new GridBagLayout());
        if (m_bShowDescription)
        {
            // The description spans two grid columns in row 0. The table takes rows 1 and 2 and
            // gets all the extra space, and the buttons sit below it in row 3.
            m_bkPanel.add(m_bkDescription, new GridBagConstraints(0, 0, 2, 1, 0, 0,
                                                                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                                    new Insets(0, 0, 0, 0), 0, 0));
        }
        m_bkPanel.add(m_bkScrPane, new GridBagConstraints(0, 1, 1, 2, 1.0, 1.0,
                                                            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                                                            new Insets(5, 5, 0, 0), 0, 0));
        m_bkPanel.add(m_btnPanel, new GridBagConstraints(0, 3, 1, 1, 0, 0,
                                                            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                                                            new Insets(5,5,5,5),0,0));
        add(m_bkPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                              GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                                              new Insets(0, 0, 0, 0), 0, 0));
    }
    
    // =========================================================================
    // PropertyTab interface
    // =========================================================================
    
    /**
     * validateData - Check the validity of the data in the tab
     *      (Implements PropertyTab)
     *                                               
     * @return true if data is valid
     */
    public boolean validateData()
    {
        // With no dimension there is nothing to check, so the data is accepted.
        if (m_targetDimension == null)
        {
            return true;
        }
            
        int rowCount = m_bkTable.getRowCount();
        // An empty key shows a message but still returns true, so saving goes ahead.
        if (rowCount == 0)
        {
            MessageUtil.displayMessage(bundle.getString("BusinessKeyTab.BkErrorMessage.txt"), 
                                       JOptionPane.WARNING_MESSAGE);
            return true;
        }
            
        // The columns collected here already have another role in the transform: the to-date and
        // load-time columns, plus the version, current indicator, generated key, digest and type 1
        // columns for a type 2 model. None of them may be part of the business key.
        List specialColumns = new ArrayList();
        if (m_model.getToDateColumn() != null)
        {
            specialColumns.add(m_model.getToDateColumn());
        }
        if (m_model.getLoadTimeColumn() != null)
        {
            specialColumns.add(m_model.getLoadTimeColumn());
        }
            
        if (m_model instanceof ISCDType2TransformModel)
        {
            if (((ISCDType2TransformModel)m_model).getVersionColumn() != null)
            {
                specialColumns.add(((ISCDType2TransformModel)m_model).getVersionColumn());
            }
            if (((ISCDType2TransformModel)m_model).getCurrentIndicatorColumn() != null)
            {
                specialColumns.add(((ISCDType2TransformModel)m_model).getCurrentIndicatorColumn());
            }
            if (((ISCDType2TransformModel)m_model).getGenerateKeyColumn() != null)
            {
               specialColumns.add(((ISCDType2TransformModel)m_model).getGenerateKeyColumn());
            }
            specialColumns.addAll(((ISCDType2TransformModel)m_model).getDigestVarsList());
            specialColumns.addAll(((ISCDType2TransformModel)m_model).getType1ColumnsList());
        }  
            
        boolean hasSpecialColumn = false;
        for (int i = 0; i < rowCount; i++)
        {
            // Model column 2 is read as the IColumn for the row. This depends on the column layout
            // of BusinessKeyTableModel.
            IColumn column = (IColumn) m_bkTableModel.getValueAt(i, 2);
            if (specialColumns.contains(column))
            {
                hasSpecialColumn = true;
                break;
            }
        }
            
        if (hasSpecialColumn)
        {
            MessageUtil.displayMessage(bundle.getString("BusinessKeyTab.BkErrorMessage2.txt"), 
                                       JOptionPane.ERROR_MESSAGE);
            return false;
        }
            
        return true;
    }
    
        
    /**
     * moveDataToView - Set up view with model information
     *      (Overrides WAPropertyTab)
     *                                               
     */
    public void moveDataToView() throws com.ralnoro.metadata.remote.MdException, RemoteException
    {
        // Change listening is turned off while the table is filled. When there is no dimension,
        // the early return leaves it off.
        setListeningForChanges( false );
        
        if (m_targetDimension == null)
        {
            return;
        }
        
        m_bkTableModel.moveDataToModel();
        updateActions();
        
        setListeningForChanges( true );
    }
    
    /**
     * saveSettingsAndCleanUp - Remove the listeners and dispose the table model
     *      (Implements PropertyTab)
     *                                               
     */
    public void saveSettingsAndCleanUp()
    {
        // This undoes the listeners added in createBusinessKeyPanel before the table model is
        // disposed.
        m_bkTable.getSelectionModel().removeListSelectionListener(m_lsnrTableSelection);
        ((WsDefaultTableRowModel)m_bkTable.getRowModel()).removeRowModelListener(m_lsnrTableRowModel);
        m_bkTableModel.dispose();
    }
    
    /**
     * updateWorkspaceUIComponents - Activate or deactivate the row actions
     *      (Overrides WAPropertyTab)
     *                                               
     * @param bActive
     */
    public void updateWorkspaceUIComponents( boolean bActive )
    {
        super.updateWorkspaceUIComponents( bActive );
        m_actNewRow.setActive( bActive );
        m_actDeleteRow.setActive( bActive );
    }

    public void setEditable( boolean bEditable )
    {
        super.setEditable(bEditable);    
        updateActions();
    }
    
    /**
     * Set the text on the business key description.
     * @param text
     */
    public void setTextDescription(String text)
    {
      m_bkDescription.setText(text);
    }
    // =========================================================================
    // Factory methods for actions, listeners, and models
    // =========================================================================
    
    /**
     * createTableSelectionListener - Create the Business Key tableSelection listener
     * @return a Business Key table selection listener
     * 
     */
    protected ListSelectionListener createTableSelectionListener()
    {
       return new cTableSelectionListener();  
    }

    protected WsPopupMenuRequestListener createTablePopupMenuRequestListener()
    {
        return new cTablePopupMenuRequestListener();
    }

    protected WsPopupMenuRequestListener createViewportPopupMenuRequestListener()
    {
        return new cTablePopupMenuRequestListener();
    }
    
    /**
     * createNewRowAction - Create an action to create a new row in the key table
     * @return a WsAbstractAction
     * 
     */
    protected WsAbstractAction createNewRowAction()
    {
        return new cNewRowAction();
    }
    
    /**
     * createDeleteRowAction - Create an action to delete the selected rows in the key table
     * @return a WsAbstractAction
     * 
     * 
     */
    protected WsAbstractAction createDeleteRowAction()
    {
        return new cDeleteRowAction();
    }
    
    /**
     * Create an action to move the selected rows up.
     * 
     * @return a WsAbstractAction
     */
    protected WsAbstractAction createMoveUpAction()
    {
        return new MoveUpAction();
    }
    /**
     * Create an action to move the selected rows down.
     * 
     * @return a WsAbstractAction
     */
    protected WsAbstractAction createMoveDownAction()
    {
        return new MoveDownAction();
    }
    
    /**
     * updateActions - enable/disable rows in the business key panel.
     * 
     */
    protected void updateActions()
    {
        int[] aSelectedRows = m_bkTable.getSelectedRowsFromSelectedCells();
            
        boolean bEditable = isEditable();
        // Delete needs only a selection, while New and the moves also need a target dimension. The
        // moves are also blocked at the edges so no row goes past the first or last position.
        boolean bHasRowSelected = aSelectedRows.length > 0;
        boolean bFirstRowSelected = false;
        boolean bLastRowSelected = false;
        boolean bRowsReorderable = m_bkTable.isRowsReorderable();
        boolean bHasTarget = m_targetDimension != null;
        
        // which rows have been selected?
        for ( int i = 0; i < aSelectedRows.length; ++i )
        {
            if ( aSelectedRows[ i ] == 0 )
            {
                bFirstRowSelected = true;
            }
                
            if ( aSelectedRows[ i ] == m_bkTable.getRowCount() - 1 )
            {
                bLastRowSelected = true;
            }
        }
        
        m_actNewRow.setEnabled(bEditable && bHasTarget );
        m_actDeleteRow.setEnabled(bEditable && bHasRowSelected);
        m_actMoveUp.setEnabled(bEditable && bHasTarget && bHasRowSelected && !bFirstRowSelected && bRowsReorderable);
        m_actMoveDown.setEnabled(bEditable && bHasTarget && bHasRowSelected && !bLastRowSelected && bRowsReorderable);
    }
    
    /**
     * method findSpecialColumnsList
     * Find a list of the columns that are assigned to any of the special
     * roles for this SCD/Classifier transform.
     */
    protected List findSpecialColumnsList(
        ClassifierMap m_transform,
        DataTable targetDimension)
    {
        // First: Make a list if the columns we are going to protect.
        ArrayList specCols = new ArrayList();
        try
        {
            AssociationList alTblCols = targetDimension.getColumns();
            
            // Look for the generated logical key of the table.
            Key key = SCDType2Utilities.findLogicalKey(targetDimension, "GENERATED_KEY");
            
            if (key != null)
            {
                AssociationList alCols = key.getKeyedColumns();
                if (alCols.size() > 0)
                {
                    // Add the first column in logical key.
                    specCols.add(alCols.get(0));
                }
            }
            
            // Load time column, by the name in the options or else by lookup.
            OptionsPropertyHandler OP = new OptionsPropertyHandler(m_transform);
            String option = OP.getOptionsString("LoadTime");
            // Everything after the first '=' is taken as the column name. With no '=', indexOf
            // returns -1 and the whole string is used. An empty result falls back to looking the
            // column up by its role.
            String loadTime = option.substring(option.indexOf("=")+1);
            if (loadTime.length() > 0)
            {
                Column loadCol = SCDType2Utilities.findMetadataColumnFromName(targetDimension, loadTime);
                if (loadCol != null)
                {
                    specCols.add(loadCol);
                }
            }
            else 
            {
                Column loadCol = SCDType2Utilities.findLoadTimeColumn(alTblCols);
                if (loadCol != null)
                {
                    specCols.add(loadCol);
                }
            }
            
            // Add the role columns of the SCD2 method being requested.
            int type = SCDType2Utilities.findSCD2MethodBeingRequested( m_transform );
            // Method 0 protects the from-date and to-date columns, and method 2 protects the
            // current indicator. Any other value protects the version column.
            if ( type == 0 )
            {
                FeatureMap fM = SCDType2Utilities.findFeatureMapByRole(m_transform, "SCD2_FROMDATE");
                if ( (fM != null) && (!fM.getFeatureTargets().isEmpty()) )
                {
                    specCols.add(fM.getFeatureTargets().get(0));
                }
                
                fM = SCDType2Utilities.findFeatureMapByRole( m_transform, "SCD2_TODATE" );
                if ( (fM != null) && (!fM.getFeatureTargets().isEmpty()) )
                {
                    specCols.add(fM.getFeatureTargets().get(0));
                }
            }
            else if ( type == 2 )
            {
                FeatureMap fM = SCDType2Utilities.findFeatureMapByRole( m_transform, "SCD2_CurrentIndicator" );
                if ( (fM != null) && (!fM.getFeatureTargets().isEmpty()) )
                {
                    specCols.add(fM.getFeatureTargets().get(0));
                }
            }
            else
            {    
               //-Version 
               FeatureMap fM = SCDType2Utilities.findFeatureMapByRole( m_transform, "SCD2_Version" );
               if ( (fM != null) && (!fM.getFeatureTargets().isEmpty()) )
               {
                    specCols.add(fM.getFeatureTargets().get(0));
               }
            }
        }
        catch (MdException me)
        {
            MessageUtil.displayMetadataExceptionMessage( me, "Reading");
        }
        catch (RemoteException re)
        {
            Workspace.handleRemoteException(re);
        }
        
        return specCols;
    }
    
    // =========================================================================
    // Action helpers
    // =========================================================================

  /**
     * Shows a dialog box for the user to select new columns to add to the key.
     * 
     * @return an array of columns that were selected. May be null if the user cancelled.
     */
	public IColumn[] promptForColumnsToAdd()
	{
		String title = bundle.formatString(
											"BusinessKeyTab.NewDialog.Title.txt",
				                             m_targetDimension.getName());

		ColumnSelectorPanel colSelector = new ColumnSelectorPanel(
				                                                      m_targetDimension,
				                                                      bundle.getString("BusinessKeyTab.NewDialog.Desc.txt"),
				                                                      true);

		// Don't show columns which are already in the table.
		List columns = m_model.getBusinessKeyColumnsList();
		// Columns already in the key are hidden from the dialog. addColumns also filters out
		// duplicates.
		colSelector.hideColumns(columns);

		WAStandardDialog dialog = new WAStandardDialog(Workspace.getWorkspace(),
				                                        title, true, colSelector);
        
        dialog.setResizable(true);
        dialog.show();
		int buttonPressed = dialog.getReturnValue();
        
		// Only a return value of OK gives the selection. Any other result counts as cancelled and
		// returns null.
		if (buttonPressed == WAStandardDialog.OK)
			return colSelector.getSelectedColumns();
		else
			return null;
	}
    
    /**
     * Adds the specified columns to the key. The columns are inserted
     * after the last selected column in the table, or added to the end.
     * 
     * @param newColumns the columns that are to be added to the key.
     */
    public void addColumns(IColumn[] newColumns)
    {
        // The entire insert is done in a compound undoable, the columns are
        // added one at a time as undoables.
        m_model.getModel().startCompoundUndoable();
        try
        {
            // Determine where to insert the new columns.
            List keyColumns = m_model.getBusinessKeyColumnsList();
            int    selRow   = m_bkTable.getLastSelectedRow();
            int    afterColIndex;
            
            if ( selRow == -1 )
            {
                // With no selected row, afterColIndex points at the last key column, so new
                // columns are appended. For an empty key this is -1 and the first insert goes to
                // index 0.
                afterColIndex = keyColumns.size() - 1;
            }
            else
            {
                // The table row is mapped back to its key column so the insert position follows
                // the model list rather than the view order.
                afterColIndex = keyColumns.indexOf( m_bkTableModel.getColumnForRow( selRow ) );
            }
            
            // Clear the selection and add a remove selection undoable. This
            // needs to be done manually. When the compound undo starts, and any
            // of the inserts are undone, the selection will be cleared without
            // an undoable being added.
            m_bkTable.clearSelection();
            // The selection is cleared by hand and recorded as its own undoable. When one of the
            // inserts is undone, the selection is cleared without an undoable, so without this
            // step undo and redo would leave a stale selection.
            m_model.getModel().undoableEditHappened( m_bkTable.createClearSelectionUndoable( true, false ) );
            
            // Find any columns which have been selected but are already in the table.
            List toRemove = new ArrayList();
            List columns = m_model.getBusinessKeyColumnsList();
            // afterColIndex grows with each insert. If it ends at or past firstNewRow, at least
            // one column was added, and the rows from firstNewRow to afterColIndex are exactly the
            // new ones. For example, selected index 1 and three new columns gives rows 2 to 4.
            int firstNewRow = afterColIndex + 1;
            
            for ( int i = 0; i < newColumns.length; i++ )
            {
                // A column that is already in the key is skipped and listed in the warning instead
                // of being added twice.
                if ( columns.contains( newColumns[i] ) )
                {
                    toRemove.add(new ColumnItem(newColumns[i]));
                }
                else
                {
                    // The pre-increment puts each new column directly after the one inserted
                    // before it, which keeps the order of the chosen columns.
                    m_model.addBusinessKeyColumn( ++afterColIndex, newColumns[i] );
                }
            }
            
            // Select the columns which were added.
            if ( afterColIndex >= firstNewRow )
            {
                m_bkTable.selectRows( firstNewRow, afterColIndex );
            }
            // On redo this reselects all the requested columns, including any duplicates that were
            // skipped. selectColumns ignores a column only when getRowIndex returns -1.
            m_model.getModel().undoableEditHappened( new SelectColumnsUndoable( newColumns, false, true ) );
            
            // If we found columns which were selected but already in the table, show a warning.
            if (toRemove.size() > 0)
            {
                String sMessage;
                sMessage = bundle.getString( "BusinessKeyTab.DuplicateColumnsRemovedWarning.txt" );
                MessageUtil.displayListMessage( sMessage, toRemove );
            }
            
            // Update the enabled/disabled state of the actions.
            updateActions();
        }
        finally
        {
            m_model.getModel().endCompoundUndoable();
        }
    }
    
    /**
     * This method is called when a row is moved withing the business key table
     * model. It moves the associated column in the business key list to 
     * match the new row.
     * @param from
     * @param to
     */
    private void moveColumn(
            int from,
            int to)
    {
    	// Stop cell editing. If this fails then cancel the drag and drop operation.
    	if ( ! m_bkTable.stopCellEditing() )
    	{
    		return;
    	}
    	
        m_model.getModel().startCompoundUndoable();
        try
        {
            m_bkTable.clearSelection();
            IColumn column = m_bkTableModel.getColumnForRow(from);
            // The first undoable reselects the dragged column on undo and the second reselects it
            // on redo, so either direction leaves the moved row selected.
            m_model.getModel().undoableEditHappened(new SelectColumnsUndoable(column, true, false));

            ((ModelList)m_model.getBusinessKeyColumnsList()).move(column, to);
            
            m_bkTable.selectRow(to);
            m_model.getModel().undoableEditHappened( new SelectColumnsUndoable( column, false, true ) );
        }
        finally
        {
            m_model.getModel().endCompoundUndoable();
        }
    }
    
    /**
     * Moves the selected columns one row up or down.
     */
    private void moveSelectedColumns( int direction )
    {
    	// Sanity check
    	if ((direction != UP) && (direction != DOWN))
    	{
    		throw new IllegalArgumentException("Direction must be UP or DOWN but is: "+direction);
    	}
    	
    	// Stop cell editing. If this fails then cancel the move.
    	if ( ! m_bkTable.stopCellEditing() )
    	{
    		return;
    	}
    	
    	// Used by the undoables
    	m_model.getModel().startCompoundUndoable();
        try
        {
            // These indexes are used both as view rows for getColumnForRow and as list positions
            // for move, with no view-to-model conversion, unlike deleteSelectedColumns.
            int[] aSelectedRows = m_bkTable.getSelectedRowsFromSelectedCells();
            IColumn[] columns = new IColumn[ aSelectedRows.length ];
            for ( int i = 0; i < aSelectedRows.length; ++i )
            {
                columns[ i ] = m_bkTableModel.getColumnForRow( aSelectedRows[ i ] );
            }
            
            m_model.getModel().undoableEditHappened(new SelectColumnsUndoable(columns, true, false));
            
            if ( direction == DOWN )
            {            
                // Walks the selection bottom-up so each row moves into space the row below it has
                // already left; going top-down, two adjacent selected rows would collide at the
                // same target index. This assumes the selected rows come back in ascending order.
                for ( int i = columns.length - 1; i >= 0; --i )
                {
                    ((ModelList)m_model.getBusinessKeyColumnsList()).move(columns[i], aSelectedRows[i] + 1);
                }
            }
            else
            {            
                // Walks the selection top-down for the same reason as the move down: the upper row
                // moves first and leaves room for the next one. Move Up is disabled when row 0 is
                // selected, so no target index is ever -1.
                for ( int i = 0; i < columns.length; ++i )
                {
                    ((ModelList)m_model.getBusinessKeyColumnsList()).move(columns[i], aSelectedRows[i] - 1);
                }
            }
            
            selectColumns( columns );
            m_model.getModel().undoableEditHappened( new SelectColumnsUndoable( columns, false, true ) );
        }
        finally
        {
            m_model.getModel().endCompoundUndoable();
        }
    }

    /**
     * Deletes the selected columns from the business key list.
     *
     */
    private void deleteSelectedColumns()
    {
        // Stop cell editing; give up if that fails.
        if (!m_bkTable.stopCellEditing())
        {
            return;
        }
        
        // Get the selected rows.
        int[] dumbRows = m_bkTable.getSelectedRowsFromSelectedCells();
        IColumn[] columns = new IColumn[dumbRows.length];
        for ( int i = 0; i < dumbRows.length; i++ )
        {
            // The view index is converted to a model index before the column is looked up.
            int row = m_bkTable.convertRowIndexToModel( dumbRows[ i ] );
            columns[ i ] = m_bkTableModel.getColumnForRow( row );
        }
        
        // Put the delete undoables in a compound undoable.
        m_model.getModel().startCompoundUndoable();
        try
        {
            m_model.getModel().undoableEditHappened( new SelectColumnsUndoable( columns, true, false ) );
            
            // Remove the selected columns one at a time.
            for ( int i = 0; i < columns.length; i++ )
            {
                m_model.removeBusinessKeyColumn(columns[i]);
            }
            
            // Clear the selection and add the undoable to select the rows
            // above the deleted columns.
            m_model.getModel().undoableEditHappened( m_bkTable.createClearSelectionUndoable( true, true ) );
        }
        finally
        {
            m_model.getModel().endCompoundUndoable();
        }
        
        // Select the rows at the position last row selected.
        int row = Math.min(
            dumbRows[dumbRows.length - 1] - ( dumbRows.length - 1 ),
            m_bkTable.getRowCount() - 1 );
        // The row is -1 when every row was deleted, and then nothing is selected.
        if (row >= 0)
        {
            m_bkTable.selectRow( row );
        }
    }
    
    /**
     * Selects the rows in the table associated with the columns in the column array.
     */
    private void selectColumns( IColumn[] columns )
    {
        m_bkTable.clearSelection();
        for ( int i = 0; i < columns.length; i++ )
        {
            int row = m_bkTableModel.getRowIndex( columns[i] );
            if ( row != -1 )
            {
                m_bkTable.addRowToSelection( m_bkTable.convertRowIndexToView( row ) );
            }
        }
    }
    
    // =========================================================================
    // inner classes
    // =========================================================================
    
    /***************************************************************************
     * class cNewRowAction
     */
    protected class cNewRowAction extends WsAbstractAction
    {
        /**
         * Constructor cNewRowAction
         *      Create a new action for adding key columns
         */
        public cNewRowAction()
        {
            super( bundle, "BusinessKeyTab.New", false );
        }
        
        /**
         * actionPerformed - Perform the actions
         *      (Implements WsAbstractAction)
         *                                               
         * @param e
         */
        public void actionPerformed(ActionEvent e)
        {
            IColumn[] columns = promptForColumnsToAdd();
            if (columns != null && columns.length > 0)
            {
                addColumns(columns);
            }
        }
        
    } // class cNewRowAction
    
    /***************************************************************************
     * class cDeleteRowAction
     */
    protected class cDeleteRowAction extends WsAbstractAction
    {
        /**
         * Constructor cDeleteRowAction
         *      Create a new action for deleting the selected key columns
         */
        public cDeleteRowAction()
        {
            super(bundle, "BusinessKeyTab.Delete", false);
        }
        
        /**
         * actionPerformed - Perform the actions
         *      (Implements WsAbstractAction)
         *                                               
         * @param e
         */
        public void actionPerformed(ActionEvent e)
        {
            deleteSelectedColumns();
            updateActions();
        }
        
    } // class cDeleteRowAction
    
    /**
     * Action for moving the selected rows up.
     */
    private class MoveUpAction extends WsAbstractAction
    {
        public MoveUpAction()
        {
            super( bundle, "BusinessKeyTab.Action.MoveUp", 0 );
            setIcon( AppIconFactory.getInstance().getIconForAction( "Common:MoveUp" ) );
        }
        
        public void actionPerformed( ActionEvent event)
        {
            moveSelectedColumns( UP );
        }
    }
    
    /**
     * Action for moving the selected rows down.
     */
    private class MoveDownAction extends WsAbstractAction
    {
        public MoveDownAction()
        {
            super( bundle, "BusinessKeyTab.Action.MoveDown", 0 );
            setIcon( AppIconFactory.getInstance().getIconForAction( "Common:MoveDown" ) );
        }
        
        public void actionPerformed( ActionEvent ev )
        {
            moveSelectedColumns( DOWN );
        }
    }
    
    /**
     * cTableSelectionListener - A listener for the Business Key table selections
     */
    protected class cTableSelectionListener implements ListSelectionListener
    {
        /**
         * valueChanged - Maintain consistency with the table selection states
         *      (Implements ListSelectionListener)
         *                                               
         * @param e
         */
        public void valueChanged(ListSelectionEvent e)
        {
            updateActions();
        }
        
    }  // class cTableSelectionListener

    /**
     * class cTablePopupMenuRequestListener - A listener for the popup menu.
     */
    public class cTablePopupMenuRequestListener implements WsPopupMenuRequestListener
    {
        public void popupMenuRequested( MouseEvent e )
        {
            JPopupMenu mnuPopup = new JPopupMenu();
            mnuPopup.add(new JMenuItem(m_actNewRow));
            mnuPopup.add(new JMenuItem(m_actDeleteRow));
            mnuPopup.show((Component)e.getSource(), e.getX(), e.getY());
        }

    } // class cTablePopupMenuRequestListener
    
    /**
     * Used for moving the columns when the table row model is changed.
     */
    private class RowModelListener implements WsTableRowModelListener
    {
        public void rowDragged( TableRowModelEvent event )
        {
            WsDefaultTableRowModel mdlRows = (WsDefaultTableRowModel)BusinessKeyTab.this.m_bkTable.getRowModel();
            // The row model's own move is cleared so the drag is applied only through the key list
            // via moveColumn. Otherwise the view would reorder the row a second time.
            mdlRows.clearRowMoves();
            moveColumn( event.getFromIndex(), event.getToIndex() );
        }

        public void rowsHidden( WsTableRowModelEvent ev )
        {
            // Do nothing.
        }

        public void rowsShown( WsTableRowModelEvent ev )
        {
            // Do nothing.
        }

        /**
         * A remap can change which rows are first and last, so the enabled state of the actions is
         * recomputed.
         */
        public void rowsRemapped( ChangeEvent ev )
        {
            updateActions();
        }
    }

    /**
     * Selects the specified rows when undone and redone.
     */
    private class SelectColumnsUndoable extends AbstractUndoableEdit
    {
        /**
         * The rows to select.
         */
        private IColumn[] m_aColumns;
        
        /**
         * true to select the rows on undo.
         */
        private boolean m_bOnUndo;
        
        /**
         * true to select the rows on redo.
         */
        private boolean m_bOnRedo;

        /**
         * Constructor for undoables which select a single row.
         */
        public SelectColumnsUndoable( IColumn column, boolean bOnUndo, boolean bOnRedo )
        {
            this( new IColumn[] { column }, bOnUndo, bOnRedo );
        }
        
        /**
         * Constructor for undoables which select multiple row.
         */
        public SelectColumnsUndoable( IColumn[] aColumns, boolean bOnUndo, boolean bOnRedo )
        {
            m_aColumns = aColumns;
            m_bOnUndo = bOnUndo;
            m_bOnRedo = bOnRedo;
        }
        
        /* (non-Javadoc)
         * @see javax.swing.undo.AbstractUndoableEdit#undo()
         */
        public void undo()
        {
            // super.undo and super.redo enforce the edit's state and throw if it is called out of
            // turn, before any reselection happens.
            super.undo();
            if ( m_bOnUndo )
            {
                selectColumns( m_aColumns );
            }
        }
     
        /* (non-Javadoc)
         * @see javax.swing.undo.AbstractUndoableEdit#redo()
         */
        public void redo()
        {
            super.redo();
            if ( m_bOnRedo )
            {
                selectColumns( m_aColumns );
            }
        }
        
        /* (non-Javadoc)
         * @see javax.swing.undo.AbstractUndoableEdit#die()
         */
        public void die()
        {
            super.die();
            // The array is emptied and dropped when the edit dies. It may be the same array the
            // caller passed in, such as newColumns in addColumns.
            Arrays.fill( m_aColumns, null );
            m_aColumns = null;
        }
    }
 }
