package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.IBooleanExpression;
import com.ralnoro.etl.models.job.IBooleanExpressionContainer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;
import com.ralnoro.swing.visuals.tableview.TableRowModelListener;
import com.ralnoro.swing.visuals.tableview.TableView;
import com.ralnoro.wadmin.transforms.sql.model.CaseStatement;
import com.ralnoro.wadmin.transforms.sql.model.Expression;
import com.ralnoro.wadmin.transforms.sql.model.ExpressionChangeEvent;
import com.ralnoro.wadmin.transforms.sql.model.ExpressionChangeListener;
import com.ralnoro.wadmin.transforms.sql.model.OperandInterface;
import com.ralnoro.wadmin.transforms.sql.model.SubQuery;
import com.ralnoro.wadmin.transforms.sql.model.TextOperand;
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
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.WsUniqueNameTableColumn;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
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
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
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

/**
 * A reusable panel designed to edit and view an SQL expression.
 */
public class ExpressionPanel extends WAPropertyTab 
{
  private static final int SCROLL_PANE_WIDTH  = 640;
  private static final int SCROLL_PANE_HEIGHT = 198;

// local constants
  // columns
  private static final int BooleanColumn         = 0;
  private static final int LeftParenthesisColumn = 1;
  private static final int LeftOperandColumn     = 2;
  private static final int OperatorColumn        = 3;
  private static final int RightOperandColumn    = 4;
  private static final int RightParenthesisColumn= 5;
  private static final int NameColumn            = 6;
  private static final int DescriptionColumn     = 7;
  private static final int ExpressionObjectColumn= 8;

  // boolean operators
  private static final String AND_KEYWORD     = "AND";
  private static final String OR_KEYWORD      = "OR";
  private static final String NOT_KEYWORD     = "NOT";
  private static final String AND_NOT_KEYWORD = "AND NOT";
  private static final String OR_NOT_KEYWORD  = "OR NOT";

  // operators
  private static final String EQUALS_OPERATOR                 = "=";
  private static final String NOT_EQUALS_OPERATOR             = "<>";
  private static final String IN_OPERATOR                     = "IN";
  private static final String NOT_IN_OPERATOR                 = "NOT IN";
  private static final String GREATER_THAN_OPERATOR           = ">";
  private static final String GREATER_THAN_EQUALS_OPERATOR    = ">=";
  private static final String LESS_THAN_OPERATOR              = "<";
  private static final String LESS_THAN_EQUALS_OPERATOR       = "<=";
  private static final String BETWEEN_OPERATOR                = "BETWEEN";
  private static final String NOT_BETWEEN_OPERATOR            = "NOT BETWEEN";
  private static final String EXISTS_OPERATOR                 = "EXISTS";
  private static final String NOT_EXISTS_OPERATOR             = "NOT EXISTS";
  private static final String MISSING_OPERATOR                = "IS MISSING";
  private static final String NOT_MISSING_OPERATOR            = "NOT IS MISSING";
  private static final String NULL_OPERATOR                   = "IS NULL";
  private static final String NOT_NULL_OPERATOR               = "IS NOT NULL";
  private static final String CONTAINS_OPERATOR               = "CONTAINS";
  private static final String NOT_CONTAINS_OPERATOR           = "NOT CONTAINS";
  private static final String LIKE_OPERATOR                   = "LIKE";
  private static final String NOT_LIKE_OPERATOR               = "NOT LIKE";
  private static final String SOUNDS_LIKE_OPERATOR            = "=*";
  private static final String NOT_SOUNDS_LIKE_OPERATOR        = "NOT =*";
  private static final String NOT_IS_NULL_OPERATOR            = "NOT IS NULL";

  /**
   * WAdminResource instance for showing translated text.
   */
  private static WAdminResource bundle =
    WAdminResource.getBundle(ExpressionPanel.class);

  /**
   * The ExpressionPanel's jtable.
   */
  private WsTable m_expressionTable;

  /**
   * The filter table's model.
   */
  private ExpressionTableModel m_expressionTableModel;

  /**
   * The filter table's row model.
   */
  private ExpressionTableRowModel m_expressionTableRowModel;

  /**
   * The filter model listener.
   */
  private IModelListener m_expressionModelChangeListener;

  /**
   * The filter table listener.
   */
  private ExpressionChangeListener m_expressionChangeListener;

  /**
   * The selection listener for the expression table.
   */
  private TableSelectionListener m_expressionTableSelectionListener;

  /**
   * The row model listener for the expression table.
   */
  private TableRowModelListener m_expressionTableRowModelListener;

  /**
   * The SQL Text Area Listener.
   */
  private SQLTextAreaListener m_sqlTextAreaListener;

  /**
   * A list of expressions.
   */
  private List m_expressions;

  /**
   * The filter model holding expressions.
   */
  private IBooleanExpressionContainer m_expressionModel;

  /**
   * The Up button.
   */
  private JButton m_upButton;

  /**
   * The Down button.
   */
  private JButton m_downButton;

  /**
   * The Group button.
   */
  private JButton m_groupButton;

  /**
   * The New button.
   */
  private JButton m_newButton;

  /**
   * The splitter pane for the expression table and SQL text.
   */
  private JSplitPane m_splitPane;

  /**
   * Action - Add new filter.
   */
  private WsAbstractAction m_newAction;

  /**
   * Action - Delete a row.
   */
  private WsAbstractAction m_deleteAction;

  /**
   * Action - Group expressions.
   */
  private WsAbstractAction m_groupAction;

  /**
   * Action - Ungroup expressions.
   */
  private WsAbstractAction m_ungroupAction;

  /**
   * Action - Ungroup all expressions.
   */
  private WsAbstractAction m_ungroupAllAction;

  /**
   * Action - Move Up.
   */
  private WsAbstractAction m_moveUpAction;

  /**
   * Action -  Move down.
   */
  private WsAbstractAction m_moveDownAction;

  /**
   * Action -  choose a column.
   */
  private WsAbstractAction m_chooseColumnsAction;

  /**
   * Action - CASE.
   */
  private WsAbstractAction m_caseAction;

  /**
   * Action - subquery.
   */
  private WsAbstractAction m_subqueryAction;

  /**
   * Action - advanced.
   */
  private WsAbstractAction m_advancedAction;

  /**
   * The toggle action for showing/hiding the filters.
   */
  private WsAbstractToggleAction m_displayFiltersAction;

  /**
   * The toggle action for showing/hiding the filter names.
   */
  private WsAbstractToggleAction m_displayFilterNamesAction;

  /**
   * The toggle action for showing/hiding the filter descriptions.
   */
  private WsAbstractToggleAction m_displayFilterDescriptionsAction;

  /**
   * The SQL text field.
   */
  private WATextArea m_sqlText;

  /**
   * Flag to indicate that the panel layout is complete
   */
  private boolean m_layoutComplete = false;

  /**
   * The preferences prefix for save/restore column info
   */
  private String m_settingsPrefix = "SQL.ExpressionPanel";

  /**
   * Constructor
   */
  public ExpressionPanel() 
  {
    super();

    m_expressions = new ArrayList();

    setHelpProduct("wdb");
    setHelpTopic("sql_expression");

    initialize();
  }

  /**
   * Constructor
   */
  public ExpressionPanel(IBooleanExpressionContainer expressionModel)
  {
    super();

    m_expressionModel = expressionModel;
    m_expressions = expressionModel.getBooleanExpressionsList();

    setHelpProduct("wdb");
    setHelpTopic("sql_expression");

    initialize();
  }

  /**
   * Create the user interface.
   */
  protected void initialize() 
  {
    setName(bundle.getString("ExpressionPanel.Title.txt"));

    m_expressionTableModel = new ExpressionTableModel();
    m_expressionTable = new ExpressionTable(m_expressionTableModel);

    // Create the split pane for the expression table and SQL text
    m_splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);

    // create a beveled, padded border for the table and sql text panes
    Border border = BorderFactory.createCompoundBorder(
      BorderFactory.createBevelBorder(BevelBorder.LOWERED),
      BorderFactory.createEmptyBorder(2, 2, 2, 2));

