package com.ralnoro.wadmin.transforms.sql;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;
import com.ralnoro.swing.visuals.tableview.TableRowModelListener;
import com.ralnoro.swing.visuals.tableview.TableView;
import com.ralnoro.wadmin.transforms.sql.model.AbstractExpression;
import com.ralnoro.wadmin.transforms.sql.model.CaseStatement;
import com.ralnoro.wadmin.transforms.sql.model.Expression;
import com.ralnoro.wadmin.transforms.sql.model.ExpressionChangeEvent;
import com.ralnoro.wadmin.transforms.sql.model.ExpressionChangeListener;
import com.ralnoro.wadmin.transforms.sql.model.OperandInterface;
import com.ralnoro.wadmin.transforms.sql.model.QueryChangeEvent;
import com.ralnoro.wadmin.transforms.sql.model.QueryChangeListener;
import com.ralnoro.wadmin.transforms.sql.model.SubQuery;
import com.ralnoro.wadmin.transforms.sql.model.TextOperand;
import com.ralnoro.workspace.DNDObject;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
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
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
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
 * Property tab for editing the WHERE clause expressions of an SQL query.
 * The expressions are displayed in a table in which users define the
 * operands, operators and groupings. The expressions are combined with
 * boolean operators.
 */
public class ExpressionPanel extends WAPropertyTab {
	/** Width of the TABLE scroll pane */
	private static final int SCROLL_PANE_WIDTH = 640;

	/** Height of the TABLE scroll pane */
	private static final int SCROLL_PANE_HEIGHT = 198;

	/** Index of the Boolean column */
	private final static int BooleanColumn = 0;

	/** Index of the LParen column */
	private final static int LeftParenthesisColumn = 1;

	/** Index of the LeftOperand column */
	private final static int LeftOperandColumn = 2;

	/** Index of the Operator column */
	private final static int OperatorColumn = 3;

	/** Index of the RightOperand column */
	private final static int RightOperandColumn = 4;

	/** Index of the RParen column */
	private final static int RightParenthesisColumn = 5;

	/** Index of the Name column */
	private final static int NameColumn = 6;

	/** Index of the Description column */
	private final static int DescriptionColumn = 7;

	/** Enumerated value for AND keyword */
	private static final String AND_KEYWORD = "AND";

	/** Enumerated value for OR keyword */
	private static final String OR_KEYWORD = "OR";

	/** Enumerated value for NOT keyword */
	private static final String NOT_KEYWORD = "NOT";

	/** Enumerated value for AND NOT keywords */
	private static final String AND_NOT_KEYWORD = "AND NOT";

	/** Enumerated value for OR NOT keywords */
	private static final String OR_NOT_KEYWORD = "OR NOT";

	/** Enumerated value for the equal comparison operator */
	private static final String EQUALS_OPERATOR = "=";

	/** Enumerated value for the not equal comparison operator */
	private static final String NOT_EQUALS_OPERATOR = "<>";

	/** Enumerated value for the IN operator */
	private static final String IN_OPERATOR = "IN";

	/** Enumerated value for the NOT IN operator */
	private static final String NOT_IN_OPERATOR = "NOT IN";

	/** Enumerated value for the greater than comparison operator */
	private static final String GREATER_THAN_OPERATOR = ">";

	/** Enumerated value for the greater than or equal comparison operator */
	private static final String GREATER_THAN_EQUALS_OPERATOR = ">=";

	/** Enumerated value for the less than comparison operator */
	private static final String LESS_THAN_OPERATOR = "<";

	/** Enumerated value for the less than or equal comparison operator */
	private static final String LESS_THAN_EQUALS_OPERATOR = "<=";

	/** Enumerated value for the BETWEEN comparison operator */
	private static final String BETWEEN_OPERATOR = "BETWEEN";

	/** Enumerated value for the NOT BETWEEN comparison operator */
	private static final String NOT_BETWEEN_OPERATOR = "NOT BETWEEN";

	/** Enumerated value for the EXISTS comparison operator */
	private static final String EXISTS_OPERATOR = "EXISTS";

	/** Enumerated value for the NOT EXISTS comparison operator */
	private static final String NOT_EXISTS_OPERATOR = "NOT EXISTS";

	/** Enumerated value for the MISSING comparison operator */
	private static final String MISSING_OPERATOR = "IS MISSING";

	/** Enumerated value for the NOT MISSING comparison operator */
	private static final String NOT_MISSING_OPERATOR = "NOT IS MISSING";

	/** Enumerated value for the NULL comparison operator */
	private static final String NULL_OPERATOR = "IS NULL";

	/** Enumerated value for the NOT NULL comparison operator */
	private static final String NOT_NULL_OPERATOR = "IS NOT NULL";

	/** Enumerated value for the CONTAINS comparison operator */
	private static final String CONTAINS_OPERATOR = "CONTAINS";

	/** Enumerated value for the NOT CONTAINS comparison operator */
	private static final String NOT_CONTAINS_OPERATOR = "NOT CONTAINS";

	/** Enumerated value for the LIKE comparison operator */
	private static final String LIKE_OPERATOR = "LIKE";

	/** Enumerated value for the NOT LIKE comparison operator */
	private static final String NOT_LIKE_OPERATOR = "NOT LIKE";

	/** Enumerated value for the SOUNDS LIKE comparison operator */
	private static final String SOUNDS_LIKE_OPERATOR = "=*";

	/** Enumerated value for the NOT SOUNDS LIKE comparison operator */
	private static final String NOT_SOUNDS_LIKE_OPERATOR = "NOT =*";

	/** Enumerated value for the NOT IS NULL comparison operator */
	private static final String NOT_IS_NULL_OPERATOR = "NOT IS NULL";
	
	/** Resource bundle for localized strings */
	private static WAdminResource bundle = WAdminResource.getBundle(ExpressionPanel.class);

	/** Table displaying the expressions */
	private WsTable m_expressionTable;

	/** Table model for the SQL Expression list */
	private ExpressionTableModel m_expressionTableModel;

	/** Table row model for the SQL Expression list */
	private ExpressionTableRowModel m_expressionTableRowModel;

	/** Handles change event for expression model data */
	private QueryChangeListener m_expressionModelChangeListener;

	/** Handles change events for expression table rows */
	private ExpressionChangeListener m_expressionChangeListener;

	/** Handles selection change events for expression table rows */
	private TableSelectionListener m_expressionTableSelectionListener;

	/** Handles row movement in the expression table */
	private TableRowModelListener m_expressionTableRowModelListener;
	
	/** Handles focus events for the SQL text area */
	private SQLTextAreaListener m_sqlTextAreaListener;

	/** List of Expression objects */
	private List m_expressions = new ArrayList();

	/** The Expression model being edited */
	private AbstractExpression m_expressionModel;

	/**
	 * Handles user selection and sets the property dialog active/inactive
	 * status at appropriate times.
	 */
	private QueryDesignerPanel m_queryDesigner;

	/** Move the selected items up in the list */
	private JButton m_upButton;

	/** Move the selected items down in the list */
	private JButton m_downButton;

	/** Create a new grouping */
	private JButton m_groupButton;

	/** Create a new filter */
	private JButton m_newButton;

	/** Splitter bar separating the expression table from the SQL code area */
	private JSplitPane m_splitPane;

	/** Create a new Expression */
	private WsAbstractAction m_newAction;

	/** Delete the selected Expression */
	private WsAbstractAction m_deleteAction;

	/** Group the selected Expressions */
	private WsAbstractAction m_groupAction;

	/** Ungroup the selected Expressions */
	private WsAbstractAction m_ungroupAction;

	/** Ungroup all of the Expressions in the table */
	private WsAbstractAction m_ungroupAllAction;

	/** Move the selected Expression up in the list */
	private WsAbstractAction m_moveUpAction;

	/** Move the selected Expression down in the list */
	private WsAbstractAction m_moveDownAction;

	/** Choose a Column */
	private WsAbstractAction m_chooseColumnsAction;

	/** Create a CASE statement */
	private WsAbstractAction m_caseAction;

	/** Create a Sub Query */
	private WsAbstractAction m_subqueryAction;

	/** Display the Expression Builder */
	private WsAbstractAction m_advancedAction;

	/** Displays the filters in the table view */
	private WsAbstractToggleAction m_displayFiltersAction;

	/** Displays the filter names in the table view */
	private WsAbstractToggleAction m_displayFilterNamesAction;

	/** Displays the filter descriptions in the table view */
	private WsAbstractToggleAction m_displayFilterDescriptionsAction;

	/** Text area for displaying the parsed SQL */
	private WATextArea m_sqlText;

	/** flag for whether the initial layout has been completed */
	private boolean m_layoutComplete = false;

	/** prefix used for the settings key */
	private String m_settingsPrefix = "SQL.ExpressionPanel";

	/**
	 * Construct an expression panel without a model.
	 */
	public ExpressionPanel() {
		super();

		setHelpProduct("wdb"); //$NON-NLS-1$
		setHelpTopic("sql_expression"); //$NON-NLS-1$
		initialize();
	}

	/**
	 * Construct an expression panel with the supplied model
	 */
	public ExpressionPanel(AbstractExpression expressions,
			QueryDesignerPanel queryDesigner) {
		super();

		m_expressions = expressions.getExpressions();
		m_expressionModel = expressions;
		m_queryDesigner = queryDesigner;

		setHelpProduct("wdb"); //$NON-NLS-1$
		setHelpTopic("where_tab"); //$NON-NLS-1$
		initialize();
	}

	/**
	 * Construct the different panel components
	 */
	protected void initialize() {		
		m_expressionTableModel = new ExpressionTableModel();
		m_expressionTable = new ExpressionTable(m_expressionTableModel);

		JComponent cmp;

		m_splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);

		/** Create compound borders for SQL and expression panels */
		Border compoundBorder = BorderFactory.createCompoundBorder(
				BorderFactory.createBevelBorder(BevelBorder.LOWERED),
				BorderFactory.createEmptyBorder(2, 2, 2, 2));


		// create filter table
		JScrollPane pane = new JScrollPane(m_expressionTable);
		pane.setPreferredSize(new Dimension(SCROLL_PANE_WIDTH,
				SCROLL_PANE_HEIGHT));
		pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		// The vertical scroll bar is always shown so adding the first scrolling row does not shift
		// the column widths.
		pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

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
		// Resizing a column only takes space from its neighbour, so the other column widths stay
		// put.
		m_expressionTable.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		m_expressionTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		m_expressionTable.setEditable(true);
		m_expressionTable
				.setToolTipText(bundle.getString("ExpressionPanel.ExpressionTable.ToolTip.txt")); //$NON-NLS-1$
		m_expressionTable.setTablePopupMenuEnabled(true);
		m_expressionTable.setNonEditableCellBackground(UIManager.getColor("TextField.inactiveBackground")); //$NON-NLS-1$
		m_expressionTable.setUndoManager(waum);

		// Hide the name and description columns
		m_expressionTable.hideColumn(NameColumn);
		m_expressionTable.hideColumn(DescriptionColumn);

		// create a listener for the selection change event on the expression table
		m_expressionTableSelectionListener = new TableSelectionListener();
		m_expressionTable.getRowModel().getSelectionModel().addListSelectionListener(m_expressionTableSelectionListener);
		m_expressionTable.getSelectionModel().addListSelectionListener(m_expressionTableSelectionListener);
		
		// create a row model for the expression table
		m_expressionTableRowModel = new ExpressionTableRowModel(m_expressionTable);
		m_expressionTable.setRowModel(m_expressionTableRowModel);
		
		// create a listener for the expression table
		m_expressionTableRowModelListener = new ExpressionTableRowModelListener();
		m_expressionTable.getRowModel().addRowModelListener(m_expressionTableRowModelListener);
		
		// The first column is kept at least 50 pixels wide so the Boolean combo stays readable.
		m_expressionTable.getColumnModel().getColumn(0).setMinWidth(50);

		/* Left parenthesis column - restrict user to typing only '(' ' */
		WsDefaultCellEditor dce = (WsDefaultCellEditor) m_expressionTable
				.getColumnModel().getColumn(1).getCellEditor();
		JTextComponent jtcl = (JTextComponent) dce.getComponent();
		// The parenthesis editors accept only their own character, so each cell's length stays a
		// valid parenthesis count.
		jtcl.setDocument(new CharacterDocument('('));

		/* Right parenthesis column - restrict user to typing only ')' */
		dce = (WsDefaultCellEditor) m_expressionTable.getColumnModel()
				.getColumn(5).getCellEditor();
		jtcl = (JTextComponent) dce.getComponent();
		jtcl.setDocument(new CharacterDocument(')'));

		// Action for selecting a column
		m_chooseColumnsAction = new ChooseColumnsAction();

		// Left Operand cell editor - a drop menu with editable text area
		WsDropMenuTableCellEditor editor = new WsDropMenuTableCellEditor();
		editor.setMultiLineEdit(true);
		editor.setDropMenu(createLeftOperandMenu());
		m_expressionTable.getColumnModel().getColumn(LeftOperandColumn).setCellEditor(editor);

		// Right Operand cell editor - a drop menu with editable text area
		editor = new WsDropMenuTableCellEditor();
		editor.setMultiLineEdit(true);
		editor.setDropMenu(createRightOperandMenu());
		m_expressionTable.getColumnModel().getColumn(RightOperandColumn).setCellEditor(editor);

		// set the operand cell renderer to italicize subqueries and cases
		OperandCellRenderer renderer = new OperandCellRenderer();
		m_expressionTable.getColumnModel().getColumn(LeftOperandColumn)
				.setCellRenderer(renderer);
		m_expressionTable.getColumnModel().getColumn(RightOperandColumn)
				.setCellRenderer(renderer);

