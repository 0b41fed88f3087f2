package com.ralnoro.wadmin.transforms.sql;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;
import com.ralnoro.swing.visuals.tableview.TableRowModelListener;
import com.ralnoro.swing.visuals.tableview.TableView;
import com.ralnoro.wadmin.transforms.sql.model.CaseExpression;
import com.ralnoro.wadmin.transforms.sql.model.CaseStatement;
import com.ralnoro.wadmin.transforms.sql.model.CaseStatementChangeEvent;
import com.ralnoro.wadmin.transforms.sql.model.CaseStatementChangeListener;
import com.ralnoro.wadmin.transforms.sql.model.OperandInterface;
import com.ralnoro.wadmin.transforms.sql.model.TextOperand;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAUndoManager;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.WsDefaultCellEditor;
import com.ralnoro.workspace.WsDefaultTableRowModel;
import com.ralnoro.workspace.WsDropMenuTableCellEditor;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Property tab that shows the WHEN/THEN expressions of a CASE statement
 * in a table, together with fields for the case operand and the ELSE value.
 */
public class CasePanel extends WAPropertyTab
{
  private static WAdminResource bundle = WAdminResource.getBundle(CasePanel.class);

  private static final int SCROLL_PANE_WIDTH = 400;
  private static final int SCROLL_PANE_HEIGHT = 150;

  private static final int WhenColumn = 0;
  private static final int ThenColumn = 1;

  private WsTable m_caseTable;
  private CaseTableModel m_caseTableModel;
  private CaseTableRowModel m_caseTableRowModel;
  private WATextField m_operandField, m_elseField;

  private WsAbstractAction m_chooseColumnAction;

  private WsAbstractAction m_newAction;
  private WsAbstractAction m_deleteAction;
  private WsAbstractAction m_undoAction;
  private WsAbstractAction m_redoAction;
  private WsAbstractAction m_moveUpAction;
  private WsAbstractAction m_moveDownAction;
  private WsAbstractAction m_advancedExpressionAction;
  private WsAbstractAction m_advancedElseAction;
  private WsAbstractAction m_chooseValuesAction;

  private TableSelectionListener m_caseTableSelectionListener;
  private OperandFieldListener m_operandFieldListener;
  private TableRowModelListener m_caseTableRowModelListener;
  private boolean m_ignoreCellEditing;

  private String m_settingsPrefix;
  
  private CaseStatement m_caseStatement;

  /**
   * Constructor
   */
  public CasePanel(CaseStatement caseStatement)
  {
    m_caseStatement = caseStatement;

    m_ignoreCellEditing = false;
    m_settingsPrefix = "SQL.CasePanel";
    
    setHelpProduct("wdb");
    setHelpTopic("sql_case");
    
    initialize();
  }

  /**
   * Initialization method during the construction of the Class
   * Instantiates components
   * Calls methods to setup the display including Undo and Redo
   */
  protected void initialize()
  {
    m_operandField = new WATextField();
    final JLabel operandLabel = WsUIUtilities.createLabelAndToolTipForComponent(m_operandField, bundle, "CasePanel.Operand");
    
    m_operandFieldListener = new OperandFieldListener();
    m_operandField.addActionListener(m_operandFieldListener);
    m_operandField.addFocusListener(m_operandFieldListener);

    m_chooseColumnAction = new ChooseColumnAction();
    JButton columnButton = new JButton(m_chooseColumnAction);

    JPanel topPanel = new JPanel();
    topPanel.setLayout(new BorderLayout(10, 10));
    topPanel.add(operandLabel, BorderLayout.WEST);
    topPanel.add(m_operandField, BorderLayout.CENTER);
    topPanel.add(columnButton, BorderLayout.EAST);

    
    m_caseTableModel = new CaseTableModel();
    m_caseTable = new CaseTable(m_caseTableModel);
    
    // Put Table in the scroll pane so that we can make it scroll
    JScrollPane caseTablePane = new JScrollPane(m_caseTable);

    caseTablePane.setPreferredSize(new Dimension(SCROLL_PANE_WIDTH, SCROLL_PANE_HEIGHT)); 
    caseTablePane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

    
    m_caseTable.setColumnHidingEnabled(false);
    m_caseTable.setColumnHoldingEnabled(false);
    m_caseTable.setColumnsReorderable(false);
    m_caseTable.setSortingEnabled(false);
    m_caseTable.setColumnHeaderVisible(true);
    m_caseTable.setRowHeaderVisible(true);
    m_caseTable.setRowHoldingEnabled(false);
    m_caseTable.setViewportPopupMenuEnabled(false);
    m_caseTable.setOriginPopupMenuEnabled(false);
    m_caseTable.setCellSelectionEnabled(true);
    m_caseTable.setColumnSelectionAllowed(false);
    m_caseTable.setRowSelectionAllowed(false);    
    m_caseTable.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
    m_caseTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    m_caseTable.setEditable(true);
    m_caseTable.setToolTipText(bundle.getString("CasePanel.CaseTable.ToolTip.txt"));
    m_caseTable.setUndoManager(waum);

    // Instantiate that puppy
    m_caseTableRowModel = new CaseTableRowModel(m_caseTable);

    // Add it to the table
    m_caseTable.setRowModel(m_caseTableRowModel);

    // It needs a listener
    m_caseTableRowModelListener = new CaseTableRowModelListener();
    m_caseTable.getRowModel().addRowModelListener(m_caseTableRowModelListener);
    
    m_caseTableSelectionListener = new TableSelectionListener();
    m_caseTable.getSelectionModel().addListSelectionListener(m_caseTableSelectionListener);    
    
    WsDropMenuTableCellEditor expressionMenuCellEditor = new WsDropMenuTableCellEditor();
    expressionMenuCellEditor.setDropMenu(createExpressionMenu());
    // set left and right column to be WsDropMenuTableCellEditor
    m_caseTable.getColumnModel().getColumn(WhenColumn).setCellEditor(expressionMenuCellEditor);
    m_caseTable.getColumnModel().getColumn(ThenColumn).setCellEditor(expressionMenuCellEditor);

    // Restore the settings after the table model is initialized
    m_caseTable.restoreSettings(getSettingsPrefix());

    
    JPanel tablePanel = new JPanel();
    tablePanel.setLayout(new BorderLayout(10, 10));
    
    m_moveUpAction = new MoveUpAction();
    JButton upButton = new JButton(m_moveUpAction);
    upButton.setPreferredSize(new Dimension(25, 25));
    
    m_moveDownAction = new MoveDownAction();
    JButton downButton = new JButton(m_moveDownAction);
    downButton.setPreferredSize(new Dimension(25, 25));
    
    // Build the panel containing the buttons
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new BorderLayout(10, 0));