    // Create the scroll pane which will contain the JTable.
    JScrollPane expressionTablePane = new JScrollPane(m_expressionTable);
    expressionTablePane.setPreferredSize(new Dimension(SCROLL_PANE_WIDTH, SCROLL_PANE_HEIGHT));
    expressionTablePane.setVerticalScrollBarPolicy(
      JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    expressionTablePane.setHorizontalScrollBarPolicy(
      JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    // JTABLE SPECIFICS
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
    m_expressionTable.setRowSelectionAllowed(true);
    m_expressionTable.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
    m_expressionTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    m_expressionTable.setEditable(true);
    m_expressionTable.setToolTipText(
      bundle.getString("ExpressionPanel.ExpressionTable.ToolTip.txt"));
    m_expressionTable.setTablePopupMenuEnabled(true);
    m_expressionTable.setNonEditableCellBackground(
      UIManager.getColor("TextField.inactiveBackground"));

    // set the table's undo manager
    m_expressionTable.setUndoManager(waum);

    // hide the Name and Description columns
    m_expressionTable.hideColumn(NameColumn);
    m_expressionTable.hideColumn(DescriptionColumn);

    // create and add the table selection listener
    m_expressionTableSelectionListener = new TableSelectionListener();
    // The same listener is added to both selection models, so either row or cell selection
    // refreshes the actions.
    m_expressionTable.getRowModel().getSelectionModel().addListSelectionListener(
        m_expressionTableSelectionListener);
    m_expressionTable.getSelectionModel().addListSelectionListener(
        m_expressionTableSelectionListener);

    // set and create the row model
    m_expressionTableRowModel = new ExpressionTableRowModel(
        m_expressionTable);
    m_expressionTable.setRowModel(m_expressionTableRowModel);

    // add the row model listener
    m_expressionTableRowModelListener = new ExpressionTableRowModelListener();
    m_expressionTable.getRowModel().addRowModelListener(
        m_expressionTableRowModelListener);

    // column specific changes
    m_expressionTable.getColumnModel().getColumn(BooleanColumn).setMinWidth(50);
    // The default editors of the parenthesis columns get documents that accept only their own
    // bracket.
    WsDefaultCellEditor cellEditor =
      (WsDefaultCellEditor) m_expressionTable.getColumnModel().getColumn(
          LeftParenthesisColumn).getCellEditor();
    JTextComponent cellEditorComponent =
      (JTextComponent) cellEditor.getComponent();
    cellEditorComponent.setDocument(new CharacterDocument('('));
    cellEditor = (WsDefaultCellEditor) m_expressionTable.getColumnModel().
      getColumn(RightParenthesisColumn).getCellEditor();
    cellEditorComponent =
      (JTextComponent) cellEditor.getComponent();
    cellEditorComponent.setDocument(new CharacterDocument(')'));

    m_chooseColumnsAction = new ChooseColumnsAction();

    // Create the ALT-DOWN cell menu for the left operand column
    WsDropMenuTableCellEditor leftOperandMenuCellEditor =
      new WsDropMenuTableCellEditor();
    leftOperandMenuCellEditor.setMultiLineEdit(true);
    leftOperandMenuCellEditor.setDropMenu(createLeftOperandMenu());
    m_expressionTable.getColumnModel().getColumn(LeftOperandColumn).setCellEditor(
        leftOperandMenuCellEditor);

    // Create the ALT-DOWN cell menu for the right operand column
    WsDropMenuTableCellEditor rightOperandMenuCellEditor =
      new WsDropMenuTableCellEditor();
    rightOperandMenuCellEditor.setMultiLineEdit(true);
    rightOperandMenuCellEditor.setDropMenu(createRightOperandMenu());
    m_expressionTable.getColumnModel().getColumn(RightOperandColumn).setCellEditor(
        rightOperandMenuCellEditor);

    // Create the renderer for the operand cells.
    OperandCellRenderer operandCellRenderer = new OperandCellRenderer();
    m_expressionTable.getColumnModel().getColumn(LeftOperandColumn).
      setCellRenderer(operandCellRenderer);
    m_expressionTable.getColumnModel().getColumn(RightOperandColumn).
      setCellRenderer(operandCellRenderer);

    // restore saved column info
    if (getSettingsPrefix() != null)
    {
      m_expressionTable.restoreSettings(getSettingsPrefix());
    }

    // -------------- cmpExpressionTable Move buttons --------------------------
    JPanel tablePanel = new JPanel();
    tablePanel.setLayout(new BorderLayout(10, 10));

    // Create the move buttons.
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

    // cmpExpressionTable Move buttons panel
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new BorderLayout(10, 0));
    JPanel leftButtonPanel = new JPanel();
    leftButtonPanel.setLayout(new WsButtonsLayout(0,2));
    JPanel middleButtonPanel = new JPanel();
    middleButtonPanel.setLayout(new WsButtonsLayout(0,0));
    JPanel rightButtonPanel = new JPanel();
    rightButtonPanel.setLayout(new WsButtonsLayout(0,4));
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

    // cmpExpressionTable Move buttons panel
    buttonPanel.add(leftButtonPanel, BorderLayout.WEST);
    buttonPanel.add(middleButtonPanel, BorderLayout.CENTER);
    buttonPanel.add(rightButtonPanel, BorderLayout.EAST);

    // SQL text
    JPanel sqlPanel = new JPanel(new BorderLayout(10,10));
    sqlPanel.add(
        new JLabel(bundle.getString("ExpressionPanel.SQL.Label.txt")),
        BorderLayout.NORTH);
    m_sqlText = new WATextArea();
    m_sqlText.setWrapStyleWord(true);
    m_sqlText.setEditable(false);
    JScrollPane sqlScrollPane = new JScrollPane(m_sqlText);
    sqlScrollPane.setPreferredSize(new Dimension(SCROLL_PANE_WIDTH, 50));
    sqlScrollPane.setVerticalScrollBarPolicy(
        JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

    // create and add the sql text field focus listener
    m_sqlTextAreaListener = new SQLTextAreaListener();
    m_sqlText.addFocusListener(m_sqlTextAreaListener);

    sqlPanel.add(sqlScrollPane, BorderLayout.CENTER);

    JPanel bottomPanel = new JPanel(new BorderLayout(10, 10));
    bottomPanel.add(buttonPanel, BorderLayout.NORTH);

    tablePanel.add(expressionTablePane, BorderLayout.CENTER);
    tablePanel.add(bottomPanel, BorderLayout.SOUTH);

    tablePanel.setBorder(border);
    sqlPanel.setBorder(border);


    m_splitPane.setTopComponent(tablePanel);
    m_splitPane.setBottomComponent(sqlPanel);

    // ------------------- Complete Panel -----------------------------------
    setLayout(new BorderLayout(10, 10));
    add(m_splitPane, BorderLayout.CENTER);

    // Create and add the expression model change listener
    m_expressionModelChangeListener = new ExpressionModelChangeListener();
    // The listener is added to the container's model when there is one. The no-argument
    // constructor leaves m_expressionModel null, and no listener is added then.
    if (m_expressionModel != null) {
      m_expressionModel.getModel().addModelListener(m_expressionModelChangeListener);
    }

  } // end initialize

  /** 
   * Create a popup menu for use by the left operand cell editor
   * and create the actions used for column, CASE, etc.
   */
  protected JPopupMenu createLeftOperandMenu()
  {
    JPopupMenu menu = new JPopupMenu();

    // Choose a Column, Case, Subquery, Advanced...
    menu.add(new JMenuItem(m_chooseColumnsAction));

    // create the action to support a CASE statement
    // called by the left operand
    m_caseAction = new CASEAction();
    menu.add(new JMenuItem(m_caseAction));

    // create the action to support a subquery statement
    // called by the left operand
    m_subqueryAction = new SubqueryAction();
    menu.add(new JMenuItem(m_subqueryAction));

    // create the action to support an Advanced... statement
    // called by the left operand
    m_advancedAction = new AdvancedAction();
    menu.add(new JMenuItem(m_advancedAction));

    return menu;
  } // end createLeftOperandMenu

  /** 
   * Create a popup menu for use by the right operand cell editor,
   * reusing the actions created for the left operand menu.
   */
  protected JPopupMenu createRightOperandMenu()
  {
    JPopupMenu menu = new JPopupMenu();

    menu.add(new JMenuItem(m_chooseColumnsAction));
    menu.add(new JMenuItem(m_caseAction));
    menu.add(new JMenuItem(m_subqueryAction));
    menu.add(new JMenuItem(m_advancedAction));

    return menu;
  } // end createRightOperandMenu

  /**
   * Override doLayout to position the splitter on first display.
   */
  public void doLayout() {
    // The divider is set only on the first layout, from the saved table height (default 300).
    // Setting it every time would undo the user's later drags.
    if (!m_layoutComplete) {
      WorkspaceFile appDefaults =
        Workspace.getWorkspace().getAppDefaultsFile();

      m_splitPane.setDividerLocation(appDefaults.getPropertyInt("ExpressionPanel.TableHeight", 300));
      // A resize weight of 0.5 shares extra height equally between the table and the SQL text.
      m_splitPane.setResizeWeight(0.5);

      // Only do this once.
      m_layoutComplete = true;
    }
    super.doLayout();
  }


  /**
   * Not currently used.
   */
  public void populateStore() throws MdException, RemoteException {
  } // end populateStore

  /**
   * Move the data from the underlying expression list to the view.
   */
  public void moveDataToView() throws MdException, RemoteException {

    // turn off our listeners
    setListeningForChanges(false);

    // set up the initial cell's states
    updateComponents();
    // get the SAS data expressions from the model
    m_expressions = m_expressionModel.getBooleanExpressionsList();

    // tell the table model to move the data from the model to the table model....
    // it will pick up the appropriate data from our m_expressions
    m_expressionTableModel.moveDataToModel();

    // Row 0 is selected only if there is at least one row.
    if (m_expressionTable.getRowCount() > 0) {
      // set the initial cell selection
      m_expressionTable.selectRow(0);
    }

    // make sure the actions have the correct states
    updateActions();

    // turn our listeners back on
    setListeningForChanges(true);
  } // end moveDataToView

  /**
   * Move the data from the view to the store.
   */
  public void moveDataToStore() throws MdException, RemoteException {

    // if the user is writing the expression by hand,
    // pass in the user written code...
    if (m_expressionModel.isUsingUserWrittenCode()) {
      // User-written SQL is saved from the text area before the table state.
      m_expressionModel.setUserWrittenExpression(m_sqlText.getText());
    }

    // tell the expression table model to update the underlying expressions
    m_expressionTableModel.moveDataToStore();

    // reset the dirty flag
    setDataChanged(false);

  } // end moveDataToStore

  /**
   * Validate the data.
   */
  public boolean validateData() {
    // Flush pending edits back to the table model.
    m_expressionTable.stopCellEditing();

    return true;
  } // end validateData

  /**
   * Set the editable state and update the components and actions.
   */
  public void setEditable(boolean editable) {
    super.setEditable(editable);
    updateComponents();
    updateActions();
  } // end setEditable

  /**
   * Get the expression at the given row.
   * @see Expression
   */
  public Expression getExpression(int row) {

    // get the list of expressions
    List expressions = m_expressionModel.getBooleanExpressionsList();
    return (Expression) expressions.get(row);

  } // end getExpression

  public boolean isCaseOrSubquerySelected()
  {
    // check for all the things that need to be true here...
    // get the first selected cell
    int[][] selectedCells = m_expressionTable.getSelectedCells();

    // check to make sure only one cell is selected...
    // if more than one, then we don't enable either action
    if (selectedCells != null && selectedCells.length > 1)
    {
      return false;
    }

    // declare the row/column vars
    int row;
    int column;

    // if there is one selected cell, work with that
    if (selectedCells != null && selectedCells.length == 1)
    {
      row = selectedCells[0][0];
      column = selectedCells[0][1];
    } else {
      // no selection, so use the current 'focus' cell
      row = m_expressionTable.getCurrentRow();
      column = m_expressionTable.getCurrentColumn();
    }

    // we have the cell we are working on, now check to see if it is either
    // Case or Subquery
    // make sure column is either 2 or 4
    if ((column != LeftOperandColumn) && (column != RightOperandColumn))
    {

      return false;
    }

    // check the model for the actual expression object
    List expressions = m_expressionModel.getBooleanExpressionsList();
    // get the current expression
    Expression expression = (Expression) expressions.get(row);
    OperandInterface operand;

    // check the correct column based on the column number
    if (column == LeftOperandColumn)
    {
      operand = expression.getLeftOperand();
    } else if (column == RightOperandColumn)
    {
      operand = expression.getRightOperand();
    } else {

      return false;
    }

    // check the operand to see if it is either a Subquery or a CASE statement
    if ((operand instanceof SubQuery) || (operand instanceof CaseStatement)){

      return true;
    }

    // the selection did not meet the criteria
    return false;

  }

  public boolean isGroupSelected()
  {
    // get the selected rows from the selected cells
    int[] selectedRows = m_expressionTable.getSelectedRowsFromSelectedCells();

    // do we have rows selected
    if (selectedRows == null || selectedRows.length == 0)
    {

      return false;
    }

    // is there an opening parens at the first row?
    String leftParens = (String) m_expressionTableModel.getValueAt(
        selectedRows[0], LeftParenthesisColumn);
    // check for content
    if (leftParens == null || leftParens.length() == 0)
    {
      return false;
    }

    //is there a closing parens at the last row?
    String rightParens = (String) m_expressionTableModel.getValueAt(
        selectedRows[selectedRows.length - 1], RightParenthesisColumn);
    // check for content
    if (rightParens == null || rightParens.length() == 0)
    {
      return false;
    }

    return true;
  } // end isGroupSelected

  /**
   * Are there any groups in the table?
   **/
  public boolean hasGroups() {
    String leftParens;
    String rightParens;

    for(int index = 0; index < m_expressionTableModel.getRowCount(); index ++) {
      // any groups starting at this row?
      leftParens = (String)m_expressionTableModel.getValueAt(
        index, LeftParenthesisColumn);
      // This assumes getValueAt never returns null for the parenthesis columns; makeParentheses
      // always returns a string.
      if (leftParens.length() > 0) {

        return true;
      }

      // any groups ending at this row?
      rightParens = (String)m_expressionTableModel.getValueAt(
        index, RightParenthesisColumn);
      if (rightParens.length() > 0) {

        return true;
      }
    }

    return false;
  }

  /**
   * Update the enabled state of the actions.
   */
  protected void updateActions() {

    // The first and last row flags are worked out from every selected row, not just the ends of
    // the selection, so any selected row at the top or bottom disables that move.
    int[] aSelectedRows = m_expressionTable.getSelectedRowsFromSelectedCells();
    boolean firstRowSelected = false;
    boolean lastRowSelected = false;
    boolean rowsReorderable = m_expressionTable.isRowsReorderable();

    // find out if the end points of the selection are first or last rows
    for(int index = 0; index < aSelectedRows.length; index ++) {
      if (aSelectedRows[index] == 0) {
        firstRowSelected = true;
      }
      if(aSelectedRows[index] == m_expressionTable.getRowCount() - 1) {
        lastRowSelected = true;
      }
    }

    // if using User Written Code, none of the table actions are enabled
    boolean actionEnabled = (isEditable() && ! m_expressionModel.isUsingUserWrittenCode());

    m_newAction.setEnabled(actionEnabled);
    m_deleteAction.setEnabled(actionEnabled && aSelectedRows.length > 0);
    m_groupAction.setEnabled(actionEnabled && aSelectedRows.length > 0);
    m_ungroupAction.setEnabled(actionEnabled && isGroupSelected());
    // Ungroup All is only enabled when some row has a parenthesis.
    m_ungroupAllAction.setEnabled(actionEnabled && hasGroups());
    m_moveUpAction.setEnabled(actionEnabled
                              && aSelectedRows.length > 0
                              && ! firstRowSelected
                              && rowsReorderable);
    m_moveDownAction.setEnabled(actionEnabled
                                && aSelectedRows.length > 0
                                && ! lastRowSelected
                                && rowsReorderable);
  } // end updateActions

  /**
   * Update the table and SQL text according to the editable and user written states.
   */
  private void updateComponents() {

    // enable the table if it is editable and we are not using user written code
    boolean enable = isEditable() && ! m_expressionModel.isUsingUserWrittenCode();

    m_expressionTable.setEnabled(enable);

    // if the user has selected the User Written flag...
    // set the SQL text to editable
    if (m_expressionModel != null)
    {
      if (! m_expressionModel.isUsingUserWrittenCode())
      {
        m_sqlText.setEditable(false);

      } else {

        m_sqlText.setEditable(true);
      }
    }

  } // end updateComponents

  /**
   * Overrides the super method to update menu actions.
   *
   * @see WAPropertyTab#updateWorkspaceUIComponents
   */
  public void updateWorkspaceUIComponents(boolean active) {

    // Let super class process first.
    super.updateWorkspaceUIComponents(active);

    // Update our actions.
    m_newAction.setActive(active);
    m_deleteAction.setActive(active);
  } // end updateWorkspaceUIComponents

  /**
   * Set the table's initial selection
   */
  public void setInitialSelection()
  {
    // select the first row
    if (m_expressionTable.getRowCount() > 0)
    {
      m_expressionTable.selectRow(0);
    }
  } // end setInitialSelection

  /**
   * Set the undo manager on the panel and the table.
   */
  public void setWAUndoManager(WAUndoManager aUndoManager) {

    // Let super class process first.
    super.setWAUndoManager(aUndoManager);

    // set the undo manager in the table.
    m_expressionTable.setUndoManager(aUndoManager);

  } // end setWAUndoManager

  /**
   * Save the settings and remove the listeners.
   */
  public void saveSettingsAndCleanUp() {

    // Let super class process first.
    super.saveSettingsAndCleanUp();

    // Save the table settings like column order and visibility.
    m_expressionTable.saveSettings(getSettingsPrefix());

    WorkspaceFile appDefaults =
      Workspace.getWorkspace().getAppDefaultsFile();

    // The divider position is saved as the table height and read back in doLayout.
    appDefaults.setPropertyInt("ExpressionPanel.TableHeight", m_splitPane.getDividerLocation());
    // If we have been here, the initialLayout setting is obsolete.  Turn it off.
    appDefaults.setPropertyBoolean(getSettingsPrefix() + ".InitialLayout", false);

    // remove the selection and row model listeners
    m_expressionTable.getRowModel().getSelectionModel().removeListSelectionListener(
        m_expressionTableSelectionListener);
    m_expressionTable.getSelectionModel().removeListSelectionListener(
        m_expressionTableSelectionListener);
    m_expressionTable.getRowModel().removeRowModelListener(
        m_expressionTableRowModelListener);

    // remove the model listener
    m_expressionModel.getModel().removeModelListener(m_expressionModelChangeListener);

  } // end saveSettingsAndCleanUp

  /**
   * Creates a new expression into the expression table.
   */
  private void createNewExpression() {

    // Stop any pending edits in the expression table.
    if (! m_expressionTable.stopCellEditing()) {
      return;
    }

    // Begin compound undoable.
    m_expressionModel.getModel().startCompoundUndoable();

    try {

      // Add new expression after last selected row.
      // Table row.
      int nTableRow = m_expressionTable.getLastSelectedRow();

      // Model row.
      int nModelRow = nTableRow == -1
                      ? m_expressionModel.size() - 1
                      : m_expressionModel.indexOfExpression(
                      m_expressionTableModel.getExpression(nTableRow));
      // With nothing selected the new expression goes last, and so does its row.
      if (nTableRow == -1)
        nTableRow = nModelRow;

      // Create new expression.
      IBooleanExpression expression =
        m_expressionModel.getModel().getObjectFactory().createNewBooleanExpression(
          m_expressionModel.getID());

      expression.setName(m_expressionTableModel.createUniqueNameForNewExpression());

      // Add the expressions.
      m_expressionModel.addBooleanExpression(nModelRow + 1, expression);

      // Select the expression
      m_expressionTable.selectRow(nTableRow + 1);

      // The new expression is reselected only on redo (onUndo=false, onRedo=true); on undo it is
      // removed, so there is nothing to select.
      m_expressionModel.getModel().undoableEditHappened(
        new SelectExpressionsUndoable(expression,
          false, true));

      // Start edit for the expression.
      int nEditColumn = Math.max(m_expressionTable.convertColumnIndexToView(
          m_expressionTableModel.getDefaultEditColumnIndex()), 0);

      m_expressionTable.editCellAt(nTableRow + 1, nEditColumn);

    } finally {
      m_expressionModel.getModel().endCompoundUndoable();
    }
  } // end createNewExpression

  /**
   * Exchanges the NOT part of the boolean keywords of two rows.
   */
  public void moveExpression(int oldRow, int newRow) {
    String oldBoolKey;  // old boolean keyword
    String newBoolKey;  // new boolean keyword

    oldBoolKey = (String)m_expressionTable.getValueAt(oldRow, BooleanColumn);
    newBoolKey = (String)m_expressionTable.getValueAt(newRow, BooleanColumn);

    oldBoolKey = oldBoolKey.toUpperCase();
    newBoolKey = newBoolKey.toUpperCase();

    // Only the NOT part moves between the two rows; each row keeps its own AND or OR. For example,
    // moving "AND NOT" past "OR" gives "OR NOT" and "AND".
    if(oldBoolKey.indexOf(NOT_KEYWORD) > -1) {
      if (newBoolKey.indexOf(AND_KEYWORD) > -1) {
        m_expressionTableModel.setValueAt(AND_NOT_KEYWORD, newRow, BooleanColumn);
      } else if(newBoolKey.indexOf(OR_KEYWORD) > -1) {
        m_expressionTableModel.setValueAt(OR_NOT_KEYWORD, newRow, BooleanColumn);
      } else {
        m_expressionTableModel.setValueAt(NOT_KEYWORD, newRow, BooleanColumn);
      }
    } else {
      if (newBoolKey.indexOf(AND_KEYWORD) > -1) {
        m_expressionTableModel.setValueAt(AND_KEYWORD, newRow, BooleanColumn);
      } else if(newBoolKey.indexOf(OR_KEYWORD) > -1) {
        m_expressionTableModel.setValueAt(OR_KEYWORD, newRow, BooleanColumn);
      } else {
        // A row with neither AND nor OR (the first row) keeps "" or NOT.
        m_expressionTableModel.setValueAt("", newRow, BooleanColumn);
      }
    }

    if(newBoolKey.indexOf(NOT_KEYWORD) > -1) {
      if (oldBoolKey.indexOf(AND_KEYWORD) > -1) {
        m_expressionTableModel.setValueAt(AND_NOT_KEYWORD, oldRow, BooleanColumn);
      } else if (oldBoolKey.indexOf(OR_KEYWORD) > -1) {
        m_expressionTableModel.setValueAt(OR_NOT_KEYWORD, oldRow, BooleanColumn);
      } else {
        m_expressionTableModel.setValueAt(NOT_KEYWORD, oldRow, BooleanColumn);
      }
    } else {
      if (oldBoolKey.indexOf(AND_KEYWORD) > -1) {
        m_expressionTableModel.setValueAt(AND_KEYWORD, oldRow, BooleanColumn);
      } else if (oldBoolKey.indexOf(OR_KEYWORD) > -1) {
        m_expressionTableModel.setValueAt(OR_KEYWORD, oldRow, BooleanColumn);
      } else {
        m_expressionTableModel.setValueAt("", oldRow, BooleanColumn);
      }
    }

    // fireTableRowsUpdated needs its lower index first, so the order of the two rows is sorted
    // here.
    if (oldRow <= newRow) {
      m_expressionTableModel.fireTableRowsUpdated(oldRow, newRow);
    } else {
      m_expressionTableModel.fireTableRowsUpdated(newRow, oldRow);
    }
  } // end moveExpression

  /**
   * Selects expressions in the table's selection model.
   */
  private void selectExpressions(IBooleanExpression[] undoExpressions) {

    // Begin with no selection.
    m_expressionTable.clearSelection();

    // Expressions that are no longer in the table (index -1) are skipped, so undoing after a
    // delete selects only the rows that remain.
    for (int ii = 0; ii < undoExpressions.length; ii++) {
      int nRow = m_expressionTableModel.getExpressionIndex(undoExpressions[ii]);

      if (nRow != -1) {
        // The row model maps view rows to model rows one to one, but the conversion is kept for
        // the selection calls.
        m_expressionTable.addRowToSelection(m_expressionTable.convertRowIndexToView(nRow));
      }
    }
  } // end selectExpressions

  protected JButton createBlankButton() {
    JButton btn = new JButton("");
    btn.setBorder(null);
    btn.setPreferredSize(new Dimension(25, 25));

    return btn;
  }

  /**
   * Display information about the various components for debugging
   */
  protected void displayComponentInfo() {

    for (int ii = 0; ii < m_expressionTable.getColumnModel().getColumnCount(); ii++) {
      System.out.println(
          "Column " + ii + " width is: "
          + m_expressionTable.getColumnModel().getColumn(ii).getWidth());
    }

    System.out.println("Table height: " + m_expressionTable.getHeight());
    System.out.println("Table viewport height: "
        + m_expressionTable.getScrollPane().getViewport().getHeight());
    System.out.println("New button height: " + m_newButton.getHeight());
    System.out.println("Up button height: " + m_upButton.getHeight());
    System.out.println("Down button height: " + m_downButton.getHeight());
    System.out.println("Group button height: " + m_groupButton.getHeight());

    System.out.println("Splitter location: " + m_splitPane.getDividerLocation());
  } // end displayComponentInfo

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
    for (int ii = 0; ii < maxSize; ii++) {
      if (ii < tableSize) {
        System.out.println("Table           [" + ii + "] = "
            + m_expressionTable.getValueAt(ii, 0) + "|"
            + m_expressionTable.getValueAt(ii, 1) + "|"
            + m_expressionTable.getValueAt(ii, 2) + "|"
            + m_expressionTable.getValueAt(ii, 3) + "|"
            + m_expressionTable.getValueAt(ii, 4) + "|"
            + m_expressionTable.getValueAt(ii, 5));
      }
      if (ii < modelSize) {
        System.out.println("Model           [" + ii + "] = "
            + m_expressionTableModel.getValueAt(ii, 0) + "|"
            + m_expressionTableModel.getValueAt(ii, 1) + "|"
            + m_expressionTableModel.getValueAt(ii, 2) + "|"
            + m_expressionTableModel.getValueAt(ii, 3) + "|"
            + m_expressionTableModel.getValueAt(ii, 4) + "|"
            + m_expressionTableModel.getValueAt(ii, 5) + "|"
            + m_expressionTableModel.getValueAt(ii, 6) + "|"
            + m_expressionTableModel.getValueAt(ii, 7));
      }

      if (ii < expressionModelSize) {
        Expression expression = (Expression) expressions.get(ii);

        System.out.println("Expression Model["+ii+"] = "+
            expression.getLogicalOperator()+"|"+
            makeParentheses("(", expression.getOpenParenthesisCount()) + "|"+
            ((TextOperand) expression.getLeftOperand()).getFullNamedText()+"|"+
            expression.getOperator()+"|"+
            ((TextOperand) expression.getRightOperand()).getFullNamedText()+"|"+
            makeParentheses(")", expression.getClosedParenthesisCount()) + "|"+
            expression.getName()+"|"+
            expression.getDescription());
      }
    }
  } // end displayTableModelInfo

