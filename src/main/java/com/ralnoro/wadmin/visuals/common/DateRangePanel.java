package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.ITextExpression;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.job.transforms.scd.ISCDTransformModel;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDialogTableCellEditor;
import com.ralnoro.workspace.WsDialogTableCellEditorInterface;
import com.ralnoro.workspace.WsTable;

import java.awt.BorderLayout;
import java.rmi.RemoteException;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

/**
 * Property tab for putting the
 * from-and-to-date column picker and expression builder.
 * 
 */
public class DateRangePanel extends WAPropertyTab
{
	// Get translatable strings
	private static WAdminResource bundle = WAdminResource.getBundle(DateRangePanel.class);

	private WsTable m_dateRangeTable;
    private DateRangeTableModel m_dateRangeModel;
	private JScrollPane m_dateRangeScrollPane;
	private TableModelListener m_lsnrTableModel;
	private ISCDTransformModel m_model;

	public DateRangePanel(ISCDTransformModel model)
	{
		m_model = model;

		initialize();
		setName(bundle.getString("DateRangePanel.Name.txt"));
		setHelpTopic("change_tracking_key_tab");
		setHelpProduct("wdb");
	}

	protected void initialize()
	{
		createListeners();
		createDateRangeTable();
		setLayout(new BorderLayout());
		add(m_dateRangeScrollPane, BorderLayout.CENTER);
	}
	
	/**
	 * Create the table.
	 */
	protected void createDateRangeTable()
	{
	    // Create the table model
		m_dateRangeModel = new DateRangeTableModel(m_model);
		m_dateRangeTable = new WsTable(m_dateRangeModel);
		m_dateRangeTable.setToolTipText(bundle.getString("DateRangePanel.Table.ToolTip.txt"));

		// Configure the table
		m_dateRangeTable.setRowsReorderable(false);
		m_dateRangeTable.setPopupMenuEnabled(false);
		m_dateRangeTable.setRowHoldingEnabled(false);
		m_dateRangeTable.setRowHeaderVisible(false);
		m_dateRangeTable.setColumnHoldingEnabled(false);
		m_dateRangeTable.setColumnHeaderPopupMenuEnabled(false);		
		m_dateRangeTable.setSortingEnabled(false);	
		m_dateRangeTable.setColumnsReorderable(false);
		m_dateRangeTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		m_dateRangeScrollPane = new JScrollPane(m_dateRangeTable);

		// Add the listener to the model
		m_dateRangeModel.addTableModelListener(m_lsnrTableModel);

        // Add the custom editor to the expression column
		int iColumn = m_dateRangeTable.convertColumnIndexToView(2);
		if(iColumn >=0)
		{
			WsDialogTableCellEditor edtExpression = new WsDialogTableCellEditor();		
			edtExpression.setDialog(new cExpressionDialog());
			edtExpression.setStopEditingOnDialogClose(true);
			TableColumn colExpression = m_dateRangeTable.getColumnModel().getColumn(iColumn);
			colExpression.setCellEditor(edtExpression);	
		}		
	}

	/**
	 * Create the listeners used for this propertyFrame
	 */
	protected void createListeners()
	{
		m_lsnrTableModel = createTableModelListener();
	}
	
