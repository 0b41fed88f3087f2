package com.ralnoro.wadmin.transforms.sql.editor;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.IReflectiveObject;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.IExpression;
import com.ralnoro.etl.models.job.ITextExpression;
import com.ralnoro.etl.models.job.ITextOperand;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.job.transforms.sql.ICaseExpression;
import com.ralnoro.etl.models.job.transforms.sql.ICaseStatement;
import com.ralnoro.etl.models.job.transforms.sql.IClause;
import com.ralnoro.etl.models.job.transforms.sql.ISQLTransform;
import com.ralnoro.etl.models.job.transforms.sql.ISubquery;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.visuals.common.TablesPaletteTreeModel;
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
import com.ralnoro.workspace.WsObjectTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsTableRowModelEvent;
import com.ralnoro.workspace.WsTableRowModelListener;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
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
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.undo.AbstractUndoableEdit;

/**
 * This panel contains the four components of a Case statement: The Case
 * operand, the Else operand, and the When-Then expressions.
 */
public class CaseStatementPanel extends WAPropertyTab
{
	/** Resources for this panel */
	private static WAdminResource bundle = WAdminResource.getBundle(CaseStatementPanel.class);

	/** Default width and height of the table's scroll pane */
	private static final int SCROLL_PANE_WIDTH = 400;
	private static final int SCROLL_PANE_HEIGHT = 150;

	/** The field that represents the Case operand */
	private WATextField m_operandField;
	
	/** The field that represents the else operand */
	private WATextField m_elseField;

	/** Column indices */
	private static final int WhenColumn = 0;
	private static final int ThenColumn = 1;
	private static final int ObjectColumn = 2;

	/** Case expressions table and its model */
	private WsTable m_caseTable;
	private CaseTableModel m_caseTableModel;

	/** Interface actions */
	private WsAbstractAction m_chooseColumnAction;
	private WsAbstractAction m_newAction;
	private WsAbstractAction m_deleteAction;
	private WsAbstractAction m_moveUpAction;
	private WsAbstractAction m_moveDownAction;
	private WsAbstractAction m_advancedExpressionAction;
	private WsAbstractAction m_advancedElseAction;
	private WsAbstractAction m_chooseValuesAction;

	/** Various event listeners */
	private TableSelectionListener m_caseTableSelectionListener;
	private OperandFieldListener m_operandFieldListener;
	private RowModelListener m_caseTableRowModelListener;
	private IModelListener m_lsnrModel;

	/** Flags used internally to see if we are populating the table */
	private boolean m_ignoreCellEditing;

	/** String to keep section specific settings */
	private String m_settingsPrefix;

	/** The case statement we are editing */
	protected ICaseStatement m_caseStatement;
	
	/** The SQL Transform clause */
	private IClause m_clause;
	
	/**
	 * Constructor
	 */
	public CaseStatementPanel(ICaseStatement caseStatement, IClause clause)
	{
		m_caseStatement = caseStatement;
		m_clause = clause;
		m_ignoreCellEditing = false;
		m_settingsPrefix = "SQL.CaseStatementPanel";
		
		setHelpProduct("wdb");
		setHelpTopic("sql_case"); 
		
		initialize();
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.workspace.WAPropertyTab#initialize()
	 */
	protected void initialize()
	{
		//
		// Create Case Operand Fields.
		//
		m_operandField = new WATextField();
		m_operandField.setToolTipText(bundle.getString("CaseStatementPanel.Operand.tip")); 
		JLabel operandLabel = WsUIUtilities.createLabelForComponent(m_operandField, bundle.getString("CaseStatementPanel.Operand.txt")); 
		m_operandFieldListener = new OperandFieldListener();
		m_operandField.addActionListener(m_operandFieldListener);
		m_operandField.addFocusListener(m_operandFieldListener);
		m_chooseColumnAction = new ChooseColumnAction();
		JButton columnButton = WsUIUtilities.createTextButton(m_chooseColumnAction);
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new BorderLayout(10, 10));
		topPanel.add(operandLabel, BorderLayout.WEST);
		topPanel.add(m_operandField, BorderLayout.CENTER);
		topPanel.add(columnButton, BorderLayout.EAST);

		//
		// Create table.
		//
		m_caseTableModel = new CaseTableModel();
		// The CaseTable subclass routes row insertions and deletions to the case statement.
		m_caseTable = new CaseTable(m_caseTableModel);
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
		m_caseTable.setToolTipText(bundle.getString("CaseStatementPanel.CaseTable.ToolTip.txt")); 
		m_caseTable.setUndoManager(waum);
		m_caseTableRowModelListener = new RowModelListener();
		((WsDefaultTableRowModel)m_caseTable.getRowModel()).addRowModelListener(m_caseTableRowModelListener);
		m_caseTableSelectionListener = new TableSelectionListener();
		m_caseTable.getSelectionModel().addListSelectionListener(m_caseTableSelectionListener);
		
		//
		// Set column cell editors and renderers.
		//
		WsDropMenuTableCellEditor expressionMenuCellEditor = new WsDropMenuTableCellEditor();
		expressionMenuCellEditor.setDropMenu(createExpressionMenu());
		// The When and Then columns share one drop-menu editor, which offers the expression
		// builder.
		m_caseTable.getColumnModel().getColumn(0).setCellEditor(expressionMenuCellEditor);	
		m_caseTable.getColumnModel().getColumn(1).setCellEditor(expressionMenuCellEditor);
		m_caseTable.restoreSettings(getSettingsPrefix());
		
		//
		// Create buttons for the table.
		//
		JPanel tablePanel = new JPanel();
		tablePanel.setLayout(new BorderLayout(10, 10));
		m_moveUpAction = new MoveUpAction();		
    JButton upButton = new JButton(m_moveUpAction);
    upButton.setPreferredSize(new Dimension(25,25));
    m_moveDownAction = new MoveDownAction();
    JButton downButton = new JButton(m_moveDownAction);
    downButton.setPreferredSize(new Dimension(25,25));  		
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
    
	m_chooseValuesAction = new ChooseValuesAction();
	JButton chooseValuesButton = WsUIUtilities.createTextButton(m_chooseValuesAction);
	chooseValuesButton.setVisible(true);
	
  	m_newAction = new NewAction();
	JButton newFilterButton = WsUIUtilities.createTextButton(m_newAction);		    		    
	m_deleteAction = new DeleteAction();		    
	JButton deleteButton = WsUIUtilities.createTextButton(m_deleteAction);	
	m_caseTable.getActionMap().put(m_deleteAction, m_deleteAction);
	m_caseTable.getInputMap().put(KeyStroke.getKeyStroke (KeyEvent.VK_DELETE, 0), m_deleteAction);	
    
    rightButtonPanel.add(chooseValuesButton);
    rightButtonPanel.add(newFilterButton);
    rightButtonPanel.add(deleteButton);
    buttonPanel.add(leftButtonPanel, BorderLayout.WEST);
    buttonPanel.add(middleButtonPanel, BorderLayout.CENTER);
    buttonPanel.add(rightButtonPanel, BorderLayout.EAST);
		
		setLayout(new BorderLayout(10, 10));
		JPanel bottomPanel = new JPanel(new BorderLayout(10, 10));
		bottomPanel.add(buttonPanel, BorderLayout.NORTH);

		tablePanel.add(caseTablePane, BorderLayout.CENTER);
		tablePanel.add(bottomPanel, BorderLayout.SOUTH);
		
		//
		// Create Else operand fields.
		//
		JPanel elsePanel = new JPanel(new BorderLayout(10, 10));
		m_elseField = new WATextField();
		m_elseField.setToolTipText(bundle.getString("CaseStatementPanel.Else.tip")); 
		JLabel elseLabel = WsUIUtilities.createLabelForComponent(m_elseField, bundle.getString("CaseStatementPanel.Else.txt")); 
		elsePanel.add(elseLabel, BorderLayout.WEST);
		elsePanel.add(m_elseField, BorderLayout.CENTER);
		m_elseField.addActionListener(m_operandFieldListener);
		m_elseField.addFocusListener(m_operandFieldListener);	
		m_advancedElseAction = new AdvancedElseAction();
	    JButton advancedButton = WsUIUtilities.createTextButton(m_advancedElseAction);
	    elsePanel.add(advancedButton, BorderLayout.EAST);

	    m_lsnrModel = new CaseModelListener();
	    m_caseStatement.getModel().addModelListener(m_lsnrModel);
	    
		//
		// Add to panel
		//		
		add(topPanel, BorderLayout.NORTH);
		add(tablePanel, BorderLayout.CENTER);
		add(elsePanel, BorderLayout.SOUTH);
	}