  public String getSettingsPrefix() {
    return m_settingsPrefix;
  }

  public void setSettingsPrefix(String sPrefix) {
    m_settingsPrefix = sPrefix;
  }

  /**
   * Get the table row values for an expression.
   */
  public static List expressionAsList(IBooleanExpression expression) {
    List values = new ArrayList();
    values.add(expression.getLogicalOperator().toUpperCase());
    values.add(makeParentheses("(", expression.getOpenParenthesisCount()));
    values.add(expression.getLeftOperand());
    values.add(expression.getOperator().toString());
    values.add(expression.getRightOperand());
    values.add(makeParentheses(")", expression.getClosedParenthesisCount()));
    values.add((String)expression.getName());
    values.add((String)expression.getDescription());

    return values;
  }

  /**
   * Make parentheses.
   */
  public static String makeParentheses(String parenthesis, int count) {
    // A count of zero or less gives an empty string: ("(", 3) gives "(((".
    StringBuffer parentheses = new StringBuffer("");
    for (int ii = 0; ii < count; ii++) {
      parentheses.append(parenthesis);
    }

    return parentheses.toString();
  }  // end makeParentheses

  /**
   * The expression table.
   *
   * We need to create our DropTarget for data drops here.
   */
  private class ExpressionTable extends WsTable {
    public ExpressionTable(WsAbstractTableModel model) {
      super(model);

      new DropTarget(this, new cDropTargetListener());
    }

    /**
     * Create a column header popup menu for the table.
     */
    public JPopupMenu createColumnHeaderPopupMenu() {

      // Create the popup menu.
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

      // Show filters action.
      popupMenu.add(WsUIUtilities.createCheckBoxMenuItem(m_displayFiltersAction));
      // show filter names action.
      popupMenu.add(WsUIUtilities.createCheckBoxMenuItem(m_displayFilterNamesAction));
      // show filter descriptions
      popupMenu.add(WsUIUtilities.createCheckBoxMenuItem(m_displayFilterDescriptionsAction));

      return popupMenu;
    } // end createColumnHeaderPopupMenu

    /**
     * Override isCellEditable on base class.
     */
    public boolean isCellEditable(int row, int column) {

      // If we are editing either the left or right operand,
      // check for operators that take no operand there - no edit allowed in
      // this case.
      if (column != LeftOperandColumn
          && column != RightOperandColumn) {
        return super.isCellEditable(row, column);
      }

      Expression expression = ExpressionPanel.this.getExpression(row);

      String operator = expression.getOperator();

      // EXISTS tests a subquery, so the left operand cell is not editable for EXISTS or NOT
      // EXISTS.
      if (column == LeftOperandColumn
          && (operator.equalsIgnoreCase(EXISTS_OPERATOR)
          || operator.equalsIgnoreCase(NOT_EXISTS_OPERATOR))) {

        return false;
      }

      // Null and missing tests take no right value, so the right operand cell is not editable for
      // them.
      if (column == RightOperandColumn
          && (operator.equalsIgnoreCase(MISSING_OPERATOR)
              || operator.equalsIgnoreCase(NOT_MISSING_OPERATOR)
              || operator.equalsIgnoreCase(NULL_OPERATOR)
              || operator.equalsIgnoreCase(NOT_NULL_OPERATOR)
              || operator.equalsIgnoreCase(NOT_IS_NULL_OPERATOR))) {

        return false;
      }

      return super.isCellEditable(row, column);
    } // end isCellEditable

    /**
     * Called on the event thread after a row is added to the table
     * model.  Override allows model to react accordingly.
     *
     * @see WsTable
     */
    protected void insertRowImpl(int rowIndex, List rowValues) {

      // adds a row
      m_expressionTableModel.addExpression(rowIndex, rowValues);

      super.insertRowImpl(rowIndex, rowValues);

    } // end insertRowImpl