	/**
	 * Validates data on the property sheet.
	 * @return true if all data has been successfully validated.
	 */
	public boolean validateData()
	{
        // If the model isn't loaded yet, nothing to validate
		if(!m_dateRangeModel.isModelLoaded())
			return true;

		// Make sure all data is consolidated down to the model...
		if(!m_dateRangeTable.stopCellEditing())
			return false;

		IColumn fromDateColumn = m_model.getFromDateColumn();
		if(fromDateColumn == null)
		{
		    MessageUtil.displayMessage(
			    bundle.getString("DateRangePanel.NoFromDateColumn.txt"),
		        JOptionPane.ERROR_MESSAGE);
		    // Row 0 is the from-date row and row 1 the to-date row; column 1 holds the column
		    // choice and column 2 the expression.
		    m_dateRangeTable.selectCell(0,1);
		    return false;
		}

		IColumn toDateColumn = m_model.getToDateColumn();
		if(toDateColumn == null)
		{
		    MessageUtil.displayMessage(
			    bundle.getString("DateRangePanel.NoToDateColumn.txt"),
		        JOptionPane.ERROR_MESSAGE);
		    m_dateRangeTable.selectCell(1,1);
		    return false;
		}
		else if(toDateColumn.getID().equalsIgnoreCase(fromDateColumn.getID()))
		{
		    MessageUtil.displayMessage(
			    bundle.getString("DateRangePanel.NoSameDateColumn.txt"),
		        JOptionPane.ERROR_MESSAGE);
		    m_dateRangeTable.selectCell(1,1);
		    return false;
		}

		// Both date columns must be numeric
		if(fromDateColumn.getType() != 1)		
		{
		    MessageUtil.displayMessage(
			    bundle.formatString("DateRangePanel.ColumnNotNumeric.txt", 
			        fromDateColumn.getName(), bundle.getString("DateRangePanel.TableRowName0.txt")),
		        JOptionPane.ERROR_MESSAGE);
		    m_dateRangeTable.selectCell(0,1);
		    return false;
		}

		if(toDateColumn.getType() != 1)
		{
		    MessageUtil.displayMessage(
			    bundle.formatString("DateRangePanel.ColumnNotNumeric.txt", 
			        toDateColumn.getName(), bundle.getString("DateRangePanel.TableRowName1.txt")),
		        JOptionPane.ERROR_MESSAGE);
		    m_dateRangeTable.selectCell(1,1);
		    return false;
		}

		// If both expressions are there, make sure they're not the same
		ITextExpression fromExpression = m_model.getFromDateExpression();
		ITextExpression toExpression = m_model.getToDateExpression();
		if(fromExpression != null && toExpression != null)
		{
			// Get the generated texts and compare them
			try
			{
				String fromText = fromExpression.getText(null,m_model.isQuotingNeeded());
				String toText = m_model.getToDateExpression().getText(null,m_model.isQuotingNeeded());
				// If either expression produces no text there is nothing to compare, so validation
				// passes.
				if(fromText == null || toText == null || 
				   fromText.length() <= 0 || toText.length() <= 0)
				{
					return true;
				}
				else if(fromText.equalsIgnoreCase(toText))
				{					
				    MessageUtil.displayMessage(
					    bundle.getString("DateRangePanel.SameExprError.txt"),
				        JOptionPane.ERROR_MESSAGE);
				    m_dateRangeTable.selectCell(1,2);
				    return false;
				}
			} 
			catch(RemoteException e)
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
		return true;		
	}
	
	public void moveDataToView()
	{
		// Listening is switched off while the table is reloaded, so filling it does not flag the
		// data as changed.
		setListeningForChanges(false);
		
		// Move the model data back in to the table
		m_dateRangeModel.moveDataToModel();

		setListeningForChanges(true);
	}
	
	public void updateWorkspaceUIComponents(boolean bActive)
	{
		super.updateWorkspaceUIComponents(bActive);
	}
	
	/**
	 * Set whether the table is editable
	 */
	public void setEditable(boolean bEditable)
	{
		super.setEditable(bEditable);
		m_dateRangeTable.setEditable(bEditable);
	}
	
	public boolean stopTableEditing()
	{
		return m_dateRangeTable.stopCellEditing();
	}
	
	public void saveSettingsAndCleanUp()
	{
		m_dateRangeModel.dispose();
	}
	
	/**
	 * Get the listener
	 */
	protected TableModelListener createTableModelListener()
	{
		return new cTableModelListener();
	}

	/**
	 * The dialog editor for this table
	 */
	protected class cExpressionDialog
	    implements WsDialogTableCellEditorInterface
	{    
		public String showDialog(JTable tbl, int iRow, int iCol, String sValue)
		{
            // Convert the row index to the model's row index
			iRow = ((WsTable)tbl).convertRowIndexToModel(iRow);

			// Ask the user for the new expression
			return showExpressionBuilderDialog(iRow, sValue);
		}
	}

	/**
	 * Expression editor dialog
	 */
	protected String showExpressionBuilderDialog(int iRow, String sExpression)
	{
	    // Grab the list of target tables for this process flow
		ITable[] targets = m_model.getTargetTables();
		// With no target table there are no columns to build from, so the cell keeps its value.
		if(targets == null || targets.length == 0)
		{
		    //No proper target table association...
		    return null;
		}

		// The title text key is made from the row index, so each row needs its own TableRowName
		// entry.
		String rowName = bundle.getString("DateRangePanel.TableRowName" + iRow + ".txt");
		String title = bundle.formatString("DateRangePanel.Expression.Title.txt", rowName);
				
		ExpressionBuilderTab expressionBuilder = new ExpressionBuilderTab(null, targets, false);
		expressionBuilder.setExpression(sExpression);
		// Quoting follows the first target table only.
		expressionBuilder.setUseQuotes(targets[0].isQuoted());
		WAStandardDialog dialog = new WAStandardDialog(Workspace.getWorkspace(), title, true, expressionBuilder);
		dialog.setResizable(true);
		dialog.show();

		// Read the default return value and act from there...
		if(dialog.getReturnValue() == WAStandardDialog.OK)
		{
			return expressionBuilder.getExpression();
		}
		else
		{
			return null;
		}		
	}

	/**
	 * Selects the first two rows of the table.
	 */
	public void selectFirstRow()
	{
	    // Despite the name, the interval 0 to 1 selects both rows.
	    m_dateRangeTable.setRowSelectionInterval(0,1);
	}
	
	/**
	 * To clear any selections in the current table
	 */
	public void clearSelection()
	{
		m_dateRangeTable.clearSelection();
	}

	//
	// INNER CLASSES
	//
	/**
	 * The listener for work data changes...
	 */
	class cTableModelListener
		implements TableModelListener
	{	
		public void tableChanged(TableModelEvent e)
		{
			// Only flag the data as changed while listening for changes
			if(DateRangePanel.this.isListeningForChanges())
				setDataChanged(true);
		}
	}
}
