package com.ralnoro.wadmin.transforms.sql.editor;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.impl.ModelLogger;
import com.ralnoro.etl.models.job.IBooleanExpression;
import com.ralnoro.etl.models.job.IExpression;
import com.ralnoro.etl.models.job.ITextExpression;
import com.ralnoro.etl.models.job.ITextOperand;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.job.transforms.sql.ICaseStatement;
import com.ralnoro.etl.models.job.transforms.sql.IClause;
import com.ralnoro.etl.models.job.transforms.sql.IQuery;
import com.ralnoro.etl.models.job.transforms.sql.ISQLBooleanExpressionContainer;
import com.ralnoro.etl.models.job.transforms.sql.ISQLTransform;
import com.ralnoro.etl.models.job.transforms.sql.ISubquery;
import com.ralnoro.etl.models.job.transforms.sql.impl.Subquery;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.visuals.common.ModelUndoManager;
import com.ralnoro.wadmin.visuals.common.TablesPaletteTreeModel;
import com.ralnoro.workspace.DNDObject;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAUndoManager;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractPopulateOnDemandTableColumn;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.WsDefaultCellEditor;
import com.ralnoro.workspace.WsDefaultTableCellRenderer;
import com.ralnoro.workspace.WsDefaultTableRowModel;
import com.ralnoro.workspace.WsDropMenuTableCellEditor;
import com.ralnoro.workspace.WsEnumeratedTableColumn;
import com.ralnoro.workspace.WsLimitedPlainDocument;
import com.ralnoro.workspace.WsObjectTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsTableRowModelEvent;
import com.ralnoro.workspace.WsTableRowModelListener;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.WsUniqueNameTableColumn;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoManager;

/**
 * ExpressionPanel allows the user to define expressions, which are used in 
 * where clauses and other filters used when creating SQL queries,
 * and create such expressions using an expression builder.
 */

public class ExpressionPanel extends WAPropertyTab {
    
    private static final int SCROLL_PANE_WIDTH = 640;
    private static final int SCROLL_PANE_HEIGHT = 198;

    private static final int BooleanColumn = 0;
    private static final int LeftParenthesisColumn = 1;
    private static final int LeftOperandColumn = 2;
    private static final int OperatorColumn = 3;
    private static final int RightOperandColumn = 4;
    private static final int RightParenthesisColumn = 5;
    private static final int NameColumn = 6;
    private static final int DescriptionColumn = 7;
    private static final int ExpressionObjectColumn = 8;

    private static final String AND_KEYWORD = "AND";
    private static final String OR_KEYWORD = "OR";
    private static final String NOT_KEYWORD = "NOT";
    private static final String AND_NOT_KEYWORD = "AND NOT";
    private static final String OR_NOT_KEYWORD = "OR NOT";

    private static final String EQUALS_OPERATOR = "=";
    private static final String NOT_EQUALS_OPERATOR = "<>";
    private static final String IN_OPERATOR = "IN";
    private static final String NOT_IN_OPERATOR = "NOT IN";
    private static final String GREATER_THAN_OPERATOR = ">";
    private static final String GREATER_THAN_EQUALS_OPERATOR = ">=";
    private static final String LESS_THAN_OPERATOR = "<";
    private static final String LESS_THAN_EQUALS_OPERATOR = "<=";
    private static final String BETWEEN_OPERATOR = "BETWEEN";
    private static final String NOT_BETWEEN_OPERATOR= "NOT BETWEEN";
    private static final String EXISTS_OPERATOR= "EXISTS";
    private static final String NOT_EXISTS_OPERATOR= "NOT EXISTS";
    private static final String MISSING_OPERATOR= "IS MISSING";
    private static final String NOT_MISSING_OPERATOR= "NOT IS MISSING";
    private static final String NULL_OPERATOR= "IS NULL";
    private static final String NOT_NULL_OPERATOR= "IS NOT NULL";
    private static final String CONTAINS_OPERATOR= "CONTAINS";
    private static final String NOT_CONTAINS_OPERATOR= "NOT CONTAINS";
    
    private static final String LIKE_OPERATOR= "LIKE";
    private static final String NOT_LIKE_OPERATOR= "NOT LIKE";
    private static final String SOUNDS_LIKE_OPERATOR= "=*";
    private static final String NOT_SOUNDS_LIKE_OPERATOR= "NOT =*";
    
    private static final String NOT_IS_NULL_OPERATOR= "NOT IS NULL";
    
    private static WAdminResource bundle = WAdminResource.getBundle(ExpressionPanel.class);
    
    private WsTable m_expressionTable;
    private ExpressionTableModel m_expressionTableModel;
    private IModelListener m_expressionModelChangeListener;
    private TableSelectionListener m_expressionTableSelectionListener;
    private RowModelListener m_expressionTableRowModelListener;
    private SQLTextAreaListener m_sqlTextAreaListener;
    private List m_lSQLNavigateListeners;
    private List m_expressions;
    private ISQLBooleanExpressionContainer m_expressionModel;
    private JButton m_upButton;
    private JButton m_downButton;
    private JButton m_groupButton;
    private JButton m_newButton;
    private JSplitPane m_splitPane;
    private WsAbstractAction m_newAction;
    private WsAbstractAction m_deleteAction;
    private WsAbstractAction m_groupAction;
    private WsAbstractAction m_ungroupAction;
    private WsAbstractAction m_ungroupAllAction;
    private WsAbstractAction m_moveUpAction;
    private WsAbstractAction m_moveDownAction;
    private WsAbstractAction m_chooseColumnsAction;
    private WsAbstractAction m_caseAction;
    private WsAbstractAction m_subqueryAction;
    private WsAbstractAction m_advancedAction;
    private WsAbstractToggleAction m_displayFiltersAction;
    private WsAbstractToggleAction m_displayFilterNamesAction;
    private WsAbstractToggleAction m_displayFilterDescriptionsAction;
    private WATextArea m_sqlText;
    private boolean m_layoutComplete;
    private boolean m_bShowSubqueryAction = true;
    private boolean m_bDeleteInProgress;
    private String m_settingsPrefix; 

    /**
     * Constructor for an expression panel.
     * 
     */
    public ExpressionPanel() {
        super();
        m_expressions = new ArrayList();
        m_layoutComplete = false;
        m_settingsPrefix = "SQL.ExpressionPanel";
        setHelpProduct("wdb"); 
        setHelpTopic("sql_expression");
        initialize();
    }
    
    /**
     * Constructor for an expression panel. The ISQLBooleanExpressionContainer 
     * indicates the expressions to be displayed in this panel.
     * 
     * @param expressionModel the model containing the expressions
     *                        to display in this panel
     */
    public ExpressionPanel(ISQLBooleanExpressionContainer expressionModel) {
        super();
        m_expressionModel = expressionModel;
        // These constructors require a non-null container. initialize registers a listener on its
        // model.
        m_expressions = expressionModel.getBooleanExpressionsList();
        m_layoutComplete = false;
        m_bDeleteInProgress = false;
        m_settingsPrefix = "SQL.ExpressionPanel";
        setHelpProduct("wdb"); 
        setHelpTopic("sql_expression");
        initialize();
    }
    
    /**
     * Constructor for an expression panel. The ISQLBooleanExpressionContainer 
     * indicates the expressions to be displayed in this panel.
     * 
     * @param expressionModel the model containing the expressions
     *                        to display in this panel
     * @param bShowSubqueryAction boolean flag to indicate if the subquery action
     *                            should be shown or not
     */
    public ExpressionPanel(ISQLBooleanExpressionContainer expressionModel, boolean bShowSubqueryAction) {
        super();
        m_expressionModel = expressionModel;
        m_expressions = expressionModel.getBooleanExpressionsList();
        m_bShowSubqueryAction = bShowSubqueryAction;
        m_layoutComplete = false;
        m_bDeleteInProgress = false;
        m_settingsPrefix = "SQL.ExpressionPanel";
        setHelpProduct("wdb"); 
        setHelpTopic("sql_expression");
        initialize();
    }

    /**
     * Initializes the expression panel.
     * 
     */
    protected void initialize() {
        // Set the name of the tab.
        setName(bundle.getString("ExpressionPanel.Title.txt"));
        m_expressionTableModel = new ExpressionTableModel();
        m_expressionTable = new ExpressionTable(m_expressionTableModel);
        
        // Set up the split pane used so that the user can resize the table height.
        m_splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);

        Border border = BorderFactory.createCompoundBorder(
                BorderFactory.createBevelBorder(BevelBorder.LOWERED),
                BorderFactory.createEmptyBorder(2, 2, 2, 2));
        
        // Set up the enclosing panel for the table and buttons.
        JScrollPane expressionTablePane = new JScrollPane(m_expressionTable);
        expressionTablePane.setPreferredSize(new Dimension(SCROLL_PANE_WIDTH, SCROLL_PANE_HEIGHT));
        expressionTablePane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        expressionTablePane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        
        m_expressionTable.setColumnHidingEnabled(false);
        m_expressionTable.setColumnHoldingEnabled(false);
        m_expressionTable.setColumnsReorderable(false);
        m_expressionTable.setSortingEnabled(false);

        m_expressionTable.setColumnHeaderVisible(true);
        m_expressionTable.setRowHeaderVisible(true);

        m_expressionTable.setRowHoldingEnabled(false);
        m_expressionTable.setViewportPopupMenuEnabled(false);
        m_expressionTable.setOriginPopupMenuEnabled(false);
        m_expressionTable.setCellSelectionEnabled(true);
        m_expressionTable.setColumnSelectionAllowed(false);
        m_expressionTable.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        m_expressionTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        m_expressionTable.setEditable(true);
        m_expressionTable.setToolTipText(bundle.getString("ExpressionPanel.ExpressionTable.ToolTip.txt"));
        
        m_expressionTable.setTablePopupMenuEnabled(true);

        m_expressionTable.setNonEditableCellBackground(UIManager.getColor("TextField.inactiveBackground"));
        // waum is used here as the undo manager before any call to setWAUndoManager replaces it.
        m_expressionTable.setUndoManager(waum);
        
        // The name, description and object columns are hidden by default. The object column exists
        // only to map rows back to expressions.
        m_expressionTable.hideColumn(NameColumn);
        m_expressionTable.hideColumn(DescriptionColumn);
        m_expressionTable.hideColumn(ExpressionObjectColumn);

        m_expressionTableSelectionListener = new TableSelectionListener();
        // Register the table selection listeners to manage button enabling.
        m_expressionTable.getRowModel().getSelectionModel().addListSelectionListener(m_expressionTableSelectionListener);
        // The same listener watches both the row header and the cell selection, so either kind of
        // selection refreshes the actions.
        m_expressionTable.getSelectionModel().addListSelectionListener(m_expressionTableSelectionListener);

        m_expressionTableRowModelListener = new RowModelListener();
        ((WsDefaultTableRowModel)m_expressionTable.getRowModel()).addRowModelListener(m_expressionTableRowModelListener);

        //set a mimimum width for the boolean expression column
        m_expressionTable.getColumnModel().getColumn(BooleanColumn).setMinWidth(50);
        
        // Add an open parenthesis character document to the parenthesis edit component 
        WsDefaultCellEditor cellEditor = (WsDefaultCellEditor)m_expressionTable.getColumnModel().getColumn(LeftParenthesisColumn).getCellEditor();
        JTextComponent cellEditorComponent = (JTextComponent)cellEditor.getComponent();
        cellEditorComponent.setDocument(new CharacterDocument('('));
         
        // Add a close parenthesis character document to the parenthesis edit component
        cellEditor = (WsDefaultCellEditor)m_expressionTable.getColumnModel().getColumn(RightParenthesisColumn).getCellEditor();
        cellEditorComponent = (JTextComponent)cellEditor.getComponent();
        cellEditorComponent.setDocument(new CharacterDocument(')'));

        m_chooseColumnsAction = new ChooseColumnsAction();
        m_caseAction = new CASEAction();

        // The subquery action must exist before createOperandMenu runs, because the menu includes
        // it under the same flag.
        if (m_bShowSubqueryAction) {
            m_subqueryAction = new SubqueryAction();
        }

        m_advancedAction = new AdvancedAction();

        //set the left operand column to use a wordwrap text component and with a dropdown list of actions
        WsDropMenuTableCellEditor leftOperandMenuCellEditor = new WsDropMenuTableCellEditor();
        leftOperandMenuCellEditor.setMultiLineEdit(true);
        leftOperandMenuCellEditor.setDropMenu(createOperandMenu());
        m_expressionTable.getColumnModel().getColumn(LeftOperandColumn).setCellEditor(leftOperandMenuCellEditor);

        //set the right operand column to use a wordwrap text component and with a dropdown list of actions
        WsDropMenuTableCellEditor rightOperandMenuCellEditor = new WsDropMenuTableCellEditor();
        rightOperandMenuCellEditor.setMultiLineEdit(true);
        rightOperandMenuCellEditor.setDropMenu(createOperandMenu());
        m_expressionTable.getColumnModel().getColumn(RightOperandColumn).setCellEditor(rightOperandMenuCellEditor);

        // Saved column settings are restored after the columns are configured.
        if (getSettingsPrefix() != null) {
            m_expressionTable.restoreSettings(getSettingsPrefix());
        }

        // Set up the overall enclosing panel.
        JPanel tablePanel = new JPanel();
        tablePanel.setLayout(new BorderLayout(10, 10));

        m_moveUpAction = new MoveUpAction();
        JButton upButton = new JButton(m_moveUpAction);
        m_upButton = upButton;
        upButton.setPreferredSize(new Dimension(25, 25));
        m_moveDownAction = new MoveDownAction();
        JButton downButton = new JButton(m_moveDownAction);
        m_downButton = downButton;
        downButton.setPreferredSize(new Dimension(25, 25));        
        m_groupAction = new GroupAction();
        JButton groupButton = new JButton(m_groupAction);
        m_groupButton = groupButton;
        groupButton.setPreferredSize(new Dimension(25, 25));        
        m_ungroupAction = new UngroupAction();
        JButton ungroupButton = new JButton(m_ungroupAction);
        ungroupButton.setPreferredSize(new Dimension(25, 25));        
        m_ungroupAllAction = new UngroupAllAction();
        JButton ungroupAllButton = new JButton(m_ungroupAllAction);
        ungroupAllButton.setPreferredSize(new Dimension(25, 25));