    /**
     * Called after a row has been deleted.
     *
     */
    protected void deleteRowImpl(int rowIndex) {

      // update the state of the components
      ExpressionPanel.this.updateComponents();

      super.deleteRowImpl(rowIndex);

    } // end deleteRowImpl

    /**
     * Move row override to cancel cell editing first
     */
    protected void moveRowImpl(int rowModelIndexFrom, int rowModelIndexTo) {

      // cancel any cell editing
      this.cancelCellEditing();

      // call super
      super.moveRow(rowModelIndexFrom, rowModelIndexTo);

    }
  } // end ExpressionTable class

  private class ExpressionTableModel extends WsAbstractTableModel {
    protected static final int TOTAL_COLUMNS = 9;
    protected static final int HIDDEN_COLUMNS = 3;
    public ExpressionTableModel() {

      // Nine columns in all: six visible filter columns, then Name, Description, and the hidden
      // expression object.
      m_aColumns = new WsAbstractTableColumn[TOTAL_COLUMNS];

      // centered renderer for the parenthesis and operator columns
      DefaultTableCellRenderer centeredRenderer = new WsDefaultTableCellRenderer();
      centeredRenderer.setHorizontalAlignment(SwingConstants.CENTER);

      WsEnumeratedTableColumn logicalColumn = new BooleanTableColumn(
          BooleanColumn,
          bundle.getString("ExpressionPanel.Column.Boolean.txt"),
          50
          );

      logicalColumn.setPossibleValues(
          new String[] {
          AND_KEYWORD, OR_KEYWORD, AND_NOT_KEYWORD, OR_NOT_KEYWORD
      });

      // change the logical cell editor
      WsDefaultCellEditor cellEditor =
        (WsDefaultCellEditor) logicalColumn.getCellEditor();

      WAComboBox editorComponent = (WAComboBox) cellEditor.getComponent();
      editorComponent.setEditable(false);

      m_aColumns[BooleanColumn] = logicalColumn;

      m_aColumns[LeftParenthesisColumn] =
        new WsStringTableColumn(LeftParenthesisColumn,
        bundle.getString("ExpressionPanel.Column.LeftParen.txt"), 35);

      m_aColumns[LeftParenthesisColumn].setCellRenderer(centeredRenderer);
      m_aColumns[LeftParenthesisColumn].setEditable(true);

      m_aColumns[LeftOperandColumn] =
        new WsStringTableColumn(LeftOperandColumn,
        bundle.getString("ExpressionPanel.Column.LeftOperand.txt"), 200);

      m_aColumns[OperatorColumn] =
        new OperatorTableColumn(OperatorColumn,
                                bundle.getString("ExpressionPanel.Column.Operator.txt"),
                                100);
      m_aColumns[OperatorColumn].setCellRenderer(centeredRenderer);

      m_aColumns[RightOperandColumn] =
        new WsStringTableColumn(RightOperandColumn,
        bundle.getString("ExpressionPanel.Column.RightOperand.txt"), 200);

      m_aColumns[RightParenthesisColumn] =
        new WsStringTableColumn(RightParenthesisColumn,
        bundle.getString("ExpressionPanel.Column.RightParen.txt"), 35);

      m_aColumns[RightParenthesisColumn].setCellRenderer(centeredRenderer);
      m_aColumns[RightParenthesisColumn].setEditable(true);

      m_aColumns[NameColumn] = new WsUniqueNameTableColumn(this, NameColumn,
          bundle.getString("ExpressionPanel.Column.Name.txt"), 100);
      ((WsUniqueNameTableColumn) m_aColumns[NameColumn]).setFormatString(
          bundle.getString("ExpressionPanel.Column.Name.fmt"));

      m_aColumns[DescriptionColumn] =
        new WsStringTableColumn(DescriptionColumn,
        bundle.getString("ExpressionPanel.Column.Description.txt"), 200);

      m_aColumns[ExpressionObjectColumn] = new WsObjectTableColumn();
    }

    public void populateStore()
        throws MdException, RemoteException {
      throw new UnsupportedOperationException(
          "populateStore not implemented.  Model does not use a store");
    }

    /**
     * Move Data to the model from the underlying filter
     */
    public void moveDataToModel()
        throws MdException, RemoteException {

      // clear out the model
      clear();

      if (m_expressions == null) {

        return;
      }

      // create the rows based on the underlying filter
      for (int ii = 0; ii < m_expressions.size(); ii++) {

        Expression expression = (Expression) m_expressions.get(ii);
        List row = new ArrayList();
        row.add(expression.getLogicalOperator().toUpperCase());
        row.add(makeParentheses("(", expression.getOpenParenthesisCount()));
        row.add(expression.getLeftOperand());
        row.add(expression.getOperator().toString());
        row.add(expression.getRightOperand());
        row.add(makeParentheses(")", expression.getClosedParenthesisCount()));
        row.add(expression.getName());
        row.add(expression.getDescription());
        m_lData.add(row);
        m_nRowInstances++;
      }

      // fire an event to notify our listeners that our model has been populated
      fireTableModelPopulated();
    }

    /**
     ***********************************************************************
     * Move the model data to the store.
     ***********************************************************************
     */
    public void moveDataToStore()
        throws MdException, RemoteException {

      // If nothing has changed, there is nothing to write back.
      if (!ExpressionPanel.this.hasDataChanged()) {
        return;
      }
    }

    /**
     ***********************************************************************
     * Validate model's data.
     ***********************************************************************
     */
    public boolean validateData() {
      return true;
    }

    /**
     * Provide the common number of columns that all the queries will have.
     */
    public int getColumnCount() {
      return m_aColumns.length;
    } // end getColumnCount

    /**
     * Get the expression at a given row.
     */
    public IBooleanExpression getExpression(int row) {

      return (IBooleanExpression) getValueAt(row, ExpressionObjectColumn);
    } // end getExpression

    /**
     * Gets an expressions index.
     */
    public int getExpressionIndex(IBooleanExpression expression) {

      for (int ii = 0; ii < m_lData.size(); ii++) {
        List value = (List) m_lData.get(ii);

        // Rows are matched by identity, not equals, so two equal expressions are still told apart.
        if (value.get(ExpressionObjectColumn) == expression) {
          return ii;
        }
      }

      return -1;
    }

    /**
     * Create the default values for a new row.
     *
     * Override to set the logical operator value for the new row,
     * and to create a new unique name for the row.
     */
    public List createDefaultRowValues() {

      // Get the current row.
      int nSelectedRow = m_expressionTable.getCurrentRow();

      // Default row values.
      List values = super.createDefaultRowValues();
      // The first row gets no connective; new rows after it default to AND.
      values.set(BooleanColumn, nSelectedRow < 0 ? "" : "AND");
      values.set(LeftOperandColumn, new TextOperand(null, ""));
      values.set(OperatorColumn, EQUALS_OPERATOR);
      values.set(RightOperandColumn, new TextOperand(null, ""));

      // The default name is numbered by how many rows have been created so far.
      String sName = bundle.formatString("ExpressionPanel.NewFilterName.fmt",
          new Integer(m_nRowInstances));
      values.set(NameColumn, sName);

      return values;
    } // end createDefaultRowValues

    /**
     * Create a new unique name.
     */
    public String createUniqueNameForNewExpression() {
      return (String)m_aColumns[NameColumn].createDefaultValue();
    }

    /**
     * Gets the value of a given cell.
     */
    public Object getValueAt(int row, int column) {

      // get the expression
      List expressions = m_expressionModel.getBooleanExpressionsList();
      // Rows are read straight from the expression container's list by index, not from m_lData, so
      // the table's row count and this list must stay the same length or this get throws an
      // IndexOutOfBoundsException.
      Expression expression = (Expression) expressions.get(row);

      switch (column) {
        case BooleanColumn: {
            String sValue = expression.getLogicalOperator();
            return sValue != null ? sValue.toUpperCase() : "";
        }

        case LeftParenthesisColumn: {
            int nCount = expression.getOpenParenthesisCount();
            return makeParentheses("(", nCount);
        }

        case LeftOperandColumn: {

          Object left = expression.getLeftOperand();
          if (left == null) {
            return "";
          } else if (left instanceof CaseStatement) {
            return bundle.getString("ExpressionPanel.CaseText.txt");
          } else if (left instanceof SubQuery) {
            return bundle.getString("ExpressionPanel.SubqueryText.txt");
          } else {
            return left.toString();
          }
        }

        case OperatorColumn: {
          String sValue = expression.getOperator();
          return sValue != null ? sValue : "";
        }

        case RightOperandColumn: {

          Object right = expression.getRightOperand();
          if (right == null) {
            return "";
          } else if (right instanceof CaseStatement) {
            return bundle.getString("ExpressionPanel.CaseText.txt");
          } else if (right instanceof SubQuery) {
            return bundle.getString("ExpressionPanel.SubqueryText.txt");
          }  else {
            return right.toString();
          }
        }

        case RightParenthesisColumn : {
            int nCount = expression.getClosedParenthesisCount();
            return makeParentheses(")", nCount);
        }

        case NameColumn:
          String sValue = expression.getName();
          return sValue != null ? sValue : "";

        case DescriptionColumn:
          sValue = expression.getDescription();
          return sValue != null ? sValue : "";
          
        default: {
          // Only the hidden expression-object column reaches the superclass, which reads it from
          // m_lData; every visible column is derived live from the Expression on each call.
          return super.getValueAt(row, column);
        }
      }
    } // end getValueAt

    /**
     * Overload the setValueAt method for building an expression
     * since there is some special handling we need to do.
     */
    public void setValueAt(Object value, int row, int column) {

      // update the expression with the data as the user types it
      updateExpression(value, row, column);

      // get the expression
      Expression expression = (Expression) m_expressions.get(row);

      // string values for left or right operand need to become
      // TextOperand objects
      if ((column == LeftOperandColumn || column == RightOperandColumn)
          && (value instanceof String)) {

        // A typed operand string is wrapped in a TextOperand bound to its expression, so the
        // operand columns always hold operand objects rather than raw strings.
        super.setValueAt(new TextOperand(expression, (String) value), row, column);

      } else {

        super.setValueAt(value, row, column);

      }

      // if changing the operator see if it takes no left or right operand
      // and if so clear out that operand
      if (column == OperatorColumn) {

        // The value is cast to String with no check, so the operator column must only ever be
        // given strings.
        String sValue = (String) value;

        // EXISTS and NOT EXISTS take no left operand, so choosing one clears the left cell through
        // the undoable path; undoing the operator change can then also restore the old operand.
        if (sValue.equalsIgnoreCase(EXISTS_OPERATOR)
            || sValue.equalsIgnoreCase(NOT_EXISTS_OPERATOR)) {

          // clear out the left operand
          m_expressionTable.undoableSetValueAt("", row, LeftOperandColumn);

        }

        // These operators take no right operand; the list must stay in step with the one in
        // ExpressionTable.isCellEditable, which blocks editing of the same cell.
        if (sValue.equalsIgnoreCase(MISSING_OPERATOR)
            || sValue.equalsIgnoreCase(NOT_MISSING_OPERATOR)
            || sValue.equalsIgnoreCase(NULL_OPERATOR)
            || sValue.equalsIgnoreCase(NOT_NULL_OPERATOR)
            || sValue.equalsIgnoreCase(NOT_IS_NULL_OPERATOR)) {

          // clear out the right operand
          m_expressionTable.undoableSetValueAt("", row, RightOperandColumn);

        }
      }

      // turn on/off an action's availability
      ExpressionPanel.this.updateActions();
      ExpressionPanel.this.updateComponents();

    } // end setValueAt

    /**
     * Called when a row is inserted into the table.
     */
    public void addExpression(int row, List values) {
        bundle.formatString("ExpressionPanel.NewFilterName.fmt",
                            new Integer(m_nRowInstances + 1));

        // create a new expression
        m_expressionModel.getModel().getObjectFactory().
            createNewBooleanExpression(m_expressionModel.getID());

    } // end addExpression