		// Saved column widths and visibility are restored under this key prefix. A null prefix
		// skips restoring.
		if (getSettingsPrefix() != null) {
			m_expressionTable.restoreSettings(getSettingsPrefix());
		}

		JPanel topPanel = new JPanel();
		topPanel.setLayout(new BorderLayout(10, 10));

		m_moveUpAction = new MoveUpAction();
		cmp = new JButton(m_moveUpAction);
		m_upButton = (JButton) cmp;
		cmp.setPreferredSize(new Dimension(25, 25));

		m_moveDownAction = new MoveDownAction();
		cmp = new JButton(m_moveDownAction);
		m_downButton = (JButton) cmp;
		cmp.setPreferredSize(new Dimension(25, 25));

		m_groupAction = new GroupAction();
		cmp = new JButton(m_groupAction);
		m_groupButton = (JButton) cmp;
		cmp.setPreferredSize(new Dimension(25, 25));

		m_ungroupAction = new UngroupAction();
		JButton ungroupButton = new JButton(m_ungroupAction);
		ungroupButton.setPreferredSize(new Dimension(25, 25));

		m_ungroupAllAction = new UngroupAllAction();
		JButton ungroupAllButton = new JButton(m_ungroupAllAction);
		ungroupAllButton.setPreferredSize(new Dimension(25, 25));

		JPanel buttonsPanel = new JPanel();
		buttonsPanel.setLayout(new BorderLayout(10, 0));

		JPanel leftButtonsPanel = new JPanel();
		leftButtonsPanel.setLayout(new WsButtonsLayout(0, 2));
		JPanel middleButtonsPanel = new JPanel();
		middleButtonsPanel.setLayout(new WsButtonsLayout(0,
				0));
		JPanel rightButtonsPanel = new JPanel();
		rightButtonsPanel.setLayout(new WsButtonsLayout(0,
				4));

		leftButtonsPanel.add(m_groupButton);
		leftButtonsPanel.add(ungroupButton);
		leftButtonsPanel.add(ungroupAllButton);

		middleButtonsPanel.add(m_upButton);
		middleButtonsPanel.add(m_downButton);