	/**
	 * This method creates the expression menu that allows user to select columns, functions, etc.
	 *
	 * @return JPopupMenu The expression menu
	 */
	protected JPopupMenu createExpressionMenu()
	{
		JPopupMenu menu = new JPopupMenu();

		m_advancedExpressionAction = new AdvancedExpressionAction();
		menu.add(new JMenuItem(m_advancedExpressionAction));

		return menu;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.workspace.WAPropertyTab#populateStore()
	 */
	public void populateStore() throws MdException, RemoteException
	{
		m_caseTableModel.populateStore();
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.workspace.WAPropertyTab#moveDataToView()
	 */
	public void moveDataToView() throws MdException, RemoteException
	{
		// Model listening is switched off while the fields and rows are loaded, so the load does
		// not mark the tab as changed.
		setListeningForChanges(false);
		
		// Set case operand
		IExpression caseOperand = m_caseStatement.getCaseOperand();
		
		if (caseOperand != null) 
		{
			if (caseOperand instanceof ICaseStatement) 
			{
				m_operandField.setText(bundle.getString("ExpressionPanel.CaseText.txt")); 
			}		
			else if (caseOperand instanceof ISubquery)
			{
				m_operandField.setText(bundle.getString("ExpressionPanel.SubqueryText.txt")); 
			}			
			else if (caseOperand instanceof ITextOperand)
			{
				m_operandField.setText(getTextFromOperand(caseOperand));			
			}			
			else
			{
				m_operandField.setText(caseOperand.toString());
			}
		}
		
		// The table rows are appended to the existing row data, not replacing it, so calling this
		// twice would show each expression twice.
		m_caseTableModel.moveDataToModel();

		// Set else operand
		IExpression elseOperand = m_caseStatement.getElseOperand();
		
		if (elseOperand != null) 
		{
			if (elseOperand instanceof ICaseStatement) 
			{
				m_elseField.setText(bundle.getString("ExpressionPanel.CaseText.txt")); 
			}		
			else if (elseOperand instanceof ISubquery)
			{
				m_elseField.setText(bundle.getString("ExpressionPanel.SubqueryText.txt")); 
			}
			else if (elseOperand instanceof ITextOperand)
			{
				m_elseField.setText(getTextFromOperand(elseOperand));				
			}
			else
			{
				m_elseField.setText(elseOperand.toString());
			}			
		}
				
		if (m_caseTable.getRowCount() > 0) 
		{
			m_caseTable.selectRow(0);
		}
		
		updateActions();
		updateComponents();
		setListeningForChanges(true);
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.workspace.WAPropertyTab#moveDataToStore()
	 */
	public void moveDataToStore() throws MdException, RemoteException
	{
		// Reset the change flag.
		setDataChanged(false);
	}

    /**
     * Helper method for validateData() to validate case or else operands.
     */
    private boolean validateOperand(IExpression operand)
    {
        if (operand == null)
        {
            return true;
        }
        if (operand instanceof ITextOperand)
        {
            return ((ITextOperand)operand).isComplete();
        }
        if (operand instanceof ICaseStatement)
        {
            return ((ICaseStatement)operand).validateExpression();
        }
        
        return true;
    }
    
	/**
	 * Get displayable text from given operand. 
	 * @param operand
	 * @return
	 */
	protected String getTextFromOperand( 
		final IExpression operand)
	{
		String sExpression = ""; 
		
		if (operand instanceof ITextOperand)
		{
			ITextExpression exp = ((ITextOperand)operand).getTextExpression();
			exp.setUseSQLSyntax(true);
			ISQLTransform transform = m_clause.getParentQuery().getTransformModel();
			
			try
			{
				sExpression = exp.getText(null, transform.isQuotingNeeded(), transform.isPassThru());
			} 
			catch (RemoteException e)
			{
				Workspace.handleRemoteException(e);
			} 
			catch (CodegenException e)
			{
				MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			} 
			catch (MdException e)
			{
				MessageUtil.displayMetadataExceptionMessage(e, "Accessing"); 
			} 
			catch (BadServerDefinitionException e)
			{
				MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			} 
			catch (BadLibraryDefinitionException e)
			{
				MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			}
			catch (ServerException e)
			{
				MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			}					
		}
			
		return sExpression;
	}
	
	/**
	 * Create a new expression and open it for editing.
	 */
	private void createNewExpression()
	{
		if (! m_caseTable.stopCellEditing()) return;

		// This is useful since we will make several model changes together.
		m_caseStatement.getModel().startCompoundUndoable();
		try
		{
			// Create and add new expression.
			int iRow = m_caseTable.getLastSelectedRow();
			
			// Add as the last item if no row is selected.
			int iColumn = iRow == -1 ?
				(m_caseStatement.getExpressions().length - 1) :
				m_caseStatement.getExpressionsAsList().indexOf(m_caseTableModel.getValueAt(iRow, ObjectColumn));

			m_caseTable.clearSelection();
			ICaseExpression expNew =
				(ICaseExpression)m_caseStatement.getModel().getObjectFactory().createNewSQLCaseExpression(m_caseStatement.getID(), m_caseStatement);				
			m_caseStatement.addExpression(iColumn+1, expNew);
			// The row selected is the one after the previous selection, or the last row if none
			// was selected, which assumes view rows and the case statement's order match.
			int iNewRow = iRow == -1 ? m_caseTable.getRowCount() - 1 : iRow + 1;
			m_caseTable.selectRow(iNewRow);
			
			// Add undoable for the select rows.
			m_caseStatement.getModel().undoableEditHappened(new SelectExpressionsUndoable(expNew, false, true));
			
			// Edit the default column.
			int iEditColumn = Math.max(m_caseTable.convertColumnIndexToView(m_caseTableModel.getDefaultEditColumnIndex()), 0);
			m_caseTable.editCellAt(iNewRow, iEditColumn);
		}
		finally
		{
			m_caseStatement.getModel().endCompoundUndoable();	
		}
	}

	/**
	 * Create new expressions from the given values.
	 * @param  lValues the values to use as When operands
	 */
	private void createNewExpressionsFromValues( 
		List lValues)
	{
		if (! m_caseTable.stopCellEditing()) return;

		// This is useful since we will make several model changes together.
		m_caseStatement.getModel().startCompoundUndoable();
		
		try
		{
			// Create and add new expressions.
			int iRow = m_caseTable.getLastSelectedRow();
			
			// Add as the last item if no row is selected.
			int iColumn = iRow == -1 ?
				(m_caseStatement.getExpressions().length - 1) :
				m_caseStatement.getExpressionsAsList().indexOf(m_caseTableModel.getValueAt(iRow, ObjectColumn));

			m_caseTable.clearSelection();
			
			ICaseExpression expNew;
			String val;
			int iTotal = lValues.size();
			
			for( int iExp = 0 ; iExp < iTotal; iExp++ )
			{
				expNew = (ICaseExpression)m_caseStatement.getModel().getObjectFactory().
					createNewSQLCaseExpression(m_caseStatement.getID(), m_caseStatement);
				
				// changeValue returns its input unchanged here. Subclasses can override it to
				// rewrite each chosen value before it becomes a When operand.
				val = changeValue((String)lValues.get(iExp));
				 
				expNew.setWhenOperand( createTextOperand(val));
				// Values keep their order. Each one goes one position further along, starting just
				// after the selected expression or at the end.
				m_caseStatement.addExpression(iColumn+1+iExp, expNew);
			}
			   
			// The new rows are selected: those after the previous selection, or the last rows if
			// none was selected. For example, with row 2 selected and three values added, rows 3
			// to 5 are selected.
			int iFirstRow = iRow == -1 ? m_caseTable.getRowCount() - iTotal : iRow + 1;
			m_caseTable.selectRows(iFirstRow, iFirstRow + iTotal - 1);
		}
		finally
		{
			m_caseStatement.getModel().endCompoundUndoable();
		}
	}

	protected String changeValue( String val )
	{
	    return val;
	}
	
	/**
	 * Delete the selected expressions.
	 */
	private void deleteSelectedExpressions()
	{
		if (! m_caseTable.stopCellEditing()) return;
		
		int[] aRows = m_caseTable.getSelectedRowsFromSelectedCells();
		ICaseExpression[] aExps = new ICaseExpression[aRows.length];
		int iRow;
		// The expressions are collected before any removal, because every removal fires an event
		// that deletes a table row and shifts the later indices.
		for (iRow = aRows.length - 1; iRow >= 0; iRow--)
		{
			int iModelRow = m_caseTable.convertRowIndexToModel(aRows[iRow]);	
			aExps[iRow] = (ICaseExpression)m_caseTableModel.getValueAt(iModelRow, ObjectColumn);
		}
		
		// Delete expressions.
		m_caseStatement.getModel().startCompoundUndoable();
		int iExp = 0;
		try
		{
			for (; iExp < aExps.length; iExp++) 
			{ 
				m_caseStatement.removeExpression(aExps[iExp]);
			}	
		}
		finally
		{
			m_caseStatement.getModel().endCompoundUndoable();
		}

		// This selects the row that now sits where the last deleted row was, clamped to the last
		// row. For example, deleting rows 1, 2 and 3 selects row 1, or the new last row if fewer
		// rows remain. If the table is empty, nothing is selected.
		iRow = Math.min(aRows[aRows.length - 1] - (aRows.length - 1), m_caseTable.getRowCount() - 1);
		if (iRow >= 0) m_caseTable.selectRow(iRow);
	}

	/**
	 * Validate that each expression has values for the When and Then elements.
	 * @return false if one of the expression has an empty When or Then element
	 */
	public boolean validateData()
	{
		m_caseTable.stopCellEditing();

		// Validate that there is at least one expression.
    	if (m_caseTableModel.getRowCount() <= 0)
    	{
			MessageUtil.displayMessage(bundle.getString("CaseStatementPanel.Error.NoExpressions.txt"), JOptionPane.ERROR_MESSAGE);
    		return false;
    	}
    	
		// Make sure each expression has both a When and a Then operand.
		for(int iRow = 0; iRow < m_caseTableModel.getRowCount(); iRow++)
		{
			// These cells are the display text for each operand. Operands that are nested case
			// statements or subqueries show label text, so they always count as non-empty here.
			String sWhen = (String)m_caseTableModel.getValueAt(iRow, WhenColumn);
			String sThen = (String)m_caseTableModel.getValueAt(iRow, ThenColumn);
			
			if (sWhen == null || sWhen.length() <= 0 )
			{
				MessageUtil.displayMessage(bundle.getString("CaseStatementPanel.Error.EmptyWhenOperand.txt"), JOptionPane.ERROR_MESSAGE);
				m_caseTable.selectCell(iRow, 0);
				return false;				
			}
			
			if (sThen == null || sThen.length() <= 0 )
			{
				MessageUtil.displayMessage(bundle.getString("CaseStatementPanel.Error.EmptyThenOperand.txt"), JOptionPane.ERROR_MESSAGE);
				m_caseTable.selectCell(iRow, 1);
				return false;				
			}			
		}
		
        // Validate the case operand.
  		IExpression caseOperand = m_caseStatement.getCaseOperand();
		if (! validateOperand(caseOperand))
		{
			MessageUtil.displayMessage(
				bundle.formatString("CaseStatementPanel.Error.InvalidCaseOperand.txt", Integer.toString(255)),
				JOptionPane.ERROR_MESSAGE);
			return false;
		}

        // Validate the else operand.
  		IExpression elseOperand = m_caseStatement.getElseOperand();
		if (! validateOperand(elseOperand))
		{
			MessageUtil.displayMessage(
				bundle.formatString("CaseStatementPanel.Error.InvalidElseOperand.txt", Integer.toString(255)),
				JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
        // Validate the case statement's expressions.
		if ( ! m_caseStatement.validateExpression() )
		{
			List badExpressions = m_caseStatement.getInvalidExpressionPositions();
			int[] rows = new int[badExpressions.size()];
			StringBuffer list = new StringBuffer();
			for (int iExpr = 0; iExpr < badExpressions.size();iExpr++)
			{
				Integer badRow = (Integer)badExpressions.get(iExpr);
				// The positions are zero-based, so one is added to match the row numbers shown to
				// the user. For example, positions 0 and 2 are listed as "1, 3". The raw positions
				// are kept for selecting the rows.
				int value = badRow.intValue() + 1;
				list.append(value);
				if (iExpr < badExpressions.size() - 1) list.append(", ");
				rows[iExpr] = badRow.intValue();
			}

			MessageUtil.displayMessage(
				bundle.formatString("CaseStatementPanel.Error.InvalidOperand.txt", list.toString(), Integer.toString(255)),
				JOptionPane.ERROR_MESSAGE);			
			m_caseTable.selectRows(rows);
			return false;
		}
		
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.ralnoro.workspace.WAPropertyTab#setEditable(boolean)
	 */
	public void setEditable( 
		final boolean editable)
	{
		super.setEditable(editable);
		updateComponents();
	}

	/**
	 * This method is used to update all of the actions based upon changes to the table selections.
	 */
	protected void updateActions()
	{
		int[] aRows = m_caseTable.getSelectedRowsFromSelectedCells();

		// Determine what is selected.
		boolean fFirstRowSelected = false;
		boolean fLastRowSelected = false;
		boolean fRowsReorderable = m_caseTable.isRowsReorderable();
		int iRow;
		for(iRow = 0; iRow < aRows.length; iRow++)
		{
			if (aRows[iRow] == 0) fFirstRowSelected = true;
			if (aRows[iRow] == (m_caseTable.getRowCount() - 1)) fLastRowSelected = true;
		}

		// Set enabled states.
		m_newAction.setEnabled(isEditable()); 
		m_deleteAction.setEnabled(isEditable() && aRows.length > 0);
		m_moveUpAction.setEnabled(isEditable() && aRows.length > 0 && ! fFirstRowSelected && fRowsReorderable);
		m_moveDownAction.setEnabled(isEditable() && aRows.length > 0 && ! fLastRowSelected && fRowsReorderable);
		m_chooseValuesAction.setEnabled(isEditable());		
	}

	/**
	 * Enable or disable the table based on whether the panel is editable.
	 */
	private void updateComponents()
	{
		m_caseTable.setEnabled(isEditable());	
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.workspace.WAPropertyTab#updateWorkspaceUIComponents(boolean)
	 */
	public void updateWorkspaceUIComponents( 
		final boolean fActive)
	{
		super.updateWorkspaceUIComponents(fActive);		
		
		m_newAction.setActive(fActive);
		m_deleteAction.setActive(fActive);
	}
	
	/**
	 * Initialize the table based upon what is on the table.
	 * The table will select the first row if there is one available.
	 */
	public void setInitialSelection()
	{
		if (m_caseTable.getRowCount() > 0) m_caseTable.selectRow(0);
	}
		
	/**
	 * @see com.ralnoro.workspace.WAPropertyTab#setWAUndoManager(WAUndoManager)
	 */
	public void setWAUndoManager( 
		final WAUndoManager waum)
	{
		super.setWAUndoManager(waum);
		m_caseTable.setUndoManager(waum);
	}

	/**
	 * This method returns a flag requesting that the caller ignore any editing events fired.
	 * 
	 * @return boolean True if the editor should ignore the editing events. False otherwise.
	 */
	public boolean ignoreCellEditing()
	{
		return m_ignoreCellEditing;
	}
	
	/**
	 * Set the Case statement's operand
	 */
	public void setOperand(
		final String sCaseOperand)
	{		
		// Returning early when the text is unchanged stops endless repeats, because setCaseOperand
		// raises CaseOperandChanged, and the listener calls this method again.
		if (sCaseOperand.equals(m_operandField.getText())) return;
	
		m_caseStatement.getModel().startCompoundUndoable();
			
		try
		{
			ITextOperand textOp = createTextOperand(sCaseOperand);
			// The field shows the text the new operand formats to, which may differ from what was
			// typed. Comparing against this formatted text is what lets the echo from the model
			// event end the loop.
			m_operandField.setText(getTextFromOperand(textOp));
			m_caseStatement.setCaseOperand(textOp);
		}
		finally
		{
			m_caseStatement.getModel().endCompoundUndoable();
		}
	}

	
	private void setOperandInModel( 
		final String sCaseOperand)
	{
		// The focus-loss path compares against the model's formatted text, not the field, so no
		// operand is replaced when nothing changed. If the operand is not a text operand, it
		// formats to "", so any non-empty text replaces it.
		if ( getTextFromOperand(m_caseStatement.getCaseOperand()).equals(sCaseOperand)) return;
	
		m_caseStatement.getModel().startCompoundUndoable();
			
		try
		{
			m_caseStatement.setCaseOperand(createTextOperand(sCaseOperand));
		}
		finally
		{
			m_caseStatement.getModel().endCompoundUndoable();
		}
	}
	
	private void setElseInModel( 
		final String sElse)
	{
		// This is the same rule for the Else operand. Leaving an empty field when the Else operand
		// is absent creates no edit.
		if ( getTextFromOperand(m_caseStatement.getElseOperand()).equals(sElse)) return;
	
		m_caseStatement.getModel().startCompoundUndoable();
			
		try
		{
			m_caseStatement.setElseOperand(createTextOperand(sElse));
		}
		finally
		{
			m_caseStatement.getModel().endCompoundUndoable();
		}
	}

	/**
	 * Create an ITextOperand object with the specified value. 
	 * @param sText
	 * @return
	 */
	protected ITextOperand createTextOperand(
		final String sText)
	{
		ITextOperand textOperand = null;
		
		// Creating the operand and its expression is wrapped in one compound undoable, so callers
		// that nest it still get a single undo step.
		m_caseStatement.getModel().startCompoundUndoable();
		try
		{
			textOperand = 
				(ITextOperand)m_caseStatement.getModel().getObjectFactory().createNewSQLTextOperand(
					m_caseStatement.getID(), m_clause.getParentQuery());
			
			ITextExpression operandExpression =
				(ITextExpression)m_caseStatement.getModel().getObjectFactory().createNewSQLTextExpression(
					textOperand.getID(), m_clause.getParentQuery());
			
			operandExpression.setUseSQLSyntax(true);
			
			// Collect the columns of the sources in the FROM list.
			ITable[] aSourceTables = m_clause.getParentQuery().getSourcesInFrom();
			ArrayList alCols = new ArrayList();
			for(int iTable = 0; iTable < aSourceTables.length; iTable++)
			{			
				alCols.addAll(Arrays.asList(aSourceTables[iTable].getColumns()));
			}

			// Add the target table columns, if any.
			ITable target = m_clause.getParentQuery().getTargetTable();
			if (target != null) alCols.addAll(Arrays.asList(target.getColumns()));			
			// Columns from the FROM sources and the target table are passed in, so the text can be
			// resolved against those columns.
			operandExpression.setText(sText, (IColumn[])alCols.toArray(new IColumn[0]));	
			textOperand.setTextExpression(operandExpression);			
		}
		finally
		{
			m_caseStatement.getModel().endCompoundUndoable();
		}
		
		return textOperand;
	}
	
	/**
	 * Get the Else operand as a String (no quoting or braces are added).
	 */
	public String getElse()
	{
		return m_elseField.getText();
	}

	/**
	 * Set the else operand from a java string.
	 * If loading from the model, call #setElseInModel
	 */
	public void setElse( 
		final String sValue)
	{
		// This method is also called indirectly from modelChanged(), so we
		// must try to optimize event processing.
		if (sValue.equals(m_elseField.getText())) return;

		m_caseStatement.getModel().startCompoundUndoable();
		try
		{
			m_elseField.setText(sValue);
			m_caseStatement.setElseOperand(createTextOperand(sValue));
		}
		finally
		{
			m_caseStatement.getModel().endCompoundUndoable();
		}
	}

	/**
	 * Save section settings to the user data file.
	 */
	public void saveSettingsAndCleanUp()
	{
		super.saveSettingsAndCleanUp();
		m_caseTable.saveSettings(getSettingsPrefix());

		m_operandField.removeActionListener(m_operandFieldListener);
		m_operandField.removeFocusListener(m_operandFieldListener);
		((WsDefaultTableRowModel)m_caseTable.getRowModel()).removeRowModelListener(m_caseTableRowModelListener);
		m_caseTable.getSelectionModel().removeListSelectionListener(m_caseTableSelectionListener);
		m_elseField.removeActionListener(m_operandFieldListener);
		m_elseField.removeFocusListener(m_operandFieldListener);		
		
		m_caseStatement.getModel().removeModelListener(m_lsnrModel);
	}

	/**
	 * Returns the prefix string that is used for saving settings for this panel.
	 *
	 * @return String The prefix string.
	 */
	public String getSettingsPrefix()
	{
		return m_settingsPrefix;
	}

	/**
	 * Sets the prefix string that is used for saving settings for this panel.
	 *
	 * @param sPrefix The prefix string.
	 */
	public void setSettingsPrefix(String sPrefix)
	{
		m_settingsPrefix = sPrefix;
	}
		
	/**
	 * Displays the case statement from the model.
	 */
	public void displayCaseStatement()
	{
		System.out.println("Saving:");

		IExpression operand = m_caseStatement.getCaseOperand();
		System.out.println("CASE " + (operand != null ? operand.toString() : ""));
		
		List expressions = m_caseStatement.getExpressionsAsList();
    	for (int iExp=0; expressions != null && iExp < expressions.size(); iExp++ )
    	{
    		ICaseExpression expression = (ICaseExpression)expressions.get(iExp);
    		System.out.println("WHEN " + expression.getWhenOperand().toString() + " THEN " + expression.getThenOperand().toString());
    	}
    	
		IExpression elseOperand = m_caseStatement.getElseOperand();
		if (elseOperand != null && elseOperand.toString().length() > 0)
		{
			System.out.println("ELSE " + elseOperand.toString());
		}		
	}

	/**
	 * Selects the table rows associated with the specified expressions.
	 *
	 * @param aExps The expressions.
	 */
	private void selectExpressions(ICaseExpression[] aExps)
	{
		m_caseTable.stopCellEditing();
		m_caseTable.clearSelection();
		
		for(int iExp = 0; iExp < aExps.length; iExp++)
		{
			int iRow = m_caseTableModel.getIndexForExpression(aExps[iExp]);
			if(iRow != -1) m_caseTable.addRowToSelection( m_caseTable.convertRowIndexToView(iRow) );
		}		
	}

	/** 
	 * Class for the case table. 
	 */
	protected class CaseTable extends WsTable
	{
		/**
		 * Constructor for CaseTable.
		 * @param tableModel the table's model
		 */
		public CaseTable( 
			final WsAbstractTableModel tableModel)
		{
			super(tableModel);
		}
	
		/**
		 * @see com.ralnoro.workspace.WsTable#insertRowImpl(int, List)
		 */
		protected void insertRowImpl(int iIndex, List lRowValues)
		{
			m_caseTableModel.addExpression(iIndex, lRowValues);
			super.insertRowImpl(iIndex, lRowValues);
			updateComponents();
		}
	
		/**
		 * @see com.ralnoro.workspace.WsTable#deleteRowImpl(int)
		 */
		protected void deleteRowImpl(int iIndex)
		{
			// The expression is removed straight from the list returned by getExpressionsAsList,
			// not through removeExpression, so no CaseExpressionRemoved event reaches the table.
			m_caseStatement.getExpressionsAsList().remove(iIndex);
			super.deleteRowImpl(iIndex);
			updateComponents();
		}
	}
	
	/** 
	 * Class for the Case table model. 
	 */
	private class CaseTableModel extends WsAbstractTableModel 
	{
		/** Total and hidden column counts. */
		protected static final int TOTAL_COLUMNS = 3;
		protected static final int HIDDEN_COLUMNS = 1;

		/**
		 * Constructor for CaseTableModel.
		 */
		public CaseTableModel()
		{
			m_aColumns = new WsAbstractTableColumn[TOTAL_COLUMNS];
			DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();			
			renderer.setHorizontalAlignment(JLabel.CENTER);
			m_aColumns[WhenColumn] = new WsStringTableColumn(WhenColumn, bundle.getString("CaseStatementPanel.CaseTable.WhenColumn.txt"), 300); 
			m_aColumns[ThenColumn] = new WsStringTableColumn(ThenColumn, bundle.getString("CaseStatementPanel.CaseTable.ThenColumn.txt"), 300); 
			m_aColumns[ObjectColumn] = new WsObjectTableColumn();
		}
		
	    /**
		 * The table model populates the data store directly.
		 *
		 * @see com.ralnoro.workspace.WsAbstractTableModel#populateStore()
		 */
		public void populateStore() throws MdException, RemoteException {}
	    	    	    	    
	    /**
		 * Loads a row for each case expression of the case statement.
		 *
		 * @see com.ralnoro.workspace.WsAbstractTableModel#moveDataToModel()
		 */
	    public void moveDataToModel() throws MdException, RemoteException {
			List expressions = m_caseStatement.getExpressionsAsList();
	    	if (expressions == null) return;
	    	
	    	for (int iExp = 0; iExp < expressions.size(); iExp++)
	    	{
	    		ICaseExpression expression = (ICaseExpression)expressions.get(iExp);
	    		List lValues = new ArrayList();
	    		
	    		IExpression whenOperand = expression.getWhenOperand();
	    		if (whenOperand instanceof ITextOperand)
	    		{
	    			String text = getTextFromOperand(whenOperand);	    			
	    			lValues.add(text != null ? text : "");
	    		}
	    		
	    		if (! (whenOperand instanceof ITextOperand)) lValues.add("");
	    		IExpression thenOperand = expression.getThenOperand();
	    		if (thenOperand instanceof ITextOperand)
	    		{
	    			String text = getTextFromOperand(thenOperand);
	    			lValues.add(text != null ? text : "");
	    		}
	    		
	    		if (! (thenOperand instanceof ITextOperand)) lValues.add("");
	    		lValues.add(expression);
    			m_lData.add(lValues);	
	    	}
	    	
			fireTableModelPopulated();
	    }
	
		/**
		 * Case expressions do not contain persistent data so this method does nothing.
		 *
		 * @see com.ralnoro.workspace.WsAbstractTableModel#moveDataToStore()
		 */
		public void moveDataToStore() throws MdException, RemoteException {}

		/**
		 * @see com.ralnoro.swing.wrapper.WsTableModel#getColumnCount()
		 */
		public int getColumnCount()
		{
			// Only the When and Then columns are reported to the view; the expression object in
			// column 2 stays in each row's data, so getValueAt(row, ObjectColumn) can still reach
			// it by model index.
			return m_aColumns.length - HIDDEN_COLUMNS;
		}

		/**
		 * Overwridden to set a default value for the new row. Hook for sub-classes.
		 * @return list of default row values
		 */
		public List createDefaultRowValues()
		{
			List lValues = super.createDefaultRowValues();
			lValues.set(WhenColumn, "");
			lValues.set(ThenColumn, "");
			return lValues;
		}

		/**
		 * @see com.ralnoro.workspace.WsTableModel#getValueAt(int, int)
		 */
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			// Cell values are read from the case statement's live list, not from m_lData, so
			// rowIndex must be a valid index into that list. Only the hidden object column and
			// unknown columns fall through to the stored row data.
			List expressions = m_caseStatement.getExpressionsAsList();
			ICaseExpression expression = ((ICaseExpression)expressions.get(rowIndex));
		
			switch (columnIndex)
			{
				case WhenColumn:
				{
					Object object = expression.getWhenOperand();
						if (object == null)
						{
							return ""; 
						}
						if (object instanceof ICaseStatement)
						{
							return bundle.getString("ExpressionPanel.Case.txt"); 
						}
						if (object instanceof ISubquery)
						{
							return bundle.getString("ExpressionPanel.Subquery.txt"); 
						}
						if (object instanceof ITextOperand)
						{
							return getTextFromOperand((IExpression)object);
						}					
						return object.toString();
				}

				case ThenColumn:
				{
					Object object = expression.getThenOperand();
					if (object == null)
					{
						return ""; 
					}
					if (object instanceof ICaseStatement)
					{
						return bundle.getString("ExpressionPanel.Case.txt"); 
					}
					if (object instanceof ISubquery)
					{
						return bundle.getString("ExpressionPanel.Subquery.txt"); 
					}
					if (object instanceof ITextOperand)
					{
						return getTextFromOperand((IExpression)object);
					}					
					return object.toString();
				}
			}
		
			// Only ObjectColumn and unknown columns reach here and return the expression held in
			// the row data.
			return super.getValueAt(rowIndex, columnIndex);
		}
		
		/**
		 * @see com.ralnoro.workspace.WsAbstractTableModel#setValueAt(Object, int, int)
		 */
		public void setValueAt(
			Object oValue, int iRow, int iColumn)
		{
			// The case statement is updated before the row data is stored, so getValueAt already
			// sees the new operand when the table repaints.
			updateCaseExpression(oValue, iRow, iColumn);
			super.setValueAt(oValue, iRow, iColumn);
			updateActions();
			updateComponents();
		}

		/**
		 * Add the specified case expression to the table if it is not already there.
		 * This method must only be called from modelChanged().
		 */
		public void addExpression(
			final ICaseExpression expression)
		{
			// Exit if given expression is already represented in table.
			if (getIndexForExpression(expression) != -1) return;
			
			// Figure out where the new row will go, looking at the model.
			int iIndex = m_caseStatement.getExpressionsAsList().indexOf(expression);

			// Add new row, but don't add it to the model, since the model already has it.
			insertRow(iIndex-1, createRowValues(expression));
		}

		/**
		 * Create a list of values for the given expression, for populating
		 * a row in the table.
		 */
		private List createRowValues(
			final ICaseExpression expression)
		{
			List lValues = new ArrayList();
			
			// When operand
			lValues.add(getTextFromOperand(expression.getWhenOperand()));
			
			// Then operand
			lValues.add(getTextFromOperand(expression.getThenOperand()));
			
			// Actual expression object
			lValues.add(expression);
			
			return lValues;
		}
		
		/**
		 * Remove the specified case expression from the table if it is there, otherwise
		 * simply return. This method must only be called from modelChanged().
		 */
		public void removeExpression(
			final ICaseExpression expression)
		{
			// The lookup is repeated for deleteRow. If nothing matches, no row is removed, so a
			// removal event for an expression not shown is ignored.
			if (getIndexForExpression(expression) != -1)
			{
				deleteRow(getIndexForExpression(expression));
			}
		}

		private int getIndexForExpression( 
			final ICaseExpression expression)
		{
			for (int iRow = 0; iRow < m_lData.size(); iRow++)
			{
				List lValues = (List) m_lData.get(iRow);
				// Rows are matched by identity, not equals, so two expressions with equal content
				// still map to their own rows.
				if (lValues.get(ObjectColumn) == expression) 
				{
					return iRow;
				}
			}			
			return -1;
		}
		
		/**
		 * @see com.ralnoro.workspace.WsAbstractTableModel#addRow(int, List)
		 */
		public void addExpression(int iIndex, List lValues)
		{
			ICaseExpression expressionNew =
				(ICaseExpression)m_caseStatement.getModel().getObjectFactory().createNewSQLCaseExpression(m_caseStatement.getID(), m_caseStatement);

			expressionNew.setWhenOperand(createTextOperand((String) lValues.get(WhenColumn)));
			expressionNew.setThenOperand(createTextOperand((String) lValues.get(ThenColumn)));											
			// iIndex is a view insertion point, and the case statement is given iIndex + 1. For
			// example, inserting at 0 places the new expression at position 1 in the case
			// statement.
			m_caseStatement.addExpression(iIndex + 1, expressionNew);
			
			// Set data changed flag.
			setDataChanged(true);
		}

		/**
		 * Saves the value of an edited table cell to the case expression.
		 * @param oValue
		 * @param iRow
		 * @param iColumn
		 */
		public void updateCaseExpression( 
			Object oValue, 
			final int iRow,
			final int iColumn)
		{
			List expressions = m_caseStatement.getExpressionsAsList();
			ICaseExpression expression = ((ICaseExpression)expressions.get(iRow));

			switch (iColumn)
			{
				case WhenColumn:
					expression.getModel().startCompoundUndoable();
					try {
						// oValue.toString() fails on a null value. The new operand is built inside
						// its own compound undoable, so one cell edit undoes as a single step.
						expression.setWhenOperand(createTextOperand(oValue.toString()));						
					} finally {
						expression.getModel().endCompoundUndoable();
					}
					break;
					
				case ThenColumn:
					expression.getModel().startCompoundUndoable();
					try {
						expression.setThenOperand(createTextOperand(oValue.toString()));						
					} finally {
						expression.getModel().endCompoundUndoable();
					}
					break;
			}
			
			// Set data changed flag.
			setDataChanged(true);
		}
		
		/**
		 * Move the row given to the new location specified.
		 */	
		public void moveExpression(int iOldRow, int iNewRow)
		{
			m_caseStatement.getModel().startCompoundUndoable();
			try
			{
				// The case statement's expression list is changed directly, without addExpression
				// or removeExpression. In that case no add or remove model events are raised for
				// the moved expression.
				List caseExpressions = m_caseStatement.getExpressionsAsList();
				// The removal happens first, so iNewRow is an index into the shortened list.
				// Moving row 1 to row 3 in a four-row list puts the expression last.
				ICaseExpression expression = (ICaseExpression)caseExpressions.remove(iOldRow);
				caseExpressions.add(iNewRow, expression);
			}
			finally
			{
				m_caseStatement.getModel().endCompoundUndoable();
			}			
		}
		
		public void loadDemoData() 
		{
			m_operandField.setText("CUSTOMER.Country");

		    String [][] data = {	{"'United States'","'North America'"},
								{"'China'","'Asia'"},
								{"'Brazil'","'South America'"},
								{"'Germany'","'Europe'"},
								{"'Australia'","'Australia'"}};
		    
		    for(int i = 0; i < data.length; i++)
		    {
				List values = new ArrayList();
				for(int j = 0; j < data[i].length; j++) 
				{
					if(data[i][j] != null) {
						values.add(data[i][j]);
					}
					else {
						values.add("");
					}
				}
				m_lData.add(values);
		    }		    
		}
	}

	/**
	 * Table selection listener.
	 */
	private class TableSelectionListener implements ListSelectionListener
	{
		private int m_runs = 0;
		
		/**
		 * Default Constructor
		 *
		 */
		public TableSelectionListener()
		{
			super();
		}

		/**
		 * Number of times this method has been called should suffice to see if we have populated
		 * the table completely or not.
		 * 
		 * @see javax.swing.event.ListSelectionListener#valueChanged(ListSelectionEvent)
		 */
		public void valueChanged( 
			final ListSelectionEvent lse)
		{
			//
			// Default the row selection if the model has just been populated.
			//
			if (m_runs++ < 2)
			{
				setInitialSelection();
			}
			
			updateActions();
		}
	}
	
	/**
	 * An object to render the enumeration values.
	 */
	protected class CenteredCellRenderer extends DefaultTableCellRenderer
	{
		public CenteredCellRenderer()
		{
			this.setHorizontalAlignment(JLabel.CENTER);
		}
	}
	
	/**
	 * An object to use as an editor for the enumeration values.
	 */
	protected class EnumeratedTableCellEditor extends WsDefaultCellEditor
	{
		protected WAComboBox m_comboBox;
		protected cEditorDelegate m_textFieldDelegate;
		protected cEditorDelegate m_comboBoxDelegate;
		
		public EnumeratedTableCellEditor()
		{
			m_comboBox = new WAComboBox();
			m_comboBoxDelegate = new cComboBoxDelegate(this, m_comboBox);
			m_comboBox.setEditable(true);
			initialize(m_comboBox, m_comboBoxDelegate);		
			m_cmpEditor = m_comboBox;
			m_delegate = m_comboBoxDelegate;
		}
		
		public Component getTableCellEditorComponent(JTable table, Object oValue, boolean fSelected,  int iRow, int iColumn)
		{
			m_delegate.setValue(oValue);
			return m_cmpEditor;
		}
	}	
	
	/** 
	 * Define an action to choose a column as the Case operand.
	 */
	protected class ChooseColumnAction extends WsAbstractAction 
	{
		/**
		 * Default constructor.
		 */
		public ChooseColumnAction()
		{
			super(bundle, "CaseStatementPanel.ChooseColumn", 0); 
		}
	
		/**
		 * @see WsAbstractAction#actionPerformed( ActionEvent)
		 */
		public void actionPerformed(ActionEvent ae)
		{
			m_caseTable.stopCellEditing();
			
			onSelectColumn();
		}
	}
	
	/**
	 * Allow user to select one of the columns on the FROM clause as the Case variable.
	 */
	protected void onSelectColumn()
	{
		TablesPaletteTreeModel mdlTableView = new TablesPaletteTreeModel
			(m_clause.getParentQuery().getSourcesInFrom(), new ITable[] { m_clause.getParentQuery().getTargetTable() } );
		ColumnSelectorDialog csDialog  = new ColumnSelectorDialog(mdlTableView);

		csDialog.setResizable(true);
		csDialog.show();

		switch (csDialog.getReturnValue())
		{
			// A return value of OK is taken as confirmation of the dialog. Any other value leaves
			// the operand unchanged.
			case WAStandardDialog.OK: 
			{
				String name = csDialog.getSelectedTableColumnName();
				setOperand( name );
				
				break;
			}

			default: 
			{
				break;
			}
		}
	}
	
	/** 
	 * Define an action to move the currently selected cells up.
	 */
	protected class MoveUpAction extends WsAbstractAction 
	{
		/**
		 * Default constructor.
		 */
		public MoveUpAction()
		{
			super(bundle, "CaseStatementPanel.MoveUp", 16); 
			setIcon(AppIconFactory.getInstance().getIconForAction("Common:MoveUp")); 
		}
	
		/**
		 * @see WsAbstractAction#actionPerformed( ActionEvent)
		 */
		public void actionPerformed(ActionEvent ae)
		{
			m_caseTable.undoableMoveSelectedRows(-1);
		}
	}
	
	/** 
	 * Define an action to move the currently selected cells down.
	 */
	protected class MoveDownAction extends WsAbstractAction 
	{
		/**
		 * Default constructor.
		 */
		public MoveDownAction()
		{
			super(bundle, "CaseStatementPanel.MoveDown", 16); 
			setIcon(AppIconFactory.getInstance().getIconForAction("Common:MoveDown")); 
		}
	
		/**
		 * @see WsAbstractAction#actionPerformed( ActionEvent)
		 */
		public void actionPerformed(ActionEvent ae)
		{
			m_caseTable.undoableMoveSelectedRows(1);
		}
	}
	
	/**
	 * Define an action for creating a new expression.
	 */
	protected class NewAction extends WsAbstractAction 
	{
		public NewAction()
		{
			super(bundle, "CaseStatementPanel.New", 0); 
		}
	
		public void actionPerformed(ActionEvent ae)
		{
			createNewExpression();
		}
	}
	
	/**
	 * Define an action for deleting the selected expressions.
	 */
	protected class DeleteAction extends WsAbstractAction 
	{
		public DeleteAction()
		{
			super(bundle, "CaseStatementPanel.Delete", 0); 
		}

		public void actionPerformed(ActionEvent ae)
		{
			deleteSelectedExpressions();
		}
	}
	
	/** 
	 * A collection of handlers for the operand text fields.
	 */
	protected class OperandFieldListener implements ActionListener, FocusListener
	{		
		
		/**
		 * Method for handling action events.
		 * @see java.awt.event.ActionListener
		 */
		public void actionPerformed(ActionEvent ev) 
		{
			Object objOp = ev.getSource();
	
			if(objOp == m_operandField)
			{
				// Pressing Enter always replaces the operand, even when the text is unchanged. The
				// focus-loss path compares the text first.
				m_caseStatement.setCaseOperand(createTextOperand(m_operandField.getText()));
			}
			else if (objOp == m_elseField) {
				m_caseStatement.setElseOperand(createTextOperand(m_elseField.getText()));
			}
		}
		
		/**
		 * Method for handling focus gained.
		 * @see java.awt.event.FocusListener
		 */
		public void focusGained(FocusEvent ev)
		{
		}
		
		/**
		 * Method for handling focus losts.
		 * @see java.awt.event.FocusListener
		 */
		public void focusLost(FocusEvent ev)
		{
			Component comp = ev.getComponent();
			if(comp == m_operandField)
			{
				setOperandInModel(m_operandField.getText());
			}
			else if (comp == m_elseField) {
				setElseInModel(m_elseField.getText());
			}			

		}
	}
	
	/** Row Model Listener implementation. */
	private class RowModelListener implements WsTableRowModelListener
	{
		/** 
		 * @see WsTableRowModelListener#rowDragged(TableRowModelEvent)
		 */
		public void rowDragged(TableRowModelEvent ev)
		{
			WsDefaultTableRowModel mdlRows = 
				(WsDefaultTableRowModel)m_caseTable.getRowModel();
			// Row moves the row model has already recorded are dropped, because the move is made
			// in the case statement instead. The model events then rebuild the table rows.
			mdlRows.clearRowMoves();
	
			int iOldRow = ev.getFromIndex();
			int iNewRow = ev.getToIndex();

			// Stop any editing, since we take matters into our own hands.
			if (! m_caseTable.stopCellEditing()) return;
			
			// This is useful since we will make more than one model change.
			m_caseStatement.getModel().startCompoundUndoable();
			try
			{
				m_caseTable.clearSelection();			
				ICaseExpression expression = (ICaseExpression)m_caseTableModel.getValueAt(iOldRow, ObjectColumn);
				// Removing and re-adding raises a removed event and then an added event, and
				// CaseModelListener turns these into the table row changes. The compound undoable
				// keeps the move as one undo step.
				m_caseStatement.removeExpression(expression);
				m_caseStatement.addExpression(iNewRow, expression);				
				
				// Select the row that we just moved back in the table.
				m_caseTable.selectRow(iNewRow);	
			}
			finally
			{
				m_caseStatement.getModel().endCompoundUndoable();
			}
		}
	
		/**
		 * @see WsTableRowModelListener#rowsHidden(WsTableRowModelEvent)
		 */	
		public void rowsHidden(WsTableRowModelEvent ev) {}
		
		/**
		 * @see WsTableRowModelListener#rowsShown(WsTableRowModelEvent)
		 */	
		public void rowsShown(WsTableRowModelEvent ev) {}
		
		/**
		 * @see WsTableRowModelListener#rowsRemapped(ChangeEvent)
		 */	
		public void rowsRemapped(ChangeEvent ev)
		{
			updateActions();
		}
	}
	
	/** 
	 * Define an action for opening the Expression Builder.
	 */
	protected class AdvancedElseAction extends WsAbstractAction 
	{
		public AdvancedElseAction()
		{
			super(bundle, "CaseStatementPanel.Advanced", 0); 
		}

		public void actionPerformed(ActionEvent ev)
		{
			String text = getElse();
			String newExpression = SQLExpressionActions.showExpressionBuilder(m_clause, text);
			if (newExpression != null)
			{
				setElse(newExpression);
			}
		}
	}

	/** 
	 * Define an action to launch the expression builder.
	 */
	protected class AdvancedExpressionAction extends WsAbstractAction 
	{
		/**
		 * Default constructor.
		 */
		public AdvancedExpressionAction()
		{
			super(bundle, "CaseStatementPanel.AdvancedMenu", 0); 
		}
	
		/**
		 * @see WsAbstractAction#actionPerformed( ActionEvent)
		 */
		public void actionPerformed(ActionEvent ev)
		{
			int row = m_caseTable.getCurrentRow();	
			int column = m_caseTable.getCurrentColumn();
			
			m_caseTable.stopCellEditing();
			
			// The value is read after editing stops, so it includes any text still being typed in
			// the cell.
			String text = (String)m_caseTable.getValueAt(row, column);
			String newExpression = SQLExpressionActions.showExpressionBuilder(m_clause, text);
			if (newExpression != null)
			{
				m_caseTable.setValueAt(newExpression, row, column);
			}
		}
	}
	
	/** 
	 * Define an action to import values.
	 */
	protected class ChooseValuesAction extends WsAbstractAction 
	{
		/**
		 * Default constructor.
		 */
		public ChooseValuesAction()
		{
			super(bundle, "CaseStatementPanel.ChooseValues.Import", 0); 
		}
	
		/**
		 * @see WsAbstractAction#actionPerformed( ActionEvent)
		 */
		public void actionPerformed(ActionEvent ae)
		{
			IExpression op = m_caseStatement.getCaseOperand();
			IColumn col = null;
			
			if (op == null || ! (op instanceof ITextOperand)) {
				MessageUtil.displayMessage(bundle.getString("CaseStatementPanel.ColumnNotDetermined.Error.txt"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			ITextOperand textOp = (ITextOperand)op;
			IObject[] aObject = textOp.getSources();
			
			// Only the first source object is used, so a multi-column operand offers the values of
			// its first column.
			for( int i = 0, size = aObject.length; i<size; i++) {
				col = (IColumn) aObject[i];
				break;
			}
			if (col == null) {
				MessageUtil.displayMessage(bundle.getString("CaseStatementPanel.ColumnNotDetermined.Error.txt"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			if(col instanceof IReflectiveObject) {
				// A reflective column is swapped for the repository object it wraps before the
				// values dialog is opened.
				col = (IColumn) ((IReflectiveObject)col).getOMRObject();
			}
			
			
			WsAppServer appServer = WsAppServer.createDefaultAppServer(true);
			if (col != null && appServer != null)
			{
				List selValues = ChooseValuesPanel.showChooseValuesDialog(appServer, col, "sql_import_values"); 
				if(selValues != null) createNewExpressionsFromValues(selValues);
			}
		}
	}	
	
	/**
	 * An object to listen to changes in the model.
	 */
	protected class CaseModelListener implements IModelListener
	{
		public void modelChanged( 
			final ModelEvent me)
		{
			String sType = me.getType();

			if (sType.equalsIgnoreCase("CaseStatement:CaseOperandChanged")) 
			{
				// The model's own formatted text is sent back through setOperand. Its equality
				// check prevents a second operand from being created.
				setOperand(getTextFromOperand(m_caseStatement.getCaseOperand()));
				setDataChanged(true);
				m_caseTable.repaint();
			}
			else if (sType.equalsIgnoreCase("CaseStatement:ElseOperandChanged")) 
			{
				setElse(getTextFromOperand(m_caseStatement.getElseOperand()));
				setDataChanged(true);
				m_caseTable.repaint();
			}
			else if (sType.equalsIgnoreCase("CaseExpression:WhenOperandChanged"))
			{
				setDataChanged(true);
				m_caseTable.repaint();
			}						
			else if (sType.equalsIgnoreCase("CaseExpression:ThenOperandChanged"))
			{
				setDataChanged(true);
				m_caseTable.repaint();
			}				
			else if (sType.equalsIgnoreCase("Object:CaseExpressionAdded"))
			{
				// Rows are added or removed only in response to these model events. Every path
				// that changes the case statement's expressions relies on them.
				m_caseTableModel.addExpression( (ICaseExpression) me.getData() );
				m_caseTable.repaint();
			}
			else if (sType.equalsIgnoreCase("Object:CaseExpressionRemoved"))
			{
				m_caseTableModel.removeExpression( (ICaseExpression) me.getData() );
				m_caseTable.repaint();
			}
		}
	}
	
	/**
	 * Undoable edit used for selecting case expressions.
	 */
	private class SelectExpressionsUndoable extends AbstractUndoableEdit
	{
		private ICaseExpression[] m_undoExpressions;
		private boolean m_onUndo, m_onRedo;

		public SelectExpressionsUndoable( 
			final ICaseExpression expression, 
			final boolean onUndo,
			final boolean onRedo)   
		{
			this(new ICaseExpression[] { expression }, onUndo, onRedo);
		}
		
		public SelectExpressionsUndoable( 
			final ICaseExpression[] expressions, 
			final boolean onUndo,
			final boolean onRedo)   
		{
			super();
			
			m_undoExpressions = expressions;
			m_onUndo = onUndo;
			m_onRedo = onRedo;
		}

		public void undo() 
		{
			m_caseTable.stopCellEditing();
			super.undo();

			// Selection on undo or redo happens after the wrapped edit runs, so the expressions it
			// looks up are already in the table. Expressions with no row are skipped.
			if(m_onUndo) selectExpressions(m_undoExpressions);
		}
		
		public void redo()
		{
			super.redo();
			
			if(m_onRedo) selectExpressions(m_undoExpressions);
		}
		
		public void die()
		{
			super.die();
			// The array is cleared when the edit dies, so a dead edit stops pointing at the
			// expressions.
			Arrays.fill(m_undoExpressions, null);
		}
	}	
}