    /*
     * finds the corresponding expression in the expressions list
     * and updates the expression with the value
     */
    public void updateExpression(Object value, int row, int column) {
    // get the expression
    Expression expression = (Expression) m_expressions.get(row);

    String operator; // the operator value from table

    switch(column) {
      case BooleanColumn:
        // The table shows logical operators in upper case, but they are stored in lower case.
        expression.setLogicalOperator(value.toString().toLowerCase());
        break;
      case LeftParenthesisColumn:
        // Only the length of the cell text is kept: "((" becomes an open count of 2.
        // CharacterDocument makes sure the cell can hold only '(' characters.
        expression.setOpenParenthesisCount(value.toString().length());
        break;
      case LeftOperandColumn:

        // A value that is not a String, CaseStatement or SubQuery is silently ignored, and the
        // operand stays as it was.
        if (value instanceof String) {
          expression.undoableSetLeftOperand(
              new TextOperand(expression, (String) value));
        } else if (value instanceof CaseStatement) {
          expression.undoableSetLeftOperand((CaseStatement) value);
        } else if (value instanceof SubQuery) {
          expression.undoableSetLeftOperand((SubQuery) value);
        }

        break;
      case OperatorColumn:
        // get the operator value as a string
        operator = (String)value;

        // check for the start of the operator string since we are dealing
        // with a very specific format
        if (operator.startsWith(IN_OPERATOR)) {

          // For example, "IN ('A','B')" is stored as "IN".
          expression.setOperator(IN_OPERATOR);
        } else if (operator.startsWith(NOT_IN_OPERATOR)) {

          // A value starting with "NOT IN" never begins with "IN", so the earlier test cannot
          // swallow it.
          expression.setOperator(NOT_IN_OPERATOR);
        } else if (operator.startsWith(LIKE_OPERATOR)) {

          expression.setOperator(LIKE_OPERATOR);
        } else if (operator.startsWith(NOT_LIKE_OPERATOR)) {

          expression.setOperator(NOT_LIKE_OPERATOR);
        } else if (operator.startsWith(SOUNDS_LIKE_OPERATOR)) {

          expression.setOperator(SOUNDS_LIKE_OPERATOR);
        } else if (operator.startsWith(NOT_SOUNDS_LIKE_OPERATOR)) {

          expression.setOperator(NOT_SOUNDS_LIKE_OPERATOR);
        } else {
          // set the operator from the value passed in
          expression.setOperator(value.toString());
        }
        break;
      case RightOperandColumn:

        if (value instanceof String) {
          expression.undoableSetRightOperand(
              new TextOperand(expression, (String) value));
        } else if (value instanceof CaseStatement) {
          expression.undoableSetRightOperand((CaseStatement) value);
        } else if (value instanceof SubQuery) {
          expression.undoableSetRightOperand((SubQuery) value);
        }

        break;
      case RightParenthesisColumn:
        // The count is the string length, so ")))" is stored as 3.
        expression.setClosedParenthesisCount(value.toString().length());
        break;
      case NameColumn:
        expression.setName(value.toString());
        break;
      case DescriptionColumn:
        expression.setDescription(value.toString());
        break;
      default:
        break;
    }
  }  // end updateExpression

  /**
   * Append to operand text with new text from selection table.
   */
  public void appendToOperand(List list, int row, int column)
  {

    // get the expression from the model...
    Expression expression = (Expression) m_expressions.get(row);

    // need to place the incoming text at the end of the current text
    String currentSourceLeftOperandText = "";
    String currentSourceRightOperandText = "";
    String concatSeperator = "  ";

    // StringBuffer to hold
    StringBuffer sbText;

    // get the number of operands sent to the table
    int nOperands = list.size();

    // no operands, then get outta here
    if (nOperands < 1)
    {

      return;
    }

    // make a buffer so we only have to update the table once
    sbText = new StringBuffer();

    for (int ii = 0; ii < nOperands; ii++)
    {
      // add text to our buffer

      // don't separate the first piece...
      if (ii > 0)
      {
        sbText.append(concatSeperator);
      }

      // append the next text piece
      sbText.append((String) list.get(ii));
    }

    // update the model and put the new buffer at the end of the current string
    switch (column) {
      case LeftOperandColumn:
        // get the current text at the left operand
        currentSourceLeftOperandText = ((TextOperand) expression
            .getLeftOperand()).getFullNamedText();

        // if there is current text, then we put the current text in the front
        // of the new text
        if (currentSourceLeftOperandText.length() > 0)
        {
          // The existing text is put in front with the same two-space separator: "A" plus
          // ["B","C"] becomes "A  B  C".
          sbText.insert(0, concatSeperator).insert(0, currentSourceLeftOperandText);
        }

        // update the model...
        expression.undoableSetLeftOperand(new TextOperand(expression, sbText
            .toString()));

        break;
      case RightOperandColumn:
        // get the current value...
        currentSourceRightOperandText = ((TextOperand) expression
            .getRightOperand()).getFullNamedText();

        // if there is current text, then we put the current text in the front
        // of the new text
        if (currentSourceRightOperandText.length() > 0)
        {
          sbText.insert(0, concatSeperator).insert(0, currentSourceRightOperandText);
        }

        // update the model...
        expression.undoableSetRightOperand(new TextOperand(expression, sbText
            .toString()));

        break;
      default:
        // do nothing
        break;
    }
  }

  /**
   * Replace operand text with new text from selection tree.
   */
  public void replaceOperand(List list, int row, int column)
  {

    int nOperands = list.size();

    if (nOperands < 1)
    {

      return;
    }

    // we need to build a piece of text to send to the SAS table
    StringBuffer sbText = new StringBuffer();

    // get the operand(s) from the incoming list
    for (int ii = 0; ii < nOperands; ii++)
    {

      // get the text to send using StringBuffer to concatenate the items
      if (ii > 0)
      {

        // add two spaces
        sbText.append("  ");
      }

      // Every dropped item must be a String; isValidDrop checks this before replaceOperand is
      // called.
      sbText.append((String) list.get(ii));
    }

    switch (column) {
    case LeftOperandColumn:
      // The joined text goes through undoableSetValueAt, so the drop can be undone and is wrapped
      // into a TextOperand by setValueAt.
      m_expressionTable.undoableSetValueAt(sbText.toString(), row, column);
      break;
    case RightOperandColumn:
      m_expressionTable.undoableSetValueAt(sbText.toString(), row, column);
      break;
    default:
      // do nothing
    }
  }

  /**
   * Groups expressions.
   */
  public void groupExpression(int first, int last) {
    String leftParentheses = (String) getValueAt(first, LeftParenthesisColumn);
    String rightParentheses = (String) getValueAt(last, RightParenthesisColumn);

    // Grouping adds one more level: the first row gets one extra '(' and the last row one extra
    // ')'. Rows in between are left alone.
    leftParentheses = leftParentheses + "(";
    rightParentheses = rightParentheses + ")";

    setValueAt(leftParentheses, first, LeftParenthesisColumn);
    setValueAt(rightParentheses, last, RightParenthesisColumn);

  } // end groupExpression

  /**
   * Ungroups expressions.
   */
  public void ungroupExpression(int first, int last) {

    // get the parentheses of the first and last rows
    String leftParentheses = (String)m_expressionTableModel.getValueAt(
        first, LeftParenthesisColumn);
    String rightParentheses = (String)m_expressionTableModel.getValueAt(
        last, RightParenthesisColumn);

    // remove rightmost character
    leftParentheses = leftParentheses.substring(0, leftParentheses.length() - 1);
    rightParentheses = rightParentheses.substring(0, rightParentheses.length() - 1);

    m_expressionTableModel.setValueAt(leftParentheses, first, LeftParenthesisColumn);
    m_expressionTableModel.setValueAt(rightParentheses, last, RightParenthesisColumn);

  } // end ungroupExpression

  /**
   * Ungroups all expressions and returns a list of the cells that were changed
   */
  public List ungroupAll() {

    // track the cells that were changed
    List changedCells = new ArrayList();
    List cellPosition = null;

    // getRowCount is read again on every pass; the loop does not add or remove rows, so the count
    // stays fixed.
    for (int ii = 0; ii < m_expressionTableModel.getRowCount(); ii++) {

      /* DO PARENS ON THE LEFT */
      // get the value stored in the table's "parens" column
      String leftParens = (String) getValueAt(ii, LeftParenthesisColumn);

      // if the left parens has content, then we need to remove it and
      // record where it came from
      if (leftParens != null && leftParens.length() > 0) {
        // Each cleared cell is recorded as a [row, column] pair so that redo can select exactly
        // the cells that changed.
        setValueAt("", ii, LeftParenthesisColumn);

        // record position...need a list so it can be passed as Object
        cellPosition = new ArrayList();
        cellPosition.add(new Integer(ii));
        cellPosition.add(new Integer(LeftParenthesisColumn));
        changedCells.add(cellPosition);
      }

      /* DO PARENS ON THE RIGHT */
      // get the value from the table's "parens" column
      String rightParens = (String) getValueAt(ii, RightParenthesisColumn);

      // if the right parens has content, then we need to remove it and
      // record where it came from
      if (rightParens != null && rightParens.length() > 0) {
        setValueAt("", ii, RightParenthesisColumn);

        // record position...need a list so it can be passed as Object
        cellPosition = new ArrayList();
        cellPosition.add(new Integer(ii));
        cellPosition.add(new Integer(RightParenthesisColumn));
        changedCells.add(cellPosition);
      }

    }

    return changedCells;

  } // end ungroupAll

  /**
   * Add some data for demo purposes
   */
  public void loadDemoData()
  {


    // List data into rows, 6 columns
        String[][] advdemo =
        { {"", "(", "STUDENT.Age", "<", "35", ""},
          {"AND", "", "STUDENT.GPA", ">", "3.0", ")"},
          {"OR", "(", "STUDENT.InState", "=", "'Y'", ""},
          {"AND", "", "STUDENT.HomeState", "IN", "('VA', 'NC')", ")"} };

    // load the rows
    for (int ii = 0; ii < advdemo.length; ii ++)
    {
      List row = new ArrayList();
      for (int jj = 0; jj < advdemo[ii].length; jj ++)
      {
        if (advdemo[ii][jj] != null)
        {
          row.add(advdemo[ii][jj]);
        } else
        {
          row.add("");
        }
      }
      m_lData.add(row);
    }
  } // end loadDemoData

  } // end ExpressionTableModel class

  /**
   * Inner class used to respond to table selection changes.
   */
  private class TableSelectionListener implements ListSelectionListener {

    private int m_runs = 0;

    /**
     * Handle table selection changes.
     *
     * The initial selection is only set the first two times valueChanged
     * is called; the actions are updated every time.
     */
    public void valueChanged(ListSelectionEvent evtSelection) {

      // The first two selection events force the first row to be selected, which covers the events
      // fired while the table fills. After that the user's selection is left as it is.
      if (m_runs++ < 2) {
        // Set the initial selections.
        setInitialSelection();
      }

      // Update the actions.
      updateActions();

    } // end valueChanged
  } // end TableSelectionListener


  /********************************************************************************
   * Custom renderer class.  Facilities centered display in cells, invoked through
   * TableColumn.setCellRenderer.
   ********************************************************************************
   */
  protected class CenteredCellRenderer extends DefaultTableCellRenderer
  {
      public CenteredCellRenderer()
      {
        super();
        setHorizontalAlignment(SwingConstants.CENTER);
      } // end constructor
  } // end CenteredCellRenderer class

  /** ***************************************************************************
   * 
   * Special document used to make it impossible to type anything other than
   * left or right parentheses characters in respective cells of the grid.
   ********************************************************************************
   * 
   */
  protected static class CharacterDocument extends WsLimitedPlainDocument {

    private char m_character;

    public CharacterDocument(char c)
    {
      m_character = c;
    }

    public void insertString(int position, String text, AttributeSet attributes) throws BadLocationException
    {
  		// A null insert is ignored rather than passed to the superclass.
  		if( text == null )
  			return;

  		// only allow this character...
      if ( ! text.matches("^[" + m_character + "]+$") )
      {

          return;
      }

      super.insertString(position, text, attributes);
    }
  }


  /********************************************************************************
   * Operand renderer class.  Shows CASE and subquery operands in italics.
   ********************************************************************************
   */
  protected class OperandCellRenderer extends WsDefaultTableCellRenderer {

    private Font m_plainFont;
    private Font m_italicFont;
    
    public OperandCellRenderer() {

      // Create the fonts for the renderer.
      m_plainFont = getFont();
      // The italic font keeps the plain font's family and size, so CASE and subquery operands line
      // up with other text.
      m_italicFont = new Font(m_plainFont.getName(), Font.ITALIC, m_plainFont.getSize());

    } // end constructor

    /**
     * Set the font of the text.
     *
     * @see WsDefaultTableCellRenderer
     */
    public Component getTableCellRendererComponent(JTable table,
                                                   Object oValue,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row, int column)
    {

      // Get the renderer component from the superclass.
      Component rendererComponent = super.getTableCellRendererComponent(
        table, oValue, isSelected, hasFocus, row, column);

      // now we know enough to get the expression...
      Expression expression = getExpression(row);

      // from here, we can get either the left or right operand
      // of the expression
      OperandInterface operand = null;

      // get the reference to the operand
      if (column == 2)
      {

        operand = expression.getLeftOperand();

      } else if (column == 4)
      {

        operand = expression.getRightOperand();

      } else {
        // don't muck with any other column
        rendererComponent.setFont(m_plainFont);

        return rendererComponent;
      }

      // is it null?
      if (operand == null) {

        rendererComponent.setFont(m_plainFont);

        return rendererComponent;
      }

      // is it a CaseStatement or SubQuery?
      if (operand instanceof CaseStatement || operand instanceof SubQuery)
      {
        rendererComponent.setFont(m_italicFont);

      } else
      {
        rendererComponent.setFont(m_plainFont);
      }
      return rendererComponent;
    } // end getTableCellRendererComponent
  } // end OperandCellRenderer class

  /********************************************************************************
   * Cell editor class for the operand columns.
   ********************************************************************************
   */
  protected class OperandCellEditor extends WsDropMenuTableCellEditor {