		m_newAction = new NewAction();
		cmp = new JButton(m_newAction);
		m_newButton = (JButton) cmp;
		m_deleteAction = new DeleteAction();
		cmp = new JButton(m_deleteAction);
		// Delete is bound to the table's own input map, so it only deletes rows while the table
		// has focus.
		m_expressionTable.getActionMap().put(m_deleteAction, m_deleteAction);
		m_expressionTable.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), m_deleteAction);

		rightButtonsPanel.add(m_newButton);
		rightButtonsPanel.add(cmp); // delete button

		buttonsPanel.add(leftButtonsPanel, BorderLayout.WEST);
		buttonsPanel.add(middleButtonsPanel, BorderLayout.CENTER);
		buttonsPanel.add(rightButtonsPanel, BorderLayout.EAST);

		JPanel sqlPanel = new JPanel(new BorderLayout(10, 10));
		sqlPanel.add(new JLabel(
				bundle.getString("ExpressionPanel.SQL.Label.txt")), //$NON-NLS-1$
				BorderLayout.NORTH);
		m_sqlText = new WATextArea();
		m_sqlText.setWrapStyleWord(true);
		m_sqlText.setEditable(false);
		JScrollPane sqlScrollPane = new JScrollPane(m_sqlText);
		sqlScrollPane.setPreferredSize(new Dimension(SCROLL_PANE_WIDTH, 50));
		sqlScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		// create a listener for the SQL text area
		m_sqlTextAreaListener = new SQLTextAreaListener();
		m_sqlText.addFocusListener(m_sqlTextAreaListener);
		
		sqlPanel.add(sqlScrollPane, BorderLayout.CENTER);

		JPanel filterPanel = new JPanel(new BorderLayout(10, 10));
		filterPanel.add(buttonsPanel, BorderLayout.NORTH);
		topPanel.add(pane, BorderLayout.CENTER);
		topPanel.add(filterPanel, BorderLayout.SOUTH);

		topPanel.setBorder(compoundBorder);
		sqlPanel.setBorder(compoundBorder);

		m_splitPane.setTopComponent(topPanel);
		m_splitPane.setBottomComponent(sqlPanel);

		setLayout(new BorderLayout(10, 10));
		add(m_splitPane, BorderLayout.CENTER);

		// create a listener for the expression model
		m_expressionModelChangeListener = new ExpressionModelChangeListener();
		// The panel follows query-level changes, such as aliases and joins, as well as the changes
		// to individual expressions registered below.
		if (m_expressionModel != null) {
			m_expressionModel.getSQLModel().addChangeListener(m_expressionModelChangeListener);
		}

		// create a listener for the expression table entries
		m_expressionChangeListener = new ExpressionTableChangeListener();
		if (m_expressionModel != null) {
			m_expressionModel.addChangeListener(m_expressionChangeListener);
		}
	}

	protected JPopupMenu createLeftOperandMenu() {
		// Left Operand menu
		JPopupMenu previewMenu = new JPopupMenu();
		previewMenu.add(new JMenuItem(m_chooseColumnsAction));

		m_caseAction = new CASEAction();
		JMenuItem item = new JMenuItem(m_caseAction);
		previewMenu.add(item);

		m_subqueryAction = new SubqueryAction();
		item = new JMenuItem(m_subqueryAction);
		previewMenu.add(item);

		m_advancedAction = new AdvancedAction();
		item = new JMenuItem(m_advancedAction);
		previewMenu.add(item);

		return previewMenu;
	}

	protected JPopupMenu createRightOperandMenu() {
		// Right Operand menu
		JPopupMenu previewMenu = new JPopupMenu();
		previewMenu.add(new JMenuItem(m_chooseColumnsAction));
		// This reuses the actions created in createLeftOperandMenu, so that method must run first.
		// Otherwise these menu items would be built on null actions.
		previewMenu.add(new JMenuItem(m_caseAction));
		previewMenu.add(new JMenuItem(m_subqueryAction));
		previewMenu.add(new JMenuItem(m_advancedAction));
		return previewMenu;
	}

	/**
	 * Defines the layout constraints for the panel.
	 */
	public void doLayout() {
		// The stored divider position is applied only on the first layout. Later layouts keep
		// wherever the user dragged the splitter. The default is 300 pixels.
		if (!m_layoutComplete) {
			// get the workspace
			WorkspaceFile appDefaults = Workspace.getWorkspace()
					.getAppDefaultsFile();

			// read the current divider location from the defaults file
			m_splitPane.setDividerLocation(appDefaults.getPropertyInt(
					"ExpressionPanel.TableHeight", 300)); //$NON-NLS-1$

			// A weight of .5 splits extra height evenly between the table and the SQL text area.
			m_splitPane.setResizeWeight(.5);

			m_layoutComplete = true;
		}

		// have the superclass layout the other components
		super.doLayout();
	}

	/**
	 * Ensures that the data in the property tab is sent to the store.
	 */
	public void populateStore() throws MdException, RemoteException {
		// let the model handle the population
		m_expressionTableModel.populateStore();
	}

	/**
	 * Ensures that the data in the store is populated in the tab.
	 */
	public void moveDataToView() throws MdException, RemoteException {
		// Listening is switched off while the view is reloaded, so refilling the table does not
		// count as a user change.
		setListeningForChanges(false);

		updateComponents();

		/** get the list of expressions */
		m_expressions = m_expressionModel.getExpressions();
		// The table model is rebuilt from the list fetched just above, so the list must be
		// refreshed before this call.
		m_expressionTableModel.moveDataToModel();
		if (m_expressionTable.getRowCount() > 0) {
			m_expressionTable.selectRow(0);
		}

		updateActions();

		setListeningForChanges(true);
	}

	/**
	 * Ensures that the data in the view is sent to the store.
	 */
	public void moveDataToStore() throws MdException, RemoteException {
		/** save the sql text to the model when a user written query */
		if (m_expressionModel.isUserWritten()) {
			m_expressionModel.setUserWrittenCode(m_sqlText.getText());
		}
		
		// set the flag indicating that this properties page has not been changed yet
		m_expressionTableModel.moveDataToStore();
		setDataChanged(false);
	}

	/**
	 * Validates the data in the Tab
	 * 
	 * @return <code>true</code> if the data in the tab is valid. 
	 * <code>false</code> otherwise.
	 */
	public boolean validateData() {
		// Any edit in progress is committed first, so the value being typed is part of what gets
		// validated.
		m_expressionTable.stopCellEditing();
		if (!m_expressionModel.validate()) {
			List badExpressions = m_expressionModel.getInvalidExpresionPositions();
			int[] rows = new int[badExpressions.size()];
			StringBuffer list = new StringBuffer();

			// The model reports 0-based positions, but the message shows 1-based row numbers.
			// Example: invalid positions 0 and 2 appear as "1, 3", and rows 0 and 2 are selected.
			for (int i = 0; i < badExpressions.size(); i++) {
				Integer row = (Integer) badExpressions.get(i);
				int value = row.intValue() + 1;
				list.append(value);
				
				if (i < badExpressions.size() - 1) {
					list.append(", "); //$NON-NLS-1$
				}
				
				rows[i] = row.intValue();		
			}
			
			MessageUtil.displayMessage(bundle.formatString("ExpressionPanel.Error.OperandInvalid.txt", list //$NON-NLS-1$ 
					.toString(), Integer.toString(255)), 
					JOptionPane.ERROR_MESSAGE);	
			
			m_expressionTable.selectRows(rows);
			
			return false;
		}

		return true;
	}

	/**
	 * Sets whether the tab is editable
	 */
	public void setEditable(boolean ed) {
		super.setEditable(ed);

		// call update actions so that the delete and create actions get set correctly
		updateComponents();
		updateActions();
	}

	/**
	 * Return the Expression for a row
	 */
	public Expression getExpression(int row) {
		List l = m_expressionModel.getExpressions();

		return (Expression) l.get(row);
	}

	/**
	 * Determines whether the selected cell is a CASE statement and/or a SubQuery
	 */
	public boolean isCaseOrSubquerySelected() {
		int[][] cells = m_expressionTable.getSelectedCells();
		int row, col;

		// With more than one cell selected the answer is false. With none selected, the table's
		// current cell is checked instead.
		if (cells != null && cells.length > 1)
			return false;

		if (cells != null && cells.length == 1) {
			row = cells[0][0];
			col = cells[0][1];
		} else
		// use the current cell
		{
			row = m_expressionTable.getCurrentRow();
			col = m_expressionTable.getCurrentColumn();
		}

		if (col != LeftOperandColumn && col != RightOperandColumn)
			return false;

		List l = m_expressionModel.getExpressions();
		Expression expression = (Expression) l.get(row);
		OperandInterface operand = null;

		if (col == LeftOperandColumn) {
			operand = expression.getLeftOperand();
		} else if (col == RightOperandColumn) {
			operand = expression.getRightOperand();
		} else {
			return false;
		}

		if (operand instanceof SubQuery || operand instanceof CaseStatement)
			return true;

		return false;
	}

	/**
	 * Determines whether the selected rows have a group
	 */
	public boolean isGroupSelected() {
		// A group means the first selected row has a '(' and the last selected row has a ')'.
		int[] rows = m_expressionTable.getSelectedRowsFromSelectedCells();

		if (rows == null || rows.length == 0) {
			// no rows are selected
			return false;
		}

		String leftParen = (String) m_expressionTableModel.getValueAt(rows[0],
				LeftParenthesisColumn);

		if (leftParen == null || leftParen.length() == 0) {
			// first row does not have a left parenthesis
			return false;
		}

		String rightParen = (String) m_expressionTableModel.getValueAt(
				rows[rows.length - 1], RightParenthesisColumn);

		if (rightParen == null || rightParen.length() == 0) {
			// last row does not have a right parenthesis
			return false;
		}

		// found a group
		return true;
	}

	/**
	 * Determines whether the table has any groups
	 */
	public boolean hasGroups() {
		int rowCount = m_expressionTableModel.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			String leftParen = (String) m_expressionTableModel.getValueAt(i,
					LeftParenthesisColumn);

			// getValueAt returns makeParentheses output for these columns, which is never null. An
			// empty string means the row has no parenthesis.
			if (leftParen.length() > 0) {
				// found it
				return true;
			}

			String rightParen = (String) m_expressionTableModel.getValueAt(i,
					RightParenthesisColumn);

			if (rightParen.length() > 0) {
				// found it
				return true;
			}
		}

		// there are no groups
		return false;
	}

	/**
	 * Enables or disables the actions based on the selection and the
	 * editable state.
	 */
	protected void updateActions() {
		int[] rows = m_expressionTable.getSelectedRowsFromSelectedCells();
		boolean atTop = false;
		boolean atBottom = false;
		boolean allowMoves = m_expressionTable.isRowsReorderable();

		// atTop and atBottom block moves that would push a selected row past either end of the
		// table.
		for (int i = 0; i < rows.length; i++) {
			if (rows[i] == 0) {
				atTop = true;
			}
			if (rows[i] == (m_expressionTable.getRowCount() - 1)) {
				atBottom = true;
			}
		}

		// A user-written query replaces the table, so every editing action is disabled while it is
		// in effect.
		boolean editable = isEditable() && !m_expressionModel.isUserWritten();
		m_newAction.setEnabled(editable);
		m_deleteAction.setEnabled(editable && rows.length > 0);
		m_groupAction.setEnabled(editable && rows.length > 0);
		m_ungroupAction.setEnabled(editable && isGroupSelected());
		m_ungroupAllAction.setEnabled(editable && hasGroups());
		m_moveUpAction.setEnabled(editable && rows.length > 0 && !atTop
				&& allowMoves);
		m_moveDownAction.setEnabled(editable && rows.length > 0 && !atBottom
				&& allowMoves);
	}

	private void updateComponents() {
		boolean editable = isEditable() && !m_expressionModel.isUserWritten();
		// The table is disabled when the tab is read-only or the query is user-written.
		m_expressionTable.setEnabled(editable);
	
		if (m_expressionModel != null) {
			// set the sql text area
			m_sqlText.setText(m_expressionModel.getSQLCode());

			/** set the editable flag of the SQL text area */
			if (!m_expressionModel.isUserWritten()) {
				m_sqlText.setEditable(false);
			} else {
				m_sqlText.setEditable(true);
			}
		}
	
	}

	/**
	 * Tells whether the action related to a panel have to be set as active or
	 * not if the panel is active.
	 */
	public void updateWorkspaceUIComponents(boolean activeState) {
		super.updateWorkspaceUIComponents(activeState);
		m_newAction.setActive(activeState);
		m_deleteAction.setActive(activeState);
		// The query designer's code-generation actions follow this tab's active state.
		m_queryDesigner.updateCodegenActions(activeState);
	}

	public void setInitialSelection() {
		if (m_expressionTable.getRowCount() > 0)
			m_expressionTable.selectRow(0);
	}

	/**
	 * Sets the workspace undo manager.
	 * 
	 * @param undoManager the WAUndoManager to set
	 */
	public void setWAUndoManager(WAUndoManager undoManager) {
		super.setWAUndoManager(undoManager);

		// set the table undo manager
		m_expressionTable.setUndoManager(undoManager);
	}
	
	/**
	 * Save the settings and clean up all listeners
	 */
	public void saveSettingsAndCleanUp() {
		super.saveSettingsAndCleanUp();
		// Column settings are saved under the same prefix used to restore them in initialize.
		m_expressionTable.saveSettings(getSettingsPrefix());

		// get the workspace
		WorkspaceFile appDefaults = Workspace.getWorkspace()
				.getAppDefaultsFile();

		// save the height of the table
		appDefaults.setPropertyInt("ExpressionPanel.TableHeight", m_splitPane //$NON-NLS-1$
				.getDividerLocation());

		appDefaults.setPropertyBoolean(getSettingsPrefix() + ".InitialLayout",
				false); //$NON-NLS-1$

		// remove the listeners
		m_expressionTable.getRowModel().getSelectionModel().removeListSelectionListener(m_expressionTableSelectionListener);
		m_expressionTable.getSelectionModel().removeListSelectionListener(m_expressionTableSelectionListener);
		m_expressionTable.getRowModel().removeRowModelListener(m_expressionTableRowModelListener);
		m_expressionModel.removeChangeListener(m_expressionChangeListener);
	}
	
	/**
	 * Move the expression at oldIndex to newIndex (fix up the Boolean connectors)
	 */
	public void moveExpression(int oldIndex, int newIndex) {
		// The Boolean connector belongs to the row position, but a NOT belongs to the expression
		// that moves. Both values are read before the model moves, so the table still shows the
		// pre-move connectors.
		String oldBoolean = (String) m_expressionTable.getValueAt(oldIndex, 0);
		String newBoolean = (String) m_expressionTable.getValueAt(newIndex, 0);

		oldBoolean = oldBoolean.toUpperCase();
		newBoolean = newBoolean.toUpperCase();

		// move the expression
		m_expressionModel.moveExpression(oldIndex, newIndex);

		// fix up the Boolean column in the table
		// new Expression's Boolean Operator
		if (oldBoolean.indexOf(NOT_KEYWORD) > -1) {
			if (newBoolean.indexOf(AND_KEYWORD) > -1) {
				m_expressionTableModel.setValueAt(AND_NOT_KEYWORD, newIndex, BooleanColumn);
			} else if (newBoolean.indexOf(OR_KEYWORD) > -1) {
				m_expressionTableModel.setValueAt(OR_NOT_KEYWORD, newIndex, BooleanColumn);
			} else {
				m_expressionTableModel.setValueAt(NOT_KEYWORD, newIndex, BooleanColumn);
			}
		} else {
			if (newBoolean.indexOf(AND_KEYWORD) > -1) {
				m_expressionTableModel.setValueAt(AND_KEYWORD, newIndex, BooleanColumn);
			} else if (newBoolean.indexOf(OR_KEYWORD) > -1) {
				m_expressionTableModel.setValueAt(OR_KEYWORD, newIndex, BooleanColumn);
			} else {
				m_expressionTableModel.setValueAt("", newIndex, BooleanColumn); //$NON-NLS-1$
			}
		}

		// old Expression's Boolean Operator
		if (newBoolean.indexOf(NOT_KEYWORD) > -1) {
			if (oldBoolean.indexOf(AND_KEYWORD) > -1) {
				m_expressionTableModel.setValueAt(AND_NOT_KEYWORD, oldIndex, BooleanColumn);
			} else if (oldBoolean.indexOf(OR_KEYWORD) > -1) {
				m_expressionTableModel.setValueAt(OR_NOT_KEYWORD, oldIndex, BooleanColumn);
			} else {
				m_expressionTableModel.setValueAt(NOT_KEYWORD, oldIndex, BooleanColumn);
			}
		} else {
			if (oldBoolean.indexOf(AND_KEYWORD) > -1) {
				m_expressionTableModel.setValueAt(AND_KEYWORD, oldIndex, BooleanColumn);
			} else if (oldBoolean.indexOf(OR_KEYWORD) > -1) {
				m_expressionTableModel.setValueAt(OR_KEYWORD, oldIndex, BooleanColumn);
			} else {
				m_expressionTableModel.setValueAt("", oldIndex, BooleanColumn); //$NON-NLS-1$
			}
		}

		// fire the event to update the table display
		if (oldIndex <= newIndex) {
			m_expressionTableModel.fireTableRowsUpdated(oldIndex, newIndex);
		} else {
			m_expressionTableModel.fireTableRowsUpdated(newIndex, oldIndex);
		}
	}
	
	protected JButton createBlankButton() {
		JButton button = new JButton(""); //$NON-NLS-1$
		button.setBorder(null);
		button.setPreferredSize(new Dimension(25, 25));
		return button;
	}
	
	protected void displayComponentInfo() {
		for (int i = 0; i < m_expressionTable.getColumnModel()
				.getColumnCount(); i++) {
			System.out.println("Column " + i + " width is: " //$NON-NLS-1$
					+ m_expressionTable.getColumnModel().getColumn(i)
							.getWidth());
		}

		System.out.println("Table height: " + m_expressionTable.getHeight()); //$NON-NLS-1$
		System.out.println("Table viewport height: " + m_expressionTable //$NON-NLS-1$
				.getScrollPane().getViewport().getHeight());
		System.out.println("New button height: " + m_newButton.getHeight()); //$NON-NLS-1$
		System.out.println("Up button height: " + m_upButton.getHeight()); //$NON-NLS-1$
		System.out.println("Down button height: " + m_downButton.getHeight()); //$NON-NLS-1$
		System.out.println("Group button height: " + m_groupButton.getHeight()); //$NON-NLS-1$
		System.out.println("Splitter location: " + m_splitPane.getDividerLocation()); //$NON-NLS-1$
	}
	
	public void displayTableModelInfo() {
		int tableSize = m_expressionTable.getRowCount();
		int modelSize = m_expressionTableModel.getRowCount();
		int expressionModelSize = m_expressionModel.getExpressions().size();
		System.out.println("table size = " + tableSize);
		System.out.println("model size = " + modelSize);
		System.out.println("expression table model size = " + expressionModelSize);
		
		int size = tableSize;
		if (modelSize > size) {
			size = modelSize;
		}
		if (expressionModelSize > size) {
			size = expressionModelSize;
		}
		
		List expressions = m_expressionModel.getExpressions();

		for (int i = 0; i < size; i++) {
			
			if (i < tableSize) {
				System.out.println("Table           [" + i + "] = " //$NON-NLS-1$
						+ m_expressionTable.getValueAt(i, BooleanColumn) + "|"
						+ m_expressionTable.getValueAt(i, LeftParenthesisColumn)  + "|" 
						+ m_expressionTable.getValueAt(i, LeftOperandColumn) + "|"
						+ m_expressionTable.getValueAt(i, OperatorColumn) + "|" 
						+ m_expressionTable.getValueAt(i, RightOperandColumn) + "|"
						+ m_expressionTable.getValueAt(i, RightParenthesisColumn)
				);
			}
		
			if (i < modelSize) {
				System.out.println("Model           [" + i + "] = " 
					+ m_expressionTableModel.getValueAt(i, BooleanColumn) + "|"
					+ m_expressionTableModel.getValueAt(i, LeftParenthesisColumn) + "|" 
					+ m_expressionTableModel.getValueAt(i, LeftOperandColumn) + "|"
					+ m_expressionTableModel.getValueAt(i, OperatorColumn) + "|" 
					+ m_expressionTableModel.getValueAt(i, RightOperandColumn) + "|"
					+ m_expressionTableModel.getValueAt(i, RightParenthesisColumn) + "|" 
					+ m_expressionTableModel.getValueAt(i, NameColumn) + "|"
					+ m_expressionTableModel.getValueAt(i, DescriptionColumn)
					);
			}
		
			// The casts assume text operands, so CASE and subquery rows are not handled here.
			Expression expression = (Expression) expressions.get(i);
			
			// The expression is fetched before the size check, so a table or model longer than the
			// expression list reaches past its end.
			if (i < expressionModelSize) {
				System.out.println("Expression Model[" + i + "] = " 
					+ expression.getLogicalOperator() + "|"
					+ makeParentheses("(", expression.getOpenParenthesisCount()) + "|" 
					+ ((TextOperand) expression.getLeftOperand()).getFullNamedText() + "|" 
					+ expression.getOperator() + "|"
					+ ((TextOperand) expression.getRightOperand()).getFullNamedText() + "|" 
					+ makeParentheses(")", expression.getClosedParenthesisCount()) + "|"
					+ expression.getName() + "|" 
					+ expression.getDescription()
					);
			}
		}
	}

	public String getSettingsPrefix() {
		return m_settingsPrefix;
	}

	public void setSettingsPrefix(String str) {
		m_settingsPrefix = str;
	}

	public static List expressionAsList(Expression expression) {
		// The order matches the column constants 0 to 7, with parenthesis counts expanded to
		// strings.
		List row = new ArrayList(8);
		row.add(expression.getLogicalOperator().toUpperCase());
		row.add(makeParentheses("(", expression.getOpenParenthesisCount())); //$NON-NLS-1$
		row.add(expression.getLeftOperand());
		row.add(expression.getOperator().toString());
		row.add(expression.getRightOperand());
		row.add(makeParentheses(")", expression.getClosedParenthesisCount())); //$NON-NLS-1$
		row.add(expression.getName());
		row.add(expression.getDescription());
	
		return row;
	}
	
	public static String makeParentheses(String parenthesis, int count) {
		// A count of 3 gives "(((" and a count of 0 or less gives "".
		StringBuffer parens = new StringBuffer(""); //$NON-NLS-1$
		for (int i = 0; i < count; i++) {
			parens.append(parenthesis);
		}

		return parens.toString();
	}
	// ======================================================
	// Inner Classes
	// ======================================================

	/**
	 * Table of expressions which accepts dropped column names in the
	 * operand columns.
	 */
	private class ExpressionTable extends WsTable {

		/**
		 * Construct an expression table with a drop target listener
		 */
		public ExpressionTable(WsAbstractTableModel model) {
			super(model);
			// The drop target registers itself with the table, so no reference to it needs to be
			// kept.
			new DropTarget(this, new cDropTargetListener());
		}

		/**
		 * These protected methods and attributes handle the popup for the
		 * column header which allows us to choose which column(s) to display.
		 */
		public JPopupMenu createColumnHeaderPopupMenu() {
			JPopupMenu popupMenu = new JPopupMenu();

			// create the actions which will display the edit properties sheet
			if (m_displayFiltersAction == null) {
				m_displayFiltersAction = new DisplayFiltersAction();
			}

			if (m_displayFilterNamesAction == null) {
				m_displayFilterNamesAction = new DisplayFilterNamesAction();
			}

			if (m_displayFilterDescriptionsAction == null) {
				m_displayFilterDescriptionsAction = new DisplayFilterDescriptionsAction();
			}

			// create the menu items which will use the any active actions
			JMenuItem filtersMenuItem = WsUIUtilities
					.createCheckBoxMenuItem(m_displayFiltersAction);
			JMenuItem namesMenuItem = WsUIUtilities
					.createCheckBoxMenuItem(m_displayFilterNamesAction);
			JMenuItem descriptionsMenuItem = WsUIUtilities
					.createCheckBoxMenuItem(m_displayFilterDescriptionsAction);

			popupMenu.add(filtersMenuItem);
			popupMenu.add(namesMenuItem);
			popupMenu.add(descriptionsMenuItem);

			return popupMenu;
		}

		/**
		 * Returns false if the cell is not editable
		 */
		@Override
		public boolean isCellEditable(int row, int col) {
			// These operand rules must match the ones used in setValueAt. Otherwise a user could
			// type into a cell that the next operator change clears.
			if (col == LeftOperandColumn || col == RightOperandColumn) {
				Expression expression = getExpression(row);
				String operator = expression.getOperator();

				if (col == LeftOperandColumn) {
					if (operator.equalsIgnoreCase(EXISTS_OPERATOR)
							|| operator.equalsIgnoreCase(NOT_EXISTS_OPERATOR))
						return false;
				} else if (col == RightOperandColumn) {
					if (operator.equalsIgnoreCase(MISSING_OPERATOR)
							|| operator.equalsIgnoreCase(NOT_MISSING_OPERATOR)
							|| operator.equalsIgnoreCase(NULL_OPERATOR)
							|| operator.equalsIgnoreCase(NOT_NULL_OPERATOR)
							|| operator.equalsIgnoreCase(NOT_IS_NULL_OPERATOR))
						return false;
				} else
					return false;
			}

			// All other cells defer to the column's own editable flag.
			return super.isCellEditable(row, col);
		}

		/**
		 * Supports undo for inserting a row
		 */
		protected void insertRowImpl(int row, List lRowValues) {
			// insert the row into the model
			m_expressionTableModel.addExpression(row, lRowValues);

			// call the parent for the undoable information
			super.insertRowImpl(row, lRowValues);

		}

		/**
		 * Supports undo for deleting a row
		 */
		protected void deleteRowImpl(int row) {
			// remove the Expression without adding an edit to the undo stack
			m_expressionModel.disableFireEvents();
			m_expressionModel.undoableRemoveExpression(row);
			m_expressionModel.enableFireEvents();

			// update the actions and components
			updateComponents();

			// add the Event to the undo stack
			super.deleteRowImpl(row);
		}
		
		/**
		 * Moves the row in the table after cancelling any cell edit.
		 */
		protected void moveRowImpl(int iPosition, int iNewPosition) {
			// moving focus to the table, so that you don't undo some crazy 
			// thing with the text
			cancelCellEditing();

			// do the move
			super.moveRow(iPosition, iNewPosition);
		}
	}

	/**
	 * Table model backed by the expression model. The first row has no
	 * boolean operator.
	 */
	private class ExpressionTableModel extends WsAbstractTableModel {
		/**
		 * The model always defines eight columns. Name and Description are the two hidden by
		 * default.
		 */
		protected final static int TOTAL_COLUMNS = 8;

		protected final static int HIDDEN_COLUMNS = 2;

		public ExpressionTableModel() {
			// The array index is the column constant, so the column order must match
			// expressionAsList and moveDataToModel.
			m_aColumns = new WsAbstractTableColumn[8];

			DefaultTableCellRenderer
			centerCellRenderer = new WsDefaultTableCellRenderer();
			centerCellRenderer.setHorizontalAlignment(SwingConstants.CENTER);

			WsEnumeratedTableColumn col;
			col = new BooleanTableColumn(0, bundle
					.getString("ExpressionPanel.Column.Boolean.txt"), 50); //$NON-NLS-1$
			String[] values = new String[] { "AND", //$NON-NLS-1$
					"OR", //$NON-NLS-1$
					"AND NOT", //$NON-NLS-1$
					"OR NOT" }; //$NON-NLS-1$
			col.setPossibleValues(values);			
			
			WsDefaultCellEditor editor = (WsDefaultCellEditor)col.getCellEditor();
			WAComboBox combo = (WAComboBox)editor.getComponent();
			combo.setEditable(false);
			m_aColumns[BooleanColumn] = col;

			m_aColumns[LeftParenthesisColumn] = new WsStringTableColumn(
					LeftParenthesisColumn,
					bundle
							.getString("ExpressionPanel.Column.LeftParen.txt"), //$NON-NLS-1$
					35);
			m_aColumns[LeftParenthesisColumn]
			           .setCellRenderer(centerCellRenderer);
			m_aColumns[LeftParenthesisColumn].setEditable(true);

			m_aColumns[LeftOperandColumn] = new WsStringTableColumn(
					LeftOperandColumn,
					bundle
							.getString("ExpressionPanel.Column.LeftOperand.txt"), //$NON-NLS-1$
					200);

			m_aColumns[OperatorColumn] = new OperatorTableColumn(
					OperatorColumn,
					bundle.getString("ExpressionPanel.Column.Operator.txt"), //$NON-NLS-1$
					100);
			m_aColumns[OperatorColumn].setCellRenderer(centerCellRenderer);

			m_aColumns[RightOperandColumn] = new WsStringTableColumn(
					RightOperandColumn,
					bundle
							.getString("ExpressionPanel.Column.RightOperand.txt"), //$NON-NLS-1$
					200);

			m_aColumns[RightParenthesisColumn] = new WsStringTableColumn(
					RightParenthesisColumn,
					bundle
							.getString("ExpressionPanel.Column.RightParen.txt"), //$NON-NLS-1$
					35);
			m_aColumns[RightParenthesisColumn]
			           .setCellRenderer(centerCellRenderer);
			m_aColumns[RightParenthesisColumn].setEditable(true);

			m_aColumns[NameColumn] = new WsUniqueNameTableColumn(
					this,
					NameColumn,
					bundle.getString("ExpressionPanel.Column.Name.txt"), //$NON-NLS-1$
					100);
			((WsUniqueNameTableColumn) m_aColumns[NameColumn])
			.setFormatString(bundle
					.getString("ExpressionPanel.Column.Name.fmt")); //$NON-NLS-1$

			m_aColumns[DescriptionColumn] = new WsStringTableColumn(
					DescriptionColumn,
					bundle
							.getString("ExpressionPanel.Column.Description.txt"), //$NON-NLS-1$
					200);
		}

		/**
		 * Ensures that the data in the tab is populated into the store.
		 */
		public void populateStore() throws MdException, RemoteException {
			// clear the list of Expressions
			m_expressions.clear();
		}

		/**
		 * Ensures that the data in the store is populated in the tab.
		 */
		public void moveDataToModel() throws MdException, RemoteException {
			// The table is cleared first so a reload never appends to rows already shown.
			clear();

			if (m_expressions == null)
				return;

			/** convert the list of Expressions into the table */
			for (int i = 0; i < m_expressions.size(); i++) {
				// get the Expression from the list
				Expression expression = (Expression) m_expressions.get(i);

				List row = new ArrayList(8);
				row.add(expression.getLogicalOperator().toUpperCase());
				row.add(makeParentheses("(", expression //$NON-NLS-1$	
						.getOpenParenthesisCount()));
				row.add(expression.getLeftOperand());
				row.add(expression.getOperator().toString());
				row.add(expression.getRightOperand());
				row.add(makeParentheses(")", expression //$NON-NLS-1$
						.getClosedParenthesisCount()));
				row.add(expression.getName());
				row.add(expression.getDescription());

				m_lData.add(row);
				// The instance count grows with each loaded row and seeds the numbering of new
				// default names.
				++m_nRowInstances;
			}

			fireTableModelPopulated();
		}

		/**
		 * Ensures that the data in the view is sent to the store.
		 */
		public void moveDataToStore() throws MdException, RemoteException {
			// Table doesn't need to provide any info to the Expression
			// model
			if (!ExpressionPanel.this.hasDataChanged())
				return;
		}

		/**
		 * Validates the data in the Tab
		 * 
		 * @return <code>true</code> if the data in the tab is valid. 
		 * <code>false</code> otherwise.
		 */
		public boolean validateData() {
			return true;
		}

		public int getColumnCount() {
			return m_aColumns.length;
		}

		/** Creates the values for a new filter row */
		public List createDefaultRowValues() {
			// get the current row
			int nRow = m_expressionTable.getCurrentRow();

			// set the Boolean Operator column to blank if there is no current row
			List lrowData = super.createDefaultRowValues();
			// A negative current row means the table is empty. The new row then becomes the first
			// row, and the first row has no Boolean connector.
			lrowData.set(0, (nRow < 0) ? "" : AND_KEYWORD); //$NON-NLS-1$	

			// create new instances for the side column values
			lrowData.set(2, new TextOperand(null, "")); //$NON-NLS-1$
			lrowData.set(3, EQUALS_OPERATOR); // $NON-NLS-1$
			lrowData.set(4, new TextOperand(null, ""));	//$NON-NLS-1$

			// generate a new default name for the name field
			String sNewName = bundle.formatString(
					"ExpressionPanel.NewFilterName.fmt",//$NON-NLS-1$
					new Integer(m_nRowInstances));
			lrowData.set(6, sNewName);

			return lrowData;
		}

		/**
		 * Returns the value for the cell at nCol and nRow.
		 * 
		 * @param nRow  the row whose value is to be queried
		 * @param nCol the column whose value is to be queried
		 * @return the value Object at the specified cell
		 */
		public Object getValueAt(int nRow, int nCol) {
			// get the Expressions list
			List l = m_expressionModel.getExpressions();

			// get the expression at the specified row
			Expression expression = (Expression) l.get(nRow);

			int parenCount;
			Object operand;

			switch (nCol) {
			case BooleanColumn:
				String value = expression.getLogicalOperator();
				// A missing logical operator shows as blank. A stored "and not" shows as "AND
				// NOT".
				return value != null ? value.toUpperCase() : ""; //$NON-NLS-1$

			case LeftParenthesisColumn:
				parenCount = expression.getOpenParenthesisCount();
				return makeParentheses("(", parenCount); //$NON-NLS-1$

			case LeftOperandColumn:
				operand = expression.getLeftOperand();
				// A missing operand shows as an empty cell. CASE and subquery operands show a
				// fixed placeholder, not their code.
				if (operand == null) {
					return ""; //$NON-NLS-1$
				} else if (operand instanceof CaseStatement) {
					return bundle
							.getString(("ExpressionPanel.CaseText.txt")); //$NON-NLS-1$
				} else if (operand instanceof SubQuery) {
					return bundle
							.getString(("ExpressionPanel.SubqueryText.txt")); //$NON-NLS-1$
				}
				
				return operand.toString();

			case OperatorColumn:
				value = expression.getOperator();
				return value != null ? value : ""; //$NON-NLS-1$

			case RightOperandColumn:
				operand = expression.getRightOperand();
				if (operand == null) {
					return ""; //$NON-NLS-1$
				} else if (operand instanceof CaseStatement) {
					return bundle
							.getString(("ExpressionPanel.CaseText.txt")); //$NON-NLS-1$
				} else if (operand instanceof SubQuery) {
					return bundle
							.getString(("ExpressionPanel.SubqueryText.txt")); //$NON-NLS-1$
				}

				return operand.toString();

			case RightParenthesisColumn:
				parenCount = expression.getClosedParenthesisCount();
				return makeParentheses(")", parenCount); //$NON-NLS-1$

			case NameColumn:
				String name = expression.getName();
				return name != null ? name : ""; //$NON-NLS-1$

			case DescriptionColumn:
				String description = expression.getDescription();
				return description != null ? description : ""; //$NON-NLS-1$

			// Unknown columns fall back to the superclass's stored row data.
			default:
				return super.getValueAt(nRow, nCol);
			}
		}

		/**
		 * Sets the value in the cell at nCol and nRow to value.
		 * 
		 * @param value the new value
		 * @param nRow  the row whose value is to be changed
		 * @param nCol the column whose value is to be changed
		 * @see #getValueAt
		 */
		public void setValueAt(Object value, int nRow, int nCol) {
			// The expression model is updated first. The table copy then gets the same value, with
			// plain operand text wrapped in a TextOperand so both copies hold operand objects.
			updateExpression(value, nRow, nCol);
			Expression expression = (Expression) m_expressions.get(nRow);

			if ((nCol == LeftOperandColumn || nCol == RightOperandColumn)
					&& (value instanceof String)) {
				super.setValueAt(new TextOperand(expression, (String) value),
						nRow, nCol);
			} else {
				super.setValueAt(value, nRow, nCol);
			}

			// Operators with no left operand (EXISTS) or no right operand (IS NULL, IS MISSING and
			// their negations) clear that cell through the undoable setter, so undoing restores
			// the old operand.
			if (nCol == OperatorColumn) {
				// if the operator does not have operands, remove the operands
				String operator = (String) value;
				/** clear the left operand if the operator does not have one */
				if (operator.equalsIgnoreCase(EXISTS_OPERATOR)
						|| operator.equalsIgnoreCase(NOT_EXISTS_OPERATOR)) {
					m_expressionTable.undoableSetValueAt("", nRow, //$NON-NLS-1$
							LeftOperandColumn);
				}

				/** clear the right operand if the operator does not have one */
				if (operator.equalsIgnoreCase(MISSING_OPERATOR)
						|| operator.equalsIgnoreCase(NOT_MISSING_OPERATOR)
						|| operator.equalsIgnoreCase(NULL_OPERATOR)
						|| operator.equalsIgnoreCase(NOT_NULL_OPERATOR)
						|| operator.equalsIgnoreCase(NOT_IS_NULL_OPERATOR)) {
					m_expressionTable.undoableSetValueAt("", nRow, //$NON-NLS-1$
							RightOperandColumn);
				}
			}

			updateActions();
			updateComponents();
		}

		public void addExpression(int row, List lValues) {
			// construct a new Expression using the values from the table row
			// at the specified index
			String name = bundle.formatString(
					"ExpressionPanel.NewFilterName.fmt",//$NON-NLS-1$
					new Integer(m_nRowInstances + 1));
			Expression expression = new Expression(
					((String) lValues.get(0)).toLowerCase(), // boolean operator
					(OperandInterface) lValues.get(2), // left side operand
					(String) lValues.get(3), // operator
					(OperandInterface) lValues.get(4), // right side operand
					((String) lValues.get(1)).length(), // number of open parantheses
					((String) lValues.get(5)).length(), // number of closed parantheses
					m_expressionModel);

			// set the Name of the new Expression
			expression.setName(name);

			// Add the expression to the expression model
			// execute this without firing the undoable event
			m_expressionModel.disableFireEvents();
			// The new expression goes at row, the same index the table inserts its row at. Events
			// are disabled so the ADDED listener does not insert a second table row; the super
			// call in insertRowImpl records the undoable insert instead.
			m_expressionModel.addExpression(row, expression);
			m_expressionModel.enableFireEvents();
		}

		public void updateExpression(Object value, int row, int col) {
			Expression expression = (Expression) m_expressions.get(row);

			switch (col) {
			case BooleanColumn:
				expression.setLogicalOperator(value.toString().toLowerCase());
				break;

			case LeftParenthesisColumn:
				// update the number of open parantheses for the Expression
				expression.setOpenParenthesisCount(value.toString().length());
				break;

			case LeftOperandColumn:
				if (value instanceof String) {
					expression.undoableSetLeftOperand(new TextOperand(
							expression, (String) value));
				} else if (value instanceof CaseStatement) {
					expression.undoableSetLeftOperand((CaseStatement) value);
				} else if (value instanceof SubQuery) {
					expression.undoableSetLeftOperand((SubQuery) value);
				}
				break;

			case OperatorColumn:
				// update the operator for the Expression

				// special case if the operator starts with IN or LIKE
				// we need to break it out into a more generic form (e.g. IN (...)
				// becomes IN
				String operator = (String) value;
				// Combo entries such as the localized "IN ( )" carry a trailing template. Only the
				// bare keyword is stored. Each NOT form starts with "NOT", so it never matches the
				// shorter positive prefix tested before it.
				if (operator.startsWith(IN_OPERATOR)) {
					expression.setOperator(IN_OPERATOR);
				} else if (operator.startsWith(NOT_IN_OPERATOR)) {
					expression
							.setOperator(NOT_IN_OPERATOR);
				} else if (operator.startsWith(LIKE_OPERATOR)) {
					expression.setOperator(LIKE_OPERATOR);
				} else if (operator.startsWith(NOT_LIKE_OPERATOR)) {
					expression
							.setOperator(NOT_LIKE_OPERATOR);
				} else if (operator.startsWith(SOUNDS_LIKE_OPERATOR)) {
					expression
							.setOperator(SOUNDS_LIKE_OPERATOR);
				} else if (operator.startsWith(NOT_SOUNDS_LIKE_OPERATOR)) {
					expression
							.setOperator(NOT_SOUNDS_LIKE_OPERATOR);
				} else {
					expression.setOperator(value.toString());
				}
				break;

			case RightOperandColumn:
				// update the right operand for the Expression
				if (value instanceof String) {
					expression.undoableSetRightOperand(new TextOperand(
							expression, (String) value));
				} else if (value instanceof CaseStatement) {
					expression.undoableSetRightOperand((CaseStatement) value);
				} else if (value instanceof SubQuery) {
					expression.undoableSetRightOperand((SubQuery) value);
				}
				break;

			case RightParenthesisColumn:
				// update the number of closed parantheses for the Expression
				expression.setClosedParenthesisCount(value.toString().length());
				break;

			case NameColumn:
				// update the name for the Expression
				expression.setName(value.toString());
				break;

			case DescriptionColumn:
				// update the description for the Expression
				expression.setDescription(value.toString());
				break;
			}
		}

		public void appendToOperand(List values, int row, int col) {
			Expression expr = (Expression) m_expressions.get(row);

			int nOperands = values.size();

			// An empty drop list leaves the operand unchanged.
			if (nOperands < 1) {
				return; // this is an error
			}
			
			StringBuffer sbText = new StringBuffer();

			// join the operands, separated by spaces
			for (int index = 0; index < nOperands; index++) {
				if (index > 0) {
					sbText.append("  "); //$NON-NLS-1$
				}
				
				sbText.append((String)values.get(index));
			}
			
			// Append text to existing operand text
			String currentOperand = null;			
			switch (col) {
			case LeftOperandColumn:
				// Get the current text in the operand
				currentOperand = ((TextOperand) expr.getLeftOperand()).getFullNamedText();
				if (currentOperand.length() > 0) {
					sbText.insert(0, "  ").insert(0, currentOperand); //$NON-NLS-1$
				}

				expr.undoableSetLeftOperand(
						new TextOperand(expr, sbText.toString()));
				
				break;

			case RightOperandColumn:
				// Get the current text in the operand
				currentOperand = ((TextOperand) expr.getRightOperand()).getFullNamedText();
				if (currentOperand.length() > 0) {
					sbText.insert(0, "  ").insert(0, currentOperand); //$NON-NLS-1$
				}

				expr.undoableSetRightOperand(
						new TextOperand(expr, sbText.toString()));
				break;
			}

		}

		public void replaceOperand(List values, int row, int col) {
			int size = values.size();

			if (size < 1) {
				return; // this is an error
			}
			
			StringBuffer sbText = new StringBuffer();
			
			// join the values, separated by spaces
			for (int index = 0; index < size; index++) {
				if (index > 0) {
					sbText.append("  "); //$NON-NLS-1$
				}

				sbText.append((String)values.get(index));
			}

			// Only operand columns are replaced. The undoable setter lets the drop be undone.
			switch (col) {
			case LeftOperandColumn:
				m_expressionTable.undoableSetValueAt(sbText.toString(), row, col);
				break;

			case RightOperandColumn:
				m_expressionTable.undoableSetValueAt(sbText.toString(), row, col);
				break;
			}

		}

		/** Surround the selected expressions with parentheses */
		public void groupExpression(int from, int to) {
			// get the parentheses values
			String leftParen = (String) getValueAt(from,
					LeftParenthesisColumn);
			String rightParen = (String) getValueAt(to,
					RightParenthesisColumn);

			// add one parentheses to each
			leftParen += "("; //$NON-NLS-1$
			rightParen += ")"; //$NON-NLS-1$

			// update the table model
			setValueAt(leftParen, from, LeftParenthesisColumn);
			setValueAt(rightParen, to, RightParenthesisColumn);
		}

		/** Remove one level of parentheses from the selected expressions */
		public void ungroupExpression(int from, int to) {
			// get the parentheses values
			String leftParen = (String) m_expressionTableModel.getValueAt(
					from, LeftParenthesisColumn);
			String rightParen = (String) m_expressionTableModel.getValueAt(to,
					RightParenthesisColumn);

			// remove the last parentheses character
			leftParen = leftParen.substring(0, leftParen.length() - 1);
			// This drops exactly one level from each end and assumes both strings are non-empty.
			// The Ungroup action is enabled only when isGroupSelected confirms that.
			rightParen = rightParen.substring(0, rightParen.length() - 1);

			// update the table model
			m_expressionTableModel.setValueAt(leftParen, from,
					LeftParenthesisColumn);
			m_expressionTableModel.setValueAt(rightParen, to,
					RightParenthesisColumn);
		}

		/** Remove all parentheses from all expressions and return the cells modified */
		public List ungroupAll() {
			// start with the top row
			List locations = new ArrayList();

			for (int i = 0; i < m_expressionTableModel.getRowCount(); i++) {
				// get the left parenthesis
				List location = null;
				String parens = (String) getValueAt(i,
						LeftParenthesisColumn);
				// Each cleared cell is recorded as a [row, column] pair so redo can reselect it.
				if (parens != null && parens.length() > 0) {
					// clear the value
					setValueAt("", i, LeftParenthesisColumn); //$NON-NLS-1$

					// add the cell to the list of modified cells
					location = new ArrayList();
					location.add(new Integer(i));
					location.add(new Integer(LeftParenthesisColumn));

					locations.add(location);
				}

				// get the right parenthesis
				parens = (String) getValueAt(i, RightParenthesisColumn);
				if (parens != null && parens.length() > 0) {
					// clear the value
					setValueAt("", i, RightParenthesisColumn); //$NON-NLS-1$

					// add the cell to the list of modified cells
					location = new ArrayList();
					location.add(new Integer(i));
					location.add(new Integer(RightParenthesisColumn));

					locations.add(location);
				}
			}

			// return the locations of the modified cells
			return locations;
		}

		/** Loads sample rows into the model */
		public void loadDemoData() {
			String[][] demoData = new String[][] {
					{ "", "(", "STUDENT.Age", "<", //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$  //$NON-NLS-4$ //$NON-NLS-5$
							"35", "" }, { "AND", "", "STUDENT.GPA", //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$  //$NON-NLS-4$
									">", "3.0", ")" }, //$NON-NLS-1$  //$NON-NLS-2$
									{ "OR", "(", "STUDENT.InState", //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$ 
											"=", "'Y'", "" }, { "AND", "", "STUDENT.HomeState", //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$  //$NON-NLS-4$
													"IN", "('VA', 'NC')", ")" } }; //$NON-NLS-1$  //$NON-NLS-2$ //$NON-NLS-3$ 

			for (int i = 0; i < demoData.length; i++) {
				List row = new ArrayList();

				for (int j = 0; j < demoData[i].length; j++) {
					if (demoData[i][j] != null)
						row.add(demoData[i][j]);
					else
						row.add(""); //$NON-NLS-1$
				}

				m_lData.add(row);
			}
		}
	}

	/**
	 * Event handler for selection within the table
	 */
	private class TableSelectionListener implements
		ListSelectionListener {
		private int m_runs = 0;

		public void valueChanged(ListSelectionEvent event) {
			// set the initial selection if not done
			if (m_runs++ < 2)
				setInitialSelection();

			updateActions();
		}
	}

	/**  A customized class for centering the table cell rendered */
	protected class CenteredCellRenderer extends DefaultTableCellRenderer {
		public CenteredCellRenderer() {
			setHorizontalAlignment(SwingConstants.CENTER);
		}
	}

	/**
	 * Document which only accepts strings made up entirely of the
	 * supplied character.
	 */
	protected static class CharacterDocument extends WsLimitedPlainDocument {
		private char m_character;

		/**
		 * Create a character document using the specified character
		 */
		public CharacterDocument(char c) {
			super();
			m_character = c;
		}

		/**
		 * Inserts string at location if it matches the regular expression 
		 */
		public void insertString(int offset, String str, AttributeSet a)
		throws BadLocationException {
			String regEx;

			// A null insert is ignored instead of being passed to the superclass.
			if (str == null)
				return;

			// what we need to match (the expression within the quotes 
			// is a regular expression):
			// ^[<character>]+$
			regEx = "^[" + m_character + "]+$"; //$NON-NLS-1$ //$NON-NLS-2$
			// The whole inserted string must consist of the column's character. A paste of "(()"
			// into the ')' column is rejected entirely rather than filtered.
			if (!str.matches(regEx))
				return;

			super.insertString(offset, str, a);
		}
	}

	/** 
	 * Renders the LHS and RHS cells. If the operand is text, it is
	 * rendered in a plain font, otherwise it is italicized to show that
	 * it is a Subquery or CASE statement.
	 */
	protected class OperandCellRenderer extends WsDefaultTableCellRenderer {
		private Font m_plainFont = getFont();

		private Font m_italicFont = new Font(m_plainFont.getName(),
				Font.ITALIC, m_plainFont.getSize());

		public OperandCellRenderer() {
			super();
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean selected, boolean focus, int row, int col) {
			// Call the parent to do the text rendering
			Component comp = super.getTableCellRendererComponent(table, value,
					selected, focus, row, col);
			Expression expression = getExpression(row);
			OperandInterface operand = null;

			if (col == LeftOperandColumn) {
				operand = expression.getLeftOperand();
			} else if (col == RightOperandColumn) {
				operand = expression.getRightOperand();
			} else {
				// use plain font
				comp.setFont(m_plainFont);
				return comp;
			}

			if (operand == null) {
				comp.setFont(m_plainFont);
			} else if (operand instanceof CaseStatement
					|| operand instanceof SubQuery) {
				comp.setFont(m_italicFont);
			} else {
				comp.setFont(m_plainFont);
			}

			return comp;
		}
	}

	/**
	 * Inner class for editing the Operand columns. If the operator is EXISTS
	 * or NOT EXISTS, the LHS operand is not editable.
	 */
	protected class OperandCellEditor extends WsDropMenuTableCellEditor {
		public OperandCellEditor() {
			super();

			Document doc = m_txt.getDocument();
			// Newlines are kept in operand text so multi-line expressions survive editing.
			doc.putProperty("filterNewlines", Boolean.FALSE); //$NON-NLS-1$

			if (doc instanceof WsLimitedPlainDocument)
				((WsLimitedPlainDocument) doc).setSingleLine(false);
		}

		/**
		 * Returns an instance of the JComponent to be used as the editor
		 * 
		 * @param table Reference to the table
		 * @param value The cell's value
		 * @param selected Is the cell selected?
		 * @param row Cell's row index
		 * @param col Cell's column index
		 */
		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean selected, int row, int col) {
			// See if the LHS operand are editable. If the operator is EXISTS or
			// NOT EXISTS
			// the LHS operand is not editable.
			Expression expression = getExpression(row);
			String operator = expression.getOperator();

			// The editor for the left operand is made read-only under EXISTS and NOT EXISTS. It is
			// made editable again for every other cell, because the one component is shared across
			// edits.
			if (col == LeftOperandColumn
					&& (operator.equalsIgnoreCase(EXISTS_OPERATOR)
							|| operator.equalsIgnoreCase(NOT_EXISTS_OPERATOR))) {
				// make the LHS operand be not editable
				Component comp = getComponent();
				if (comp instanceof JTextComponent) {
					((JTextComponent) comp).setEditable(false);
				}
			} else {
				// otherwise the operand is editable
				Component comp = getComponent();
				if (comp instanceof JTextComponent) {
					((JTextComponent) comp).setEditable(true);
				}
			}

			notify(table, row, col);
			m_delegate.setValue(value);
			return m_cmpEditor;
		}
	}

	/** Inner class representing the Boolean operator column */
	protected class BooleanTableColumn extends WsEnumeratedTableColumn {
		public BooleanTableColumn(int nIndex, String sName, int nWidth) {
			super(nIndex, sName, nWidth);
		}

		/**
		 * Creates the cell editor.
		 */
		public TableCellEditor createCellEditor() {
			return new BooleanCellEditor();
		}

		/**
		 * Populates possible values for the rows for this cell editor
		 * @param table Reference to the table
		 * @param row Cell's row index
		 * @param col Cell's column index
		 */
		public void populate(JTable table, int row, int col) {
			String[] aValues;
			// The first row has no preceding expression to join to, so it may only be blank or
			// NOT. Later rows must choose AND or OR, optionally with NOT.
			if (row == 0) {
				aValues = new String[] { "", NOT_KEYWORD }; //$NON-NLS-1$ 
			} else {
				aValues = new String[] { AND_KEYWORD, //$NON-NLS-1$
						OR_KEYWORD, //$NON-NLS-1$
						AND_NOT_KEYWORD, //$NON-NLS-1$
						OR_NOT_KEYWORD
						}; //$NON-NLS-1$
			}

			setPossibleValues(aValues);
			// The first entry of the list becomes the default, so a new first row starts blank and
			// later rows start with AND.
			setDefaultValue(aValues[0]);
		}

		/**
		 * The internal cell editor for this column. The list of values is
		 * set before each cell edit begins.
		 */
		protected class BooleanCellEditor extends WsDefaultCellEditor {
			protected com.ralnoro.workspace.WAComboBox m_comboBox;

			/**
			 * The text field is built for the cell editor but is never made the active editor.
			 */
			protected WATextField m_textField;
			
			protected WsDefaultCellEditor.cEditorDelegate m_textFieldDelegate;

			protected WsDefaultCellEditor.cEditorDelegate m_comboBoxDelegate;

			public BooleanCellEditor() {
				// set up the combo box
				m_comboBox = new com.ralnoro.workspace.WAComboBox();
				m_comboBoxDelegate = new cComboBoxDelegate(this, m_comboBox);
				initialize(m_comboBox, m_comboBoxDelegate);
				m_comboBox.setEditable(false);

				// set up the text field
				m_textField = new WATextField();
				m_textFieldDelegate = new cTextFieldDelegate(this, m_textField);
				initialize(m_textField, m_textFieldDelegate);
				m_textField.setEditable(false);

				// set the combo box to the default
				m_cmpEditor = m_comboBox;
				m_delegate = m_comboBoxDelegate;
			}

			/**
			 * Returns an instance of the JComponent to be used as the editor
			 * 
			 * @param table Reference to the table
			 * @param value The cell's value
			 * @param bSelected Is the cell selected?
			 * @param iRow Cell's row index
			 * @param iColumn Cell's column index
			 */
			public Component getTableCellEditorComponent(JTable table, Object value,
					boolean bSelected, int iRow, int iColumn) {
				// set up the components
				m_cmpEditor = m_comboBox;
				// The combo box and its delegate are reset for every edit, even though a text
				// field was also built.
				m_delegate = m_comboBoxDelegate;

				notify(table, iRow, iColumn);

				populate(table, iRow, iColumn);
				// The combo values are repopulated before the value is set, so the list offered
				// depends on whether the row is the first one.
				m_delegate.setValue(value);
				return m_cmpEditor;
			}
		}
	}

	/**
	 * Inner class representing the operator column. The default editor for this
	 * column is a combo box with some standard comparison operators. The user
	 * can also type custom operators in the combo box.
	 */
	protected class OperatorTableColumn extends
	    WsAbstractPopulateOnDemandTableColumn {
		public OperatorTableColumn(int nIndex, String sName, int nWidth) {
			super(nIndex, sName, nWidth);
			setEditorEditable(true);
		}

		public void populate(JTable table, int row, int col) {
			setPossibleValues(new String[] { 
					EQUALS_OPERATOR,		// "=" //$NON-NLS-1$ //$NON-NLS-2$
					NOT_EQUALS_OPERATOR,	// "<>"
					bundle.getString("ExpressionPanel.InOperator.txt.notrans"), // IN ( )
					bundle.getString("ExpressionPanel.NotInOperator.txt.notrans"), // NOT IN ( ) //$NON-NLS-1$
					GREATER_THAN_OPERATOR,		// ">"
					GREATER_THAN_EQUALS_OPERATOR, // ">="
					LESS_THAN_OPERATOR,			// "<"
					LESS_THAN_EQUALS_OPERATOR, // "<="
					BETWEEN_OPERATOR,			// "BETWEEN" 
					NOT_BETWEEN_OPERATOR,		// "NOT BETWEEN"
					EXISTS_OPERATOR,			// "EXISTS"
					NOT_EXISTS_OPERATOR,		// "NOT EXISTS" 
					MISSING_OPERATOR,	// "IS MISSING"
					NOT_MISSING_OPERATOR, // "NOT IS MISSING" 
					NULL_OPERATOR,	// "IS NULL"
					NOT_NULL_OPERATOR, // "IS NOT NULL" 
					CONTAINS_OPERATOR, // "CONTAINS" //$NON-NLS-1$
					NOT_CONTAINS_OPERATOR, // "NOT CONTAINS"
					bundle.formatString("ExpressionPanel.LikeOperator.fmt.notrans", //$NON-NLS-1$
							bundle // "LIKE"
							.getString("ExpressionPanel.LikeOperator.txt")), //$NON-NLS-1$
					bundle.formatString("ExpressionPanel.NotLikeOperator.fmt.notrans", //$NON-NLS-1$
							bundle // "NOT LIKE" //$NON-NLS-1$
							.getString("ExpressionPanel.NotLikeOperator.txt")), //$NON-NLS-1$
					bundle.formatString("ExpressionPanel.SoundsLikeOperator.fmt.notrans", //$NON-NLS-1$
							bundle // "=*" //$NON-NLS-1$
							.getString("ExpressionPanel.SoundsLikeOperator.txt")), //$NON-NLS-1$
					bundle.formatString("ExpressionPanel.NotSoundsLikeOperator.fmt.notrans", //$NON-NLS-1$
							bundle // "NOT =*" //$NON-NLS-1$
							.getString("ExpressionPanel.NotSoundsLikeOperator.txt")), //$NON-NLS-1$
				});
		}
	}

	/** Handles model events for the SQL Expression model */
	protected class ExpressionModelChangeListener implements QueryChangeListener {
		public void queryChanged(QueryChangeEvent e) {
			// if the model was not marked as user written, and the query is updated
			// or the model was initialized, move the SQL handled by the parser to the text area
			if (e.getAction().equalsIgnoreCase("ExpressionChanged")) { //$NON-NLS-1$
				m_sqlText.setText(m_expressionModel.getSQLCode());
				setDataChanged(true);
			} else if (e.getAction().equalsIgnoreCase("MODEL_CHANGED")) { //$NON-NLS-1$
				m_sqlText.setText(m_expressionModel.getSQLCode());
				setDataChanged(true);
			} else if (e.getAction().equalsIgnoreCase("userWrittenChanged")) { //$NON-NLS-1$
				// Switching user-written mode re-runs setEditable so the table and SQL area swap
				// which one is editable.
				setEditable(isEditable());
				setDataChanged(true);
			} else if (e.getAction().equalsIgnoreCase("AliasChanged") //$NON-NLS-1$
					|| e.getAction().equalsIgnoreCase("ClauseRemoved") //$NON-NLS-1$
					|| e.getAction().equalsIgnoreCase("UseImplicitChanged") //$NON-NLS-1$
					|| e.getAction().equalsIgnoreCase("JoinTypeChanged")) { //$NON-NLS-1$
				// move the data to the view and update the text area
				try {
					moveDataToView();
				} catch (MdException ex) {
					MessageUtil.displayMetadataExceptionMessage(ex, "Reading"); //$NON-NLS-1$
				} catch (RemoteException re) {
					Workspace.handleRemoteException(re);
				}
			} else {
				// update the SQL in the text area
				m_sqlText.setText(m_expressionModel.getSQLCode());
				setDataChanged(true);
			}
		}
	}

	
	/** Replaces the left or right operand of an expression with the dropped column names */
	protected class cDropTargetListener implements DropTargetListener {

		/**
		 * @param dropTargetDragEvent
		 */
		public void dragEnter(DropTargetDragEvent dropTargetDragEvent) {
			dropTargetDragEvent.acceptDrag(DnDConstants.ACTION_NONE);
		}

		/**
		 * @param dropTargetEvent
		 */
		public void dragExit(DropTargetEvent dropTargetEvent) {
		}

		/**
		 * @param dropTargetDragEvent
		 */
		public void dragOver(DropTargetDragEvent dropTargetDragEvent) {
			// we need the cell at this location
			Point ptDrop = dropTargetDragEvent.getLocation();
			int iRow = m_expressionTable.rowAtPoint(ptDrop);
			int iColumn = m_expressionTable.columnAtPoint(ptDrop);

			List l = getDraggedObjects(dropTargetDragEvent
					.getCurrentDataFlavors());

			// now decide; only certain columns in the table can accept drops,
			// and then only if the correct display format has been dragged
			if (l != null && isValidDrop(l, iRow, iColumn))
				dropTargetDragEvent.acceptDrag(dropTargetDragEvent.getDropAction());
			else
				dropTargetDragEvent.rejectDrag();

			// A drag over the table ends any cell edit, so the dropped value is not overwritten
			// when that edit later commits.
			m_expressionTable.stopCellEditing();
		}

		/**
		 * @param dropTargetDropEvent
		 */
		public void drop(DropTargetDropEvent dropTargetDropEvent) {
			// we need the cell at this location
			Point ptDrop = dropTargetDropEvent.getLocation();
			Component cmp = m_expressionTable
					.getComponentAt(dropTargetDropEvent.getLocation());
			int iRow = ((WsTable) cmp).rowAtPoint(ptDrop);
			int iColumn = ((WsTable) cmp).columnAtPoint(ptDrop);
			List lObjects = getDraggedObjects(dropTargetDropEvent
					.getCurrentDataFlavors());

			// The drop must land on an operand cell of an existing row and carry only strings.
			if (lObjects == null || !isValidDrop(lObjects, iRow, iColumn)) {
				dropTargetDropEvent.rejectDrop();
				return;
			}

			try {
				Transferable tr = dropTargetDropEvent.getTransferable();
				// Only the workspace DND flavor is accepted. Any other flavor is rejected after
				// the validity check.
				if (tr.isDataFlavorSupported(DNDObject.dndObjectDataFlavor)) {
					dropTargetDropEvent.acceptDrop(dropTargetDropEvent.getDropAction());
					Vector vValues = (Vector) tr
							.getTransferData(DNDObject.dndObjectDataFlavor);

					// replace the operand with the dropped values
					m_expressionTableModel.replaceOperand(vValues, iRow, iColumn);
					// Completion is reported before the repaint event is fired.
					dropTargetDropEvent.getDropTargetContext().dropComplete(true);
					// fire TableCellUpdated()
					m_expressionTableModel.fireTableCellUpdated(iRow, iColumn);
				} else {
					dropTargetDropEvent.rejectDrop();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			} catch (UnsupportedFlavorException ufe) {
				ufe.printStackTrace();
			}

		}

		/**
		 * @param dropTargetDragEvent
		 */
		public void dropActionChanged(DropTargetDragEvent dropTargetDragEvent) {
		}

		// =============================================================
		// Class specific methods
		// =============================================================

		/**
		 * Returns true if the drop is valid
		 * 
		 * @param lObjects A list containing objects dragged over the drop
		 *        target.
		 * @param iRow Table row where the drop will occur
		 * @param iColumn Table column where the drop will occur
		 * @return <code>true</code> if it is a valid drop and the drop should proceed. 
		 */
		public boolean isValidDrop(List lObjects, int iRow, int iColumn) {
			if (iRow < 0) 
				return false;        

			if (iColumn != LeftOperandColumn && iColumn != RightOperandColumn) 
				return false;

			// if they haven't dragged anything...
			if (lObjects.size() == 0) 
				return false;

			// Check here to see the dragged object(s) are strings
			for (int iObject = 0; iObject < lObjects.size(); iObject++) {
				if (!(lObjects.get(iObject) instanceof String))
					return false;
			}

			return true;
		}

		/**
		 * Pick through the DataFlavors and extract the DNDObject...
		 * 
		 * @return Returns the list of objects dragged from another 
		 * draggable component in the workspace.
		 * @param dataFlavors
		 */
		protected List getDraggedObjects(DataFlavor[] dataFlavors) {
			DNDObject dndObject;

			for (int iFlavor = 0; iFlavor < dataFlavors.length; iFlavor++) {
				if (dataFlavors[iFlavor] instanceof DNDObject.DNDObjectFlavor) {
					// form the dnd object
					dndObject = (DNDObject) ((DNDObject.DNDObjectFlavor) dataFlavors[iFlavor]).getData();
					return dndObject.getObjects();
				}
			}
			// A null result means no workspace DND flavor was offered, and callers treat that as
			// an invalid drop.
			return null;
		}
	}
	
	/**
	 * UndoableEdit support for grouping parentheses.
	 */
	protected class GroupUndoable extends AbstractUndoableEdit {
		private int m_firstRow;
		private int m_lastRow;

		public GroupUndoable(int firstRow, int lastRow) {
			m_firstRow = firstRow;
			m_lastRow = lastRow;
		}

		public void undo() {
			// stop cell editing
			m_expressionTable.stopCellEditing();
			// Any open edit is stopped before the undo so it cannot be committed on top of the
			// restored parentheses.
			super.undo();

			// remove the grouping
			m_expressionTableModel.ungroupExpression(m_firstRow, m_lastRow);

			// reselect the cells
			m_expressionTable.selectCell(m_firstRow, LeftParenthesisColumn);
			m_expressionTable.addCellToSelection(m_lastRow, RightParenthesisColumn);
		}

		public void redo() {
			// stop cell editing
			m_expressionTable.stopCellEditing();
			super.redo();

			// add the grouping
			m_expressionTableModel.groupExpression(m_firstRow, m_lastRow);

			// reselect the cells
			m_expressionTable.selectCell(m_firstRow, LeftParenthesisColumn);
			m_expressionTable.addCellToSelection(m_lastRow, RightParenthesisColumn);
		}
	}

	/**
	 * UndoableEdit support for ungrouping parentheses.
	 */
	protected class UngroupUndoable extends AbstractUndoableEdit {
		private int m_firstRow;
		private int m_lastRow;

		public UngroupUndoable(int firstRow, int lastRow) {
			m_firstRow = firstRow;
			m_lastRow = lastRow;
		}

		public void undo() {
			// stop cell editing
			m_expressionTable.stopCellEditing();
			super.undo();

			// add the grouping
			m_expressionTableModel.groupExpression(m_firstRow, m_lastRow);

			// reselect the cells
			m_expressionTable.selectCell(m_firstRow, LeftParenthesisColumn);
			m_expressionTable.addCellToSelection(m_lastRow, RightParenthesisColumn);
		}

		public void redo() {
			// stop cell editing
			m_expressionTable.stopCellEditing();
			super.redo();

			// remove the grouping
			m_expressionTableModel.ungroupExpression(m_firstRow, m_lastRow);

			// reselect the cells
			m_expressionTable.selectCell(m_firstRow, LeftParenthesisColumn);
			m_expressionTable.addCellToSelection(m_lastRow, RightParenthesisColumn);
		}
	}

	/**
	 * UndoableEdit support for ungrouping all parentheses.
	 */
	protected class UngroupAllUndoable extends AbstractUndoableEdit {
		private String[] m_leftParens;

		private String[] m_rightParens;

		public UngroupAllUndoable() {
			// store the parentheses for each row in the table
			m_leftParens = new String[m_expressionTableModel.getRowCount()];
			m_rightParens = new String[m_expressionTableModel.getRowCount()];

			for (int i = 0; i < m_expressionTableModel.getRowCount(); i++) {
				m_leftParens[i] = (String) m_expressionTableModel.getValueAt(
						i, LeftParenthesisColumn);
				m_rightParens[i] = (String) m_expressionTableModel.getValueAt(
						i, RightParenthesisColumn);
			}
		}

		public void undo() {
			// stop cell editing
			m_expressionTable.stopCellEditing();
			m_expressionTable.clearSelection();
			super.undo();

			// restore the grouping
			for (int i = 0; i < m_expressionTableModel.getRowCount(); i++) {
				// set the left parenthesis
				m_expressionTableModel.setValueAt(m_leftParens[i], i,
						LeftParenthesisColumn);
				// Only cells that get parentheses back are selected, to show the user what the
				// undo restored.
				if (m_leftParens[i] != null && m_leftParens[i].length() > 0) {
					// add to the selection list
					m_expressionTable
							.addCellToSelection(i, LeftParenthesisColumn);
				}

				// set the right parenthesis
				m_expressionTableModel.setValueAt(m_rightParens[i], i,
						RightParenthesisColumn);
				if (m_rightParens[i] != null && m_rightParens[i].length() > 0) {
					// add to the selection list
					m_expressionTable.addCellToSelection(i,
							RightParenthesisColumn);
				}
			}
		}

		public void redo() {
			// stop cell editing
			m_expressionTable.stopCellEditing();
			super.redo();

			// remove the grouping
			List cells = m_expressionTableModel.ungroupAll();
			if (cells == null) {
				return;
			}
			
			// reselect the cells that were modified
			m_expressionTable.clearSelection();
			for (int i = 0; i < cells.size(); i++) {
				List cell = (List)cells.get(i);
				Integer row = (Integer)cell.get(0);
				Integer column = (Integer)cell.get(1);
				m_expressionTable.addCellToSelection(row, column);
			}
		}
	}

	/**
	 * Inner class representing the New action. The action is invoked for a new
	 * expression. The new expression is inserted into the table after the
	 * selected row.
	 */
	protected class NewAction extends WsAbstractAction {

		/**Constructs the new action*/
		public NewAction() {
			super(bundle,"ExpressionPanel.New", 0); //$NON-NLS-1$
			setMenuSupportId("new"); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent event) {
			// The new row is inserted after the last selected row through the undoable insert,
			// which calls insertRowImpl.
			m_expressionTable.undoableInsertNewRowAfterLastSelectedRow();
		}
	}

	/**
	 * Inner class representing the Edit action. 
	 */
	protected class EditAction extends WsAbstractAction {
		public EditAction() {
			super(bundle, "ExpressionPanel.Edit", 0); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent event) {
			displayTableModelInfo();
		}
	}

	/**
	 * Inner class representing the Delete action. The action is invoked to
	 * delete the selected row(s).
	 */
	protected class DeleteAction extends WsAbstractAction {
		public DeleteAction() {
			super(bundle, "ExpressionPanel.Delete", 0); //$NON-NLS-1$
			setMenuSupportId("delete"); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent event) {
			// Rows are removed through the undoable delete, which calls deleteRowImpl once per
			// row.
			m_expressionTable.undoableDeleteSelectedRows();
		}
	}

	/**
	 * Inner class representing the Up action. The action is invoked to move
	 * the selected expressions up.
	 */
	protected class MoveUpAction extends WsAbstractAction {
		public MoveUpAction() {
			super(bundle, "ExpressionPanel.MoveUp", 18); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent event) {
			// -1 moves the selected rows up one position and 1 moves them down.
			m_expressionTable.undoableMoveSelectedRows(-1);
		}
	}

	/**
	 * Inner class representing the Down action. The action is invoked to move
	 * the selected expressions down.
	 */
	protected class MoveDownAction extends WsAbstractAction {
		public MoveDownAction() {
			super(bundle, "ExpressionPanel.MoveDown", //$NON-NLS-1$
					18);
		}

		public void actionPerformed(ActionEvent event) {
			m_expressionTable.undoableMoveSelectedRows(1);
		}
	}

	/**
	 * Inner class representing the Validate action. The action prints the
	 * column widths and button heights.
	 */
	protected class ValidateAction extends WsAbstractAction {
		public ValidateAction() {
			super(bundle, "ExpressionPanel.Validate", 0); //$NON-NLS-1$
		}

		/**
		 * @param actionEvent
		 */
		public void actionPerformed(ActionEvent actionEvent) {
			// print the column widths
			for (int i = 0; i < m_expressionTable.getColumnModel()
					.getColumnCount(); i++) {
				System.out.println("Column " + i + " width is: " //$NON-NLS-1$
						+ m_expressionTable.getColumnModel().getColumn(i)
								.getWidth());
			}

			System.out.println("New button height: " + m_newButton.getHeight()); //$NON-NLS-1$
			System.out.println("Up button height: " + m_upButton.getHeight()); //$NON-NLS-1$
			System.out.println("Down button height: " + m_downButton.getHeight()); //$NON-NLS-1$
			System.out.println("Group button height: " + m_groupButton.getHeight()); //$NON-NLS-1$
		}
	}

	/**
	 * Inner class representing the Group action. The action is invoked to group
	 * the selected rows.
	 */
	protected class GroupAction extends WsAbstractAction {
		public GroupAction() {
			super(bundle, "ExpressionPanel.Group", 18); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent event) {
			m_expressionTable.stopCellEditing();

			// get the selected rows
			int[] rows = m_expressionTable.getSelectedRowsFromSelectedCells();
			// The first and last selected rows get one more parenthesis each. The rows in between
			// are untouched.
			if (rows == null || rows.length <= 0) {
				return;
			}

			// get the index of the first and last selected cells
			int firstRow = rows[0];
			int lastRow = rows[rows.length - 1];

			// add the parentheses to the model
			m_expressionTableModel.groupExpression(firstRow, lastRow);

			// add to undo stack
			if (getWAUndoManager() != null) {
				// The undo edit records only the first and last rows, which is all grouping
				// changes.
				getWAUndoManager().addEdit(new GroupUndoable(firstRow, lastRow));
			}

			return;
		}
	}

	/**
	 * Inner class representing the UnGroup action. The action is invoked to
	 * ungroup the selected rows.
	 */
	protected class UngroupAction extends WsAbstractAction {
		public UngroupAction() {
			super(bundle, "ExpressionPanel.Ungroup", 18); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent event) {
			m_expressionTable.stopCellEditing();

			// get the selected rows
			int[] rows = m_expressionTable.getSelectedRowsFromSelectedCells();
			if (rows == null || rows.length == 0) {
				return;
			}

			// get the index of the first and last selected cells
			int firstRow = rows[0];
			int lastRow = rows[rows.length - 1];

			// remove the parentheses from the model
			m_expressionTableModel.ungroupExpression(firstRow, lastRow);

			// add to undo stack
			if (getWAUndoManager() != null) {
				// The undo edit re-adds one level at the same first and last rows.
				getWAUndoManager()
						.addEdit(new UngroupUndoable(firstRow, lastRow));
			}

			return;
		}
	}

	/**
	 * Inner class representing the UnGroup All action. The action is invoked to
	 * ungroup all of the groups.
	 */
	protected class UngroupAllAction extends WsAbstractAction {
		public UngroupAllAction() {
			super(bundle, "ExpressionPanel.UngroupAll", 18); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent event) {
			m_expressionTable.stopCellEditing();

			// add to undo stack
			if (getWAUndoManager() != null) {
				getWAUndoManager().addEdit(new UngroupAllUndoable());
			}

			// remove the parentheses from the model
			m_expressionTableModel.ungroupAll();
		}
	}

	/**
	 * Inner class representing the chooseColumn action. The action is used to
	 * choose a column for the current cell.
	 */
	protected class ChooseColumnAction extends WsAbstractAction {
		public ChooseColumnAction() {
			super(bundle, "ExpressionPanel.ChooseColumn", 0); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent event) {
			// stop cell editing
			m_expressionTable.stopCellEditing();

			onSelectColumn();
		}
	}

	/**
	 * Method for bringing up the column selection dialog and replacing the
	 * selected cells text.
	 */
	protected void onSelectColumn() {
		TableViewTreeModel mdlTableView = new TableViewTreeModel(m_expressionModel);
		ColumnSelectorDialog csDialog = new ColumnSelectorDialog(mdlTableView);
		csDialog.setResizable(true);
		csDialog.show();

		// A return value of OK means the user confirmed a column, and only then is the current cell
		// updated.
		if (csDialog.getReturnValue() == WAStandardDialog.OK) {
			int iRow = m_expressionTable.getCurrentRow();
			// The result goes to the table's current cell, which is the cell that had focus when
			// the dialog opened.
			int iColumn = m_expressionTable.getCurrentColumn();
			String sFullNamedText = csDialog.getSelectedTableColumnName();

			m_expressionTableModel.updateExpression(sFullNamedText, iRow, iColumn);
		}
	}

	/**
	 * Inner class representing the chooseColumns action. The action is used to
	 * choose a column (or columns) and put the chosen text into the editor of
	 * the current cell.
	 */
	protected class ChooseColumnsAction extends WsAbstractAction {
		public ChooseColumnsAction() {
			super(bundle, "ExpressionPanel.ChooseColumns", 0); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent actionEvent) {
			// get the table view model
			TableViewTreeModel tableViewModel = new TableViewTreeModel(m_expressionModel);

			// display the dialog
			String newText = SQLExpressionActions.showChooseColumnsDialog(tableViewModel);
			// A null result means the dialog was cancelled. Otherwise the text goes into the open
			// cell editor and is committed through stopCellEditing.
			if (newText != null) {
				// set the text to the appropriate cell in the model
				int currentRow = m_expressionTable.getCurrentRow();
				int currentColumn = m_expressionTable.getCurrentColumn();

				// get the cell editor for the selected cell
				WsDefaultCellEditor cellEditor = (WsDefaultCellEditor) m_expressionTable.getCellEditor(currentRow, currentColumn);
				JComponent component = cellEditor.getComponent();

				if (component instanceof JTextComponent) {
					SQLExpressionActions.modifyOperand((JTextComponent) component, newText);
		
					// stop the cell editing so that the text is set in the table model
					m_expressionTable.stopCellEditing();
				}	
			}
		}
	}

	/**
	 * Inner class representing the chooseValues action. The action does
	 * nothing.
	 */
	protected class ChooseValuesAction extends WsAbstractAction {
		public ChooseValuesAction() {
			super(bundle, "ExpressionPanel.ChooseValues", 0); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent event) {
		}
	}

	/**
	 * Inner class representing the CASE action. The action is used to create a
	 * <code>CaseStatement</code> for the selected row/column. If the current
	 * operand is a <code>CaseStatement</code>, then the statement is edited.
	 */
	protected class CASEAction extends WsAbstractAction {
		public CASEAction() {
			super(bundle, "ExpressionPanel.Case", 0); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent event) {
			boolean newCase = true;
			CaseStatement caseStatement;

			// get the current row and column
			int row = m_expressionTable.getCurrentRow();
			int col = m_expressionTable.getCurrentColumn();

			m_expressionTable.stopCellEditing();

			// get the expression and operand
			Expression expression = (Expression) m_expressionModel.getExpressions().get(row);
			OperandInterface operand = null;

			if (col == LeftOperandColumn) {
				operand = expression.getLeftOperand();
			} else if (col == RightOperandColumn) {
				operand = expression.getRightOperand();
			} else {
				return;
			}

			// determine if this is a new case or editing an existing case
			if (operand != null && operand instanceof CaseStatement) {
				// An existing CASE is edited on a copy, so cancelling the dialog leaves the
				// original operand untouched.
				caseStatement = (CaseStatement) ((CaseStatement) operand).copyOperand();
				newCase = false;
			} else {
				// create and add the case
				caseStatement = expression.addNewCaseStatement();
			}

			// display the case editor
			boolean save = SQLExpressionActions.showCaseDialog(caseStatement, new WAUndoManager());

			// save the case
			if (newCase && save) {
				// add the case to the operand
				m_expressionTable.undoableSetValueAt(caseStatement, row, col);
				// The expression model is set explicitly as well, so the new CASE is stored on the
				// expression too.
				m_expressionTableModel.updateExpression(caseStatement, row, col);

				// set the data changed flag
				setDataChanged(true);
			} else if (newCase && !save) {
				// remove and dispose of the new case
				caseStatement.dispose();
			} else if (save) {
				// update the expression model with the modified copy of the case
				m_expressionTable.undoableSetValueAt(caseStatement, row, col);

				// set the data changed flag
				setDataChanged(true);

				// update the table
				updateComponents();
			}
		}
	}

	/**
	 * Inner class representing the Subquery action. The action is used to
	 * create a <code>SubQuery</code> for the selected row/column. If the
	 * current operand is a <code>Subquery</code>, then the statement is
	 * edited.
	 */
	protected class SubqueryAction extends WsAbstractAction {
		public SubqueryAction() {
			super(bundle, "ExpressionPanel.Subquery", 0); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent event) {
			// get the current row and column
			int row = m_expressionTable.getCurrentRow();
			int col = m_expressionTable.getCurrentColumn();
			SubQuery subQuery = null;

			m_expressionTable.stopCellEditing();

			// get the list of Expressions
			List expressions = m_expressionModel.getExpressions();

			// get the expression and operand based upon the specified position
			Expression expression = (Expression) expressions.get(row);
			Object operand = null;

			if (col == LeftOperandColumn) {
				operand = expression.getLeftOperand();
			} else if (col == RightOperandColumn) {
				operand = expression.getRightOperand();
			}

			// check to see if the operand already has a subquery defined
			if (operand instanceof SubQuery) {
				subQuery = (SubQuery) operand;
			}

			// if the selected cell did not have a subquery associated to it,
			// create one, and add it to the subquery list
			if (subQuery == null) {
				// create the new SQL Expression Model
				subQuery = m_expressionModel.getParentQuery().addSubQuery();

				// add the subquery to the expression model as an operand
				if (col == LeftOperandColumn) {
					m_expressionTable.undoableSetValueAt(subQuery, row, col);
					expression.undoableSetLeftOperand(subQuery);
				} else if (col == RightOperandColumn) {
					m_expressionTable.undoableSetValueAt(subQuery, row, col);
					expression.undoableSetRightOperand(subQuery);
				}
			}

			// display the subquery
			SQLExpressionActions.showSubquery(m_queryDesigner, subQuery);
		}
	}

	/**
	 * Inner class representing the Expression Builder action. The action is 
	 * invoked to display the Expression Builder for the selected row/column.
	 * The Expression Builder is used to help create an expression
	 * for the operand.
	 */
	protected class AdvancedAction extends WsAbstractAction {
		public AdvancedAction() {
			super(bundle, "ExpressionPanel.Advanced", 0); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent event) {
			String value = null;

			// get the current row and column
			int row = m_expressionTable.getCurrentRow();
			int col = m_expressionTable.getCurrentColumn();

			m_expressionTable.stopCellEditing();

			if (col == LeftOperandColumn) {
				// get the expression and initial operand value from the text operand
				Expression expression = getExpression(row);
				OperandInterface operand = expression.getLeftOperand();
				if (operand instanceof TextOperand) {
					value = ((TextOperand) operand).getFullNamedText();
				}
			} else if (col == RightOperandColumn) {
				// get the expression and initial operand value from the text operand
				Expression expression = getExpression(row);
				OperandInterface operand = expression.getRightOperand();
				if (operand instanceof TextOperand) {
					value = ((TextOperand) operand).getFullNamedText();
				}
			} else {
				// get the text from the cell
				Object cellValue = m_expressionTableModel.getValueAt(row, col);
				if (cellValue != null && cellValue instanceof String) {
					value = (String) cellValue;
				}
			}

			// display the expression builder, passing in the initial expression
			String sqlCode = SQLExpressionActions.showExpressionBuilder(m_expressionModel, value);
			
			// Builder output replaces the cell through the undoable setter. A null result means
			// the builder was cancelled.
			if (sqlCode != null) {
				m_expressionTable.undoableSetValueAt(sqlCode, row, col);
			}
		}
	}
	
	/** 
	 * Listen for expression model change events
	 */
	protected class ExpressionTableChangeListener implements ExpressionChangeListener {
		public void expressionChanged(ExpressionChangeEvent e) {
			// An index of -1 does not name a row, so such events are ignored.
			if (e.getIndex() == -1) {
				return;
			}
			
			if (e.getAction().equalsIgnoreCase("ADDED")) { //$NON-NLS-1$
				// get the Expression Model
				List expressions = m_expressionModel.getExpressions();
				
				// get the expression that was added
				if (expressions != null) {
					Expression expression = (Expression) expressions.get(e.getIndex());

					if (expression != null) {
						List row = expressionAsList(expression);
						// insertRow puts the row after the row it names, so index - 1 places it
						// at the added expression's own index.
						m_expressionTableModel.insertRow(e.getIndex() - 1, row);
					}
				}
				
				// set the query text
				m_sqlText.setText(m_expressionModel.getSQLCode());
				
				// mark the model as changed
				setDataChanged(true);
			}

			if (e.getAction().equalsIgnoreCase("REMOVED")) { //$NON-NLS-1$
				// remove the row from the table
				m_expressionTableModel.deleteRow(e.getIndex());
				
				// set the query text
				m_sqlText.setText(m_expressionModel.getSQLCode());
				
				// mark the model as changed
				setDataChanged(true);
			}
			
			if (e.getAction().equalsIgnoreCase("CHANGED")) { //$NON-NLS-1$
				// set the query text
				m_sqlText.setText(m_expressionModel.getSQLCode());
				
				// mark the model as changed
				setDataChanged(true);
			}
		}
	}
	
	/**
	 * DisplayFiltersAction extends WsAbstractAction and hides or shows the
	 * columns in the filter model which show the actual filter column (the
	 * filter text).
	 */
	protected class DisplayFiltersAction extends WsAbstractToggleAction {
		public DisplayFiltersAction() {
			super(bundle, "ExpressionPanel.DisplayFilters", 0); //$NON-NLS-1$

			List lpHiddenColumns = m_expressionTable.getHiddenColumns();
			boolean bLeftOperandColumnShowing = true;
			boolean bOperatorColumnShowing = true;
			boolean bRightOperandColumnShowing = true;
			int iCount = lpHiddenColumns.size();
			TableColumn tableColumn;

			for (int iIndex = 0; iIndex < iCount; iIndex++) {
				tableColumn = (TableColumn) lpHiddenColumns.get(iIndex);
				if (tableColumn.getModelIndex() == LeftOperandColumn) {
					bLeftOperandColumnShowing = false;
				}
				if (tableColumn.getModelIndex() == OperatorColumn) {
					bOperatorColumnShowing = false;
				}
				if (tableColumn.getModelIndex() == RightOperandColumn) {
					bRightOperandColumnShowing = false;
				}
			}

			// The toggle starts checked only if all three filter columns are visible.
			setSelected(bLeftOperandColumnShowing && bOperatorColumnShowing && bRightOperandColumnShowing);
		}

		public void actionPerformed(ActionEvent event) {
			if (isSelected()) {
				m_expressionTable.showColumn(LeftOperandColumn);
				m_expressionTable.showColumn(OperatorColumn);
				m_expressionTable.showColumn(RightOperandColumn);
			} else {
				m_expressionTable.hideColumn(LeftOperandColumn);
				m_expressionTable.hideColumn(OperatorColumn);
				m_expressionTable.hideColumn(RightOperandColumn);
			}
		}
	}

	/**
	 * DisplayFilterNamesAction extends action and hides or shows the columns
	 * in the filter model which show the filter names.
	 */
	protected class DisplayFilterNamesAction extends WsAbstractToggleAction {
		public DisplayFilterNamesAction() {
			super(bundle, "ExpressionPanel.DisplayFilterNames", 0); //$NON-NLS-1$

			List lpHiddenColumns = m_expressionTable.getHiddenColumns();
			boolean bNameColumnShowing = true;
			int iCount = lpHiddenColumns.size();
			TableColumn tableColumn;

			for (int iIndex = 0; iIndex < iCount; iIndex++) {
				tableColumn = (TableColumn) lpHiddenColumns.get(iIndex);
				if (tableColumn.getModelIndex() == NameColumn) {
					bNameColumnShowing = false;
					break;
				}
			}

			setSelected(bNameColumnShowing);
		}

		public void actionPerformed(ActionEvent event) {
			if (isSelected()) {
				m_expressionTable.showColumn(NameColumn);
			} else {
				m_expressionTable.hideColumn(NameColumn);
			}
		}
	}

	/**
	 * DisplayFilterDescriptionsAction extends action and hides or shows the
	 * columns in the filter model which show the filter descriptions.
	 */
	protected class DisplayFilterDescriptionsAction extends WsAbstractToggleAction {
		public DisplayFilterDescriptionsAction() {
			super(bundle, "ExpressionPanel.DisplayFilterDescriptions", 0); //$NON-NLS-1$

			List lpHiddenColumns = m_expressionTable.getHiddenColumns();
			boolean bDescriptionColumnShowing = true;
			int iCount = lpHiddenColumns.size();
			TableColumn tableColumn;

			for (int iIndex = 0; iIndex < iCount; iIndex++) {
				tableColumn = (TableColumn) lpHiddenColumns.get(iIndex);
				if (tableColumn.getModelIndex() == DescriptionColumn) {
					bDescriptionColumnShowing = false;
					break;
				}
			}

			setSelected(bDescriptionColumnShowing);
		}

		public void actionPerformed(ActionEvent event) {
			if (isSelected()) {
				m_expressionTable.showColumn(DescriptionColumn);
			} else {
				m_expressionTable.hideColumn(DescriptionColumn);
			}
		}
	}
	
	/**
	 * Class which moves an expression
	 */
	protected class ExpressionTableRowModel extends WsDefaultTableRowModel {
		/**
		 * Initialize the model
		 */
		public ExpressionTableRowModel(TableView tableView) {
			super(tableView);
		}
		
		/**
		 * Moves the selected row, without moving the view
		 * 
		 * @param from the index of the selected Tableview row
		 * @param to the index to shift the selected row 
		 */
		public void moveRow(int from, int to) {
			int rows = getRowCount();

			// Indices outside the row range are rejected before any selection state is changed.
			if (from < 0 || from >= rows || to < 0 || to >= rows) {
				throw new IllegalArgumentException("moveRow() - Index out of range");
			}

			// determine if the moved rows are selected before removing them
			boolean selected = selectionModel.isSelectedIndex(from);

			selectionModel.removeIndexInterval(from, from);
			selectionModel.insertIndexInterval(to, 1, true);
			if (selected) {
				selectionModel.addSelectionInterval(to, to);
			} else {
				selectionModel.removeSelectionInterval(to, to);
			}

			// notify interested parties that a row was moved
			fireRowMoved(new TableRowModelEvent(this, from, to));
		}
		
		/**
		 * @see WsDefaultTableRowModel#convertRowIndexToModel(int)
		 */
		public int convertRowIndexToModel(int iViewRowIndex) {
			// There is no sorting, so view and model row indices are identical. getExpression(row)
			// depends on this.
			return iViewRowIndex;
		}

		/**
		 * @see WsDefaultTableRowModel#convertRowIndexToView(int)
		 */
		public int convertRowIndexToView(int iModelRowIndex) {
			return iModelRowIndex;    
		}
	}
	
	/**
	 * Class handles row changing events
	 */
	protected class ExpressionTableRowModelListener implements TableRowModelListener {
		/** 
		 * The row model moved the row
		 */
		public void rowMoved(TableRowModelEvent e) {
			int from = e.getFromIndex();
			int to = e.getToIndex();

			// update the expression model
			m_expressionModel.moveExpression(from, to);
			
			// refresh the moved rows in the table
			if (from <= to) {
				m_expressionTableModel.fireTableRowsUpdated(from, to);
			} else {
				m_expressionTableModel.fireTableRowsUpdated(to, from);
			}
		}

		/**
		 * Do nothing
		 */
		public void rowMarginChanged(ChangeEvent changeEvent) {
			// do nothing
		}

		/**
		 * Updates the actions
		 */
		public void rowSelectionChanged(ListSelectionEvent listsSelectionEvent) {
			// update the actions
			updateActions();
		}
	}
	
	/** Listens for focus events for the SQL text area */
	protected class SQLTextAreaListener implements FocusListener {

		public void focusGained(FocusEvent event) {
			// do nothing
		}
		
		public void focusLost(FocusEvent event) {
			// assume that if the model was in user written mode, then
			// move the changed text from the editor to the model when they lose focus
			if (m_expressionModel.isUserWritten()) {
				m_expressionModel.setUserWrittenCode(m_sqlText.getText());
			}
		}
	}
}