        // Set up the panel for the buttons at the bottom of the table panel.
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BorderLayout(10, 0));

        JPanel leftButtonPanel = new JPanel();
        leftButtonPanel.setLayout(new WsButtonsLayout(FlowLayout.LEFT, 2));
        
        JPanel middleButtonPanel = new JPanel();
        middleButtonPanel.setLayout(new WsButtonsLayout(FlowLayout.LEFT, 0));

        JPanel rightButtonPanel = new JPanel();
        rightButtonPanel.setLayout(new WsButtonsLayout(FlowLayout.LEFT, 4));

        leftButtonPanel.add(groupButton);
        leftButtonPanel.add(ungroupButton);
        leftButtonPanel.add(ungroupAllButton);

        middleButtonPanel.add(upButton);
        middleButtonPanel.add(downButton);

        m_newAction = new NewAction();
        JButton newFilterButton = new JButton(m_newAction);
        m_newButton = newFilterButton;
        m_deleteAction = new DeleteAction();
        JButton deleteButton = new JButton(m_deleteAction);
        m_expressionTable.setDeleteKeyAction(m_deleteAction);
        rightButtonPanel.add(newFilterButton);
        rightButtonPanel.add(deleteButton);
        
        buttonPanel.add(leftButtonPanel, BorderLayout.WEST);
        buttonPanel.add(middleButtonPanel, BorderLayout.CENTER);
        buttonPanel.add(rightButtonPanel, BorderLayout.EAST);

        // Set up the SQL text area. It is read only unless the expression
        // uses user-written code.
        JPanel sqlPanel = new JPanel(new BorderLayout(10, 10));
        sqlPanel.add(new JLabel(bundle.getString("ExpressionPanel.SQL.Label.txt")), BorderLayout.NORTH);
        m_sqlText = new WATextArea();
        m_sqlText.setWrapStyleWord(true);
        
        m_sqlText.setEditable(false);
        JScrollPane sqlScrollPane = new JScrollPane(m_sqlText);
        sqlScrollPane.setPreferredSize(new Dimension(SCROLL_PANE_WIDTH, 50));
        sqlScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        m_sqlTextAreaListener = new SQLTextAreaListener();
        m_sqlText.addFocusListener(m_sqlTextAreaListener);

        sqlPanel.add(sqlScrollPane, BorderLayout.CENTER);
        
        // Add the buttons to the table panel.
        JPanel bottomPanel = new JPanel(new BorderLayout(10, 10));
        bottomPanel.add(buttonPanel, BorderLayout.NORTH);

        // Add the table and the buttons to the overall panel.
        tablePanel.add(expressionTablePane, BorderLayout.CENTER);
        tablePanel.add(bottomPanel, BorderLayout.SOUTH);
        tablePanel.setBorder(border);
        sqlPanel.setBorder(border);

        // Add the split pane, table, and SQL text area to the panel.
        m_splitPane.setTopComponent(tablePanel);
        m_splitPane.setBottomComponent(sqlPanel);

        setLayout(new BorderLayout(10, 10));
        add(m_splitPane, BorderLayout.CENTER);

        m_expressionModelChangeListener = new ExpressionModelChangeListener();
        // This listener is removed in saveSettingsAndCleanUp. The no-argument constructor leaves
        // m_expressionModel null, and no listener is added then.
        if (m_expressionModel != null) {
            m_expressionModel.getModel().addModelListener(m_expressionModelChangeListener);
        }
     
        updateComponents();
    }

    /**
    *
    * Creates a popup menu containing menu items which apply to
    * the left and right operand columns.
    *
    * @return Popup menu for column cell editor.
    *
    */
   protected JPopupMenu createOperandMenu() {

       JPopupMenu oMenu = new JPopupMenu();

       oMenu.add(WsUIUtilities.createMenuItem(m_chooseColumnsAction));
       oMenu.add(WsUIUtilities.createMenuItem(m_caseAction));

       if (m_bShowSubqueryAction) {
           oMenu.add(WsUIUtilities.createMenuItem(m_subqueryAction));
       }

       oMenu.add(WsUIUtilities.createMenuItem(m_advancedAction));

       return oMenu;
   }
   
    /**
     * Sizes the split pane if the layout for this panel has been saved
     * using a previous session. Also calls super's doLayout().
     */
    public void doLayout() {
        // The divider position saved from a previous session is applied only once, on the first
        // layout. The default is 300.
        if (!m_layoutComplete) {
            WorkspaceFile appDefaults = Workspace.getWorkspace().getAppDefaultsFile();
            m_splitPane.setDividerLocation(appDefaults.getPropertyInt("ExpressionPanel.TableHeight", 300));
            m_splitPane.setResizeWeight(0.5);
            m_layoutComplete = true;
        }
        
        super.doLayout();
    }

    /**
     * This fires a navigation event to the registered navigation listeners. 
     */
    public void fireNavigationEvent(NavigationEvent ev) {
        // With no listeners registered, navigation events are dropped.
        if (m_lSQLNavigateListeners == null){
            return;
        }        
        fireNavigationEventImpl(ev);
    }    
    /**
     * This fires a navigation event for this object or if null is passed the model. 
     */
    public void fireNavigationEvent(IObject modelObject) {
        
        fireNavigationEvent(new NavigationEvent(this, modelObject));
    }
    
    private void fireNavigationEventImpl(NavigationEvent ev) {    
        logNavigationEvent(ev);
        for (int iListener = 0; iListener < m_lSQLNavigateListeners.size(); iListener++) {
            ((INavigationListener)m_lSQLNavigateListeners.get(iListener)).navigationChanged(ev);
        }
    }
    
    private void logNavigationEvent(NavigationEvent ev) {
        String sObject = ev.getModelObject() != null ? ev.getModelObject().toString() : "model";
        ModelLogger.getDefaultLogger().debug("NavigationEvent: for " + sObject);
    }
    
    /**
     * This adds a navigation listener.
     */
    public void addSQLNavigationListener(INavigationListener lsnr) {
        if (m_lSQLNavigateListeners == null) {
            m_lSQLNavigateListeners = new ArrayList();
        }
        m_lSQLNavigateListeners.add(lsnr);
    }

    /**
     * This removes a navigation listener.
     */
    public void removeSQLNavigationListener(INavigationListener lsnr) {
        if (m_lSQLNavigateListeners != null) {
            m_lSQLNavigateListeners.remove(lsnr);
        }
    }    
    
    /**
     * populateStore is not implemented for an expression panel.
     */
    public void populateStore() throws MdException, RemoteException {

    }

    /**
     * Refreshes the information in the expression table with the
     * current values in the model.
     * 
     */
    public void moveDataToView() throws MdException, RemoteException {
        // Ignore table changes while we're moving data.
        setListeningForChanges(false);
        
        updateComponents();
        // The list is fetched again because the model may hold a different list since
        // construction.
        m_expressions = m_expressionModel.getBooleanExpressionsList();
        m_expressionTableModel.moveDataToModel();

        // Select the first row in the table.
        if (m_expressionTable.getRowCount() > 0) {
            m_expressionTable.selectRow(0);
        }

        updateActions();
        
        // we're done
        setListeningForChanges(true);	
    }

    /**
     * Moves the displayed data into the model.
     *  
     */
    public void moveDataToStore() throws MdException, RemoteException {
        // The text typed into the SQL area is stored only when the expression uses user-written
        // code.
        if (m_expressionModel.isUsingUserWrittenCode()) {
            m_expressionModel.setUserWrittenExpression(m_sqlText.getText());
        }
         
        m_expressionTableModel.moveDataToStore();
    }

    /**
     * Stops any cell editing in the expression table.
     * 
     * @return true
     */
    public boolean validateData() {
        // This stops edits on the current view, namely the expression table,
        // before the model data is set.
        m_expressionTable.stopCellEditing();
        return true;
    }
    
    /**
     * Set whether the the properties displayed on this tab 
     * are editable or not.
     */
    public void setEditable(boolean editable) {
        super.setEditable(editable);
        updateComponents();        
        updateActions();
    }

    /**
     * Gets the expression from the specified row.
     *
     * @param row row of the expression
     *
     * @return an IBooleanExpression
     */
    public IBooleanExpression getExpression(int row) {
        List expressions = m_expressionModel.getBooleanExpressionsList();
        return (IBooleanExpression)expressions.get(row);
    }

    /**
     * Whether a subquery operand has been selected for editing.
     *
     * @return true if the current operand cell holds a subquery
     * 
     */
    public boolean isCaseOrSubquerySelected() {
        int[][] aSelectedCells = m_expressionTable.getSelectedCells();
        // A selection of several cells never counts as a single CASE or subquery operand. Columns
        // 2 and 4 are the left and right operand columns.
        if (aSelectedCells != null && aSelectedCells.length > 1) return false;
        int iRow;
        int iColumn;
        if (aSelectedCells != null && aSelectedCells.length == 1) {
            iRow = aSelectedCells[0][0];
            iColumn = aSelectedCells[0][1];
        }
        else {
            iRow = m_expressionTable.getCurrentRow();
            iColumn = m_expressionTable.getCurrentColumn();
        }
        
        if (iColumn == 2 || iColumn == 4) {
            List expressions = m_expressionModel.getBooleanExpressionsList();
            IBooleanExpression oExpression = (IBooleanExpression) expressions.get(iRow);
            
            IExpression oOperand = null; 
            if (iColumn == 2) {
                oOperand = oExpression.getLeftOperand();
            }
            else if (iColumn == 4) {
                oOperand = oExpression.getRightOperand();
            }
            else return false;
            
            return (oOperand instanceof Subquery);
       }
        
        return false;
    }
    
    /**
     * Whether the selected rows are enclosed in a group.
     * 
     * @return true if the first selected row has an open parenthesis and the
     *  last selected row has a close parenthesis
     */
    public boolean isGroupSelected() {
        int[] aSelectedRows = m_expressionTable.getSelectedRowsFromSelectedCells();
        // check to ensure the selection is valid
        aSelectedRows = checkSelection(aSelectedRows);
        // A group needs a non-empty "(" on the first selected row and a non-empty ")" on the last
        // selected row.
        if (aSelectedRows == null || aSelectedRows.length == 0) {
            return false;
        }
        String sLeft = (String)m_expressionTableModel.getValueAt(aSelectedRows[0],1);
        if (sLeft == null || sLeft.length() == 0) {
            return false;
        }
        String sRight = (String)m_expressionTableModel.getValueAt(aSelectedRows[aSelectedRows.length-1],5);
        return sRight != null && sRight.length() != 0;
    }
    /**
     * Whether the expression groupings have been used (i.e. whether there are any parentheses displayed).
     * 
     * @return true if the expression groupings have been used
     */
    public boolean hasGroups() {
        for (int i = 0; i < m_expressionTableModel.getRowCount(); i++) {
            String sValue = (String)m_expressionTableModel.getValueAt(i,1);
            // The model returns "" rather than null for the parenthesis cells, so length can be
            // checked directly.
            if (sValue.length() > 0) {
                return true;
            }
            sValue = (String)m_expressionTableModel.getValueAt(i,5);
            if (sValue.length() > 0) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * @return the parent ISQLTransform or null if none.
     */
    private ISQLTransform getSQLTransform() {
        IQuery m_query = m_expressionModel.getParentQuery();
        if(m_query != null) {
        	return m_query.getTransformModel();
        }
 
        return null;
    }
    
    /**
     * @return whether the parent ISQLTransform is user-written or not
     */
    private boolean isSQLTransformUW() {
     
        ISQLTransform sql = getSQLTransform();	
        	if(sql != null) {
        		return sql.isUsingUserWrittenCode();
        	}

        return false;
    }
    
    /**
     * Enables and disables the actions based on the current row selection.
     * 
     */
    protected void updateActions() {
        
        int[] aSelectedRows = m_expressionTable.getSelectedRowsFromSelectedCells();
        boolean bFirstSelected = false; 
        boolean bLastSelected = false;
        boolean bRowsReorderable = m_expressionTable.isRowsReorderable(); 

        // check to ensure the selection is valid
        aSelectedRows = checkSelection(aSelectedRows);

        for (int iRow = 0; iRow < aSelectedRows.length; iRow++) {
            if (aSelectedRows[iRow] == 0) bFirstSelected = true;
            if (aSelectedRows[iRow] == (m_expressionTable.getRowCount() - 1)) bLastSelected = true;
        }
        
        // Editing actions are disabled when the tab is read-only, or when this expression or its
        // parent SQL transform uses user-written code.
        boolean bEnabled = true && isEditable() && !m_expressionModel.isUsingUserWrittenCode() && !isSQLTransformUW();
        
        m_newAction.setEnabled(bEnabled);
        // This reads as (enabled and rows selected) or a delete is in progress, so the delete
        // action stays enabled during deletion.
        m_deleteAction.setEnabled(bEnabled && aSelectedRows.length > 0 || m_bDeleteInProgress);
        m_groupAction.setEnabled(bEnabled && aSelectedRows.length > 0);
        m_ungroupAction.setEnabled(bEnabled && isGroupSelected());
        m_ungroupAllAction.setEnabled(bEnabled && hasGroups());
        
        // Moving is allowed only if no selected row is already at the boundary it would move past.
        m_moveUpAction.setEnabled(bEnabled && aSelectedRows.length > 0 && !bFirstSelected && bRowsReorderable);
        m_moveDownAction.setEnabled(bEnabled && aSelectedRows.length > 0 && !bLastSelected && bRowsReorderable);
        
    }

    /**
     * Removes rows from the selection that lie beyond the current list of
     * expressions.
     */
    private int[] checkSelection(int[] aOldSelection) {
    
        if (aOldSelection == null || aOldSelection.length == 0) return aOldSelection;

        // Selected indexes beyond the expression list can appear after rows are removed. They are
        // dropped here, so an empty array can result.
        int iTotalExpressions = m_expressions.size();
        int iCount = 0;
        
        for (int iRow=0; iRow < aOldSelection.length; iRow++)
            if (aOldSelection[iRow] < iTotalExpressions) iCount++;
        
        int[] aSelection = new int[iCount];
        
        int iSelect = 0;
        for (int iRow=0; iRow < aOldSelection.length; iRow++)
            if (aOldSelection[iRow] < iTotalExpressions) aSelection[iSelect++] = aOldSelection[iRow];
        
        return aSelection;
    }
        
    /**
     * Sets the value of components that aren't updated by the
     * normal listeners.
     */
    private void updateComponents() {
        // The table is disabled under user-written code, while the SQL text area becomes editable
        // in that case only.
        boolean bEnabled = true && isEditable() && (m_expressionModel == null || !m_expressionModel.isUsingUserWrittenCode());
        m_expressionTable.setEnabled(bEnabled);

        if (m_expressionModel != null) {
            try {
                // Regenerating the SQL preview reports code generation and metadata failures to
                // the user instead of propagating them.
                m_sqlText.setText(m_expressionModel.getText(null, m_expressionModel.isQuotingNeeded(),m_expressionModel.isPassThru()));
            } catch (RemoteException e1) {
                Workspace.handleRemoteException(e1);
            } catch (CodegenException e1) {
                MessageUtil.displayMessage(e1.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);                        
            } catch (MdException e1) {
                MessageUtil.displayMetadataExceptionMessage(e1, "Accessing");
            } catch (BadServerDefinitionException e1) {
                MessageUtil.displayMessage(e1.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            } catch (BadLibraryDefinitionException e1) {
                MessageUtil.displayMessage(e1.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            } catch (ServerException e1) {
                MessageUtil.displayMessage(e1.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            }
            m_sqlText.setEditable(m_expressionModel.isUsingUserWrittenCode() && isEditable());
        }
    }
    
    /**
     * This method is called by the object inspector when this property sheet is set to be active or in active.
     * @param active flag indicating whether this property sheet is active or in active
     */
    public void updateWorkspaceUIComponents(boolean active) {
        super.updateWorkspaceUIComponents(active);
        m_newAction.setActive(active);
        m_deleteAction.setActive(active);
    }

    /**
     * Sets the default or initial selection.
     * 
     */
    public void setInitialSelection() {
        // Select the first row in the table.
        // Note that this is causing the second call of valueChanged() for the selection listener.
        if (m_expressionTable.getRowCount() > 0) {
            m_expressionTable.selectRow(0);
        }
    }
    
    /**
     * Sets the WAUndoManager used for this table. This is used rather than
     * the default Workspace undo manager.
     * 
     * @param umgr The WAUndoManager.
     */
    public void setWAUndoManager(WAUndoManager umgr) {
        super.setWAUndoManager(umgr);
        m_expressionTable.setUndoManager(umgr);
    }

    /**
     * Saves column layout properties and removes listeners so that this class can be garbage collected.
     */
    public void saveSettingsAndCleanUp() {
        super.saveSettingsAndCleanUp();
        // Column layout and divider position are saved before the listeners are detached.
        m_expressionTable.saveSettings(getSettingsPrefix());
        WorkspaceFile appDefaults = Workspace.getWorkspace().getAppDefaultsFile();
        appDefaults.setPropertyInt("ExpressionPanel.TableHeight", m_splitPane.getDividerLocation());
        appDefaults.setPropertyBoolean(getSettingsPrefix() + ".InitialLayout", false);

        m_expressionTable.getRowModel().getSelectionModel().removeListSelectionListener(m_expressionTableSelectionListener);
        m_expressionTable.getSelectionModel().removeListSelectionListener(m_expressionTableSelectionListener);
        ((WsDefaultTableRowModel)m_expressionTable.getRowModel()).removeRowModelListener(m_expressionTableRowModelListener);
        if (m_expressionModel != null) {
            m_expressionModel.getModel().removeModelListener(m_expressionModelChangeListener);
        }
    }
    

    /**
     * Creates a new expression with a default name and adds it to the model 
     * after the currently selected expression.
     */
    private void createNewExpression() {
        
        // If the current cell edit cannot be committed, for example because it holds an invalid
        // value, no new expression is created.
        if (!m_expressionTable.stopCellEditing()) return;

        // This allows any other changes to be undone as a group.
        m_expressionModel.getModel().startCompoundUndoable();

        try {
        
            int tableRow = m_expressionTable.getLastSelectedRow();
            int modelRow = -1;

            if (tableRow==-1) {
                modelRow = m_expressionModel.size() - 1;
                tableRow = modelRow;
            }
            else {
                modelRow = m_expressionModel.indexOfExpression(m_expressionTableModel.getExpression(tableRow));
            }

            IBooleanExpression expression = m_expressionModel.createNewBooleanExpression();

            // Set the name of the new expression to a default name that is unique.
            expression.setName(m_expressionTableModel.createUniqueNameForNewExpression());
                    
            m_expressionModel.addBooleanExpression(modelRow + 1, expression);
            // When nothing is selected, tableRow and modelRow are both size() - 1. In that case
            // the new expression is appended at the end of the model and that new row is selected
            // and edited. Otherwise it is inserted just after the selected expression.
            m_expressionTable.selectRow(tableRow + 1);
            
            // record the selection so that redo selects the new expression again
            m_expressionModel.getModel().undoableEditHappened(new SelectExpressionsUndoable(expression,false,true));
            
            // The edit column is converted to view coordinates because columns can be hidden. The
            // result is clamped to 0 when the default edit column is not visible, since the
            // conversion then returns -1.
            int editColumn = Math.max(m_expressionTable.convertColumnIndexToView(m_expressionTableModel.getDefaultEditColumnIndex()), 0);
            m_expressionTable.editCellAt(tableRow + 1, editColumn);
            
        } finally {
            m_expressionModel.getModel().endCompoundUndoable();
        }
    }

    /**
     * Returns the operand model object as a string.
     */    
    private String getTextFromOperand(IExpression operand) {

        String sExpression = "";

        if (operand instanceof ITextOperand) {
            ITextExpression exp = ((ITextOperand)operand).getTextExpression();
            exp.setUseSQLSyntax(true);
            try {
               sExpression = exp.getText(null, m_expressionModel.isQuotingNeeded(),m_expressionModel.isPassThru());
            } catch (RemoteException e1) {
               Workspace.handleRemoteException(e1);
            } catch (CodegenException e1) {
               MessageUtil.displayMessage(e1.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);                        
            } catch (MdException e1) {
               MessageUtil.displayMetadataExceptionMessage(e1, "Accessing");
            } catch (BadServerDefinitionException e1) {
               MessageUtil.displayMessage(e1.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            } catch (BadLibraryDefinitionException e1) {
               MessageUtil.displayMessage(e1.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            } catch (ServerException e1) {
               MessageUtil.displayMessage(e1.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            }
        }
        
        return sExpression;
    }
    
    /**
     * Moves an expression at the old index to the new index.
     * 
     * @param iOldIndex the old index that this expression is being moved from.
     * @param iNewIndex the new index that this expression is being moved to.
     */
    public void moveExpression(int iOldIndex, int iNewIndex) {

        // No move necessary
        if (iOldIndex == iNewIndex) return;

        // Both keyword strings are read before the model is reordered, because the table reflects
        // the new order as soon as the expression is removed and re-added. They are upper-cased so
        // the AND, OR and NOT substring tests match either case.
        String sOldBooleanKeywords = (String)m_expressionTable.getValueAt(iOldIndex, 0);
        String sNewBooleanKeywords = (String)m_expressionTable.getValueAt(iNewIndex, 0);

        // This throws NullPointerException if either cell has no value. The model's getValueAt
        // returns "" for a missing logical operator, so that case is covered.
        sOldBooleanKeywords = sOldBooleanKeywords.toUpperCase();
        sNewBooleanKeywords = sNewBooleanKeywords.toUpperCase();

        // This allows any other changes to be undone as a group.
        m_expressionModel.getModel().startCompoundUndoable();

        try {
            // Handle the moveup of an expression; just change the list order
            IBooleanExpression oBooleanExpression =  getExpression(iOldIndex);  

            // The move is done as a remove followed by an insert at the target index. Both steps
            // sit in one compound undoable, so a single undo restores the original order.
            m_expressionModel.removeBooleanExpression(oBooleanExpression);
            m_expressionModel.addBooleanExpression(iNewIndex, oBooleanExpression); 
            
            //update view when move the expression
            
            //Rules for setting combobox value for boolean column
            //1. If existing value is "AND NOT" then the "NOT" portion is what is important to move to the new row
            //2. If existing value is "OR NOT" then the "NOT" portion is what is important to move to the new row
            //3. If the existing value has a "AND".  Remove it from the old row and add it to the new row (if there is no "NOT").
            //   If there is a "NOT", then "AND NOT" should be on the old row and just "NOT" applied to the new row 
            //4. Same as #3, except "OR" (versus "AND")
           
            //set new row booleanKeywords to match logic above              
           
           //remove 'and' or 'or' and put 'not' on new row if it already existed (rule 1 or 2)
           if (sOldBooleanKeywords.indexOf(NOT_KEYWORD) > -1){
               
               if (sNewBooleanKeywords.indexOf(AND_KEYWORD) > -1) {
                   
                   m_expressionTableModel.setValueAt(AND_NOT_KEYWORD, iNewIndex, 0);
                   
               } else if (sNewBooleanKeywords.indexOf(OR_KEYWORD) > -1){
                   
                   m_expressionTableModel.setValueAt(OR_NOT_KEYWORD, iNewIndex, 0);
                   
               } else {
                   
                   m_expressionTableModel.setValueAt(NOT_KEYWORD, iNewIndex, 0);
               }

               
           } else {//remove any NOT and move 'and' or 'or'
               if (sNewBooleanKeywords.indexOf(AND_KEYWORD) > -1){
             
                   m_expressionTableModel.setValueAt(AND_KEYWORD, iNewIndex, 0);
                
               } else if (sNewBooleanKeywords.indexOf(OR_KEYWORD) > -1){
              
                   m_expressionTableModel.setValueAt(OR_KEYWORD, iNewIndex, 0);
                
               } else {
              
                   m_expressionTableModel.setValueAt("", iNewIndex, 0);
                  
               }
           }
            
           //now set old row correctly based on new row
           //'not' is going to the new row so check for 'and' or 'or' and add 'not' if needed
           if (sNewBooleanKeywords.indexOf(NOT_KEYWORD) > -1){
               
               if (sOldBooleanKeywords.indexOf(AND_KEYWORD) > -1){
             
                   m_expressionTableModel.setValueAt(AND_NOT_KEYWORD, iOldIndex, 0);  
                
               } else if (sOldBooleanKeywords.indexOf(OR_KEYWORD) > -1){
              
                   m_expressionTableModel.setValueAt(OR_NOT_KEYWORD, iOldIndex, 0);
                
               } else {
              
                   m_expressionTableModel.setValueAt(NOT_KEYWORD, iOldIndex, 0);
               }
            
           } else {
               if (sOldBooleanKeywords.indexOf(AND_KEYWORD) > -1){
             
                   m_expressionTableModel.setValueAt(AND_KEYWORD, iOldIndex, 0);  
                
               } else if (sOldBooleanKeywords.indexOf(OR_KEYWORD) > -1){
              
                   m_expressionTableModel.setValueAt(OR_KEYWORD, iOldIndex, 0);
                
               } else {
              
                   m_expressionTableModel.setValueAt("", iOldIndex, 0);
               }
           }

        } finally {
            m_expressionModel.getModel().endCompoundUndoable();
        }
    }

    //select all expressions in 'expressions'
    private void selectExpressions(IBooleanExpression[] expressions) {
        
        m_expressionTable.clearSelection();
        int rowIndex;
        int tableModelIndex;
        for (int expressionIndex=0;expressionIndex < expressions.length; expressionIndex++) {
            rowIndex = m_expressionTableModel.getExpressionIndex(expressions[expressionIndex]);
            if (rowIndex != -1) {
                // convert to table view row index
                tableModelIndex = m_expressionTable.convertRowIndexToView(rowIndex);
                m_expressionTable.addRowToSelection(tableModelIndex);
            }
        }
    }

    /**
     * Creates a borderless, empty 25x25 button.
     */
    protected JButton createBlankButton() {
        
        JButton button = new JButton("");
        button.setBorder(null);
        button.setPreferredSize(new Dimension(25, 25));
        return button;
    }

    /**
     * This method is generally used only for troubleshooting layout issues.
     * It provides a snapshot of heights and widths of various components
     * on the Expressions tab.
     */
    protected void displayComponentInfo() {

        for (int i=0 ; i < m_expressionTable.getColumnModel().getColumnCount() ; i++) {
            System.out.println("Column " + i + " width is: " + m_expressionTable.getColumnModel().getColumn(i).getWidth());
        }

        System.out.println("Table height: " + m_expressionTable.getHeight());
        System.out.println("Table viewport height: " + m_expressionTable.getScrollPane().getViewport().getHeight());
        System.out.println("New button height: " + m_newButton.getHeight());
        System.out.println("Up button height: " + m_upButton.getHeight());
        System.out.println("Down button height: " + m_downButton.getHeight());
        System.out.println("Group button height: " + m_groupButton.getHeight());
        System.out.println("Splitter location: " + m_splitPane.getDividerLocation());
        
    }

    /**
     * Displays the contents of the expression table, table model and
     * expression model to System.out so that they can be compared.
     */
    public void displayTableModelInfo() {
        
        int tableSize = m_expressionTable.getRowCount();
        int modelSize = m_expressionTableModel.getRowCount();
        int expressionModelSize = m_expressionModel.getBooleanExpressionsList().size();
        
        System.out.println("table size = " + tableSize);
        System.out.println("model size = " + modelSize);
        System.out.println("expression table model size = " + expressionModelSize);

        int maxSize = tableSize;
        if (modelSize > maxSize) {
            maxSize = modelSize;
        }
        if (expressionModelSize > maxSize) {
            maxSize = expressionModelSize; 
        }

        List expressions = m_expressionModel.getBooleanExpressionsList();

        for (int i=0 ; i < maxSize ; i++) {
            
            if (i < tableSize) {
                System.out.println("Table           [" + i + "] = " +
                        m_expressionTable.getValueAt(i,0) + "|" +
                        m_expressionTable.getValueAt(i,1) + "|" +
                        m_expressionTable.getValueAt(i,2) + "|" +
                        m_expressionTable.getValueAt(i,3) + "|" +
                        m_expressionTable.getValueAt(i,4) + "|" +
                        m_expressionTable.getValueAt(i,5)
                        );
            }
            if (i < modelSize) {
                System.out.println("Model           [" + i + "] = " +
                        m_expressionTableModel.getValueAt(i,0) + "|" +
                        m_expressionTableModel.getValueAt(i,1) + "|" +
                        m_expressionTableModel.getValueAt(i,2) + "|" +
                        m_expressionTableModel.getValueAt(i,3) + "|" +
                        m_expressionTableModel.getValueAt(i,4) + "|" +
                        m_expressionTableModel.getValueAt(i,5) + "|" +
                        m_expressionTableModel.getValueAt(i,6) + "|" +
                        m_expressionTableModel.getValueAt(i,7)
                        );
            }   

            
            if (i < expressionModelSize) {
                IBooleanExpression oBooleanExpression = (IBooleanExpression) expressions.get(i);
                System.out.println("Expression Model[" + i + "] = " +
                        oBooleanExpression.getLogicalOperator() + "|" +
                        makeParentheses("(", oBooleanExpression.getOpenParenthesisCount()) + "|" +
                        getTextFromOperand(oBooleanExpression.getLeftOperand()) + "|" +                        
                        oBooleanExpression.getOperator() + "|" +
                        getTextFromOperand(oBooleanExpression.getRightOperand()) + "|" + 
                        makeParentheses(")", oBooleanExpression.getClosedParenthesisCount()) + "|" +
                        oBooleanExpression.getName() + "|" + 
                        oBooleanExpression.getDescription()
                        );
            }
            
        }    
        
    }
    
    /**
     * Returns the settings prefix that the expression panel will use when
     * saving to the app defaults.
     * 
     * @return the settings prefix that are used when saving
     * to the app defaults.
     */
    public String getSettingsPrefix() {
        return m_settingsPrefix;
    }
    
    /**
     * Sets the settings prefix that are used when saving
     * the current layout.  Default is "SQL.ExpressionPanel".
     * 
     * @param prefix the prefix used to key properties for the expressions.
     */
    public void setSettingsPrefix(String prefix) {
        m_settingsPrefix = prefix;
    }

    /**
     * @param expression a boolean expression
     * 
     * @return a list of all the properties to be rendered in the part of the model. 
     */
    public static List expressionAsList(IBooleanExpression expression) {
        List values = new ArrayList();
        // The values are listed in column order, ending with the expression object itself in the
        // hidden ExpressionObjectColumn.
        values.add(expression.getLogicalOperator().toUpperCase());
        values.add(makeParentheses("(", expression.getOpenParenthesisCount()));
        values.add(expression.getLeftOperand());
        values.add(expression.getOperator().toString());
        values.add(expression.getRightOperand());
        values.add(makeParentheses(")", expression.getClosedParenthesisCount()));
        values.add(expression.getName());
        values.add(expression.getDescription());
        values.add(expression);
        return values;
    }    
    
    /**
     * Creates a string of open or close parentheses.
     *
     * @param parenthesis a single parenthesis "(" or ")"
     * @param count number of parentheses.
     */
    public static String makeParentheses(String parenthesis, int count) {
        // A count of 0 or less gives an empty string.
        StringBuffer parentheses = new StringBuffer("");
        for (int i = 0 ; i < count ; i++) {
            parentheses.append(parenthesis);
        }
        return parentheses.toString();
    }

    /**
     * ExpressionTable represents the displayed table of boolean expressions
     * used for filters.  It overrides a couple WsTable methods to
     * call ExpressionPanel methods.
     * 
     * @see WsTable
     */
    private class ExpressionTable extends WsTable {

        /**
         * Initializes for drop-to-paste support.
         * 
         * @param tableModel the model this table
         */
        public ExpressionTable(WsAbstractTableModel tableModel) {
            super(tableModel);
            new DropTarget(this, new cDropTargetListener());
        }

        /**
         * Creates the column header popup menu.
         * 
         * @return a popup menu with the column display toggles
         */
        public JPopupMenu createColumnHeaderPopupMenu() {

            JPopupMenu popupMenu = new JPopupMenu();

            if (m_displayFiltersAction == null) {
                m_displayFiltersAction = new DisplayFiltersAction(); 
            }

            if (m_displayFilterNamesAction == null) {
                m_displayFilterNamesAction = new DisplayFilterNamesAction();  
            }

            if (m_displayFilterDescriptionsAction == null) {
                m_displayFilterDescriptionsAction = new DisplayFilterDescriptionsAction();  
            }
            
            popupMenu.add(WsUIUtilities.createCheckBoxMenuItem(m_displayFiltersAction));
            popupMenu.add(WsUIUtilities.createCheckBoxMenuItem(m_displayFilterNamesAction));
            popupMenu.add(WsUIUtilities.createCheckBoxMenuItem(m_displayFilterDescriptionsAction));

            return popupMenu;
        }
        
        /**
         * Determines whether the cell is editable.
         * 
         * @param row the row of the cell to edit
         * @param column the column of the cell to edit
         * 
         * @return true if the cell with the specified row and column is
         *  editable; false otherwise
         */
        public boolean isCellEditable(int row, int column) {
            // The left operand is locked for EXISTS and NOT EXISTS, and the right operand is
            // locked for the missing and null tests. These are the same operators whose opposite
            // operand setValueAt clears.
            if (column == LeftOperandColumn || column == RightOperandColumn) {
                IBooleanExpression expression = getExpression(row);
                String op = expression.getOperator();
                if (column == LeftOperandColumn
                        && (op.equalsIgnoreCase(EXISTS_OPERATOR) 
                           || op.equalsIgnoreCase(NOT_EXISTS_OPERATOR))) {
                    //don't allow editing of left operand for 'exist' or 'not exist'
                    return false;
                }
                if (column == RightOperandColumn
                        && (op.equalsIgnoreCase(NOT_MISSING_OPERATOR) 
                           || op.equalsIgnoreCase(MISSING_OPERATOR)
                           || op.equalsIgnoreCase(NULL_OPERATOR) 
                           || op.equalsIgnoreCase(NOT_NULL_OPERATOR)
                           || op.equalsIgnoreCase(NOT_IS_NULL_OPERATOR))) {
                    //don't allow editing of rt operand for 'is missing', 'not is missing', 'is null' and 'not is null'
                    return false;
                }
            }
            
            return super.isCellEditable(row, column);
        }

        /**
         * Inserts a single row into the table at the specified row,
         * updating the table model in the process.
         * 
         * @param row the row at which to place the new row
         * @param rowValues the list of values in the new row
         */       
        protected void insertRowImpl(int row, List rowValues) {
            // The expression is added to the model first. The superclass then inserts the table
            // row.
            m_expressionTableModel.addExpression(row, rowValues);
            super.insertRowImpl(row, rowValues);
        }

        /**
         * Deletes a single row from the table at the specified row. 
         * 
         * @param row the row to delete
         */
        protected void deleteRowImpl(int row) {
            updateComponents();
            super.deleteRowImpl(row);
        }

        /**
         * Moves a row from one (zero-based)location in the table to another.
         * For example, if you want to move the last row of the table up one,
         * you would call moveRowImpl(<last row>, <last row> - 1).
         *
         * @param iFrom the row number to move
         * @param iTo the row number to move the row to
         */
        protected void moveRowImpl(int iFrom, int iTo) {
            // Any edit in progress is cancelled rather than committed before the row is moved, so
            // a pending value is not written into the wrong row.
            cancelCellEditing();
            moveExpression(iFrom, iTo);
        }
    }
    
    /**
     * ExpressionTableModel represents the data used to display boolean 
     * expressions for filters within the table.
     * 
     */
    private class ExpressionTableModel extends WsAbstractTableModel {
        
        protected final static int TOTAL_COLUMNS = 9;
        protected final static int HIDDEN_COLUMNS = 3;
        
   
        public ExpressionTableModel() {

            m_aColumns = new WsAbstractTableColumn[TOTAL_COLUMNS];

            DefaultTableCellRenderer centeredTableCellRenderer = new WsDefaultTableCellRenderer();
            centeredTableCellRenderer.setHorizontalAlignment(SwingConstants.CENTER);

            WsEnumeratedTableColumn booleanColumn = new BooleanTableColumn(BooleanColumn, 
                                                                           bundle.getString("ExpressionPanel.Column.Boolean.txt"),
                                                                           50);
            
            String[] sPossibleValues = new String[] {AND_KEYWORD, OR_KEYWORD, AND_NOT_KEYWORD, OR_NOT_KEYWORD};
            booleanColumn.setPossibleValues(sPossibleValues);
            // make this editor is a non-editable combobox
            WsDefaultCellEditor cellEditor = (WsDefaultCellEditor)booleanColumn.getCellEditor();
            WAComboBox component = (WAComboBox)cellEditor.getComponent();
            component.setEditable(false);
            
            m_aColumns[BooleanColumn] = booleanColumn;

            // Set up the left paren column.
            m_aColumns[LeftParenthesisColumn] = new WsStringTableColumn(LeftParenthesisColumn, 
                    															bundle.getString("ExpressionPanel.Column.LeftParen.txt"),
                    															35);
            m_aColumns[LeftParenthesisColumn].setCellRenderer(centeredTableCellRenderer);
            m_aColumns[LeftParenthesisColumn].setEditable(true);
          
            // Set up the left operand column.
            m_aColumns[LeftOperandColumn] = new WsStringTableColumn(LeftOperandColumn, 
                    															bundle.getString("ExpressionPanel.Column.LeftOperand.txt"),
                    															200);

            // Sets up the operator column.
            m_aColumns[OperatorColumn] = new OperatorTableColumn(OperatorColumn, 
                    															bundle.getString("ExpressionPanel.Column.Operator.txt"),
                    															100);
            m_aColumns[OperatorColumn].setCellRenderer(centeredTableCellRenderer);
            
            // Set up the right operand column.
            m_aColumns[RightOperandColumn] = new WsStringTableColumn(RightOperandColumn, 
                    															bundle.getString("ExpressionPanel.Column.RightOperand.txt"),
                    															200);

            // Set up the right paren column.
            m_aColumns[RightParenthesisColumn] = new WsStringTableColumn(RightParenthesisColumn,
                    															bundle.getString("ExpressionPanel.Column.RightParen.txt"),
                    															35);
            m_aColumns[RightParenthesisColumn].setCellRenderer(centeredTableCellRenderer);
            m_aColumns[RightParenthesisColumn].setEditable(true);
        
            // Set up the name column.
            m_aColumns[NameColumn] = new WsUniqueNameTableColumn(this,
                                                                 NameColumn, 
                                                                 bundle.getString("ExpressionPanel.Column.Name.txt"),
                                                                 100);
            
            ((WsUniqueNameTableColumn)m_aColumns[NameColumn]).setFormatString(bundle.getString("ExpressionPanel.Column.Name.fmt"));
        
            // Set up the description column.
            m_aColumns[DescriptionColumn] = new WsStringTableColumn(DescriptionColumn,
                                                                    bundle.getString("ExpressionPanel.Column.Description.txt"),
                                                                    200);

            // Set up the column that will hold the object. 
            m_aColumns[ExpressionObjectColumn] = new WsObjectTableColumn();
            m_aColumns[ExpressionObjectColumn].setModelIndex(ExpressionObjectColumn);
        }
        
        /**
         * populateStore is not supported; this model does not use a store.
         * 
         */
        public void populateStore() throws MdException, RemoteException {
            throw new UnsupportedOperationException("populateStore not implemented.  Model does not use a store");
        }
        
        /**
         * Moves filter data into the model.
         * 
         */
        public void moveDataToModel() throws MdException, RemoteException {
            // Rows are rebuilt from m_expressions. The row-instance counter also advances here,
            // and it feeds the default names of new rows.
            clear();
            if(ExpressionPanel.this.m_expressions == null) {
                return;
            }
            
            for (int i = 0; i < m_expressions.size(); i++ ) {
                IBooleanExpression expression = (IBooleanExpression)m_expressions.get(i);
                List row = new ArrayList();
                row.add(expression.getLogicalOperator().toUpperCase());
                row.add(makeParentheses("(", expression.getOpenParenthesisCount()));
                row.add(expression.getLeftOperand());
                row.add(expression.getOperator().toString());
                row.add(expression.getRightOperand());
                row.add(makeParentheses(")", expression.getClosedParenthesisCount()));
                row.add(expression.getName());
                row.add(expression.getDescription());
                row.add(expression);
                m_lData.add(row);
                m_nRowInstances++;
            }
            fireTableModelPopulated();
        }
        
        /**
         * Does nothing; the expressions are updated in the model as they are edited.
         * 
         */
        public void moveDataToStore() throws MdException, RemoteException {
            // Expressions are written into the model as cells are edited, so there is nothing left
            // to store here.
            if (!ExpressionPanel.this.hasDataChanged()) return;
        }
        
        /**
         * Always returns true.  This overrides the method in the superclass.
         * 
         * @return true: all filter data is valid for the model
         */
        public boolean validateData() {
            return true;
        }
        
        /**
         * @return the number of columns in this model.
         */
        public int getColumnCount() {
            return m_aColumns.length;
        }
        
        /**
         * Returns the i-th expression object.
         * 
         * @param row
         * @return the IBooleanExpression object in the i-th row 
         */
        public IBooleanExpression getExpression(int row) {
            return (IBooleanExpression) getValueAt(row, ExpressionObjectColumn);
        }
        
        /**
         * Returns the index of a given expression.
         * 
         * @param expression an IBooleanExpression
         * @return the index of the expression, or -1 if the expression could not be found
         */
        public int getExpressionIndex(IBooleanExpression expression) {
            for (int i = 0; i < m_lData.size(); ++i) {
                List row = (List)m_lData.get(i);
                // Rows are matched by object identity, not equals, so two expressions that look
                // the same are never confused.
                if (row.get(ExpressionObjectColumn) == expression) {
                    return i;
                }
            }
            return -1;
        }
        
        /**
         * Gets default values for a row of the filter table model.
         * 
         * @return a list containing the default row values 
         */
        public List createDefaultRowValues() {
            int iRow = m_expressionTable.getCurrentRow();
            List values = super.createDefaultRowValues();
            // The first row, where there is no current row, gets no connector. Later rows default
            // to AND.
            values.set(BooleanColumn, (iRow < 0 ? "" : AND_KEYWORD));
            values.set(LeftOperandColumn, createTextOperand(m_expressionModel.getID(),""));
            values.set(OperatorColumn, EQUALS_OPERATOR);
            values.set(RightOperandColumn, createTextOperand(m_expressionModel.getID(),""));
            // The default name is numbered with the running count of row instances.
            String sName = bundle.formatString("ExpressionPanel.NewFilterName.fmt", new Integer(m_nRowInstances));
            values.set(NameColumn, sName);
            return values;
        }
        
        /**
         * @return the default name of a new expression.
         */
        public String createUniqueNameForNewExpression() {

            return (String)m_aColumns[NameColumn].createDefaultValue();                        
        }
            
        /**
         * Gets the value at a row and column in the filter table model.
         * 
         * @param row the row of the value to return
         * @param column the column of the value to return
         * 
         * @return the value at the specified row and column
         */
        public Object getValueAt(int row, int column) {

            // Values are always read live from the expression model rather than from m_lData. The
            // cached rows only hold the expression object for index lookups.
            List expressions = m_expressionModel.getBooleanExpressionsList();
            
            // When the model has no expressions, every cell reads as "". The row index is then
            // never used, which avoids an out-of-range lookup on an empty list.
            if (expressions.size() < 1) return "";
            
            IBooleanExpression oBooleanExpression = (IBooleanExpression) expressions.get(row);

            switch (column) {

            case BooleanColumn:
            
                String logicalOperator = oBooleanExpression.getLogicalOperator();
                return (logicalOperator != null) ? logicalOperator.toUpperCase(): "";
            
            case LeftParenthesisColumn:
            
                int leftParenCount = oBooleanExpression.getOpenParenthesisCount();
                return makeParentheses("(", leftParenCount);
            
            case LeftOperandColumn:
            
                Object obj = oBooleanExpression.getLeftOperand();
            
                if (obj == null) return "";
            
                if (obj instanceof ICaseStatement) {
                   return bundle.getString("ExpressionPanel.CaseText.txt");
                }
                
                if (obj instanceof ISubquery) {
                    return bundle.getString("ExpressionPanel.SubqueryText.txt");
                }
                
                return getTextFromOperand((IExpression)obj);
            
            case OperatorColumn:
                
                String operator = oBooleanExpression.getOperator();
                return (operator != null) ? operator: "";
            
            case RightOperandColumn:
            
                obj = oBooleanExpression.getRightOperand();
                
                if (obj == null) return "";
                
                if (obj instanceof ICaseStatement) {
                   return bundle.getString("ExpressionPanel.CaseText.txt");
                }
                
                if (obj instanceof ISubquery) {
                    return bundle.getString("ExpressionPanel.SubqueryText.txt");
                }

                return getTextFromOperand((IExpression)obj);
                
            case RightParenthesisColumn:
            
                int rightParenCount = oBooleanExpression.getClosedParenthesisCount();
                return makeParentheses(")", rightParenCount);
            
            case NameColumn:

                String name = oBooleanExpression.getName();
                return (name != null) ? name: "";

            case DescriptionColumn:
                
                String description = oBooleanExpression.getDescription();
                return (description != null) ? description: "";
            
            case ExpressionObjectColumn:
                return oBooleanExpression;
            
            default:
                return super.getValueAt(row, column);
            }
        }
        
        /**
         * Sets the value at a specified row and column in the filter table
         * model.  If the column is left or right operand column, we replace
         * the existing text operand, is one, with a new operand with the
         * new value replacing the old text.
         * 
         * @param value the new value
         * @param row the row of the value to change
         * @param column the column of the value to change
         */
        public void setValueAt(Object value, int row, int column) {
            // With no expressions there is no row to update, so the edit is ignored.
            if (m_expressions.size() < 1) return;
   
            // Combine the filter update and displayed table update into one undoable operation
            m_expressionModel.getModel().startCompoundUndoable();
            
            try {
                // update model, then signal table JTable to update displayed values
                updateExpression(value, row, column);
                IBooleanExpression oBooleanExpression =  (IBooleanExpression) m_expressions.get(row);
                // A string typed into an operand cell is wrapped in a fresh text operand, so the
                // table cell holds an IExpression just like the model does. Non-string values such
                // as CASE statements or subqueries are stored as they are.
                if ((column == LeftOperandColumn || column == RightOperandColumn) && (value instanceof String)) {
                    super.setValueAt(createTextOperand(oBooleanExpression.getID(), (String)value), row, column);
                }
                else {
                    super.setValueAt(value, row, column);
                }
                
                // Handle the clearing of invalid column values (the column is
                // altered due to the change in the operator value)
                if (column == OperatorColumn ) {
                    String strvalue = (String)value;
                    if (strvalue.equalsIgnoreCase(EXISTS_OPERATOR) || strvalue.equalsIgnoreCase(NOT_EXISTS_OPERATOR)) {
                        //there's no left operand value permitted so clear the left operand
                        m_expressionTable.undoableSetValueAt("", row, LeftOperandColumn);
                    }
                    if (strvalue.equalsIgnoreCase(NOT_MISSING_OPERATOR) || strvalue.equalsIgnoreCase(MISSING_OPERATOR)
                         || strvalue.equalsIgnoreCase(NULL_OPERATOR) || strvalue.equalsIgnoreCase(NOT_NULL_OPERATOR)
                         || strvalue.equalsIgnoreCase(NOT_IS_NULL_OPERATOR)) {
                        //there's no right operand value permitted so clear the right operand
                        m_expressionTable.undoableSetValueAt("", row, RightOperandColumn);
                    }
       
                }
                
            	updateActions();
                updateComponents();

            } finally {
                m_expressionModel.getModel().endCompoundUndoable();
            }
        }

        /**
         * Adds an IBooleanExpression to the model in the specified row and
         * with the specified values.
         * 
         * @param row the row where the expression will reside
         * @param values a list of expression values to place in the row
         */
        public void addExpression(int row, List values) {
            IBooleanExpression oBooleanExpression = m_expressionModel.createNewBooleanExpression();
            oBooleanExpression.setName((String) values.get(NameColumn));
            oBooleanExpression.setLeftOperand((IExpression)values.get(LeftOperandColumn));
            oBooleanExpression.setRightOperand((IExpression)values.get(RightOperandColumn));
            oBooleanExpression.setOperator((String) values.get(OperatorColumn));
            // Parenthesis counts come from the length of the parenthesis strings. Those strings
            // must not be null.
            oBooleanExpression.setOpenParenthesisCount(((String)values.get(LeftParenthesisColumn)).length());
            oBooleanExpression.setClosedParenthesisCount(((String)values.get(RightParenthesisColumn)).length());
            // The expression is inserted after the given row, so row -1 places it first.
            m_expressionModel.addBooleanExpression(row+1, oBooleanExpression);
        }
        
        private ITextOperand createTextOperand(String sID, String sText) {
            ITextOperand textOperand = m_expressionModel.getModel().getObjectFactory().createNewSQLTextOperand(sID, m_expressionModel.getParentQuery());
            ITextExpression operandExpression = m_expressionModel.getModel().getObjectFactory().createNewSQLTextExpression(textOperand.getID(), m_expressionModel.getParentQuery());
            operandExpression.setUseSQLSyntax(true);

            // The operand text is resolved against the columns of every source table in the FROM
            // clause plus the target table's columns. The cast requires the expression container
            // to also be an IClause.
            ITable[] aSourceTables = ((IClause)m_expressionModel).getParentQuery().getSourcesInFrom();
            ArrayList alCols = new ArrayList();
            for (int i = 0; i < aSourceTables.length; i++) {
                ITable oTable = aSourceTables[i];
                alCols.addAll(Arrays.asList(oTable.getColumns()));
            }
            ITable target = ((IClause)m_expressionModel).getParentQuery().getTargetTable();
            alCols.addAll(Arrays.asList(target.getColumns()));
            
            operandExpression.setText(sText, (IColumn[])alCols.toArray(new IColumn[alCols.size()]));
            textOperand.setTextExpression(operandExpression);
            
            return textOperand;
        }        
        /**
         * The updateExpression method applies a changed cell value to the
         * boolean expression in the given row.
         * 
         * <table border="1">
         *     <caption>Table values</caption>
         *     <tr><td><b>Column</b></td>         <td><b>Type</b></td>  </tr>
         *     <tr><td>BooleanColumn</td>         <td>String</td> </tr>
         *     <tr><td>LeftParenthesisColumn</td> <td>String</td> </tr>
         *     <tr><td>LeftOperandColumn</td>     <td>String</td> </tr>
         *     <tr><td>OperatorColumn</td>        <td>String</td> </tr>
         *     <tr><td>RightOperandColumn</td>    <td>String</td> </tr>
         *     <tr><td>RightParenthesisColumn</td><td>String</td> </tr>
         *     <tr><td>NameColumn</td>            <td>String</td> </tr>
         *     <tr><td>DescriptionColumn</td>     <td>String</td> </tr>
         *     <tr><td>ExpressionObjectColumn</td><td>IBooleanExpression - The underlying object active object reference</td> </tr>
         * </table>
         * @see #TOTAL_COLUMNS 
         * @see #HIDDEN_COLUMNS
         * @see WsAbstractTableColumn
         * @param value the new value of the cell
         * @param row position of the expression being acted upon
         * @param column the column of the changed value
         */
        
        public void updateExpression(Object value, int row, int column) {
            if (m_expressions.size() < 1) return;
            
            IBooleanExpression oBooleanExpression =  (IBooleanExpression) m_expressions.get(row);
            
            switch (column) {

            case BooleanColumn:
                // The combo box shows connectors in upper case but the model stores them in lower
                // case. getValueAt upper-cases them again for display.
                oBooleanExpression.setLogicalOperator((value.toString()).toLowerCase());
                break;

            case LeftParenthesisColumn:
                // The model keeps only a count of parentheses. The cell editor allows a single
                // repeated character, so the string length is the count. For example, "((" is
                // stored as 2.
                oBooleanExpression.setOpenParenthesisCount(value.toString().length());
                break;

            case LeftOperandColumn:
                // if we are editing in the table, we pass in a string which is the new text
                // to replace the existing text with
                if (value instanceof String) {
                    oBooleanExpression.setLeftOperand(createTextOperand(oBooleanExpression.getID(), (String)value));
                }
                // if we get a CaseStatement or Subquery, we are having something add as the
                // expression for this filter
                else if (value instanceof ICaseStatement) {
                    oBooleanExpression.setLeftOperand((ICaseStatement)value);
                }
                else if (value instanceof ISubquery) {
                    oBooleanExpression.setLeftOperand((ISubquery)value);
                }
                break;

            case OperatorColumn:
                // reduce displayed operator choices to the bare operator
                String strvalue = (String)value;   
                // Operators are offered in the combo box with descriptive text after them, so only
                // the leading keyword is kept. The prefix order matters: "NOT IN" does not start
                // with "IN", so it falls through to its own branch.
                if (strvalue.startsWith(IN_OPERATOR)) {
                    strvalue = IN_OPERATOR;                    
                }
                else if (strvalue.startsWith(NOT_IN_OPERATOR)) {
                    strvalue = NOT_IN_OPERATOR;          
                }
                else if (strvalue.startsWith(LIKE_OPERATOR)) {
                    strvalue = LIKE_OPERATOR;         
                }
                else if (strvalue.startsWith(NOT_LIKE_OPERATOR)) {
                    strvalue = NOT_LIKE_OPERATOR;         
                }
                else if (strvalue.startsWith(SOUNDS_LIKE_OPERATOR)) {
                    strvalue = SOUNDS_LIKE_OPERATOR;         
                }
                else if (strvalue.startsWith(NOT_SOUNDS_LIKE_OPERATOR)) {
                    strvalue = NOT_SOUNDS_LIKE_OPERATOR;         
                }
                
                oBooleanExpression.setOperator(strvalue);
                break;
                    
            case RightOperandColumn:
                // if we are editing in the table, we pass in a string which is the new text
                // to replace the existing text with
                if (value instanceof String) {
                    oBooleanExpression.setRightOperand(createTextOperand(oBooleanExpression.getID(), (String)value));
                }
                // if we get a CaseStatement or Subquery, we are having something add as the
                // expression for this filter
                else if (value instanceof ICaseStatement) {
                    oBooleanExpression.setRightOperand((ICaseStatement)value);
                }
                else if (value instanceof ISubquery) {
                    oBooleanExpression.setRightOperand((ISubquery)value);
                }
               break;

            case RightParenthesisColumn:
                oBooleanExpression.setClosedParenthesisCount(value.toString().length());
                break;

            case NameColumn:
                oBooleanExpression.setName( value.toString());
                break;

            case DescriptionColumn:
                oBooleanExpression.setDescription(value.toString());
                break;
            }
            
            this.fireTableCellUpdated(row, column);
        }

        /**
         * The appendToOperand method appends the given strings, separated by
         * two spaces, to the text of the left or right operand of the
         * expression in the given row.
         * 
         * <table border="1">
         *     <caption>Table values</caption>
         *     <tr><td><b>Column</b></td>         <td><b>Type</b></td>  </tr>
         *     <tr><td>BooleanColumn</td>         <td>String</td> </tr>
         *     <tr><td>LeftParenthesisColumn</td> <td>String</td> </tr>
         *     <tr><td>LeftOperandColumn</td>     <td>String</td> </tr>
         *     <tr><td>OperatorColumn</td>        <td>String</td> </tr>
         *     <tr><td>RightOperandColumn</td>    <td>String</td> </tr>
         *     <tr><td>RightParenthesisColumn</td><td>String</td> </tr>
         *     <tr><td>NameColumn</td>            <td>String</td> </tr>
         *     <tr><td>DescriptionColumn</td>     <td>String</td> </tr>
         *     <tr><td>ExpressionObjectColumn</td><td>IBooleanExpression - The underlying object active object reference</td> </tr>
         * </table>
         * @see #TOTAL_COLUMNS 
         * @see #HIDDEN_COLUMNS
         * @see WsAbstractTableColumn
         * @param values the list of strings to append
         * @param row position of the expression being acted upon
         * @param column the operand column to append to
         */
        public void appendToOperand(List values, int row, int column) {
        	IBooleanExpression oBooleanExpression =  (IBooleanExpression) m_expressions.get(row);
        	
            // Expressions from the column and function executive are strings
            int nOperands = values.size();
            // Nothing is appended for an empty list, so the operand is left untouched.
            if (nOperands < 1) return;

            StringBuffer sbText = new StringBuffer();
            for (int i = 0; i < nOperands; i++) {
                // Pieces are joined with two spaces. Any existing operand text is kept in front,
                // separated in the same way.
                if (i > 0) sbText.append("  ");
                sbText.append((String)values.get(i));
            }            
            
            switch(column) {
	        	case LeftOperandColumn:
	        		String currentLeftText = ExpressionPanel.this.getTextFromOperand(oBooleanExpression.getLeftOperand());
	        		if (currentLeftText.length() > 0) {
	        			sbText.insert(0, "  ").insert(0,currentLeftText);
	        		}
	        		oBooleanExpression.setLeftOperand(createTextOperand(oBooleanExpression.getID(),sbText.toString()));
	        		break;
	        	case RightOperandColumn:
	        		String currentRightText = ExpressionPanel.this.getTextFromOperand(oBooleanExpression.getRightOperand());
	        		if (currentRightText.length() > 0) {
	        			sbText.insert(0, "  ").insert(0,currentRightText);
	        		}
	        		oBooleanExpression.setRightOperand(createTextOperand(oBooleanExpression.getID(),sbText.toString()));
	        		break;	
        	}
        }

        /**
         * The replaceOperand method replaces the text of the left or right
         * operand with the full names of the given columns, separated by
         * two spaces.
         * 
         * <table border="1">
         *     <caption> Table values </caption>
         *     <tr><td><b>Column</b></td>         <td><b>Type</b></td>  </tr>
         *     <tr><td>BooleanColumn</td>         <td>String</td> </tr>
         *     <tr><td>LeftParenthesisColumn</td> <td>String</td> </tr>
         *     <tr><td>LeftOperandColumn</td>     <td>String</td> </tr>
         *     <tr><td>OperatorColumn</td>        <td>String</td> </tr>
         *     <tr><td>RightOperandColumn</td>    <td>String</td> </tr>
         *     <tr><td>RightParenthesisColumn</td><td>String</td> </tr>
         *     <tr><td>NameColumn</td>            <td>String</td> </tr>
         *     <tr><td>DescriptionColumn</td>     <td>String</td> </tr>
         *     <tr><td>ExpressionObjectColumn</td><td>IBooleanExpression - The underlying object active object reference</td> </tr>
         * </table>
         * @see #TOTAL_COLUMNS 
         * @see #HIDDEN_COLUMNS
         * @see com.ralnoro.workspace.WsAbstractTableColumn
         * @param values the list of IColumn objects
         * @param row position of the expression being acted upon
         * @param column the operand column to replace
         */        
        public void replaceOperand(List values, int row, int column) {
            int nOperands = values.size();
            if (nOperands < 1) return;
            
            StringBuffer sbText = new StringBuffer();
            for (int i = 0; i < nOperands; i++) {
                if (i > 0) sbText.append("  ");
                // Objects in the table model are columns.
                sbText.append(((IColumn)values.get(i)).getFullColumnName());            
            }
            
            switch(column) {
			case LeftOperandColumn:
        		m_expressionTable.undoableSetValueAt(sbText.toString(), row, column);
        		break;
        	case RightOperandColumn:
        		m_expressionTable.undoableSetValueAt(sbText.toString(), row, column);
        		break;
            }
            
        }
        
        /**
         * Groups the filter expressions between the r1 and r2 filter expression indexes.
         * 
         * @param r1 the index of the first filter expression to be grouped
         * @param r2 the index of the last filter expression to be grouped
         */
        public void groupExpression(int r1, int r2) {
            // Add one parenthesis to each end of the group; setValueAt
            // carries the change through to the expression.
            String s1 = (String)getValueAt(r1,LeftParenthesisColumn);
            String s2 = (String)getValueAt(r2,RightParenthesisColumn);
            s1 = s1 + "(";
            s2 = s2 + ")";
            setValueAt(s1, r1, LeftParenthesisColumn);
            setValueAt(s2, r2, RightParenthesisColumn);
        }
        
        /**
         * Ungroups the filter expressions between the first and last filter expression indexes.
         * 
         * @param r1 the index of the first filter expression to be ungrouped
         * @param r2 the index of the last filter expression to be ungrouped
         */
        public void ungroupExpression(int r1, int r2) {
            // Remove one parenthesis from each end of the group.
            String s1 = (String)m_expressionTableModel.getValueAt(r1, LeftParenthesisColumn);
            String s2 = (String)m_expressionTableModel.getValueAt(r2, RightParenthesisColumn);
            // Exactly one parenthesis is removed from each end. This assumes both cells are
            // non-empty: substring throws on an empty string, which is why the ungroup action is
            // enabled only by isGroupSelected.
            s1 = s1.substring(0, s1.length() - 1); 
            s2 = s2.substring(0, s2.length() - 1); 
            m_expressionTableModel.setValueAt(s1, r1, LeftParenthesisColumn);
            m_expressionTableModel.setValueAt(s2, r2, RightParenthesisColumn);
        }
        
        /**
         * Ungroups all filter expressions.
         * 
         * @return a list of lists of integers, each of which contains the row
         *  and column of a cell that formerly had a grouping character
         */
        public List ungroupAll() {
            List changedCells = new ArrayList();
            
            // The cells changed here are returned as (row, column) pairs so that redo can reselect
            // them.
            for (int i = 0; i < m_expressionTableModel.getRowCount(); i++) {
                List cellPosition = null;
                String sLeft = (String)getValueAt(i, LeftParenthesisColumn);
                if (sLeft != null && sLeft.length() > 0) {
                    setValueAt("", i, LeftParenthesisColumn);
                    cellPosition = new ArrayList();
                    cellPosition.add(new Integer(i));
                    cellPosition.add(new Integer(LeftParenthesisColumn));
                    changedCells.add(cellPosition);
                }
                String sRight = (String)getValueAt(i, RightParenthesisColumn);
                if (sRight != null && sRight.length() > 0) {
                    setValueAt("", i, RightParenthesisColumn);
                    cellPosition = new ArrayList();
                    cellPosition.add(new Integer(i)); 
                    cellPosition.add(new Integer(RightParenthesisColumn));
                    changedCells.add(cellPosition);
                }
            }
            
            return changedCells;
        }
        
        /**
         * Deletes an expression from the table.
         * 
         * @param expression the IBooleanExpression to delete
         */
        public void deleteExpression(IBooleanExpression expression) {
            for (int i = 0; i < m_lData.size(); ++i) {
                List row = (List)m_lData.get(i);
                if (row.get(ExpressionObjectColumn) == expression) {
                    deleteRow(i);
                    break;
                }
            }
        }
        
        /**
         * Loads demo data for manual testing.
         *
         */
        public void loadDemoData() {
            String[][] items = new String[][]{{"", "(", "STUDENT.Age", "<", "35", ""},
                                              {"AND", "", "STUDENT.GPA", ">", "3.0", ")"},
                                              {"OR", "(", "STUDENT.InState", "=", "'Y'", ""},
                                              {"AND", "", "STUDENT.HomeState", "IN", "('VA', 'NC')", ")"}};

            for (int i = 0; i < items.length; i++) {
                List row = new ArrayList();
                for (int j = 0; j < items[i].length; j++) {
                    if (items[i][j] != null) {
                        row.add(items[i][j]);
                    } else {
                        row.add("");
                    }
                }
                m_lData.add(row);
            }
        }
    }
    
    /**
     * Handles enabling and disabling actions when the selection changes.
     * 
     */
    private class TableSelectionListener implements ListSelectionListener {

        private int m_runs = 0;
        
        /**
         * Updates the enabled status of actions based on the current selection.
         * 
         * @param event the event that characterizes the change
         */
        public void valueChanged(final ListSelectionEvent event) {
            // The first two selection events also reapply the initial selection of row 0, because
            // the table may fire them before its rows are in place. Later events only refresh the
            // action states.
            if (m_runs++ < 2) setInitialSelection();
            updateActions();
        }
    }

    /**
     * CenteredCellRenderer defines a cell renderer with centered content.
     *
     */
    protected class CenteredCellRenderer extends DefaultTableCellRenderer {
        public CenteredCellRenderer() {
            setHorizontalAlignment(SwingConstants.CENTER);
        }
    }
    
    /**
     * CharacterDocument restricts a character document
     * to just one type of character.
     *
     */
    protected static class CharacterDocument extends WsLimitedPlainDocument {
        
        private char m_character;

        /**
         * Creates a document that prevents insertion of characters other than
         * chr.
         * 
         * @param chr the only characters to allow
         */
        public CharacterDocument(char chr) {
            super();
            m_character = chr;
        }

        /**
         * Inserts a string into the document.
         * 
         * @param offset the offset where the string will be inserted,
         *  zero-based
         * @param string the string to be inserted
         * @param attributes the attributes for the inserted content
         * 
         */ 
        public void insertString(int offset, String string, AttributeSet attributes) throws BadLocationException {

            // A null insert is ignored rather than passed to the superclass.
            if (string == null) {
                return;
            }

            // Every inserted string must consist only of the allowed character. A paste that mixes
            // other characters is dropped entirely, not filtered.
            String regex = "^[" + m_character + "]+$";

            if (!string.matches(regex)) return;
            
            super.insertString(offset, string, attributes);
        }
    }
    
    /**
     * OperandCellRenderer defines the renderer to be used in operand columns.
     */
    protected class OperandCellRenderer extends WsDefaultTableCellRenderer {

        private Font m_plainFont = null;
        private Font m_italicFont = null;

        /**
         * Constructor
         */ 
        public OperandCellRenderer() {
            super();
            // Use the renderer's font, with an italic variant for compound operands.
            m_plainFont = getFont();
            m_italicFont = new Font(m_plainFont.getName(),
                                    Font.ITALIC,
                                    m_plainFont.getSize());
        }

        /**
         * Constructs a table cell renderer component for a single cell value.
         * 
         * @param table the table of values
         * @param value the value being rendered
         * @param isSelected whether the cell is selected
         * @param isFocused whether the cell has focus
         * @param row the row being rendered
         * @param column the column being rendered
         * 
         * @return the component used to render the cell. Derived classes are
         *  encouraged to use the default rendering scheme, if at all possible
         */
        public Component getTableCellRendererComponent(JTable table, 
                Object value, boolean isSelected, boolean isFocused, 
                int row, int column) {
                
            Component component = super.getTableCellRendererComponent(table, 
                                                                      value, 
                                                                      isSelected, 
                                                                      isFocused, 
                                                                      row, 
                                                                      column);

            // CASE statements and subqueries in an operand are rendered
            // in italics.
            IBooleanExpression expression = getExpression(row);
            
            IExpression operand = null;

            if (column == LeftOperandColumn) {
                operand = expression.getLeftOperand();
            } else if (column == RightOperandColumn) {
                operand = expression.getRightOperand();
            } else {
                component.setFont(m_plainFont);
                return component;
            }

            // an operand can be null but return an empty string for it (if none)
            if (operand == null) {
                component.setFont(m_plainFont);
                return component;
            }

            // CASE statements and subqueries are drawn in italics to set them apart from plain
            // text operands.
            if (operand instanceof ICaseStatement || operand instanceof ISubquery) {
                component.setFont(m_italicFont);
                return component;
            }
            else {
                component.setFont(m_plainFont);
                return component;
            }
        }
    }  
    
    /**
     * OperandCellEditor defines the editor to be used in operand columns.
     */
    protected class OperandCellEditor extends WsDropMenuTableCellEditor {

        /**
         * OperandCellEditor constructor.
         */
        public OperandCellEditor() {
            super();
            Document doc = m_txt.getDocument();
            // allow newlines in the doc
            doc.putProperty("filterNewlines", Boolean.FALSE);

            if (doc instanceof WsLimitedPlainDocument) {
                ((WsLimitedPlainDocument)doc).setSingleLine(false);
            }
        }

        /**
         * Constructs a table cell editor component for a single cell value.
         * 
         * @param table the table of values
         * @param value the value being rendered
         * @param isSelected whether the cell is selected
         * @param row the row being rendered
         * @param column the column being rendered
         * 
         * @return the component used to render the cell. Derived classes are
         *  encouraged to use the default rendering scheme, if at all possible
         */
        public Component getTableCellEditorComponent(JTable table, 
                                                      Object value, 
                                                      boolean isSelected, 
                                                      int row, 
                                                      int column) {
            
            IBooleanExpression expression = getExpression(row);
            String operator = expression.getOperator();
            
            // The editor is shared by every row, so the editable flag must be set again each time
            // an edit starts. Otherwise a row with EXISTS would leave the text field read-only for
            // the next row.
            if (column == LeftOperandColumn && 
                (operator.equalsIgnoreCase(EXISTS_OPERATOR) || 
                  operator.equalsIgnoreCase(NOT_EXISTS_OPERATOR)) ) {
                // If the operand is 'exists' or 'not exists', then make the left operand text field un-editable
                Component component = getComponent();
                if (component instanceof JTextComponent) {
                    ((JTextComponent)component).setEditable(false);
                }
            }
            else {
                Component component = getComponent();
                if (component instanceof JTextComponent) {
                    ((JTextComponent)component).setEditable(true);
                }
            }
            
            notify(table, row, column);
            m_delegate.setValue(value);
            
            return m_cmpEditor;
        }
    } 
    
    /** 
     * BooleanTableColumn represents the boolean connector: AND|OR to
     * another boolean expression
     * 
     * @see WsEnumeratedTableColumn
     */     
    protected class BooleanTableColumn extends WsEnumeratedTableColumn {
                
        /**
         * BooleanTable constructor.
         *
         * @param columnModelIndex the index of the column in the model
         * @param columnHeaderName the name displayed in the column header
         * @param preferredWidth the preferred width of the column in pixels
         */
        public BooleanTableColumn(int columnModelIndex, String columnHeaderName, int preferredWidth) {
            super(columnModelIndex, columnHeaderName, preferredWidth);
        }
        
        /**
         * Creates a cell editor that the table can use to edit cells
         * in this column.
         * 
         * @return a cell editor
         */
        public TableCellEditor createCellEditor() {
            return new BooleanCellEditor();
        }
            
        /**
         * Sets the possible values of the column for the given row: the
         * first row offers only "" and NOT, other rows offer the AND/OR
         * connectors. The first possible value becomes the default.
         * 
         * @param table the table being edited
         * @param row the row being edited
         * @param col the column index
         */
        public void populate(JTable table, int row, int col) {

            String[] sPossibleValues;
            
            // The first row has no preceding expression to connect to, so it offers only an empty
            // value or NOT. Every other row must start with AND or OR. The first value in the list
            // becomes the column default.
            if (row == 0) {
                sPossibleValues = new String[] {"", NOT_KEYWORD};
            }
            else {
                sPossibleValues = new String[] {AND_KEYWORD,OR_KEYWORD, AND_NOT_KEYWORD, OR_NOT_KEYWORD};
            }

            setPossibleValues(sPossibleValues);
            setDefaultValue(sPossibleValues[0]);
        }

        /**
         * BooleanCellEditor represents the editor component for the 
         * base boolean property (AND/OR/NOT, for connecting predicates
         * in expressions). 
         * 
         * @see WAComboBox
         * @see WsDefaultCellEditor
         */ 
        
        protected class BooleanCellEditor extends WsDefaultCellEditor {
            
            /** 
             * The combo box used for editing.
             */
            protected WAComboBox m_comboBox = new WAComboBox();
            protected WATextField m_textField;
            protected WsDefaultCellEditor.cEditorDelegate m_textFieldDelegate;
            protected WsDefaultCellEditor.cEditorDelegate m_comboBoxDelegate = new WsDefaultCellEditor.cComboBoxDelegate(this, m_comboBox);
            
            /**
             * BooleanCellEditor constructor.
             */
            public BooleanCellEditor() {
               super();
           
               // set up the combo editor
               initialize(m_comboBox, m_comboBoxDelegate);
               m_comboBox.setEditable(false);
               
               m_textField = new WATextField();
               m_textFieldDelegate = new WsDefaultCellEditor.cTextFieldDelegate(this, m_textField);
               initialize(m_textField, m_textFieldDelegate);
               m_textField.setEditable(false);
               // The text field is initialised but the combo box is the editor that is active by
               // default.
               m_cmpEditor = m_comboBox;
               m_delegate = m_comboBoxDelegate;
            }
            
            /**
             * Constructs a table cell editor component for a single cell value.
             * 
             * @param table the table of values
             * @param value the value being rendered
             * @param isSelected whether the cell is selected
             * @param row the row being rendered
             * @param column the column being rendered
             * 
             * @return the component used to render the cell. Derived classes are
             *  encouraged to use the default rendering scheme, if at all possible
             */
            public Component getTableCellEditorComponent(JTable table, 
                                                         Object value, 
                                                         boolean isSelected, 
                                                         int row, 
                                                         int column) {
                // The combo box editor is reinstated on every edit, and the connector choices are
                // repopulated for this row before the value is set, so the value can be found
                // among them.
                m_cmpEditor = m_comboBox;
                m_delegate = m_comboBoxDelegate;

                super.notify(table, row, column);
                BooleanTableColumn.this.populate(table, row, column);
                m_delegate.setValue(value);
                
                return m_cmpEditor;
            }
        }
    }
 
    /** OperatorTableColumn represents the predicates or operators 
     * which can be used to evaluate an expression for it truth value 
     * i.e. True|False 
     * 
     * @see WsAbstractPopulateOnDemandTableColumn
     */ 
    protected class OperatorTableColumn extends WsAbstractPopulateOnDemandTableColumn {
        
        public OperatorTableColumn(int columnModelIndex, String columnName, int preferredWidth) {
            super(columnModelIndex, columnName, preferredWidth);
            setEditorEditable(true);
        }

        /**
         * Sets the list of operators offered by the column.
         *
         * @param table the table being edited
         * @param row the row in the table to populate 
         * @param col the column index in the table to populate
         */    
        public void populate(JTable table, int row, int col) {

            String[] sPossibleValues = new String[] {
                    												EQUALS_OPERATOR, 
                    												NOT_EQUALS_OPERATOR,
                    												bundle.getString("ExpressionPanel.InOperator.txt.notrans"),
                    												bundle.getString("ExpressionPanel.NotInOperator.txt.notrans"),                                                  
                    												GREATER_THAN_OPERATOR, 
                    												GREATER_THAN_EQUALS_OPERATOR,
                    												LESS_THAN_OPERATOR,
                    												LESS_THAN_EQUALS_OPERATOR,
                    												BETWEEN_OPERATOR,
                    												NOT_BETWEEN_OPERATOR,
                    												EXISTS_OPERATOR,
                    												NOT_EXISTS_OPERATOR,
                    												MISSING_OPERATOR,
                    												NOT_MISSING_OPERATOR,
                    												NULL_OPERATOR,
                    												NOT_NULL_OPERATOR,
                    												CONTAINS_OPERATOR,
                    												NOT_CONTAINS_OPERATOR,
                    												bundle.formatString("ExpressionPanel.LikeOperator.fmt.notrans", bundle.getString("ExpressionPanel.LikeOperator.txt")),
                    												bundle.formatString("ExpressionPanel.NotLikeOperator.fmt.notrans", bundle.getString("ExpressionPanel.NotLikeOperator.txt")),
                    												bundle.formatString("ExpressionPanel.SoundsLikeOperator.fmt.notrans", bundle.getString("ExpressionPanel.SoundsLikeOperator.txt")),
                    												bundle.formatString("ExpressionPanel.NotSoundsLikeOperator.fmt.notrans", bundle.getString("ExpressionPanel.NotSoundsLikeOperator.txt"))
                    };
            
            setPossibleValues(sPossibleValues);
        }
    }

    /**
     * ExpressionModelChangeListener update the active view
     * to changes in the boolean expression 
     * 
     */
    protected class ExpressionModelChangeListener implements IModelListener {

        public ExpressionModelChangeListener() {

        }
		
        /**
         * Relays model changes to the view.
         */
	    public void modelChanged(ModelEvent event) {

            List expressions = m_expressionModel.getBooleanExpressionsList();
            IBooleanExpression oBooleanExpression;

            try {
                
                if ((event.getType().equalsIgnoreCase("BooleanExpression:LeftOperandChanged"))) {
                                        
                    // Rows are found by identity in the live expression list. An event for an
                    // expression that is not in this container is only logged.
                    int iRow = expressions.indexOf(event.getModelObject());
                    if (iRow == -1) {
                        Workspace.getDefaultLogger().error(event.getModelObject() + ": expression for left operand change event not found in expression list");
                        return;
                    }
                    
                    oBooleanExpression =  (IBooleanExpression) expressions.get(iRow);            
                    m_expressionTableModel.updateExpression(oBooleanExpression.getLeftOperand(), iRow, LeftOperandColumn);
                    m_expressionTable.repaint(); 
                   
               } else if ((event.getType().equalsIgnoreCase("BooleanExpression:OperatorChanged"))) {
            
                    int iRow = expressions.indexOf(event.getModelObject());
                    if (iRow == -1) {
                        Workspace.getDefaultLogger().error(event.getModelObject() + ": expression for operator change event not found in expression list");
                        return;
                    }
                    
                    oBooleanExpression =  (IBooleanExpression) expressions.get(iRow);            
                    m_expressionTableModel.updateExpression(oBooleanExpression.getOperator(), iRow, OperatorColumn);
                    m_expressionTable.repaint(); 
            
                } else if ((event.getType().equalsIgnoreCase("BooleanExpression:RightOperandChanged"))) {
            
                    m_sqlText.setText(m_expressionModel.getText(null, m_expressionModel.isQuotingNeeded(),m_expressionModel.isPassThru()));

                    int iRow = expressions.indexOf(event.getModelObject());
                    if (iRow == -1) {
                        Workspace.getDefaultLogger().error(event.getModelObject() + ": expression for right operand change event not found in expression list");
                        return;
                    }
                    
                    oBooleanExpression =  (IBooleanExpression) expressions.get(iRow);          
                    m_expressionTableModel.updateExpression(oBooleanExpression.getRightOperand(), iRow, RightOperandColumn);
                    m_expressionTable.repaint(); 
            
                } else if ((event.getType().equalsIgnoreCase("Object:UserWrittenIndicatorChanged"))) {
            
                    m_sqlText.setText(m_expressionModel.getText(null, m_expressionModel.isQuotingNeeded(),m_expressionModel.isPassThru()));
                    setEditable(isEditable());    
                    m_expressionTable.repaint();

                } else if ((event.getType().equalsIgnoreCase("Object:UserWrittenCodeChanged"))) {

                    // repaint displayed text with latest model text
                    m_sqlText.setText(m_expressionModel.getText(null, m_expressionModel.isQuotingNeeded(),m_expressionModel.isPassThru()));                                
	
                    // set tab active state
                    setEditable(isEditable());
	
                    // repaint the boolean expression table
                    m_expressionTable.repaint();
	
                } else if ("IUserWrittenCode:activeChanged".equals(event.getType())) {
	            // Action on both the activation/deactivation to advise of active status.
	            setEditable(isEditable());

	            // repaint the boolean expression table
	            m_expressionTable.repaint();
                            
                } else if ((event.getType().equalsIgnoreCase("SQLAlias:AliasChanged")) ||
                			(event.getType().equalsIgnoreCase("SQL:ClauseRemoved")) ||
                			(event.getType().equalsIgnoreCase("Join:ImplicitChanged")) ||
    						(event.getType().equalsIgnoreCase("Join:JoinTypeChanged"))) {
                    
                    // check right model
                    if(event.getModelObject() != m_expressionModel) return;
                    
                    try {
						moveDataToView();              
					} catch (MdException e) {
						MessageUtil.displayMetadataExceptionMessage(e, "Reading");
					} catch (RemoteException re) {
						Workspace.handleRemoteException(re);
					}

	            } else if ((event.getType().equalsIgnoreCase("Object:BooleanExpressionAdded"))) {
                    // check right model
                    if(event.getModelObject() != m_expressionModel) return;
                    
            
                    // For an add event the new expression is the event data and the source is the
                    // container.
                    int iRow = expressions.indexOf(event.getData());
                    if (iRow == -1) {
                        Workspace.getDefaultLogger().error(event.getData() + ": expression for expression add event not found in expression list");
                        return;
                    }
          
                    oBooleanExpression =  (IBooleanExpression) expressions.get(iRow);          
                    List values = expressionAsList(oBooleanExpression);                    
                    // The row is inserted at index iRow - 1 because insertRow places the new row
                    // after the row it is given.
                    m_expressionTableModel.insertRow(iRow - 1, values);
                    m_sqlText.setText(m_expressionModel.getText(null, m_expressionModel.isQuotingNeeded(),m_expressionModel.isPassThru()));
                    m_expressionTable.repaint(); 
               
                } else if ((event.getType().equalsIgnoreCase("Object:BooleanExpressionRemoved"))) {
            
                    // check right model
                    if(event.getModelObject() == m_expressionModel){
                        // Only removals from this panel's container delete a table row. The row is
                        // found by the expression object, not by its index.
                        m_expressionTableModel.deleteExpression((IBooleanExpression)event.getData());
                        m_sqlText.setText(m_expressionModel.getText(null, m_expressionModel.isQuotingNeeded(),m_expressionModel.isPassThru()));
                        m_expressionTable.repaint(); 
                    }
                    
                } else { // other changes
                    
                    // Any other model change regenerates the SQL preview text.
                    m_sqlText.setText(m_expressionModel.getText(null, m_expressionModel.isQuotingNeeded(),m_expressionModel.isPassThru()));
                    m_expressionTable.repaint();                     
                }
            } catch (RemoteException e1) {
               Workspace.handleRemoteException(e1);
            } catch (CodegenException e1) {
               MessageUtil.displayMessage(e1.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);                        
            } catch (MdException e1) {
               MessageUtil.displayMetadataExceptionMessage(e1, "Accessing");
            } catch (BadServerDefinitionException e1) {
               MessageUtil.displayMessage(e1.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            } catch (BadLibraryDefinitionException e1) {
               MessageUtil.displayMessage(e1.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            } catch (ServerException e1) {
               MessageUtil.displayMessage(e1.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    
    /**
     * Represents the "Show Filters" check box in the column header popup 
     * menu.  This controls the visibility of the condition columns.
     * 
     * @see ExpressionPanel.DisplayFilterNamesAction 
     * @see ExpressionPanel.DisplayFilterDescriptionsAction
     */
    protected class DisplayFiltersAction extends WsAbstractToggleAction {

        /**
         * Initializes the action and sets selected based on current
         * hidden/displayed column state.
         * 
         */
        public DisplayFiltersAction() {

            super(bundle, "ExpressionPanel.DisplayFilters", 0);
            
            // Set up displayed state based on displayed columns
            List hiddenColumns = m_expressionTable.getHiddenColumns();

            boolean bDisplay = true;
            boolean bDisplayOp = true;
            boolean bDisplayRt = true;
            
            int iColumnCount = hiddenColumns.size();
            
            for (int i=0; i < iColumnCount; i++) {
                TableColumn column =  (TableColumn)hiddenColumns.get(i);
                if (column.getModelIndex() == LeftOperandColumn) {
                    bDisplay = false;
                }
                if (column.getModelIndex() == OperatorColumn) {
                    bDisplayOp = false;
                }
                if (column.getModelIndex() == RightOperandColumn){
                    bDisplayRt = false;
                }
            }
            
            // The toggle shows as selected only when all three of the left operand, operator and
            // right operand columns are visible.
            setSelected(bDisplay && bDisplayOp && bDisplayRt);
        }

        /**
         * Toggles the displayed state of the operand and operator
         * columns as appropriate.
         * 
         * @param event the event that triggered this method
         */
        public void actionPerformed(ActionEvent event) {

            if (isSelected()) {
                m_expressionTable.showColumn(LeftOperandColumn);
                m_expressionTable.showColumn(OperatorColumn);
                m_expressionTable.showColumn(RightOperandColumn);
            }
            else {
                m_expressionTable.hideColumn(LeftOperandColumn);
                m_expressionTable.hideColumn(OperatorColumn);
                m_expressionTable.hideColumn(RightOperandColumn);
            }
        }
    }
    
    /**
     * Represents the "Show Filter Names" check box in the column header popup 
     * menu.  This controls the visibility of the "Name" column.
     * 
     * @see ExpressionPanel.DisplayFiltersAction 
     * @see ExpressionPanel.DisplayFilterDescriptionsAction
     */
    protected class DisplayFilterNamesAction extends WsAbstractToggleAction {

        public DisplayFilterNamesAction() {
            super(bundle, "ExpressionPanel.DisplayFilterNames", 0);
            
            // Set up displayed state based on displayed columns
            List hiddenColumns = m_expressionTable.getHiddenColumns();

            boolean bDisplay = true;
            int iColumnCount = hiddenColumns.size();
            
            for (int i=0; i < iColumnCount; i++) {
                TableColumn column =  (TableColumn)hiddenColumns.get(i);
                if (column.getModelIndex() == NameColumn) {
                    bDisplay = false;
                    break;
                }
            }
            
            setSelected(bDisplay);
        }
        
        public void actionPerformed(ActionEvent event) {
            if (isSelected()) {
                m_expressionTable.showColumn(NameColumn);
            }
            else {
                m_expressionTable.hideColumn(NameColumn);
            }
        }
    }
    
    /**
     * Represents the "Show Filter Descriptions" check box in the column header
     * popup menu.  This controls the visibility of the "Description" column.
     * 
     * @see ExpressionPanel.DisplayFiltersAction 
     * @see ExpressionPanel.DisplayFilterNamesAction
     */
    protected class DisplayFilterDescriptionsAction extends WsAbstractToggleAction {

        public DisplayFilterDescriptionsAction() {
            super(bundle, "ExpressionPanel.DisplayFilterDescriptions", 0);
            
            // Set up displayed state based on displayed columns
            List hiddenColumns = m_expressionTable.getHiddenColumns();

            boolean bDisplay = true;
            int iColumnCount = hiddenColumns.size();
            
            for (int i=0; i < iColumnCount; i++) {
                TableColumn column =  (TableColumn)hiddenColumns.get(i);
                if (column.getModelIndex() == DescriptionColumn) {
                    bDisplay = false;
                    break;
                }
            }
            
            setSelected(bDisplay);
        }
        
        public void actionPerformed(ActionEvent event) {
            if (isSelected()) {
                m_expressionTable.showColumn(DescriptionColumn);
            }
            else {
                m_expressionTable.hideColumn(DescriptionColumn);
            }
        }
    }

    /**
     * Adds an new expression to the model.
     * 
     */
    protected class NewAction extends WsAbstractAction {

        public NewAction() {
            super(bundle, "ExpressionPanel.New", 0);
        }

        public void actionPerformed(ActionEvent evt) {
            // This allows any other changes to be undone as a group.
             m_expressionModel.getModel().startCompoundUndoable();
            
             try {
                 createNewExpression();
                 
             } finally {
                 m_expressionModel.getModel().endCompoundUndoable();
             }
          }         
     }

    /**
     * Prints the table and model contents for the filter expressions.
     *
     */
    protected class EditAction extends WsAbstractAction {

        /**
         * EditAction constructor
         */
        public EditAction() {
            super(bundle, "ExpressionPanel.Edit", 0);
        }
        public void actionPerformed(ActionEvent evt) {
            // This allows any other changes to be undone as a group.
             m_expressionModel.getModel().startCompoundUndoable();
            
             try {
                displayTableModelInfo();
                 
             } finally {
                 m_expressionModel.getModel().endCompoundUndoable();
             }
          }        
    }
    
    /**
     * Deletes the selected filter expressions.
     *
     */
    protected class DeleteAction extends WsAbstractAction {

        public DeleteAction() {
            super(bundle, "ExpressionPanel.Delete", 0);
        }

        public void actionPerformed(ActionEvent evt) {
            m_expressionTable.cancelCellEditing();

            int[] aRows = m_expressionTable.getSelectedRowsFromSelectedCells();

            // Combine the filter removal and displayed table update into one undoable operation
            m_expressionModel.getModel().startCompoundUndoable();
            
            try {
                // This flag is read by updateActions so that the delete action stays enabled while
                // removals fire selection changes in the middle of the operation. It is cleared in
                // the finally block even if a removal throws.
                m_bDeleteInProgress = true;
                IBooleanExpression[] aExpressionsToRemove = new IBooleanExpression[aRows.length];
                
                //find objects for the selected rows before removing any of them
                for (int iRow=0; iRow < aRows.length; iRow++) {
                    // All expression objects are collected before any is removed. Removing one
                    // shifts the row indexes of the rest, so looking rows up during removal would
                    // pick the wrong expressions.
                    aExpressionsToRemove[iRow]= getExpression(aRows[iRow]);
                }

                for (int i = 0; i < aExpressionsToRemove.length; i++) {
                    m_expressionModel.removeBooleanExpression(aExpressionsToRemove[i]);
                }
                
            } finally {
                m_expressionModel.getModel().endCompoundUndoable();
                m_bDeleteInProgress = false;
            }
        
            // After deleting, the selection moves to the row that now holds the first row below
            // the deleted block, capped at the last row. For example, deleting rows 3, 4 and 5
            // from eight rows gives min(5 - 2, 4) = 3. If the table is now empty the result is -1
            // and nothing is selected.
            int row = Math.min(aRows[aRows.length - 1] - (aRows.length - 1), m_expressionTable.getRowCount() - 1);
            if (row >= 0) m_expressionTable.selectRow(row);
        
            updateActions();
        }
     }

    /**
     * Moves the selected filter expressions up.
     */
    protected class MoveUpAction extends WsAbstractAction {

        public MoveUpAction() {
            super(bundle, "ExpressionPanel.MoveUp", 16);
            setIcon(AppIconFactory.getInstance().getIconForAction("Common:MoveUp"));
         }

        public void actionPerformed(ActionEvent evt) {
            // This allows any other changes to be undone as a group.
             m_expressionModel.getModel().startCompoundUndoable();
            
             try {
                int[] aIndex = m_expressionTable.getSelectedRowsFromSelectedCells();
    
                for (int i=0; i < aIndex.length; i++) {
                    moveExpression(aIndex[i], aIndex[i] - 1);
                }
            } finally {
                m_expressionModel.getModel().endCompoundUndoable();
            }
        }         
    }

    /**
     * Moves the selected filter expressions down.
     */
    protected class MoveDownAction extends WsAbstractAction {

        public MoveDownAction() {
            super(bundle, "ExpressionPanel.MoveDown", 16);
            setIcon(AppIconFactory.getInstance().getIconForAction("Common:MoveDown"));
         }

        public void actionPerformed(ActionEvent evt) {
            // This allows any other changes to be undone as a group.
             m_expressionModel.getModel().startCompoundUndoable();
            
             try {
                int[] aIndex = m_expressionTable.getSelectedRowsFromSelectedCells();
    
                for (int i = aIndex.length - 1; i >= 0; i--) {
                    moveExpression(aIndex[i], aIndex[i] + 1);
                }
            } finally {
                m_expressionModel.getModel().endCompoundUndoable();
            }
        }         
    }

    /**
     * For testing, this action prints the column widths and button heights.
     */
    protected class ValidateAction extends WsAbstractAction {

        public ValidateAction() {
            super(bundle, "ExpressionPanel.Validate", 0);
        }
             
        public void actionPerformed(ActionEvent evt) {

            for (int i=0 ; i < m_expressionTable.getColumnModel().getColumnCount() ; i++) {
                System.out.println("Column " + i + " width is: " + m_expressionTable.getColumnModel().getColumn(i).getWidth());
            }
            System.out.println("New button height: " + m_newButton.getHeight());
            System.out.println("Up button height: " + m_upButton.getHeight());
            System.out.println("Down button height: " + m_downButton.getHeight());
            System.out.println("Group button height: " + m_groupButton.getHeight());
        }
     }

    /**
     * Groups the selected filter expressions.
     * 
     */
    protected class GroupAction extends WsAbstractAction {

        public GroupAction() {
            super(bundle, "ExpressionPanel.Group", 18);
        }

        public void actionPerformed(ActionEvent evt) {
            m_expressionTable.stopCellEditing();

            int[] rows = m_expressionTable.getSelectedRowsFromSelectedCells();

            if (rows == null || rows.length <= 0) return;

            int r1 = rows[0];
            int r2 = rows[rows.length -1];

            // Combine the filter grouping and displayed table update into one undoable operation
            m_expressionModel.getModel().startCompoundUndoable();
            
            try {
                m_expressionTableModel.groupExpression(r1, r2);
                // The grouping is recorded with the panel's undo manager only when one is set.
                // Without it, only the model's compound undoable records the change.
                if (getWAUndoManager() != null) {
                    getWAUndoManager().addEdit(new GroupUndoable(r1, r2));
                }
            } finally {
                m_expressionModel.getModel().endCompoundUndoable();
            }
        }
    }

    /**
     * Ungroups the selected filter expressions.
     */
    protected class UngroupAction extends WsAbstractAction {

        public UngroupAction() {
            super(bundle, "ExpressionPanel.Ungroup", 18);
        }

        public void actionPerformed(ActionEvent evt) {
            m_expressionTable.stopCellEditing();

            int[] rows = m_expressionTable.getSelectedRowsFromSelectedCells();

            if (rows == null || rows.length == 0) {
                return;
            }
            
            int r1 = rows[0];
            int r2 = rows[rows.length-1];            
                        
            // Combine the filter ungrouping and displayed table update into one undoable operation
            m_expressionModel.getModel().startCompoundUndoable();
            
            try {
                m_expressionTableModel.ungroupExpression(r1, r2); 
                if (getWAUndoManager() != null) {
                    getWAUndoManager().addEdit(new UngroupUndoable(r1, r2));
                }
            } finally {
                m_expressionModel.getModel().endCompoundUndoable();
            }
        }
    }
    
    /**
     * Ungroups all filter expressions.
     */
    protected class UngroupAllAction extends WsAbstractAction {

        public UngroupAllAction() {
            super(bundle, "ExpressionPanel.UngroupAll", 18);
        }

        public void actionPerformed(ActionEvent evt) {
            m_expressionTable.stopCellEditing();

            // Get rid of all the parentheses in the table.  This will happen as
            // a single undoable.
            m_expressionModel.getModel().startCompoundUndoable();
            
            try {
                // The undoable is registered before the ungroup so that it captures the
                // parentheses while they still exist.
                if (getWAUndoManager() != null) {
                    getWAUndoManager().addEdit(new UngroupAllUndoable());
                }
                m_expressionTableModel.ungroupAll();
                
            } finally {
                m_expressionModel.getModel().endCompoundUndoable();
            }
        }
    }

    /**
     * This represents the Choose Columns... menu item from the popup menu for the left or right 
     * operand columns of the expression table. It brings up the standard Choose Columns Dialog 
     * and puts the chosen text into the text component being edited. 
     */
    protected class ChooseColumnsAction extends WsAbstractAction {

        public ChooseColumnsAction() {
            super(bundle, "ExpressionPanel.ChooseColumns", 0);
       }
             
       public void actionPerformed(ActionEvent evt) {
           
           TablesPaletteTreeModel mdlTableView = new TablesPaletteTreeModel(m_expressionModel.getParentQuery().getSourcesInFrom(), 
                                                                              new ITable[] {m_expressionModel.getParentQuery().getTargetTable()});

           // Show dialog asking to choose column or columns
           String sNewText = SQLExpressionActions.showChooseColumnsDialog(mdlTableView);
           // A null result means the dialog was cancelled.
           if (sNewText == null)return;
           
           int iRow = m_expressionTable.getCurrentRow();
           int iColumn = m_expressionTable.getCurrentColumn();
   
           // dig back into the wrapped cell editor to get the text component 
           WsDefaultCellEditor cellEditor = (WsDefaultCellEditor)m_expressionTable.getCellEditor(iRow, iColumn);
           // The text is merged into the live editor component, so the chosen columns are added to
           // whatever the user has typed so far. Non-text editors are left alone.
           JComponent cellEditorComponent = (JComponent)cellEditor.getComponent();
           
           if (cellEditorComponent instanceof JTextComponent) {
               m_expressionModel.getModel().startCompoundUndoable();
               
               try {
                   // Modify the contents of the text component
                   String sNewFullText = SQLExpressionActions.modifyOperand((JTextComponent)cellEditorComponent, sNewText);
   
                   // Set the value in the model rather than the table.
                   m_expressionTableModel.setValueAt(sNewFullText, iRow, iColumn);

                   // Delegate must be notified that the cell is done being edited
                   m_expressionTable.stopCellEditing();
                   
               } finally {
                   m_expressionModel.getModel().endCompoundUndoable();
               }
           }
       }
    }

    /**
     * This represents the CASE menu item from the popup menu for the left or right 
     * operand columns of the expression table. It creates a new CASE statement if
     * one wasn't present and brings up the CASE dialog with the statement. 
     */
    protected class CASEAction extends WsAbstractAction {

        public CASEAction() {
            super(bundle, "ExpressionPanel.Case", 0);
        }

        public void actionPerformed(ActionEvent evt) {
            handleCaseAction();
        }
    }
    
    /**
     * Handles the case action.
     * 
     */
    private void handleCaseAction() {
        boolean bNewCase = true;
        
        int iRow = m_expressionTable.getCurrentRow();
        int iColumn = m_expressionTable.getCurrentColumn();

        // The row and column are captured before editing stops, because stopping may move the
        // current cell.
        m_expressionTable.stopCellEditing();

        ICaseStatement oCaseStatement = null;
        
        List expressions = m_expressionModel.getBooleanExpressionsList();
        IBooleanExpression oBooleanExpression = (IBooleanExpression) expressions.get(iRow);
        
        IExpression oOperand = null; 
        if (iColumn == LeftOperandColumn) {
            oOperand = oBooleanExpression.getLeftOperand();
        }
        else if (iColumn == RightOperandColumn) {
            oOperand = oBooleanExpression.getRightOperand();
        }
        else {
           return; 
        }
        
        // A new CASE statement is created unless the operand already is one. Editing an existing
        // CASE statement changes it in place.
        if (oOperand == null || !(oOperand instanceof ICaseStatement)) {
            oCaseStatement = (ICaseStatement)oBooleanExpression.getModel().getObjectFactory().createNewSQLCaseStatement(oBooleanExpression.getID(), m_expressionModel.getParentQuery());
        }
        else {
            oCaseStatement = (ICaseStatement) oOperand;
            bNewCase = false;
        }
        
        // The dialog's edits are collected in a private undo manager. On OK it is added to the
        // model's undo history as one step. On cancel the edits are undone, or a newly created
        // statement is disposed.
        UndoManager mgrUndo = new ModelUndoManager();
        boolean bOK = SQLExpressionActions.showCaseDialog(oCaseStatement, m_expressionModel, mgrUndo);    
        mgrUndo.end();

        if (bOK) {
            // perform the cases operations in the model
            IModel mdl = oCaseStatement.getModel();
            mdl.startCompoundUndoable();
            try {
                mdl.undoableEditHappened(mgrUndo);
                if (bNewCase) {
                    if (iColumn == RightOperandColumn) {
                        oBooleanExpression.setRightOperand(oCaseStatement);
                    }
                    else {
                        oBooleanExpression.setLeftOperand(oCaseStatement);
                    }
                }
              } finally {
                 mdl.endCompoundUndoable();
              }
        }
        else {
            if (bNewCase) {
                oCaseStatement.dispose();
            }
            else {
                mgrUndo.undo();
            }
        }
    }

    /**
     * This represents the SUBQUERY... menu item from the popup menu for the left or right 
     * operand columns of the expression table. It creates a new subquery if one wasn't
     * present and fires a navigation event for the subquery. 
     */
    protected class SubqueryAction extends WsAbstractAction {

        public SubqueryAction() {
            super(bundle, "ExpressionPanel.Subquery", 0);
        }
             
        public void actionPerformed(ActionEvent evt) {
            ISubquery oSubquery = null;

            int iRow = m_expressionTable.getCurrentRow();
            int iColumn = m_expressionTable.getCurrentColumn();

            m_expressionTable.stopCellEditing();

            List expressions = m_expressionModel.getBooleanExpressionsList();
            IBooleanExpression oBooleanExpression = (IBooleanExpression) expressions.get(iRow);
            
            Object obj = null; 
            if (iColumn == LeftOperandColumn) {
                obj = oBooleanExpression.getLeftOperand();
            }
            else if (iColumn == RightOperandColumn) {
                obj = oBooleanExpression.getRightOperand();
            }
            
            if(obj instanceof ISubquery)
            {
                oSubquery = (ISubquery)obj;
            }
           
           // A subquery is created only when the operand does not already hold one. The navigation
           // event then opens either the new or the existing subquery.
           if (oSubquery == null) {
               oSubquery = m_expressionModel.createNewSubquery();

               if(iColumn == LeftOperandColumn)
               {
                   m_expressionTable.undoableSetValueAt(
                           oSubquery,                    
                           iRow, iColumn);
                   oBooleanExpression.setLeftOperand(oSubquery);
               }
               else if (iColumn == RightOperandColumn) 
               {
                   m_expressionTable.undoableSetValueAt(
                           oSubquery,                    
                           iRow, iColumn);
                   oBooleanExpression.setRightOperand(oSubquery);
               }
               
           }

           fireNavigationEvent(oSubquery);
        }
    }

    /**
     * This represents the ADVANCED... menu item from the popup menu for the left or right 
     * operand columns of the expression table. It calls the Advanced Expression Builder. 
     */
    protected class AdvancedAction extends WsAbstractAction {

        public AdvancedAction() {
            super(bundle, "ExpressionPanel.Advanced", 0);
        }
             
        public void actionPerformed(ActionEvent evt) {
            String sPreviousExpression = null;

            int iRow = m_expressionTable.getCurrentRow();
            int iColumn = m_expressionTable.getCurrentColumn();

            m_expressionTable.stopCellEditing();

            if (iColumn == LeftOperandColumn) {
                IBooleanExpression oBooleanExpression = getExpression(iRow);
                sPreviousExpression = getTextFromOperand(oBooleanExpression.getLeftOperand());
            }
            else if (iColumn == RightOperandColumn) {
                IBooleanExpression oBooleanExpression = getExpression(iRow);
                sPreviousExpression = getTextFromOperand(oBooleanExpression.getRightOperand());
            }
            else {
                Object oOperand = m_expressionTableModel.getValueAt(iRow, iColumn);

                // For columns other than the operands, the builder starts from the cell's string
                // value, if it has one.
                if (oOperand != null && oOperand instanceof String) {
                    sPreviousExpression = (String)oOperand;
                }
            }
           
            // A null result means the builder was cancelled, and nothing is changed.
            String sNewText = SQLExpressionActions.showExpressionBuilder(m_expressionModel, sPreviousExpression);

            if (sNewText != null) {
                // add undo event as a compound to update the model        
                m_expressionModel.getModel().startCompoundUndoable();
                
                try {
                    m_expressionTable.undoableSetValueAt(sNewText, iRow, iColumn);
                    
                } finally {
                    m_expressionModel.getModel().endCompoundUndoable();
                }
            }
          }
    }
    
    /**
     * Updates the expression order in the expression model if a row has been 
     * dragged.
     * 
     */
    private class RowModelListener implements WsTableRowModelListener {

        public void rowsHidden(WsTableRowModelEvent ev) {
        }

        public void rowsShown(WsTableRowModelEvent ev) {
        }

        public void rowsRemapped(ChangeEvent ev) {
            updateActions();
        }

        public void rowDragged(TableRowModelEvent ev) {
            
            // Clear the recorded row moves; the move is applied to the model below.
            WsDefaultTableRowModel rm = (WsDefaultTableRowModel)m_expressionTable.getRowModel();
            // The row model's recorded moves are cleared because the reorder is applied to the
            // expression model. The table order then follows from the model.
            rm.clearRowMoves();

            // If the current edit cannot be committed, the drag is not applied to the model.
            if (!m_expressionTable.stopCellEditing()) {
                // unable to stop edit, may contain a bad cell so get out
                // of here.
                return;
            }

            moveExpression(ev.getFromIndex(), ev.getToIndex());
        }
    }
    
    protected class cDropTargetListener implements DropTargetListener {

        public void dragEnter(final DropTargetDragEvent event) {
            // Drags are refused on entry and accepted only in dragOver, once the cell under the
            // pointer is known.
            event.acceptDrag(DnDConstants.ACTION_NONE);
        }

        public void dragExit(final DropTargetEvent event) {
        }

        public void dragOver(final DropTargetDragEvent event) {
            Point ptDrop = event.getLocation();
            Component c = m_expressionTable.getComponentAt(event.getLocation());
            // The row and column under the pointer decide validity: only operand cells accept a
            // drop, and only when every dragged object is an IColumn.
            int iRow = ((WsTable)c).rowAtPoint(ptDrop);
            int iCol = ((WsTable)c).columnAtPoint(ptDrop);
            List l = getDraggedObjects(event.getCurrentDataFlavors());
            if (l != null && isValidDrop(l, iRow, iCol))
                event.acceptDrag(event.getDropAction());
            else {
                event.rejectDrag();
            }
            m_expressionTable.stopCellEditing();
        }

        public void drop(final DropTargetDropEvent event) {
            Point ptDrop = event.getLocation();
            Component c = m_expressionTable.getComponentAt(event.getLocation());
            int iRow = ((WsTable)c).rowAtPoint(ptDrop);
            int iCol = ((WsTable)c).columnAtPoint(ptDrop);
            List lObjects = getDraggedObjects(event.getCurrentDataFlavors());
            if (lObjects != null && isValidDrop(lObjects, iRow, iCol)) {
                try {
                    Transferable transferable = event.getTransferable();
                    if (transferable.isDataFlavorSupported(DNDObject.dndObjectDataFlavor)) {
                        event.acceptDrop(event.getDropAction());
                        // The dropped columns replace the operand text with their full column
                        // names.
                        Vector dndObj = (Vector)transferable.getTransferData(DNDObject.dndObjectDataFlavor);
                        m_expressionTableModel.replaceOperand(dndObj, iRow, iCol);
                        event.getDropTargetContext().dropComplete(true);
                        m_expressionTableModel.fireTableCellUpdated(iRow, iCol);
                    }
                    else {
                        event.rejectDrop();
                    }
                }
                catch (IOException ioe) {
                    ioe.printStackTrace();
                }
                catch (UnsupportedFlavorException ufe) {
                    ufe.printStackTrace();
                }
            }
            else {
                event.rejectDrop();
            }
        }

        public void dropActionChanged(final DropTargetDragEvent event) {
        }
        
        public boolean isValidDrop(List lObjects, int iRow, int iCol) {
            if (iRow < 0) return false;
            
            if (iCol != LeftOperandColumn && iCol != RightOperandColumn) return false;
            
            if (lObjects.size() == 0) return false;

            for (int i=0; i < lObjects.size(); i++) {
                if (!(lObjects.get(i) instanceof IColumn)) return false;
            }

            return true;
        }

        protected List getDraggedObjects(DataFlavor [] flavors) {
            for (int i = 0; i < flavors.length; i++) {
                if ((Object)flavors[i] instanceof DNDObject.DNDObjectFlavor) {
                    DNDObject objList = ((DNDObject.DNDObjectFlavor)(Object)flavors[i]).getData();
                    return objList.getObjects();
                }
            }
            return null;
        }
    }    

    /** 
     * GroupUndoable represents the expression grouping operation for undo.
     * 
     */
    protected class GroupUndoable extends AbstractUndoableEdit {

        private int m_firstRow;
        private int m_lastRow;

        public GroupUndoable(int firstRow, int lastRow) {
            m_firstRow = firstRow;
            m_lastRow = lastRow;
        }

        public void undo() {
            m_expressionTable.stopCellEditing();
            super.undo();
            // Undoing a group removes one parenthesis from each end of the same row range. It then
            // selects the two parenthesis cells.
            m_expressionTableModel.ungroupExpression(m_firstRow, m_lastRow);
            m_expressionTable.selectCell(m_firstRow, LeftParenthesisColumn);
            m_expressionTable.addCellToSelection(m_lastRow, RightParenthesisColumn);
        }
        
        public void redo() {
            m_expressionTable.stopCellEditing();
            super.redo();
            m_expressionTableModel.groupExpression(m_firstRow, m_lastRow);
            m_expressionTable.selectCell(m_firstRow, LeftParenthesisColumn);
            m_expressionTable.addCellToSelection(m_lastRow, RightParenthesisColumn);
        }
    }

    /** 
     * UngroupUndoable represents the expression ungrouping operation for undo.
     * 
     */
    protected class UngroupUndoable extends AbstractUndoableEdit {

        private int m_firstRow;
        private int m_lastRow;

        public UngroupUndoable(int firstRow, int lastRow) {
            m_firstRow = firstRow;
            m_lastRow = lastRow;
        }

        public void undo() {
            m_expressionTable.stopCellEditing();
            super.undo();
            m_expressionTableModel.groupExpression(m_firstRow, m_lastRow);
            m_expressionTable.selectCell(m_firstRow, LeftParenthesisColumn);
            m_expressionTable.addCellToSelection(m_lastRow, RightParenthesisColumn);
        }
        
        public void redo() {
            m_expressionTable.stopCellEditing();
            super.redo();
            m_expressionTableModel.ungroupExpression(m_firstRow, m_lastRow);
            m_expressionTable.selectCell(m_firstRow, LeftParenthesisColumn);
            m_expressionTable.addCellToSelection(m_lastRow, RightParenthesisColumn);
        }
    }

    /** 
     * UngroupAllUndoable represents the ungroup-all operation for undo.
     * 
     */
    protected class UngroupAllUndoable extends AbstractUndoableEdit {

        private String[] m_leftParens;
        private String[] m_rightParens;

        public UngroupAllUndoable() {
            // The current parenthesis strings of every row are captured before ungroupAll clears
            // them, so undo can restore them exactly.
            m_leftParens = new String[m_expressionTableModel.getRowCount()];
            m_rightParens = new String[m_expressionTableModel.getRowCount()];
            for (int i = 0; i < m_expressionTableModel.getRowCount(); i++) {
                m_leftParens[i] = (String)m_expressionTableModel.getValueAt(i,LeftParenthesisColumn);
                m_rightParens[i] = (String)m_expressionTableModel.getValueAt(i,RightParenthesisColumn);
            }
        }

        public void undo() {
            m_expressionTable.stopCellEditing();
            m_expressionTable.clearSelection();
            super.undo();
            // The captured arrays are indexed by row, so undo assumes the row count has not
            // changed since the snapshot.
            for (int i = 0; i < m_expressionTableModel.getRowCount(); i++) {
                m_expressionTableModel.setValueAt(m_leftParens[i], i, LeftParenthesisColumn);
                if (m_leftParens[i] != null && m_leftParens[i].length() > 0) {
                    m_expressionTable.addCellToSelection(i, LeftParenthesisColumn);
                }
                m_expressionTableModel.setValueAt(m_rightParens[i], i, RightParenthesisColumn);
                if (m_rightParens[i] != null && m_rightParens[i].length() > 0) {
                    m_expressionTable.addCellToSelection(i, RightParenthesisColumn);
                }
            }
        }
        
        public void redo() {
            m_expressionTable.stopCellEditing();
            super.redo();
            List changedCells = m_expressionTableModel.ungroupAll();
            if (changedCells == null) {
                return;
            }
            m_expressionTable.clearSelection();
            for (int i = 0; i < changedCells.size(); i++) {
                List cellPosition = (List)changedCells.get(i);
                Integer row = (Integer)cellPosition.get(0);
                Integer column = (Integer)cellPosition.get(1);
                m_expressionTable.addCellToSelection(row.intValue(), column.intValue());
            }
        }
    }
    
    /** 
     * SQLTextAreaListener listens for focus events on the SQL text
     * area and, when focus is lost and the expression uses user-written
     * code, stores the text in the underlying model.
     * 
     */
    protected class SQLTextAreaListener implements FocusListener {
        
        public void focusGained(FocusEvent event) {
        }

        public void focusLost(FocusEvent event) {
       	
    		// Text typed in the SQL area is written into the model when the area loses focus, but
    		// only when the expression uses user-written code.
    		if (m_expressionModel.isUsingUserWrittenCode()) {
    			m_expressionModel.setUserWrittenExpression(m_sqlText.getText());
    		}
        }
    }
    
    /**
     * SelectExpressionsUndoable selects a group of filter expressions
     * on undo and/or redo.
     */
    private class SelectExpressionsUndoable extends AbstractUndoableEdit {

        private IBooleanExpression[] m_undoExpressions;
        private boolean m_onUndo, m_onRedo;

        /**
         * Constructs an undoable selection.
         *
         * @param oExpression the singular expression to select
         * @param bUndo whether to select the expression during undo
         * @param bRedo whether to select the expression during redo
         */
        public SelectExpressionsUndoable(IBooleanExpression oExpression, boolean bUndo, boolean bRedo) {
            this(new IBooleanExpression[] {oExpression}, bUndo, bRedo);
        }

        /**
         * Constructs an undoable selection.
         *
         * @param aExpressions the array of expressions to select
         * @param bUndo whether to select the expressions during undo
         * @param bRedo whether to select the expressions during redo
         */
        public SelectExpressionsUndoable(IBooleanExpression[] aExpressions, boolean bUndo, boolean bRedo) {
            m_undoExpressions = aExpressions;
            m_onUndo = bUndo;
            m_onRedo = bRedo;
        }

        public void undo() {
            super.undo();
            if (m_onUndo) selectExpressions(m_undoExpressions);
        }

        public void redo() {
            super.redo();
            if (m_onRedo) selectExpressions(m_undoExpressions);
        }

        public void die() {
            super.die();
            // When the edit dies, the expression references are released.
            java.util.Arrays.fill(m_undoExpressions, null);
        }
    }
}