    /**
     * Construct the cell editor.
     */
    public OperandCellEditor() {

      // Do not filter new lines.
      Document doc = m_txt.getDocument();
      // Newlines are kept, so operand text can run over several lines.
      doc.putProperty("filterNewlines", Boolean.FALSE);
      if (doc instanceof WsLimitedPlainDocument) {
        ((WsLimitedPlainDocument)doc).setSingleLine(false);
      }
    } // end constructor


    /**
     * @see WsDropMenuTableCellEditor
     */
    public Component getTableCellEditorComponent(JTable table, Object oValue,
      boolean bSelected, int iRow, int iColumn) {

      // Get the expression.
      Expression expression = getExpression(iRow);
      String operator = expression.getOperator();

      // Editing of the left operand is blocked only for EXISTS and NOT EXISTS, in step with
      // ExpressionTable.isCellEditable.
      if (iColumn == LeftOperandColumn &&
          (operator.equalsIgnoreCase(EXISTS_OPERATOR)
          || operator.equalsIgnoreCase(NOT_EXISTS_OPERATOR))) {

        Component component = getComponent();

        if (component instanceof JTextComponent) {
          ((JTextComponent) component).setEditable(false);
        }
      } else {
        Component component = getComponent();

        if (component instanceof JTextComponent) {
          ((JTextComponent) component).setEditable(true);
        }
      }

      // Notify the delegate of initial selections.
      notify(table, iRow, iColumn);

      // Set the editor to the current value of the target
      m_delegate.setValue(oValue);

      // return the editor component itself
      return m_cmpEditor;
    } // end getTableCellEditorComponent
  } // end OperandCellEditor

  /**
   * Column for the boolean keywords.  Its cell editor calls the
   * populate() method which puts in the appropriate combobox values.
   */
  protected class BooleanTableColumn extends WsEnumeratedTableColumn
  {
    public BooleanTableColumn(int index, String strName, int width) {
      // call the superclass
      super(index, strName, width);
    }

    public TableCellEditor createCellEditor()
    {
      // use the custom editor...
      return new BooleanCellEditor();
    }

    public void populate(JTable table, int iRow, int iColumn) {


    	// get the correct set of possible values...
      String[] values;
      // Only the first row can have no connective, so it is offered just "" or NOT. Every later
      // row needs AND or OR, with or without NOT.
      if (iRow == 0) {
        values = new String[] {"", NOT_KEYWORD};
      } else {
        values = new String[] {AND_KEYWORD, OR_KEYWORD, AND_NOT_KEYWORD, OR_NOT_KEYWORD};
      }

      setPossibleValues(values);

      // set the default value
      setDefaultValue(values[0]);
    }

    protected class BooleanCellEditor extends WsDefaultCellEditor
    {
			protected WAComboBox m_comboBox;
			protected WATextField m_textField;
      protected cEditorDelegate m_textFieldDelegate;
      protected cEditorDelegate m_comboBoxDelegate;

      public BooleanCellEditor() {
      	m_comboBox = new WAComboBox();
        m_comboBoxDelegate = new cComboBoxDelegate(this, m_comboBox);
        initialize(m_comboBox, m_comboBoxDelegate);
        m_comboBox.setEditable(false);
        m_textField = new WATextField();
        m_textFieldDelegate = new cTextFieldDelegate(this, m_textField);
        initialize(m_textField, m_textFieldDelegate);
        m_textField.setEditable(false);
        // Two editors are set up, but the combo box is the active one, and
        // getTableCellEditorComponent restores it each time before editing starts.
        m_cmpEditor = m_comboBox;
        m_delegate = m_comboBoxDelegate;
      }

      /**
       * This method gets called once when the cell is beginning to get
       * edited...it sets up the combobox editor with the specified value
       */
      public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

          // set the editor component and delegate
          m_cmpEditor = m_comboBox;
          m_delegate = m_comboBoxDelegate;

          // notify the delegate of initial selections
      		super.notify(table, row, column);

          // The possible values are chosen again for each row before the value is set, because row
          // 0 has a different set of choices from the other rows.
          BooleanTableColumn.this.populate(table, row, column);

          // set the delegate's value - could be anything, not just a string
          m_delegate.setValue(value);