    JPanel leftButtonPanel = new JPanel();
    leftButtonPanel.setLayout(new WsButtonsLayout());
    JPanel middleButtonPanel = new JPanel();
    middleButtonPanel.setLayout(new WsButtonsLayout());
    JPanel rightButtonPanel = new JPanel();
    rightButtonPanel.setLayout(new WsButtonsLayout());

    leftButtonPanel.add(upButton);
    leftButtonPanel.add(downButton);
    
    // Add the "Choose Values" button
    m_chooseValuesAction = new ChooseValuesAction();
    JButton chooseValuesButton = WsUIUtilities.createTextButton(m_chooseValuesAction);
    chooseValuesButton.setVisible(true);
    
    m_newAction = new NewAction();
    JButton newFilterButton = new JButton(m_newAction);
    m_deleteAction = new DeleteAction();    
    JButton deleteButton = new JButton(m_deleteAction); 
    
    // Add a keystroke for delete
    m_caseTable.getActionMap().put(m_deleteAction, m_deleteAction);
    // Delete is bound on the table's own input map, so it only deletes rows while the table has
    // focus.
    m_caseTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), m_deleteAction);
    
    rightButtonPanel.add(chooseValuesButton);
    rightButtonPanel.add(newFilterButton);
    rightButtonPanel.add(deleteButton);
    
    // Add the button panel to BorderLayout
    buttonPanel.add(leftButtonPanel, BorderLayout.WEST);
    buttonPanel.add(middleButtonPanel, BorderLayout.CENTER);
    buttonPanel.add(rightButtonPanel, BorderLayout.EAST);

    this.setLayout(new BorderLayout(10, 10));
    
    
    JPanel bottomPanel = new JPanel(new BorderLayout(10, 10));
    bottomPanel.add(buttonPanel, BorderLayout.NORTH);
    
    tablePanel.add(caseTablePane, BorderLayout.CENTER);
    tablePanel.add(bottomPanel, BorderLayout.SOUTH);
    
    JPanel elsePanel = new JPanel(new BorderLayout(10, 10));
    m_elseField = new WATextField();
    final JLabel elseLabel = WsUIUtilities.createLabelAndToolTipForComponent(m_elseField, bundle, "CasePanel.Else");
    
    elsePanel.add(elseLabel, BorderLayout.WEST);
    elsePanel.add(m_elseField, BorderLayout.CENTER);
    
    m_elseField.addActionListener(m_operandFieldListener);
    m_elseField.addFocusListener(m_operandFieldListener);
    
    m_advancedElseAction = new AdvancedElseAction();
    JButton advancedButton = new JButton(m_advancedElseAction);

    elsePanel.add(advancedButton, BorderLayout.EAST);
    
    add(topPanel, BorderLayout.NORTH);
    add(tablePanel, BorderLayout.CENTER);
    add(elsePanel, BorderLayout.SOUTH);
    
    // Add Undo and Redo
    addUndoAndRedo();
  }

  protected JPopupMenu createExpressionMenu()
  {
    // set up right click popup menu on the drop down
    JPopupMenu dropMenu = new JPopupMenu();
    m_advancedExpressionAction = new AdvancedExpressionAction();
    JMenuItem advancedMenuItem = new JMenuItem(m_advancedExpressionAction);
    dropMenu.add(advancedMenuItem);
    return dropMenu;
  }


  /**
   * Creates the undo and redo actions and binds them to Ctrl+Z and Ctrl+Y
   * 
   * @see UndoAction
   * @see RedoAction
   */
  protected void addUndoAndRedo()
  {
    m_undoAction = new UndoAction();
    m_redoAction = new RedoAction();

    KeyStroke undoKey = KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK);
    KeyStroke redoKey = KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK);

    // Put them in the ActionMap and InputMap
    getActionMap().put(m_undoAction, m_undoAction);
    getActionMap().put(m_redoAction, m_redoAction);
    // Bound for the whole focused window, so Ctrl+Z and Ctrl+Y work even while focus is in the
    // text fields.
    getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(undoKey, m_undoAction);
    getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(redoKey, m_redoAction);
  }

  /**
   * Delegates to the table model's populateStore
   */
  public void populateStore() throws MdException, RemoteException
  {
    m_caseTableModel.populateStore();
  }

  /**
   * Fills the operand and else fields and the table from the case statement,
   * selects the first row and updates the actions and components
   * 
   * @see updateActions()
   * @see updateComponents()
   */
  public void moveDataToView() throws MdException, RemoteException
  {
    // Change listening is off while the fields are filled, so loading the view does not mark the
    // data as changed; it is turned back on at the end.
    setListeningForChanges(false);

    // Set the caseStatement operand
    OperandInterface caseOperand = m_caseStatement.getCaseOperand();
  
    // A null operand leaves the field's existing text untouched rather than clearing it.
    if (caseOperand != null)
    {
      // This is guaranteed to be a text operand by other panels
      m_operandField.setText(m_caseStatement.getCaseOperand().toString());
    }

    // Get the expressions into the CaseTableModel
    m_caseTableModel.moveDataToModel();
    
    // Set the else operand
    OperandInterface elseOperand = m_caseStatement.getElseOperand();
    if (elseOperand != null)
    {
      // This is guaranteed to be a text operand as well by other panels
      m_elseField.setText(m_caseStatement.getElseOperand().toString());
    }
    
    // Row 0 is selected only when there is at least one row; selecting in an empty table would be
    // out of range.
    if (m_caseTable.getRowCount() > 0)
      m_caseTable.selectRow(0);

    updateActions();
    updateComponents();

    setListeningForChanges(true);
  }

  /**
   * Saves the case statement and clears the changed flag
   */
  public void moveDataToStore() throws MdException, RemoteException
  {
    m_caseStatement.moveDataToStore();
    
    // Data has been saved so it is no longer dirty    
    setDataChanged(false);
  }

  public boolean validateData()
  {
    // Be sure to save away any user modifications when doing validation
    m_caseTable.stopCellEditing();
    
    // Condition 1: There must be at least one case expression in the table
    if (m_caseTableModel.getRowCount() <= 0)
    {
      // error 
      MessageUtil.displayMessage(bundle.getString("CasePanel.Error.NoExpressions.txt"), JOptionPane.ERROR_MESSAGE);        
      return false;
    }
    else  // This stops us from doing all the error handling if we're going to be done any way    
      for (int i=0; i < m_caseTableModel.getRowCount(); i++)
      {
        String whenCondition = (String)m_caseTableModel.getValueAt(i, WhenColumn);
        String thenCondition = (String)m_caseTableModel.getValueAt(i, ThenColumn);      
      
        // Only the first row with an empty WHEN or THEN is reported, and its offending cell is
        // selected so the user lands on it.
        if (whenCondition == null || whenCondition.length() <= 0) // Invalid When Condition
        {
          // error 
          MessageUtil.displayMessage(bundle.getString("CasePanel.Error.EmptyWhenOperand.txt"), JOptionPane.ERROR_MESSAGE);        
          m_caseTable.selectCell(i, WhenColumn);
          return false;
        }
        else if (thenCondition == null || thenCondition.length() <= 0)
        {
          // error 
          MessageUtil.displayMessage(bundle.getString("CasePanel.Error.EmptyThenOperand.txt"), JOptionPane.ERROR_MESSAGE);        
          m_caseTable.selectCell(i, ThenColumn);
          return false;          
        }
      }

    // It can be assumed at this point that there is at lease 1 expression
    // and that each of those expressions has a non-empty when and then field.
    // This next test checks for nested operand names being too long.
    OperandInterface operand = m_caseStatement.getCaseOperand();
    if (operand != null && !operand.validate())    
    {
      // error 
      MessageUtil.displayMessage(
        bundle.formatString("CasePanel.Error.InvalidCaseOperand.txt", Integer.toString(255)),
        JOptionPane.ERROR_MESSAGE);        
      return false;
    }
    
    operand = m_caseStatement.getElseOperand();
    if (operand != null && !operand.validate())    
    {
      // error 
      MessageUtil.displayMessage(
        bundle.formatString("CasePanel.Error.InvalidElseOperand.txt", Integer.toString(255)),
        JOptionPane.ERROR_MESSAGE);        
      return false;
    }
    
    // Now we check all the When and Then operands from the expressions
    if (!m_caseStatement.validate())
    {
      // Positions returned are zero-based; they are shown to the user one-based, e.g. positions 0
      // and 2 read "1, 3", while the zero-based values select the rows.
      List invalidOps = m_caseStatement.getInvalidExpresionPositions();
      
      // For displaying all their positions on one error
      int[] selRows = new int[invalidOps.size()];
      StringBuffer buf = new StringBuffer();
      
      for (int i=0; i<invalidOps.size(); i++)
      {        
        Integer iPt = (Integer)invalidOps.get(i);
        int row = iPt.intValue()+1; // so they start at 1 in string
        
        buf.append(row);
        if (i< invalidOps.size()-1)
          buf.append(", ");        
        
        // Auto-unboxing turns the Integer into the row index.
        selRows[i] = iPt;
      }
           
      // error 
      MessageUtil.displayMessage(
        bundle.formatString("CasePanel.Error.InvalidOperand.txt", buf.toString(), Integer.toString(255)),
        JOptionPane.ERROR_MESSAGE);        
      
      // Select the invalid rows
      m_caseTable.selectRows(selRows);
      return false;
    }    
        
    return true;
  }

  public void setEditable(boolean bEdit)
  {
    super.setEditable(bEdit);
    updateComponents();

  }

  /**
   * Handles the enabling and disabling of the action buttons depending,
   * on which rows are selected and the position of those rows  in the table.
   * 
   * Valid conditions:
   * Table is editable to enable the "New" and "Choose Values" buttons
   * Row is selected and table is editable to enable "Delete" button
   * Row is selected, table is editable, rows are reorderable and the selected rows 
   * 		do not include the first row to enable "Move Up" button
   * Row is selected, table is editable, rows are reorderable and the selected rows 
   * 		do not include the last row to enable "Move Down" button
   */
  protected void updateActions()
  {
    // Grab the selected rows that we're dealing with
    int[] selRows = m_caseTable.getSelectedRowsFromSelectedCells();
    
    boolean bAtTop = false;
    boolean bAtBottom = false;
    // Move up and move down also require row reordering to be enabled in the table.
    boolean bSortedNone =  m_caseTable.isRowsReorderable();
    
    for (int index = 0; index < selRows.length; index++)
    {
      // Update conditions
      if (selRows[index] == 0)
        bAtTop = true;

      if (selRows[index] == m_caseTable.getRowCount() - 1)
        bAtBottom = true;
    }
    
    // Update the buttons
    m_newAction.setEnabled(isEditable());
    m_deleteAction.setEnabled(isEditable() && selRows.length > 0);
    m_moveUpAction.setEnabled(isEditable() && selRows.length > 0 && !bAtTop && bSortedNone);
    m_moveDownAction.setEnabled(isEditable() && selRows.length > 0 && !bAtBottom && bSortedNone);
    m_chooseValuesAction.setEnabled(isEditable());
  }

  /**
   * Enables or disables the table depending on the editable state
   */
  private void updateComponents()
  {
    m_caseTable.setEnabled(isEditable());
  }

  /**
   * Sets the active state of the new and delete actions
   */
  public void updateWorkspaceUIComponents(boolean bActive)
  {
    super.updateWorkspaceUIComponents(bActive);    
    m_newAction.setActive(bActive);
    m_deleteAction.setActive(bActive);
  }

  /**
   * Updates the table view to select the first row
   */  
  public void setInitialSelection()
  {
    if (m_caseTable.getRowCount() > 0)
      m_caseTable.selectRow(0);
  }
  
  /**
   * Sets the undo manager of the tab and of the table view
   * to the given undoManager
   */  
  public void setWAUndoManager(WAUndoManager undoManager)
  {
    super.setWAUndoManager(undoManager);
    // The table keeps its own undo manager reference, so it must be replaced along with the tab's.
    m_caseTable.setUndoManager(undoManager);
  }

  public boolean ignoreCellEditing()
  {
    return m_ignoreCellEditing;
  }

  /**
   * Sets the case operand to the given text
   */
  public void setOperand(String value)
  {
    // The field shows the operand's full named text, which may differ from the value passed in.
    TextOperand textOp = new TextOperand(m_caseStatement, value);
    m_operandField.setText(textOp.getFullNamedText());
    m_caseStatement.undoableSetCaseOperand(textOp);
  }

  public String getElse()
  {
    return m_elseField.getText();
  }

  /**
   * Sets the else operand to the given text
   */
  public void setElse(String value)
  {
    // The field and the statement are both updated so the view and model agree; the change is
    // undoable.
    m_elseField.setText(value);
    m_caseStatement.undoableSetElseOperand(new TextOperand(m_caseStatement, value));
  }

  /**
   * Saves the table settings and removes the listeners
   */
  public void saveSettingsAndCleanUp()
  {
    super.saveSettingsAndCleanUp();
    // Settings are saved under the same prefix used to restore them; changing the prefix between
    // the two loses the saved layout.
    m_caseTable.saveSettings(getSettingsPrefix());
    m_operandField.removeActionListener(m_operandFieldListener);
    m_operandField.removeFocusListener(m_operandFieldListener);
    // Every listener added during initialization is removed here; a listener added later must also
    // be removed here.
    m_caseTable.getRowModel().removeRowModelListener(m_caseTableRowModelListener);
    m_caseTable.getSelectionModel().removeListSelectionListener(m_caseTableSelectionListener);
    m_elseField.removeActionListener(m_operandFieldListener);
    m_elseField.removeFocusListener(m_operandFieldListener);
  }

  public String getSettingsPrefix()
  {
    return m_settingsPrefix;
  }

  public void setSettingsPrefix(String prefix)
  {
    m_settingsPrefix = prefix;
  }

  /**
   * Prints the case statement to standard output
   */
  public void displayCaseStatement()
  {
    System.out.println("Saving:");
    OperandInterface operand = m_caseStatement.getCaseOperand();
    System.out.println("CASE " + (operand != null ? operand.toString() : ""));

    List expressions = m_caseStatement.getExpressions();
    // A null expression list prints no WHEN lines.
    for (int index = 0; expressions != null && index < expressions.size(); index++)
    {
      CaseExpression expression = (CaseExpression)expressions.get(index);
      System.out.println("WHEN " + expression.getWhenOperand().toString() + " THEN "
        + expression.getThenOperand().toString());
    }

    OperandInterface elseOperand = m_caseStatement.getElseOperand();
    // An ELSE line is printed only when the operand's text is non-empty.
    if (elseOperand != null && elseOperand.toString().length() > 0)
      System.out.println("ELSE " + elseOperand.toString());
  }
  //************************************************************************************************
  //
  // Internal classes 
  //
  //************************************************************************************************
  /**
   * WsTable 
   */
  protected class CaseTable extends WsTable
  {
    /**
     * Constructor
     * @param model  table model used to display and edit data
     */
    public CaseTable(WsAbstractTableModel model)
    {
      super(model);
    }

    /**
     * Reimplementation of insertRowImpl, that updates the display after
     * the expression has been added.
     * 
     * @param row current row
     * @param rowValues data that goes into the row
     * 
     * @see insertRowImpl
     */
    protected void insertRowImpl(int row, List rowValues)
    {
      // Add the expression
      m_caseTableModel.addExpression(row, rowValues);

      super.insertRowImpl(row, rowValues);

      updateComponents();
    }

    /**
     * Reimplementation of deleteRowImpl, that updates the display after 
     * the expression has been deleted
     * 
     * @param rowindex row that will be deleted
     * 
     * @see deleteRowImpl
     */
    protected void deleteRowImpl(int rowIndex)
    {
      // Remove the expression
      m_caseStatement.undoableRemoveExpression(rowIndex);

      super.deleteRowImpl(rowIndex);

      updateComponents();
    }

  }
  //************************************************************************************************
  //
  //
  //************************************************************************************************
  /**
   * Internal class for the expression table for the CasePanel class
   * Instantiates a new table model
   * 
   * @see WhenColumn
   * @see ThenColumn
   */
  private class CaseTableModel extends WsAbstractTableModel
  {
    protected final static int TOTAL_COLUMNS = 2;
    protected final static int HIDDEN_COLUMNS = 0;

    /**
     * Constructor
     * Instantiates the two columns of the table (when and then)
     * 
     * @see WhenColumn
     * @see ThenColumn
     */
    public CaseTableModel()
    {
      m_aColumns = new WsAbstractTableColumn[TOTAL_COLUMNS];
        
      DefaultTableCellRenderer rightRenderer = new DefaultTableCellRenderer();
      rightRenderer.setHorizontalAlignment(SwingConstants.CENTER);

      m_aColumns[WhenColumn] = new WsStringTableColumn(WhenColumn, 
        bundle.getString("CasePanel.CaseTable.WhenColumn.txt"), 3*(CasePanel.SCROLL_PANE_WIDTH/4));
      m_aColumns[ThenColumn] = new WsStringTableColumn(ThenColumn, 
        bundle.getString("CasePanel.CaseTable.ThenColumn.txt"), 3*(CasePanel.SCROLL_PANE_WIDTH/4));
    }

    /**
     * Performs no action
     * 
     * @exception MdException
     * @exception RemoteException
     */
    public void populateStore() throws MdException, RemoteException
    {
    }

    /**
     * Populates the table data from the When and Then operands of
     * the expressions of the case statement
     * 
     * @exception MdException
     * @exception RemoteException
     */
    public void moveDataToModel() throws MdException, RemoteException
    {
      List expressions = m_caseStatement.getExpressions();
      if (expressions == null)
        return;
      
      for (int i=0; i<expressions.size(); i++)
      {
        CaseExpression expression = (CaseExpression)expressions.get(i);
        
        List rowData = new ArrayList();
        
        // 'When' Condition
        // Check to see what type of Operand we have.
        OperandInterface opField = expression.getWhenOperand();

        if (opField instanceof TextOperand)
        {        
          // Retrieve the user's expression
          String when = ((TextOperand)opField).getFullNamedText();
          rowData.add(when != null ? when : "");
        }
        
        // 'Then' Condition
        // Check to see what type of Operand we have.
        opField = expression.getThenOperand();
        
        if (opField instanceof TextOperand)
        {
          String then = ((TextOperand)opField).getFullNamedText();
          rowData.add(then != null ? then : "");
        }
        
        // Rows are appended to m_lData without clearing it first, so each call adds all
        // expressions again on top of any earlier rows.
        m_lData.add(rowData);
      }
      
      fireTableModelPopulated();
    }
    /**
     * Performs no action
     * 
     * @exception MdException
     * @exception RemoteException
     */
    public void moveDataToStore() throws MdException, RemoteException
    {
    }

    /**
     * Gets all of the columns that are displayed in the table view
     * @return amount of columns in the table view less the number of hidden columns
     */
    public int getColumnCount()
    {
      // With no hidden columns this always returns 2.
      return m_aColumns.length - HIDDEN_COLUMNS;
    }

    /**
     * Reimplementation of default row value that creates an empty strings
     * for both the When and Then columns
     */
    public List createDefaultRowValues()
    {    
      List rowData = super.createDefaultRowValues();

      // Default both columns to ""
      rowData.set(WhenColumn,"");
      rowData.set(ThenColumn,"");
      
      return rowData;
    }

    /**
     * Gets the value of the object for a given row and column
     * Nested case statements and subqueries are shown by a label, 
     * other operands by their text
     * 
     * @param rowIndex row value
     * @param colIndex column value
     */
    public Object getValueAt(int rowIndex, int columnIndex)
    {
      // Obtain the expressions from the case statement
      List expressions = m_caseStatement.getExpressions();
      
      // Get the correct case expression by the given row 
      CaseExpression expression = (CaseExpression)expressions.get(rowIndex);

      Object colOpField;
      
      // Return the correct values based on the column given
      switch (columnIndex)
      {
        case WhenColumn:
          colOpField = expression.getWhenOperand();

          // A missing WHEN operand shows as an empty string so validateData reports it as an empty
          // WHEN.
          if (colOpField == null)
            return "";
            
          // Nested CASE statements and subqueries are shown by a fixed label instead of their
          // text; editing such a cell replaces the operand with a TextOperand of the typed value.
          if (colOpField instanceof CaseStatement)
            return bundle.getString("ExpressionPanel.Case.txt");
            
          if (colOpField instanceof com.ralnoro.wadmin.transforms.sql.model.SubQuery)
            return bundle.getString("ExpressionPanel.Subquery.txt");
            
          return colOpField.toString();
          
        case ThenColumn:
          // A missing THEN operand shows as an empty string so validateData reports it as an empty
          // THEN.
          colOpField = expression.getThenOperand();

          if (colOpField == null)
            return "";

          if (colOpField instanceof CaseStatement)
            return bundle.getString("ExpressionPanel.Case.txt");
            
          if (colOpField instanceof com.ralnoro.wadmin.transforms.sql.model.SubQuery)
            return bundle.getString("ExpressionPanel.Subquery.txt");
            
          return colOpField.toString();
          
        default:
          return super.getValueAt(rowIndex, columnIndex);
      }
    }

    /**
     * Sets the value of the Then and When columns at the given row
     * 
     * @param value value to be set
     * @param iRow current row
     * @param iCol current column
     * 
     * @see updateCaseExpression
     * @see updateActions
     */
    public void setValueAt(Object value, int row, int column)
    {
      // The case statement is updated before the superclass stores the value, and the actions are
      // refreshed afterwards so the buttons match the new state.
      updateCaseExpression(value, row, column);
      super.setValueAt(value, row, column);
      
      updateActions();
      updateComponents();
    }
    
    ////////////////////
    // Others
    ////////////////////

    /**
     * Adds a new expression to the case statement
     * 
     * @param iRow current row
     * @param rowData data that will be put into the row
     */
    public void addExpression(int row, List rowData)
    {
      CaseExpression expression = new CaseExpression(m_caseStatement);
      expression.setSQLModel(m_caseStatement.getSQLModel());
      expression.setParent(m_caseStatement);
      expression.setParentQuery(m_caseStatement.getParentQuery());

      // Add the actual data
      expression.undoableSetWhenOperand(new TextOperand(expression, (String)rowData.get(WhenColumn)));
      expression.undoableSetThenOperand(new TextOperand(expression, (String)rowData.get(ThenColumn)));
      
      // The table inserts its row at row, and rows map straight to expression list indexes.
      m_caseStatement.addExpression(row, expression);
            
      setDataChanged(true);
    }
     
    /**
     * Updates a case expression at a row to satisfy a condition that is given
     * by the column
     * 
     * @param value condition that will be put into the case expression
     * @param iRow current row
     * @param iCol current column
     * 
     * @see WhenColumn
     * @see ThenColumn
     */
    public void updateCaseExpression(Object value, int row, int column)
    {
      // Parse through expressions case statement
      List expressions = m_caseStatement.getExpressions();
      
      // Retrieve the expression of given row
      CaseExpression expression =  (CaseExpression)expressions.get(row);

      // Sets expression field, depending on column
      switch (column)
      {
        case WhenColumn: // WHEN CASE operand
          // value must not be null; toString is called on it directly.
          expression.undoableSetWhenOperand( new TextOperand(expression, value.toString()));
          break;
        
        case ThenColumn: // THEN CASE operand
          expression.undoableSetThenOperand( new TextOperand(expression, value.toString()));
          break;
      }

      setDataChanged(true);
    }    

    /**
     * Moves a case expression from one location to another in the case statement
     * 
     * @param iFromRow row number of the expression you want to move to another location
     * @param iToRow location where you want to move your expression
     * 
     * @see m_caseTableModel
     */
    public void moveExpression(int fromRow, int toRow)
    {
      // Move experssion in model
      List caseExpressions = m_caseStatement.getExpressions();
      
      // Remove then add at toRow in the same list: with fromRow 1 and toRow 3 the element ends at
      // index 3 and rows 2 and 3 shift up by one, so every row between the two indexes changes.
      CaseExpression expression = (CaseExpression)caseExpressions.remove(fromRow);
      
      caseExpressions.add(toRow, expression);

      // Notify of change
      m_caseStatement.fireChangeEvent(m_caseStatement, "ExpressionChanged");
          
      // The updated range is always given low to high, covering every row the remove/add shifted,
      // e.g. moving 4 to 1 refreshes rows 1 through 4.
      if (fromRow <= toRow)
      {
        m_caseTableModel.fireTableRowsUpdated(fromRow, toRow);
      }
      else
      {
        m_caseTableModel.fireTableRowsUpdated(toRow, fromRow);
      }
      
      setDataChanged(true);
    }

    /**
     * Loads a list of demo data into the table view
     */
    public void loadDemoData()
    {
      // Set case operand
      CasePanel.this.m_operandField.setText("CUSTOMER.Country");


      // Default expressions
      String[][] demoData = new String[][] { 
        {"'United States'", "'North America'"}, 
        {"'China'",         "'Asia'"},
        {"'Brazil'",        "'South America'"},
        {"'Germany'",       "'Europe'"},
        {"'Australia'",     "'Australia'"},
      };

      // Add them
      for (int i = 0; i < demoData.length; i++)
      {
        List rowList = new ArrayList();
        
        for (int col = 0; col < demoData[i].length; col++)          
        {
          if (demoData[i][col] != null)
            rowList.add(demoData[i][col]);
          else 
            rowList.add("");
        }
        
        m_lData.add(rowList);
      }
      return;
    }
  }

  /**
   * Internal class with a table cell render that is used to 
   * center the contents of the table view cells
   */
  protected class CenteredCellRenderer extends DefaultTableCellRenderer
  {
    /**
     * Constructor
     * Sets the text of the cell to be centered
     * 
     * @see JLabel
     */
    public CenteredCellRenderer()
    {
      setHorizontalAlignment(JLabel.CENTER);
    }
  }
  
  //************************************************************************************************
  //
  // Table cell editor using an editable combo box
  //
  //************************************************************************************************
  /**
   * Internal class that edits table cells with an editable combo box
   * Uses WsDefaultCellEditor and its cComboBoxDelegate 
   * 
   * @see javax.swing.JTable
   */
  protected class EnumeratedTableCellEditor extends WsDefaultCellEditor 
  {
    protected WAComboBox m_comboBox;
    protected cEditorDelegate m_textFieldDelegate;
    protected cEditorDelegate m_comboBoxDelegate;
    /**
     * Constructor
     * Sets the combo box type to editable and the interface for combo box,
     * with actionlistener as Editor
     * 
     * @see WsDefaultCellEditor
     * @see WAComboBox
     */
    public EnumeratedTableCellEditor()
    {
      m_comboBox = new WAComboBox();
      m_comboBoxDelegate = new cComboBoxDelegate(this, m_comboBox);
      // set to editable so multi lined items can work
      m_comboBox.setEditable(true);
      
      initialize(m_comboBox, m_comboBoxDelegate);
      m_cmpEditor = m_comboBox;   
      m_delegate = m_comboBoxDelegate;
    }

    /**
     * Returns the editor component for a table cell
     * 
     * @param table
     * @param value object to be edited
     * @param selected the native component to be edited
     * @param row current row
     * @param col current column
     * 
     * @return the editor component with the given value
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean selected, int rowIndex, int colIndex)
    {
        // The value goes to the combo box delegate and the same combo box is returned for every
        // cell.
        m_delegate.setValue(value);
        return m_cmpEditor;
    } 
  };
  
  //************************************************************************************************
  //
  // Actions 
  //
  //************************************************************************************************
  
  //************************************************************************************************
  /**
   * Opens a dialog box that allows the user to select a column
   */
  protected class ChooseColumnAction extends WsAbstractAction
  {
    /**
     * Constructor
     * 
     * @see WsAbstractAction
     */
    public ChooseColumnAction()
    {
      super(bundle, "CasePanel.ChooseColumn", 0);
    }
    
    /**
     * Performs the action event after stopping the current cell edit
     * Displays the selectable columns
     * 
     * @see stopCellEditing
     * @see onSelectColumn
     */
    public void actionPerformed(ActionEvent event)
    {
      m_caseTable.stopCellEditing();

      onSelectColumn();
    }
  }
  /**
   * Displays a table model and the selectable columns
   * Creates a dialog that the user can select a column from and then sets
   * the selected column as the case operand
   * 
   * @see TableViewTreeModel
   * @see ColumnSelectorDialog
   */
  protected void onSelectColumn()
  {
      // Create a dialog letting you choose from the tables/columns
      TableViewTreeModel mdlTableView = new TableViewTreeModel(m_caseStatement);

      ColumnSelectorDialog csDialog = new ColumnSelectorDialog(mdlTableView);
      csDialog.setResizable(true);
      csDialog.show();
      
      // A return value of OK means the dialog was confirmed; any other value leaves the operand
      // unchanged.
      if (csDialog.getReturnValue() == WAStandardDialog.OK)
      {
        // Get the column selected
        String sName = csDialog.getSelectedTableColumnName();
        setOperand(sName); // Set the name of the column to the local case operand
      }
  }
  //************************************************************************************************
  //
  // Action (move up one row)
  //
  //************************************************************************************************
  /**
   * Moves the selected rows up one row as an undoable edit
   */
  protected class MoveUpAction extends WsAbstractAction
  {
    public MoveUpAction()
    {
      super(bundle, "CasePanel.MoveUp", 18);
    }
    
    public void actionPerformed(ActionEvent event)
    {
      // Do it
      m_caseTable.undoableMoveSelectedRows(-1);
    }
  }

  //************************************************************************************************
  //
  // Action (move down one row)
  //
  //************************************************************************************************
  /**
   * Moves the selected rows down one row as an undoable edit
   */
  protected class MoveDownAction extends WsAbstractAction
  {
    public MoveDownAction()
    {
      super(bundle, "CasePanel.MoveDown", 18);
    }
    
    public void actionPerformed(ActionEvent event)
    {
      // Do it
      m_caseTable.undoableMoveSelectedRows(1);
    }
  }
  //************************************************************************************************
  //
  // Action (new row)
  //
  //************************************************************************************************
  /**
   * Inserts a new row after the last selected row
   */
  protected class NewAction extends WsAbstractAction
  {
    /**
     * Constructor
     * Sets the name of the new action
     */
    public NewAction()
    {
      super(bundle, "CasePanel.New", 0);

      // set menu support ID
      setMenuSupportId("new");
    }
    
    /**
     * Performs the new action 
     */
    public void actionPerformed(ActionEvent event)
    {
      // Do it
      m_caseTable.undoableInsertNewRowAfterLastSelectedRow();
    }
  }
  //************************************************************************************************
  //
  // Action (delete row)
  //
  //************************************************************************************************
  /**
   * Deletes the selected rows from the table
   */
  protected class DeleteAction extends WsAbstractAction
  {
    /**
     * Constructor
     * Sets the name of the delete action
     */
    public DeleteAction()
    {
      super(bundle, "CasePanel.Delete", 0);

      // set menu support ID
      setMenuSupportId("delete");
    }
    
    /**
     * Performs the delete action
     */
    public void actionPerformed(ActionEvent event)
    {
      // Do it
      // Be sure that caseStatement gets updated as well
      m_caseTable.undoableDeleteSelectedRows();
      
      // The panel is marked changed even if no row was selected and nothing was deleted.
      setDataChanged(true);
    }
  }
  //************************************************************************************************
  //
  //
  //************************************************************************************************  
  protected class CaseStatementListener implements CaseStatementChangeListener
  {
    public void caseStatementChanged(CaseStatementChangeEvent event)
    {
    }
  }
  //************************************************************************************************
  //
  //
  //************************************************************************************************
  /**
   * Internal class that implements ActionListener and FocusListener 
   * for the Operand
   * 
   * @see ActionListener
   * @see FocusListener
   */
  protected class OperandFieldListener implements ActionListener, FocusListener
  {    
    /**
     * Fires the updates to the case statement text field 
     * (i.e. operand and else text fields)
     * whenever a user pressed the ENTER key
     */ 
    public void actionPerformed(ActionEvent event)
    {
      // Get the source of the action
      Object source = event.getSource();
      
      // Case operand text field
      if (source == m_operandField)
      {
        // Set the Case operand to the text field in the case statement        
        m_caseStatement.setCaseOperand(new TextOperand(m_caseStatement, m_operandField.getText()));
      }
      
      // Else text field
      else if (source == m_elseField)
      {
        // Set the else value to the string in the textfield
        m_caseStatement.undoableSetElseOperand(new TextOperand(m_caseStatement, m_elseField.getText()));
      }     
    }
    
    /**
     * No actions are done for this Listener
     */  
    public void focusGained(FocusEvent event)
    {
    }

    /**
     * Sets the case statement operands from the text fields
     */
    public void focusLost(FocusEvent event)
    {
      // Get the source of the focus event
      // Note that we don't need to prevent against two fires on ENTER / FOCUS
      // because the undoManager will have a no-change in the undoable event
      Component source = event.getComponent();
     
      // Operand text field
      if (source == m_operandField)
      {
        // Set the Case operand to the text field in the case statement
        m_caseStatement.undoableSetCaseOperand(new TextOperand(m_caseStatement, m_operandField.getText()));
      }
      
      // Else text field
      else if (source == m_elseField)
      {
        // Set the else value to the string in the text field
        m_caseStatement.undoableSetElseOperand(new TextOperand(m_caseStatement, m_elseField.getText()));
      }     
    }
  }
  //************************************************************************************************
  //
  // Internal class to listen for table selection
  //
  //************************************************************************************************
  /**
   * Internal class that implements ListSelectionListener to handle the updating the table rows 
   * Handles the enabling and disabling on the action buttons when a table row is selected 
   * (or multiple rows in the case of JTable multiple selection mode)
   * 
   * @see ListSelectionListener
   */
  private class TableSelectionListener implements ListSelectionListener
  {
    private int m_runs = 0;
    
    /**
     * Called whenever the value of the selection changes
     * @param event the event that caused this method to be called
     * 
     * @see setInitialSelection
     * @see updateActions
     * @see ListSelectionEvent
     */
    public void valueChanged(ListSelectionEvent event)
    {
      // Make row 0 of a new table always be selected
      // Selection needs to stabilize before trying to change it
      if (m_runs++ < 2)
        setInitialSelection();    
      
      // Update the actions
      updateActions();
    }
  }
  //************************************************************************************************
  //
  // TableRowModel subclass that keeps view and model row indexes the same
  //
  //************************************************************************************************
  /**
   * Internal class that extends WsDefaultTableRowModel 
   * Can change the position of a row while keeping its selection state
   * 
   * @see WsDefaultTableRowModel
   */
  protected class CaseTableRowModel extends WsDefaultTableRowModel
  {
    /**
     * Constructor
     * 
     * @param TableView
     * @see WsDefaultTableRowModel
     */
    public CaseTableRowModel(TableView table)
    {
      super(table);
    }
    
    /**
     * Moves the indicated row to the new row position 
     * while taking into account which row is selected
     * Also fires a row moved event indicating the row position changed,
     * the position of the rows cannot exceed the current number of rows in table
     * 
     * @param rowIndex row that is currently selected
     * @param iToRow new row position of the given rows
     * 
     * @throws IllegalArgumentException
     * @see WsDefaultTableRowModel
     */    
    public void moveRow(int rowIndex, int newIndex)
    {      
      int rowCount = getRowCount();
      
      // Both indexes must lie in [0, rowCount); otherwise nothing moves and
      // IllegalArgumentException is thrown, so a move of the last row down by one is rejected here
      // rather than clamped.
      if ((rowIndex >= 0) && (rowIndex < rowCount) && (newIndex >= 0) && (newIndex < rowCount))
      {
        // Remember if was selected
        boolean wasSelected = selectionModel.isSelectedIndex(rowIndex);
        
        // Remove the old entry
        selectionModel.removeIndexInterval(rowIndex, rowIndex);
        
        // Add a new entry
        selectionModel.insertIndexInterval(newIndex, 1, true);
        
        // Set the selection state
        if (wasSelected)
          selectionModel.addSelectionInterval(newIndex, newIndex);
        else
          selectionModel.removeSelectionInterval(newIndex, newIndex);                   
        
        // Fire that the row has moved
        fireRowMoved(new TableRowModelEvent(this, rowIndex, newIndex));
      }
      else
      {
        throw new IllegalArgumentException("moveRow() - Index out of range");
      }
    }
    
    /**
     * Converts view to model row index
     * 
     * @param iViewRowIndex view row index
     */    
    public int convertRowIndexToModel(int viewRowIndex)
    {
      // View and model row indexes are always equal here; moveExpression and getValueAt index the
      // expression list directly with table rows and rely on this identity.
      return viewRowIndex;
    }
    
    /**
     * Convert a model row index to a view row index
     * 
     * @param iModelRowIndex model row index
     */    
    public int convertRowIndexToView(int modelRowIndex)
    {
      return modelRowIndex;
    }
  }  
  //************************************************************************************************
  //
  // Listener for row model changes
  //
  //************************************************************************************************
  /**
   * Internal class that implements TableRowModelListener
   * to acknowledge the changed events on a case panel table
   * 
   * @see TableRowModelListener
   */  
  protected class CaseTableRowModelListener implements TableRowModelListener
  {
    /** 
     * Called when the row is moved
     * @param e the event to move the rows
     */
    public void rowMoved(TableRowModelEvent e)
    {
      // Move the experssion in the model
      m_caseTableModel.moveExpression(e.getFromIndex(), e.getToIndex());
    }

    /**
     * No action is done for a row margin change
     * 
     * @param event the event to change the margin width
     * @see ChangeEvent
     */
    public void rowMarginChanged(ChangeEvent event)
    {
    }

    /**
     * Updates the actions when the row selection changes
     * 
     * @param event the event to select the rows
     * @see ListSelectionEvent
     */
    public void rowSelectionChanged(ListSelectionEvent event)
    {
      updateActions();
    }
  }

  //************************************************************************************************
  //
  // Action (Advanced)
  //
  //************************************************************************************************ 
  protected class AdvancedElseAction extends WsAbstractAction
  {
    public AdvancedElseAction()
    {
      super(bundle, "CasePanel.Advanced", 0);
    }
    
    public void actionPerformed(ActionEvent event)
    {
      // Let the user use the SQLExpressionBuilder to construct an expression
      SQLExpressionBuilderTab expressionBuilderTab = new SQLExpressionBuilderTab(m_caseStatement.getParentClause());

      WAStandardDialog dialog = new WAStandardDialog(Workspace.getWorkspace(), bundle.getString("ExpressionBuilder.Title.txt"), true);
      dialog.setMainPanel(expressionBuilderTab);
      dialog.setResizable(true);  
      
      // Set the initial expression if there is one
      String sInitialContent = CasePanel.this.getElse();
      
      // getElse returns the field text, so the builder starts from what is shown even if it was
      // never committed.
      if (sInitialContent != null)        
        expressionBuilderTab.setExpression(sInitialContent);  
      
      dialog.show();
      
      // Only a confirmed dialog replaces the ELSE value.
      if (dialog.getReturnValue() == WAStandardDialog.OK)
      {
        CasePanel.this.setElse(expressionBuilderTab.getExpression());
      }
    }
  }
  
  //************************************************************************************************
  //
  // Action (Advanced)
  //
  //************************************************************************************************ 
  // Advanced popup dialog menu for cell editing
  protected class AdvancedExpressionAction extends WsAbstractAction
  {
    public AdvancedExpressionAction()
    {
      super(bundle, "CasePanel.AdvancedMenu", 0);
    }
    
    public void actionPerformed(ActionEvent event)
    {
      // Let the user use the SQLExpressionBuilder to construct an expression
      SQLExpressionBuilderTab expressionBuilderTab = new SQLExpressionBuilderTab(m_caseStatement.getParentClause());

      WAStandardDialog dialog = new WAStandardDialog(Workspace.getWorkspace(), bundle.getString("ExpressionBuilder.Title.txt"), true);
      dialog.setMainPanel(expressionBuilderTab);
      dialog.setResizable(true);  
      
      // Set the initial expression if there is one
      int selectedRow = m_caseTable.getCurrentRow();
      int selectedColumn = m_caseTable.getCurrentColumn();
      // The current row and column are read before editing stops so the dialog writes back into
      // the cell that was being edited.
      m_caseTable.stopCellEditing();

      // The cast assumes a String cell value; getValueAt returns labels or toString text, so this
      // holds for this model.
      String sInitialContent = (String) m_caseTable.getValueAt(selectedRow, selectedColumn);
      
      if (sInitialContent != null)        
        expressionBuilderTab.setExpression(sInitialContent);  
      
      dialog.show();
      
      if (dialog.getReturnValue() == WAStandardDialog.OK)
      {
          // The result goes through the table's setValueAt so the case expression is updated as
          // for a typed edit.
          m_caseTable.setValueAt(expressionBuilderTab.getExpression(), selectedRow, selectedColumn);
      }
      
    }
  }
  //************************************************************************************************
  //
  // Edit (Undo)
  //
  //************************************************************************************************
  /**
   * Internal class that implements the undo action for the case panel
   */  
  protected class UndoAction extends WsAbstractAction
  {
    /**
     * Performs the undo action for the case panel
     * 
     * @param ev
     * @see WsAbstractAction
     * @see WAUndoManager
     */
    public void actionPerformed(ActionEvent ev)
    {
      // Undo it
      WAUndoManager wam = CasePanel.this.getWAUndoManager();

      // Undo and redo check canUndo and canRedo first so a key press with nothing to undo or redo
      // does nothing.
      if (wam.canUndo())
        wam.undo();
    }
  }

  //************************************************************************************************
  //
  // Edit (Redo)
  //
  //************************************************************************************************
  /**
   * Internal class that implements the redo action for the case panel
   */
  protected class RedoAction extends WsAbstractAction
  {
    /**
     * Performs the redo action for the case panel
     * 
     * @param ev
     * @see WsAbstractAction
     * @see WAUndoManager
     */
    public void actionPerformed(ActionEvent ev)
    {
      // Redo it
      WAUndoManager wam = CasePanel.this.getWAUndoManager();
    
      if (wam.canRedo())
        wam.redo();
    }
  }

  //************************************************************************************************
  //
  //
  // Selects values for the Case operand using a multiselection dialog
  //
  //************************************************************************************************
  protected class ChooseValuesAction extends WsAbstractAction
  {
    public ChooseValuesAction()
    {
      super(bundle, "CasePanel.ChooseValues.Import", 0);
    }

    public void actionPerformed(ActionEvent e)
    {
      OperandInterface op = m_caseStatement.getCaseOperand();
      
      if (op instanceof TextOperand)
      {
        TextOperand textOp = (TextOperand)op;
        
        // For the moment, assume the first column is the one
        Column col = null;
        
        List colObjs = textOp.getTableColumns();
        
        // Only the first column of the operand is used; the loop breaks after one pass, and an
        // empty list leaves col null.
        for (int i=0, size=colObjs.size(); i<size; i++)
        {
          com.ralnoro.wadmin.transforms.sql.model.TableColumn tcol = 
            (com.ralnoro.wadmin.transforms.sql.model.TableColumn)colObjs.get(i);          
            
          col = tcol.getDataTableColumn();
          
          break;
        }

        // Without a resolved column there is nothing to query, so an error is shown and no rows
        // are added.
        if (col == null)        
        {
          // error 
          MessageUtil.displayMessage(bundle.getString("CasePanel.ColumnNotDetermined.Error.txt"), JOptionPane.ERROR_MESSAGE);        
          return;
        }

        WsAppServer appServer = m_caseStatement.getSQLModel().getWsAppServer();
        
        // A null app server skips the dialog without any message.
        if (col != null && appServer != null)
        {
          // Display a multiselection dialog showing the data
          List selValues = ChooseValuesPanel.showChooseValuesDialog(appServer, col, "sql_import_values");
                
          if (selValues != null)
          {
            List newRow;    
    
            // Add all the values to it
            for (int i=0, selSize=selValues.size(); i<selSize; i++)            
            {
              newRow = new ArrayList();
              
              // Each chosen value becomes a WHEN with an empty THEN, which validateData rejects
              // until the user fills it in.
              newRow.add(selValues.get(i));
              newRow.add("");
              
              // Each row goes in after the last selected row as a separate undoable insert.
              m_caseTable.undoableInsertRowAfterLastSelectedRow(newRow);
            }
          }
        }
      }
    }
  }

}