          // return the editor component
          return m_cmpEditor;
      }
    }
  }

  /**
   * Column for the operators, with an editable editor.
   */
  protected class OperatorTableColumn extends WsAbstractPopulateOnDemandTableColumn {

    public OperatorTableColumn(int index, String strName, int width)
    {
      // call the superclass
      super(index, strName, width);

      // set the column to be editable
      setEditorEditable(true);
    }

    /**
     * Override column class method
     */
    public void populate(JTable table, int iRow, int iColumn) {

      setPossibleValues(new String[] {
        "=",
        "<>",
        bundle.getString("ExpressionPanel.InOperator.txt.notrans"),
        bundle.getString("ExpressionPanel.NotInOperator.txt.notrans"),
        ">",
        ">=",
        "<",
        "<=",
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
        bundle.formatString(
            "ExpressionPanel.LikeOperator.fmt.notrans",
            bundle.getString("ExpressionPanel.LikeOperator.txt")),
        bundle.formatString(
            "ExpressionPanel.NotLikeOperator.fmt.notrans",
            bundle.getString("ExpressionPanel.NotLikeOperator.txt")),
        bundle.formatString(
            "ExpressionPanel.SoundsLikeOperator.fmt.notrans",
            bundle.getString("ExpressionPanel.SoundsLikeOperator.txt")),
        bundle.formatString(
            "ExpressionPanel.NotSoundsLikeOperator.fmt.notrans",
            bundle.getString("ExpressionPanel.NotSoundsLikeOperator.txt"))
      });
    }
  } // end OperatorTableColumn

  /**
   * Inner class to capture model changes and make the
   * necessary adjustments to update the table and actions.
   */
  protected class ExpressionModelChangeListener implements IModelListener {

    /**
     * This event will be fired every time the expression model has a change made to it
     * at some level.  Operand and operator changes are passed to the table model,
     * added and removed expressions update the table rows, and alias, clause and
     * join changes refresh the whole view.
     */
    public void modelChanged(ModelEvent e)
    {

      // get the expressions...
      List expressions = m_expressionModel.getBooleanExpressionsList();

      // Event types are compared as strings, ignoring case. Each operand or operator event finds
      // its row by the source's position in the container list.
      if (e.getType().equalsIgnoreCase("BooleanExpression:LeftOperandChanged"))
      {

        // get the index of the expression
        int index = expressions.indexOf(e.getSource());

        // check index...if -1, then change event came from expression not in the list
        if (index == -1)
        {
          // An event for an expression that is not in this container is logged and dropped, so the
          // table does not get out of line.
          Workspace.getDefaultLogger().error(e.getSource()
              + ": expression for left operand change event not found in expression list");

          return;
        }

        // get the expression from the list
        IBooleanExpression expression = (IBooleanExpression) expressions.get(index);

        // update the table model by passing the index (position of expression in
        // model) and the updated object to the table model which controls the data
        m_expressionTableModel.updateExpression(expression.getLeftOperand(),
            index, LeftOperandColumn);

        setDataChanged(true);

      } else if (e.getType().equalsIgnoreCase("BooleanExpression:OperatorChanged")) {

        // get the index of the expression
        int index = expressions.indexOf(e.getSource());

        // check index...if -1, then change event came from expression not in the list
        if (index == -1)
        {
          Workspace.getDefaultLogger().error(e.getSource()
              + ": expression for operator change event not found in expression list");

          return;
        }

        // get the expression from the list
        IBooleanExpression expression = (IBooleanExpression) expressions.get(index);

        // update the table model by passing the index (position of expression in
        // model) and the updated object to the table model which controls the data
        m_expressionTableModel.updateExpression(expression.getOperator(), index,
            OperatorColumn);

        setDataChanged(true);

      } else if (e.getType().equalsIgnoreCase("BooleanExpression:RightOperandChanged")) {

        // get the index of the expression
        int index = expressions.indexOf(e.getSource());

        // check index...if -1, then change event came from expression not in the list
        if (index == -1)
        {
          Workspace.getDefaultLogger().error(e.getSource()
              + ": expression for right operand change event not found in expression list");

          return;
        }

        // get the expression from the list
        IBooleanExpression expression = (IBooleanExpression) expressions.get(index);

        // update the table model by passing the index (position of expression in
        // model) and the updated object to the table model which controls the data
        m_expressionTableModel.updateExpression(expression.getRightOperand(), index,
            RightOperandColumn);

        setDataChanged(true);

        // get the user written indicator here
      } else if (e.getType().equalsIgnoreCase("Object:UserWrittenIndicatorChanged")) {

        // all we care about is whether the user has chosen to write the SQL by hand...
        // changing the states of the button, etc....

        // set the state of the component
        setEditable(isEditable());

        setDataChanged(true);

      } else if (e.getType().equalsIgnoreCase("Object:UserWrittenCodeChanged")) {

        // update the state of the components for the user written code
        setEditable(isEditable());

        setDataChanged(true);

      } else if (e.getType().equalsIgnoreCase("SQLAlias:AliasChanged")
      		|| e.getType().equalsIgnoreCase("SQL:ClauseRemoved")
      		|| e.getType().equalsIgnoreCase("Join:ImplicitChanged")
      		|| e.getType().equalsIgnoreCase("Join:JoinTypeChanged")) {

        /*
         * If an alias, clause, join's implicit setting or join type changes,
         * we need to refresh the table data.
         */

        try {
          // A change to an alias, clause or join can alter how operands display, so the whole
          // table is rebuilt.
          moveDataToView();
        } catch (MdException ex) {
          MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
        } catch (RemoteException re){
          Workspace.handleRemoteException(re);
        }
      } else if (e.getType().equalsIgnoreCase("Object:BooleanExpressionAdded")) {

        // get the index of the expression
        int index = expressions.indexOf(e.getSource());

        // check index...if -1, then change event came from expression not in the list
        if (index == -1)
        {
          Workspace.getDefaultLogger().error(e.getSource()
              + ": expression for expression add event not found in expression list");

          return;
        }

        // get the expression from the list
        IBooleanExpression expression = (IBooleanExpression) expressions.get(index);

        // get the expression as a list
        List values = expressionAsList(expression);

        // insert the row into the table
        m_expressionTableModel.insertRow(index - 1, values);

        setDataChanged(true);

      } else if (e.getType().equalsIgnoreCase("Object:BooleanExpressionRemoved")) {

        // get the index of the expression
        int index = expressions.indexOf(e.getSource());

        // check index...if -1, then change event came from expression not in the list
        if (index == -1)
        {
          Workspace.getDefaultLogger().error(e.getSource()
              + ": expression for expression add event not found in expression list");
          return;
        }

        // get the expression from the list
        IBooleanExpression expression = (IBooleanExpression) expressions.get(index);

        // delete the row from the table
        m_expressionTableModel.deleteRow(index);

        setDataChanged(true);
      } else {

        // since the underlying model has changed in some way, mark the
        // table as being dirty
        setDataChanged(true);

      }



    } // end modelChanged

  } // end ExpressionModelChangeListener

  /**
   * Inner class that acts as a listener for the expression table
	 * and will capture all the events that are needed to be reflected
	 * to the user.
   */
  protected class ExpressionTableChangeListener implements ExpressionChangeListener {

    public void expressionChanged(ExpressionChangeEvent e) {

      // get the index
      if (e.getIndex() == -1) {

        // no need to do anything...
        return;
      }

      if (e.getAction().equalsIgnoreCase("ADDED")) {

        List expressions = m_expressionModel.getBooleanExpressionsList();
        if (expressions != null) {

          IBooleanExpression expression =
            (IBooleanExpression) expressions.get(e.getIndex());

          if (expression != null) {

            // get the expression as a list
            List values = expressionAsList(expression);

            // insert the row into the table
            m_expressionTableModel.insertRow((int) e.getIndex() - 1, values);
          }
        }

        setDataChanged(true);
      }
      if (e.getAction().equalsIgnoreCase("REMOVED")) {

        m_expressionTableModel.deleteRow(e.getIndex());

        setDataChanged(true);
      }
      if (e.getAction().equalsIgnoreCase("CHANGED")) {
        setDataChanged(true);
      }
    }
  }

  /**
   * Action to show/hide the filters
   */
  protected class DisplayFiltersAction extends WsAbstractToggleAction {

    public DisplayFiltersAction() {

      super(bundle, "ExpressionPanel.DisplayFilters", KeyEvent.VK_UNDEFINED);

      // get the current column settings
      List hiddenColumns = m_expressionTable.getHiddenColumns();
      boolean leftVisible = true;
      boolean operVisible = true;
      boolean rightVisible = true;
      int size = hiddenColumns.size();

      // check each hidden column to see if the operands or the operator are hidden
      for (int ii = 0; ii < size; ii++) {
        TableColumn column = (TableColumn)hiddenColumns.get(ii);
        // Columns are matched by model index, so the check still works after a column has been
        // moved or hidden.
        if (column.getModelIndex() == LeftOperandColumn) {

          leftVisible = false;
        }
        if (column.getModelIndex() == OperatorColumn) {

          operVisible = false;
        }
        if (column.getModelIndex() == RightOperandColumn) {

          rightVisible = false;
        }
      }

      // set the visibility...if the left and right are visible and the operator, too
      setSelected(leftVisible && operVisible && rightVisible);

    } // end DisplayFiltersAction

    /**
     * @see WsAbstractAction
     */
    public void actionPerformed(ActionEvent evt) {
      // Show/Hide filters based on action state.
      if (isSelected()) {
        m_expressionTable.showColumn(LeftOperandColumn);
        m_expressionTable.showColumn(OperatorColumn);
        m_expressionTable.showColumn(RightOperandColumn);
      } else {
        m_expressionTable.hideColumn(LeftOperandColumn);
        m_expressionTable.hideColumn(OperatorColumn);
        m_expressionTable.hideColumn(RightOperandColumn);

      } // end if
    }  // end actionPerformed
  } // end DisplayFiltersAction

  /**
   * Action ---> Show/Hide filter name column.
   */
  protected class DisplayFilterNamesAction extends WsAbstractToggleAction {

    public DisplayFilterNamesAction() {
      super(bundle, "ExpressionPanel.DisplayFilterNames",
        KeyEvent.VK_UNDEFINED);

      // get the current column settings
      List hiddenColumns = m_expressionTable.getHiddenColumns();
      boolean nameVisible = true;
      int size = hiddenColumns.size();

      // check each hidden column to see if the name is hidden
      for (int ii = 0; ii < size; ii++) {
        TableColumn column = (TableColumn)hiddenColumns.get(ii);
        if (column.getModelIndex() == NameColumn) {
          nameVisible = false;
          break;
        }
      }

      // set the visibility
      setSelected(nameVisible);

    } // end constructor

    public void actionPerformed(ActionEvent evtAction) {

      // Show/Hide names based on action state.
      if (isSelected()) {
        m_expressionTable.showColumn(NameColumn);
      } else {
        m_expressionTable.hideColumn(NameColumn);
      } // end if
    } // end actionPerformed
  } // end DisplayFilterNamesAction class

  /**
   * Action ---> Show/Hide filter description column.
   */
  protected class DisplayFilterDescriptionsAction extends WsAbstractToggleAction {

    public DisplayFilterDescriptionsAction() {
      super(bundle, "ExpressionPanel.DisplayFilterDescriptions",
        KeyEvent.VK_UNDEFINED);

      // get the current column settings
      List hiddenColumns = m_expressionTable.getHiddenColumns();
      boolean descriptionVisible = true;
      int size = hiddenColumns.size();

      // check each hidden column to see if the description is hidden
      for (int ii = 0; ii < size; ii++) {
        TableColumn column = (TableColumn)hiddenColumns.get(ii);
        if (column.getModelIndex() == DescriptionColumn) {
          descriptionVisible = false;
          break;
        }
      }

      // set the visibility
      setSelected(descriptionVisible);

    } // end constructor

    public void actionPerformed(ActionEvent evtAction) {

      // Show/Hide descriptions based on action state.
      if (isSelected()) {
        m_expressionTable.showColumn(DescriptionColumn);
      } else {
        m_expressionTable.hideColumn(DescriptionColumn);
      } // end if
    } // end actionPerformed
  } // end DisplayFilterDescriptionsAction class

  /**
   * Action ---> New Filter.
   */
  protected class NewAction extends WsAbstractAction {

    public NewAction() {
      super(bundle, "ExpressionPanel.New", KeyEvent.VK_UNDEFINED);
    } // end constructor

    public void actionPerformed(ActionEvent evtAction) {
      // Add a new Filter after the last selected row.
      m_expressionTable.undoableInsertNewRowAfterLastSelectedRow();

    } // end actionPerformed
  } // end NewAction class

  /**
   * Action ---> Edit --- prints the table model information
   */
  protected class EditAction extends WsAbstractAction {
    public EditAction() {
      super(bundle, "ExpressionPanel.Edit", KeyEvent.VK_UNDEFINED);

    } // end constructor

    public void actionPerformed(ActionEvent evtAction) {

      // print the table and model contents
      displayTableModelInfo();

    } // end actionPerformed
  } // end EditAction class

  /**
   * Action ---> Delete Filter(s).
   */
  protected class DeleteAction extends WsAbstractAction {

    public DeleteAction() {
      super(bundle, "ExpressionPanel.Delete", KeyEvent.VK_UNDEFINED);

    } // end constructor

    public void actionPerformed(ActionEvent evtAction) {

      // Delete all selected rows.
      m_expressionTable.undoableDeleteSelectedRows();
    } // end actionPerformed
  } // end DeleteAction class


  /**
   * Action --> move an expression up.
   */
  protected class MoveUpAction extends WsAbstractAction {

    public MoveUpAction() {
        super(bundle, "ExpressionPanel.MoveUp", 18);

    } // end constructor

    public void actionPerformed(ActionEvent e) {

      // move the current selected expression up one position
      m_expressionTable.undoableMoveSelectedRows(-1);
    } // end actionPerformed
  } // end MoveUpAction class

  /**
   * Action --> move an expression down.
   */
  protected class MoveDownAction extends WsAbstractAction {

    public MoveDownAction() {
      super(bundle, "ExpressionPanel.MoveDown", 18);

    } // end constructor

    public void actionPerformed(ActionEvent evtAction) {
      // move the current selected expression down one position
      m_expressionTable.undoableMoveSelectedRows(1);
    } // end actionPerformed
  } // end MoveDownAction class

  /**
   * Action --> validate the expressions.
   */
  protected class ValidateAction extends WsAbstractAction {

    public ValidateAction() {
      super(bundle, "ExpressionPanel.Validate", KeyEvent.VK_UNDEFINED);

    } // end constructor

    public void actionPerformed(ActionEvent evtAction) {

      for (int ii = 0; ii < m_expressionTable.getColumnModel().getColumnCount(); ii++) {
        System.out.println(
            "Column " + ii + " width is: "
            + m_expressionTable.getColumnModel().getColumn(ii).getWidth());
      }

      System.out.println("New button height: " + m_newButton.getHeight());
      System.out.println("Up button height: " + m_upButton.getHeight());
      System.out.println("Down button height: " + m_downButton.getHeight());
      System.out.println("Group button height: " + m_groupButton.getHeight());
    } // end actionPerformed
  } // end ValidateAction class

  /**
   * Action --> group an expression.
   */
  protected class GroupAction extends WsAbstractAction {

    public GroupAction() {
      super(bundle, "ExpressionPanel.Group", 18);

    } // end GroupAction

    public void actionPerformed(ActionEvent evtAction) {

      // stop any cell editing
      m_expressionTable.stopCellEditing();

      // we need to get the selected rows from the *selected cells* to make sure
      // operations are performed on the correct rows
      int[] selectedRows =  m_expressionTable.getSelectedRowsFromSelectedCells();

      // With no selection there is nothing to group; the outermost selected rows get the brackets.
      if (selectedRows == null || selectedRows.length <= 0)
      {
        return;
      }

      // declare ints to hold first and last
      int first, last;

      // get the first element in the array and the last element
      first = selectedRows[0];
      last = selectedRows[selectedRows.length - 1];

      // group the expressions
      m_expressionTableModel.groupExpression(first, last);

      // undoable
      if (getWAUndoManager() != null) {
        getWAUndoManager().addEdit(new GroupUndoable(first, last));

      }
    } // end actionPerformed

  } // end GroupAction


  /**
   * Action --> ungroup an expression.
   */
  protected class UngroupAction extends WsAbstractAction {

    public UngroupAction() {
      super(bundle, "ExpressionPanel.Ungroup", 18);

    } // end UngroupAction

    public void actionPerformed(ActionEvent evtAction) {

      // stop any cell editing
      m_expressionTable.stopCellEditing();

      // we need to get the selected rows from the *selected cells* to make sure
      // operations are performed on the correct rows
      int[] selectedRows =  m_expressionTable.getSelectedRowsFromSelectedCells();

      if (selectedRows == null || selectedRows.length == 0)
      {
        return;
      }

      // declare ints to hold first and last
      int first, last;

      // get the first element in the array and the last element
      first = selectedRows[0];
      last = selectedRows[selectedRows.length - 1];

      // ungroup the expressions
      m_expressionTableModel.ungroupExpression(first, last);

      // undoable
      if (getWAUndoManager() != null) {
        getWAUndoManager().addEdit(new UngroupUndoable(first, last));

      }

    } // end actionPerformed

  } // end UngroupAction


  /**
   * Action --> ungroup all expressions.
   */
  protected class UngroupAllAction extends WsAbstractAction {

    public UngroupAllAction() {
      super(bundle, "ExpressionPanel.UngroupAll", 18);

    } // end UngroupAllAction

    public void actionPerformed(ActionEvent evtAction) {

      // stop any cell editing
      m_expressionTable.stopCellEditing();


      // record the current groups for undo
      if (getWAUndoManager() != null) {
        getWAUndoManager().addEdit(new UngroupAllUndoable());

      }

      // ungroup all expressions
      m_expressionTableModel.ungroupAll();

    } // end actionPerformed
  } // end UngroupAllAction


  /**
   * Action --> Choose Column
   */
  protected class ChooseColumnAction extends WsAbstractAction {
    public ChooseColumnAction() {
      super(bundle, "ExpressionPanel.ChooseColumn", KeyEvent.VK_UNDEFINED);

      } // end constructor

    public void actionPerformed(ActionEvent evtAction) {
      m_expressionTable.stopCellEditing();
    } // end actionPerformed
  } // end ChooseColumnAction class


  /**
   * Action --> Choose Columns
   */
  protected class ChooseColumnsAction extends WsAbstractAction {
    public ChooseColumnsAction() {
      super(bundle, "ExpressionPanel.ChooseColumns", KeyEvent.VK_UNDEFINED);

      } // end constructor

    public void actionPerformed(ActionEvent evtAction) {
    } // end actionPerformed
  } // end ChooseColumnsAction class

  /**
   * Action --> Choose Values
   */
  protected class ChooseValuesAction extends WsAbstractAction {
    public ChooseValuesAction() {
      super(bundle, "ExpressionPanel.ChooseValues", KeyEvent.VK_UNDEFINED);

      } // end constructor

    public void actionPerformed(ActionEvent evtAction) {
    } // end actionPerformed
  } // end ChooseValuesAction class


  /**
   * Action --> Build CASE
   */
  protected class CASEAction extends WsAbstractAction {
    public CASEAction() {
      super(bundle, "ExpressionPanel.Case", KeyEvent.VK_UNDEFINED);

      } // end constructor

    public void actionPerformed(ActionEvent evtAction) {
    } // end actionPerformed
  } // end CASEAction class

  /**
   * Action --> Build Subquery
   */
  protected class SubqueryAction extends WsAbstractAction {
    public SubqueryAction() {
      super(bundle, "ExpressionPanel.Subquery", KeyEvent.VK_UNDEFINED);

      } // end constructor

    public void actionPerformed(ActionEvent evtAction) {
    } // end actionPerformed
  } // end SubqueryAction class

  /**
   * Action --> Advanced
   */
  protected class AdvancedAction extends WsAbstractAction {
    public AdvancedAction() {
      super(bundle, "ExpressionPanel.Advanced", KeyEvent.VK_UNDEFINED);

      } // end constructor

    public void actionPerformed(ActionEvent evtAction) {
    } // end actionPerformed
  } // end AdvancedAction class

/********************************************************************************
 * Internal class use to react to row model change.
 ********************************************************************************
 */
  protected class ExpressionTableRowModelListener implements TableRowModelListener {

  /**
   * Handle row moves.
   */
  public void rowMoved(TableRowModelEvent evtMove) {
    // Refresh the rows between the old and new positions.
    int nFrom = evtMove.getFromIndex();
    int nTo = evtMove.getToIndex();

    // The rows between the two positions are repainted, with the lower index given first.
    if (nFrom <= nTo) {
      m_expressionTableModel.fireTableRowsUpdated(nFrom, nTo);
    } else {
      m_expressionTableModel.fireTableRowsUpdated(nTo, nFrom);
    }

    } // end rowMoved

  /**
   * Handle row margin changes.
   */
  public void rowMarginChanged(ChangeEvent evtChange) {} // end rowMarginChanged

  /**
   * Handle row selection changes.
   */
  public void rowSelectionChanged(ListSelectionEvent evtSelection) {
    // update the actions
    updateActions();

  } // end rowSelectionChanged

  public void rowDragged(TableRowModelEvent event) {}
  } // end ExpressionTableRowModelListener

/********************************************************************************
 * Row model for the expression table.
 ********************************************************************************
 */
  protected class ExpressionTableRowModel extends WsDefaultTableRowModel {
    public ExpressionTableRowModel(TableView table) {
      super(table);
    } // end constructor

    /**
     * Move a row.
     */
    public void moveRow(int iFrom, int iTo) {
      int nRowCount = getRowCount();

      // Both indexes must be existing rows. Anything outside 0..rowCount-1 is rejected before the
      // selection is touched.
      if ((iFrom < 0) || (iFrom >= nRowCount) ||
        (iTo < 0) || (iTo >= nRowCount)) {
        throw new IllegalArgumentException("moveRow() - Index out of range");
      }

      // Handle selection.
      boolean bSelected = selectionModel.isSelectedIndex(iFrom);
      // The row is removed from the selection model and reinserted at the target, so the selection
      // follows the row and the other rows shift the way the data does.
      selectionModel.removeIndexInterval(iFrom, iFrom);
      selectionModel.insertIndexInterval(iTo, 1, true);

      if (bSelected) {
        selectionModel.addSelectionInterval(iTo, iTo);
      } else {
        selectionModel.removeSelectionInterval(iTo, iTo);
      } // end if

      // Notify listeners.
      fireRowMoved(new TableRowModelEvent(this, iFrom, iTo));
    } // end moveRow

    /**
     * Convert a view row index to a model row index.
     */
    public int convertRowIndexToModel(int iViewIndex) {
      // Sorting is turned off, so view and model row indexes are always the same.
      return iViewIndex;
    } // end convertRowIndexToModel

    /**
     * Convert a model row index to a view row index.
     */
    public int convertRowIndexToView(int iModelRow) {
      return iModelRow;
    } // end convertRowIndexToView

  } // end ExpressionTableRowModel
  

    /** ***************************************************************************
   * Class used to handle dropped objects.
   ********************************************************************************
   */
  protected class cDropTargetListener implements DropTargetListener {
    public void dragEnter(DropTargetDragEvent evtDragOver) {
      // No drag action is offered on entry; dragOver decides for each cell.
      evtDragOver.acceptDrag(DnDConstants.ACTION_NONE);
    } // end dragEnter

    public void dragExit(DropTargetEvent dte) {}

    public void dragOver(DropTargetDragEvent evtDragOver) {

      // Extract the drop target component
      Point ptDrop = evtDragOver.getLocation();
      Component c = m_expressionTable.getComponentAt(evtDragOver.getLocation());

      // Accept the drop if drop is allowed.
      int r = ((WsTable) c).rowAtPoint(ptDrop);
      int col =  ((WsTable) c).columnAtPoint(ptDrop);
      List l = getDraggedObjects(evtDragOver.getCurrentDataFlavors());

      // Expressions.
      if ((l != null) && isValidDrop(l, r, col))
      {
        evtDragOver.acceptDrag(evtDragOver.getDropAction());
      }
      else
      {
        evtDragOver.rejectDrag();
      }

      // stop editing the cell
      m_expressionTable.stopCellEditing();

    } // end dragOver

    public void drop(DropTargetDropEvent evtDrop)
    {

      // Extract the drop target component
      Point ptDrop = evtDrop.getLocation();
      Component c = m_expressionTable.getComponentAt(evtDrop.getLocation());

      // Accept the drop if drop is allowed...rows, plus we're on an
      // operand column
      int nRow = ((WsTable) c).rowAtPoint(ptDrop);
      int nColumn =  ((WsTable) c).columnAtPoint(ptDrop);
      List lObjects = getDraggedObjects(evtDrop.getCurrentDataFlavors());

      if ((lObjects != null) && isValidDrop(lObjects, nRow, nColumn)) {

        try {
          Transferable tr = evtDrop.getTransferable();

          // If drop is a selection from the Operand Selection Browser
          if (tr.isDataFlavorSupported(DNDObject.dndObjectDataFlavor)) {

            // accept the drop
            evtDrop.acceptDrop(evtDrop.getDropAction());

            // The transfer data is used as a Vector of strings, the same kind isValidDrop checked.
            Vector vOperand = (Vector) tr.getTransferData(DNDObject.dndObjectDataFlavor);

            // replace the operand text with the dropped text
            m_expressionTableModel.replaceOperand(vOperand, nRow, nColumn);

            // The drop is reported complete before the cell-updated event is fired.
            evtDrop.getDropTargetContext().dropComplete(true);

            // tell the listeners that something has changed...
            m_expressionTableModel.fireTableCellUpdated(nRow, nColumn);
          } else {
            evtDrop.rejectDrop();
          }
        } catch (IOException ioe) {
          ioe.printStackTrace();
        } catch (UnsupportedFlavorException ufe) {
          ufe.printStackTrace();
        }
      } else
      {
        evtDrop.rejectDrop();
      }
    } // end drop

    public void dropActionChanged(DropTargetDragEvent dtde) {}

    /**
     * Is the specified drop target valid for the specified objects?
     */
    public boolean isValidDrop(List lObjects, int nRow, int nColumn) {
      // Expressions cannot be dropped on the header row
      if (nRow < 0) {
        return false;
      }

      // left and right operand column only accept drops
      if (nColumn != LeftOperandColumn
          && nColumn != RightOperandColumn)
      {
        return false;
      }

      // nothing is dropped
      if (lObjects.size() == 0) {

        return false;
      }

      // check the objects that are coming in
      for (int ii = 0; ii < lObjects.size(); ii++)
      {

        if (! (lObjects.get(ii) instanceof String))
        {

          return false;
        }
      }

      return true;
    } // end isValidDrop

    /**
     * Get all the dragged objects from an array of DataFlavors
     */
    protected List getDraggedObjects( DataFlavor[] flavors ) {
      for( int iFlavor=0; iFlavor<flavors.length; iFlavor++ ) {

        // The first flavor that carries a DNDObject is used; null means no objects could be found
        // and the drop is refused.
        if( (Object) flavors[iFlavor] instanceof DNDObject.DNDObjectFlavor ) {
          DNDObject.DNDObjectFlavor flavor = (DNDObject.DNDObjectFlavor) (Object) flavors[iFlavor];
          DNDObject object = flavor.getData( );
          return object.getObjects( );
        } // end if
      } // end for

      return null;
    } // end getDraggedObjects
  } // end cDropTargetListener


  /********************************************************************************
   * Inner class for the Undoable associated with the Group action
   ********************************************************************************
   */
  protected class GroupUndoable extends AbstractUndoableEdit {

    private int m_firstRow;
    private int m_lastRow;

    /**
     * Constructor
     */
    public GroupUndoable(int first, int last) {
      m_firstRow = first;
      m_lastRow = last;

    } // end constructor

    /**
     * undo grouping
     */
    public void undo() {
      // stop any current editing
      m_expressionTable.stopCellEditing();

      // call original undo
      super.undo();

      // undo the grouping
      m_expressionTableModel.ungroupExpression(m_firstRow, m_lastRow);

      // select the parenthesis cells of those two rows
      m_expressionTable.selectCell(m_firstRow, LeftParenthesisColumn);
      // Both bracket cells that changed are selected so the user can see which group was affected.
      m_expressionTable.addCellToSelection(m_lastRow, RightParenthesisColumn);

    } // end undo

    /**
     * re group the original grouping
     */
    public void redo() {
      // stop any current editing
      m_expressionTable.stopCellEditing();

      super.redo();

      // re-perform the action
      m_expressionTableModel.groupExpression(m_firstRow, m_lastRow);

      // select the parenthesis cells of those two rows
      m_expressionTable.selectCell(m_firstRow, LeftParenthesisColumn);
      m_expressionTable.addCellToSelection(m_lastRow, RightParenthesisColumn);

    }  // end redo

  } // end GroupUndoable

  /********************************************************************************
   * Inner class for the Undoable associated with the Ungroup action
   ********************************************************************************
   */
  protected class UngroupUndoable extends AbstractUndoableEdit {

    private int m_firstRow;
    private int m_lastRow;

    /**
     * Constructor
     */
    public UngroupUndoable(int first, int last) {
      m_firstRow = first;
      m_lastRow = last;

    } // end constructor

    /**
     * undo ungrouping
     */
    public void undo() {
      // stop any current editing
      m_expressionTable.stopCellEditing();

      // call original undo
      super.undo();

      // undo the ungrouping
      m_expressionTableModel.groupExpression(m_firstRow, m_lastRow);

      // select the parenthesis cells of those two rows
      m_expressionTable.selectCell(m_firstRow, LeftParenthesisColumn);
      m_expressionTable.addCellToSelection(m_lastRow, RightParenthesisColumn);

    } // end undo

    /**
     * reperform the original ungrouping
     */
    public void redo() {
      // stop any current editing
      m_expressionTable.stopCellEditing();

      super.redo();

      // re-perform the action
      m_expressionTableModel.ungroupExpression(m_firstRow, m_lastRow);

      // select the parenthesis cells of those two rows
      m_expressionTable.selectCell(m_firstRow, LeftParenthesisColumn);
      m_expressionTable.addCellToSelection(m_lastRow, RightParenthesisColumn);

    }  // end redo

  } // end UngroupUndoable


  /********************************************************************************
   * Inner class for the Undoable associated with the Ungroup All action
   * for removing all groups in the table
   ********************************************************************************
   */
  protected class UngroupAllUndoable extends AbstractUndoableEdit {

    private String[] m_leftParens;
    private String[] m_rightParens;

    /**
     * Constructor stores all of the parentheses groups
     */
    public UngroupAllUndoable() {
      // A snapshot of every row's parentheses is taken before ungroupAll runs; the action creates
      // this undoable first for that reason.
      m_leftParens =
        new String[m_expressionTableModel.getRowCount()];
      m_rightParens =
        new String[m_expressionTableModel.getRowCount()];

      // cache each row's left and right parens so we can
      // put them back easily
      for (int j=0; j < m_expressionTableModel.getRowCount(); j++) {
        m_leftParens[j] = (String)m_expressionTableModel.getValueAt(
          j, LeftParenthesisColumn);
        m_rightParens[j] = (String)m_expressionTableModel.getValueAt(
          j, RightParenthesisColumn);
      }
    } // end constructor

    /**
     * undo ungrouping
     */
    public void undo() {
      // stop any current editing
      m_expressionTable.stopCellEditing();

      // remove selected rows
      m_expressionTable.clearSelection();

      // call original undo
      super.undo();

      // restore all groups and add the changed cells to the selection
      for (int row=0; row < m_expressionTableModel.getRowCount(); row++) {

        // add cell to the selected list of cells
        m_expressionTableModel.setValueAt(m_leftParens[row], row, LeftParenthesisColumn);
        if (m_leftParens[row] != null && m_leftParens[row].length() > 0) {
          m_expressionTable.addCellToSelection(row, LeftParenthesisColumn);

        }

        // add cell to the selected list of cells
        m_expressionTableModel.setValueAt(m_rightParens[row], row, RightParenthesisColumn);
        if (m_rightParens[row] != null && m_rightParens[row].length() > 0) {
          m_expressionTable.addCellToSelection(row, RightParenthesisColumn);

        }
      }

    } // end undo

    /**
     * Ungroup All reperformed
     */
    public void redo() {
      // stop any current editing
      m_expressionTable.stopCellEditing();

      super.redo();

      // re-perform the action
      List cellList = m_expressionTableModel.ungroupAll();

      // check for null list
      if (cellList == null) return;

      // remove selected rows
      m_expressionTable.clearSelection();

      for (int ii=0; ii < cellList.size(); ii++) {
        // get the next [row, column] pair
        List cellPosition = (List)cellList.get(ii);

        Integer row = (Integer)cellPosition.get(0);
        Integer col = (Integer)cellPosition.get(1);

        // add cell to the selected list of cells
        m_expressionTable.addCellToSelection(row, col);
      }

    }  // end redo

  } // end UngroupAllUndoable

  /**
   * Focus listener for the SQL text field...
   */
  protected class SQLTextAreaListener implements FocusListener
  {

    public void focusGained(FocusEvent e)
    {
    } // end focusGained

    public void focusLost(FocusEvent e)
    {

      // In hand-written mode, the SQL text is sent to the model whenever the text area loses
      // focus.
      if (m_expressionModel.isUsingUserWrittenCode())
      {
        // get the SQL text from the text area and update the model
        m_expressionModel.setUserWrittenExpression(m_sqlText.getText());
      }
    } // end focusLost

  }

  /**
   * Private class used to allow undo/redo on selection state based on other
   * undoable actions
   */
  private class SelectExpressionsUndoable extends AbstractUndoableEdit {

    private IBooleanExpression[] m_undoExpressions;
    private boolean m_onUndo;
    private boolean m_onRedo;

    /**
     * Constructor.
     */
    public SelectExpressionsUndoable(IBooleanExpression expression,
      boolean onUndo, boolean onRedo) {

      this(new IBooleanExpression[] { expression }, onUndo, onRedo);
    }

    /**
     * Constructor.
     */
    public SelectExpressionsUndoable(IBooleanExpression[] expressions,
      boolean onUndo, boolean onRedo) {

      m_undoExpressions = expressions;
      m_onUndo = onUndo;
      m_onRedo = onRedo;
  } // end constructor

  /**
   * Undo action
   */
  public void undo() {
    super.undo();

    if (m_onUndo)
      selectExpressions(m_undoExpressions);

  } // end undo

  /**
   * Redo action
   */
  public void redo() {
    super.redo();

    if (m_onRedo)
      selectExpressions(m_undoExpressions);

  } // end redo

  public void die() {
    super.die();

    // When the edit is discarded, its expression references are released.
    Arrays.fill(m_undoExpressions, null);

  }

  } // end SelectExpressionsUndoable

} // end ExpressionPanel class
