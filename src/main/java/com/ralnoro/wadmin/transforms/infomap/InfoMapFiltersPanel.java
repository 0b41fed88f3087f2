package com.ralnoro.wadmin.transforms.infomap;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAUndoManager;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.WsDefaultTableRowModel;
import com.ralnoro.workspace.WsDialogTableCellEditorInterface;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsTableRowModelEvent;
import com.ralnoro.workspace.WsTableRowModelListener;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.visuals.ExpressionBuilderTab;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;

import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Tab for displaying filters used by the InfoMap
 */
public class InfoMapFiltersPanel extends WAPanel
{
	private static WAdminResource bundle = new WAdminResource(InfoMapFiltersPanel.class);
	protected Root m_metadata = null;
	protected InfoMapFiltersTableModel m_filtersTableModel;
	protected WsTable m_wsTableFilter;
	protected JScrollPane m_JScrollPane;
	protected JPanel m_pnlButtons;
	protected JButton m_btnNew;
	protected JButton m_btnDelete;
	protected JButton m_btnMoveUp;
	protected JButton m_btnMoveDown;
	protected WsAbstractAction m_actNew;
	protected WsAbstractAction m_actDelete;
	protected WsAbstractAction m_actMoveUp;
	protected WsAbstractAction m_actMoveDown;
	protected boolean m_bOrderChanged;

	public InfoMapFiltersPanel(CMetadata metaObject)
	{
		m_metadata = (Root) metaObject;
		initialize();
		layoutWidgets();
	}

	public void initialize()
	{
		createActions();
		createFiltersTable();
		createButtonsPanel();
	}

	protected void createFiltersTable()
	{
		m_filtersTableModel = new InfoMapFiltersTableModel();
		m_filtersTableModel.setMetadataObject(m_metadata);
		m_filtersTableModel.addTableModelListener(createTableModelListener());
		m_wsTableFilter = new WsTable(m_filtersTableModel);
		m_wsTableFilter.getSelectionModel().addListSelectionListener(createTableSelectionListener());
		m_wsTableFilter.setUndoManager(getWAUndoManager());
		m_wsTableFilter.setColumnsReorderable(false);
		m_wsTableFilter.setColumnHoldingEnabled(false);
		m_wsTableFilter.setColumnHidingEnabled(false);
		m_wsTableFilter.setRowHoldingEnabled(false);
		m_wsTableFilter.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		// Add keyboard shortcuts
		m_wsTableFilter.getActionMap().put(m_actDelete, m_actDelete);
		// The Delete key triggers the delete action directly, so it is subject to the same enabled
		// state as the Delete button.
		m_wsTableFilter.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), m_actDelete);
		// Settings are restored under the same key that saveSettingsAndCleanUp uses when saving
		// them.
		m_wsTableFilter.restoreSettings("InfoMapFiltersPanel");
		m_wsTableFilter.setRowHeaderPopupMenuRequestListener(createRowHeaderPopupMenuRequestListener());
		m_wsTableFilter.setTablePopupMenuRequestListener(createTablePopupMenuRequestListener());
		m_wsTableFilter.setViewportPopupMenuRequestListener(createViewportPopupMenuRequestListener());
		// Add the necessary listeners
		m_wsTableFilter.getSelectionModel().addListSelectionListener(createTableSelectionListener());
		m_filtersTableModel.addTableModelListener(createTableModelListener());
		((WsDefaultTableRowModel) m_wsTableFilter.getRowModel()).addRowModelListener(createTableRowModelListener());
		m_JScrollPane = new JScrollPane(m_wsTableFilter);
	}

	protected void createButtonsPanel()
	{
		// Create the tool buttons
		m_btnMoveUp = WsUIUtilities.createToolButton(m_actMoveUp);
		m_btnMoveDown = WsUIUtilities.createToolButton(m_actMoveDown);
		// Create the text buttons
		m_btnNew = WsUIUtilities.createTextButton(m_actNew);
		m_btnDelete = WsUIUtilities.createTextButton(m_actDelete);
		// Create panels to hold the buttons so that they appear on either side of the lower panel
		JPanel pnlLeft = new JPanel(new WsButtonsLayout());
		JPanel pnlRight = new JPanel(new WsButtonsLayout());
		// Add the components
		pnlLeft.add(m_btnMoveUp);
		pnlLeft.add(m_btnMoveDown);
		pnlRight.add(m_btnNew);
		pnlRight.add(m_btnDelete);
		// Create the button panel layout and add the components to it.
		m_pnlButtons = new JPanel(new BorderLayout(10, 0));
		m_pnlButtons.add(pnlLeft, BorderLayout.WEST);
		m_pnlButtons.add(pnlRight, BorderLayout.EAST);
	}

	protected void layoutWidgets()
	{
		setLayout(new GridBagLayout());

		String borderTitle = bundle.getString("InfoMapFiltersPanel.FilltersBorder.Title.txt");
		Border outsideBorder = BorderFactory.createTitledBorder(borderTitle);
		Border insideBorder = BorderFactory.createEmptyBorder(0, 10, 5, 10);
		setBorder(new CompoundBorder(outsideBorder, insideBorder));

		add(m_JScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		add(m_pnlButtons, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
	}

	/**
	 * This method is called to validate the data in the UI Component. Specifically, if in editing a
	 * cell, the changes are committed.
	 */
	public boolean validateData()
	{
		CellEditor editor = m_wsTableFilter.getCellEditor();
		// If an edit is in progress it is committed first, so a value still in the editor is
		// included in the checks below; a rejected edit stops validation here.
		if ((editor != null) && (editor.stopCellEditing() == false))
		{
			// stopCellEditing failed, which most likely means input was invalid
			return false;
		}
		
		// Validate that the filters have expressions
		String filterName = m_filtersTableModel.validateFilterExpressions();
		if (null != filterName)
		{
			String sMessage = bundle.formatString("InfoMapFiltersPanel.NoFilterExpression.msg.fmt", filterName);
			JOptionPane.showMessageDialog(this, sMessage, bundle.getString("InfoMapFiltersPanel.NeedFilterExpression.msg.fmt"), JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		
		// The prompt is shown only when a move, drag or remap has set the flag and the table no
		// longer reports its original order; a flag alone is not enough if the rows were moved
		// back.
		if (m_bOrderChanged == true && m_wsTableFilter.isOriginalOrder() == false)
		{
			int eAnswer = MessageUtil.displayMessage(bundle.getString("InfoMapFiltersPanel.SaveOrderMessage.txt"), bundle.getString("InfoMapFiltersPanel.SaveOrderTitle.txt"),
					JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);

			// Yes falls through to save the row mappings below; No returns true without saving
			// them, so the data is accepted but the new order is not written to the model; Cancel
			// or a closed dialog returns false so the panel stays open.
			switch (eAnswer)
			{
				case JOptionPane.YES_OPTION:
					break;
				case JOptionPane.NO_OPTION:
					return true;
				default:
				case JOptionPane.CANCEL_OPTION:
					return false;
			}
		}
		// Save out our mapping
		WsDefaultTableRowModel mdlRows = (WsDefaultTableRowModel) m_wsTableFilter.getRowModel();
		m_filtersTableModel.setRowMappings(mdlRows.getRowMappings());
		return true;
	}

	/**
	 * Method to call to signal that this panel's store has been populated or cleared.
	 */

	public void setStorePopulated(boolean bStorePopulated)
	{
		super.setStorePopulated(bStorePopulated);
		// If the store has not been populated, clear the store from the table model
		if (bStorePopulated == false)
		{
			m_filtersTableModel.setStorePopulated(bStorePopulated);
		}
	}

	/**
	 * Method to call to populate this panel's store with data. The first thing this method does
	 * is to check the populated flag to see if there is anything to do.
	 */

	public void populateStore() throws MdException, RemoteException
	{
		// The model is filled at most once until the store is cleared again through
		// setStorePopulated(false).
		if (isStorePopulated())
			return;
		m_filtersTableModel.populateStore();
		setStorePopulated(true);
	}

	/**
	 * Method responsible for displaying the current state of the store in this panels UI
	 * components.
	 */

	public void moveDataToView() throws MdException, RemoteException
	{
		// Ensure that we won't be listening to changes
		setListeningForChanges(false);

		// Move the data into the model
		m_filtersTableModel.moveDataToModel();
		// Always set the first cell as selected
		if (m_filtersTableModel.getRowCount() > 0)
		{
			m_wsTableFilter.selectCell(0, 0);
		}
		setListeningForChanges(true);
	}

	/**
	 * Method responsible for moving the data in this panels UI components to their store.
	 */

	public void moveDataToStore() throws MdException, RemoteException
	{
		// Nothing is written when no change was recorded, and the order flag keeps its value in
		// that case.
		if (hasDataChanged() == false)
			return;
		// Move our data to the model
		m_filtersTableModel.moveDataToStore();
		// This clears the original order mapping so we'll have a new one
		m_filtersTableModel.setRowMappings(null);
		setDataChanged(false);
		m_bOrderChanged = false;
	}

	/**
	 * Method called to signal the panel that its UIComponents should enable/disable based on the
	 * specified flag.
	 */

	public void updateWorkspaceUIComponents(boolean bActive)
	{
		// Only New and Delete follow the workspace active state; Move Up and Move Down are
		// controlled by updateActions alone.
		super.updateWorkspaceUIComponents(bActive);
		m_actNew.setActive(bActive);
		m_actDelete.setActive(bActive);
	}

	/**
	 * Method to call to determine if this panel should be editable.
	 */

	public void setEditable(boolean bEditable)
	{
		super.setEditable(bEditable);
		m_wsTableFilter.setEditable(bEditable);
		// Sorting and row reordering are allowed only while the table is editable, so a read-only
		// panel cannot change the filter order.
		m_wsTableFilter.setSortingEnabled(bEditable);
		m_wsTableFilter.setRowsReorderable(bEditable);
		// Update our actions
		updateActions();
	}

	public void saveSettingsAndCleanUp()
	{
		m_wsTableFilter.saveSettings("InfoMapFiltersPanel");
	}

	/**
	 * Method to register an instance of WAUndoManager with this class.
	 */

	public void setWAUndoManager(WAUndoManager mgrUndo)
	{
		super.setWAUndoManager(mgrUndo);
		m_wsTableFilter.setUndoManager(mgrUndo);
	}

	/**
	 * Shows the expression builder for the given expression; returns the edited expression, or
	 * null if the dialog was cancelled.
	 */
	protected String showExpressionBuilderDialog(int iRow, String sExpression)
	{
		ExpressionBuilderTab tabExpressionBuilder = new ExpressionBuilderTab(m_metadata, false, false, false);
		tabExpressionBuilder.setExpression(sExpression);
		tabExpressionBuilder.setUseQuotes(false);
		WAStandardDialog dialog = new WAStandardDialog(Workspace.getWorkspace(), bundle.getString("InfoMapFiltersPanel.ExpressionBuilder.Title.txt"), true, tabExpressionBuilder);
		dialog.setResizable(true);
		dialog.show();
		// A return value of OK is treated as acceptance; any other value counts as cancelled and
		// yields null, leaving the cell unchanged.
		if (dialog.getReturnValue() == WAStandardDialog.OK)
		{
			dialog.dispose();
			return tabExpressionBuilder.getExpression();
		}
		dialog.dispose();
		return null;
	}

	/**
	 * Cell editor dialog for editing expressions.
	 */
	protected class cExpressionDialog implements WsDialogTableCellEditorInterface
	{
		public String showDialog(JTable tbl, int iRow, int iCol, String sValue)
		{
			// The dialog receives a view row index, which is converted to a model row because
			// sorting or moving may make the two differ.
			iRow = ((WsTable) tbl).convertRowIndexToModel(iRow);
			return showExpressionBuilderDialog(iRow, sValue);
		}
	}

	/**
	 * This factory method is used to create a table selection listener for the filters table.
	 *
	 * @return			a table selection listener
	 */
	protected ListSelectionListener createTableSelectionListener()
	{
		return new cTableSelectionListener();
	}

	/**
	 * This factory method can be used to create a table row model listener for the filters table.
	 *
	 * @return			a table row model listener
	 */
	protected WsTableRowModelListener createTableRowModelListener()
	{
		return new cTableRowModelListener();
	}

	protected TableModelListener createTableModelListener()
	{
		return new cTableModelListener();
	}

	/**
	 * This factory method creates the popup menu listener responsible for creating the popup menu
	 * in the table row header.
	 *
	 * @return			the popup menu listener
	 */
	protected WsPopupMenuRequestListener createRowHeaderPopupMenuRequestListener()
	{
		return new cRowHeaderPopupMenuRequestListener();
	}

	/**
	 * This factory method creates the popup menu listener responsible for creating the popup menu
	 * in the table itself.
	 *
	 * @return			the popup menu listener
	 */
	protected WsPopupMenuRequestListener createTablePopupMenuRequestListener()
	{
		return new cTablePopupMenuRequestListener();
	}

	/**
	 * This factory method creates the popup menu listener responsible for creating the popup menu
	 * in the table's scrollpane viewport.
	 *
	 * @return			the popup menu listener
	 */
	protected WsPopupMenuRequestListener createViewportPopupMenuRequestListener()
	{
		// The viewport uses the same menu as the table, with New and Delete only and without the
		// row header items.
		return new cTablePopupMenuRequestListener(); // Same listener is just as fine here.
	}

	/**
	 * This class acts as a listener for table selection changes.
	 */
	protected class cTableSelectionListener implements ListSelectionListener
	{
		/**
		 * This implementation of this method simply updates the actions.
		 *
		 * @param	e		the value changed event
		 */
		public void valueChanged(ListSelectionEvent e)
		{
			updateActions();
		}
	}

	/**
	 * This class acts as a table row model listener for the filters table. It marks the data and
	 * the row order as changed when rows are dragged or remapped.
	 */
	protected class cTableRowModelListener implements WsTableRowModelListener
	{
		/**
		 * This implemenation does nothing.
		 */
		public void rowsHidden(WsTableRowModelEvent e)
		{
		}

		/**
		 * This implemenation does nothing.
		 */
		public void rowsShown(WsTableRowModelEvent e)
		{
		}
		
		/**
		 * Dragging a row changes the order just as Move Up or Move Down does, so it sets the same
		 * two flags.
		 */
		public void rowDragged(TableRowModelEvent e)
		{
			setDataChanged(true);
			m_bOrderChanged = true;
		}

		/**
		 * When rows are remapped, mark the data and the order as changed.
		 */
		public void rowsRemapped(ChangeEvent e)
		{
			// Update our changed state to indicate that something changed
			setDataChanged(true);
			// Indicate that the order has changed.
			m_bOrderChanged = true;
		}
	}
	
	protected class cTableModelListener implements TableModelListener
	{
		public void tableChanged(TableModelEvent e)
		{
			// Update our changed flag
			if (isListeningForChanges())
            {
                setDataChanged(true);
            }
		}
	}

	/**
	 * This class can be used to create a popup menu for the table row header.
	 */
	public class cRowHeaderPopupMenuRequestListener implements WsPopupMenuRequestListener
	{
		public void popupMenuRequested(MouseEvent e)
		{
			// Get the popup menu then add the custom items.
			JPopupMenu mnuPopup = m_wsTableFilter.createRowHeaderPopupMenu();
			WsUIUtilities.addSpaceIconToPopupMenu(mnuPopup);
			// The separator is added only when the base menu already has items, so the menu never
			// begins with a separator.
			if (mnuPopup.getComponentCount() != 0)
				mnuPopup.addSeparator();
			mnuPopup.add(new JMenuItem(m_actNew));
			mnuPopup.add(new JMenuItem(m_actDelete));
			mnuPopup.show((Component) e.getSource(), e.getX(), e.getY());
		}
	}

	/**
	 * This class can be used to create a popup menu for the table.
	 */
	public class cTablePopupMenuRequestListener implements WsPopupMenuRequestListener
	{
		public void popupMenuRequested(MouseEvent e)
		{
			JPopupMenu mnuPopup = new JPopupMenu();
			mnuPopup.add(new JMenuItem(m_actNew));
			mnuPopup.add(new JMenuItem(m_actDelete));
			mnuPopup.show((Component) e.getSource(), e.getX(), e.getY());
		}
	}

	protected void createActions()
	{
		m_actNew = createNewAction();
		m_actDelete = createDeleteAction();
		m_actMoveUp = createMoveUpAction();
		m_actMoveDown = createMoveDownAction();
	}

	/**
	 * This method is called to update any actions that depend on the selection state of the panel.
	 */
	protected void updateActions()
	{
		// Rows are taken from the selected cells, so selecting any cell in a row counts that row
		// as selected.
		int[] aSelectedRows = m_wsTableFilter.getSelectedRowsFromSelectedCells();
		boolean bEditable = isEditable();
		boolean bSelected = (aSelectedRows.length > 0);
		// Both flags start true only when something is selected and are cleared when any selected
		// row is at an edge. For example, with 5 rows and rows 0 and 2 selected, Move Up is
		// disabled and Move Down stays enabled.
		boolean bNotFirst = bSelected;
		boolean bNotLast = bSelected;
		// With no rows this is -1, which no selected index can equal; the selection is empty then
		// anyway.
		int iLastRow = (m_wsTableFilter.getRowCount() - 1);
		int nSelectedRows = aSelectedRows.length;
		for (int iSelectedRow = 0; iSelectedRow < nSelectedRows; ++iSelectedRow)
		{
			if (aSelectedRows[iSelectedRow] == 0)
				bNotFirst = false;
			if (aSelectedRows[iSelectedRow] == iLastRow)
				bNotLast = false;
		}
		// The move up/down buttons are only enabled if something is selected and no selected row
		// is the first/last row in their respective direction.
		m_actDelete.setEnabled(bEditable && bSelected);
		m_actNew.setEnabled(bEditable);
		m_actMoveUp.setEnabled(bEditable && bNotFirst);
		m_actMoveDown.setEnabled(bEditable && bNotLast);
	}

	protected WsAbstractAction createNewAction()
	{
		return new cNewAction();
	}

	protected WsAbstractAction createDeleteAction()
	{
		return new cDeleteAction();
	}

	protected WsAbstractAction createMoveUpAction()
	{
		return new cMoveUpAction();
	}

	protected WsAbstractAction createMoveDownAction()
	{
		return new cMoveDownAction();
	}

	protected WsAbstractAction createExpressionAction()
	{
		return new cExpressionAction();
	}

	protected class cNewAction extends WsAbstractAction
	{
		public cNewAction()
		{
			super(bundle, "InfoMapFiltersPanel.New", true);
			setMenuSupportId("new");
		}

		public void actionPerformed(ActionEvent e)
		{
			m_wsTableFilter.undoableInsertNewRowAfterLastSelectedRow();
		}
	}

	protected class cDeleteAction extends WsAbstractAction
	{
		public cDeleteAction()
		{
			super(bundle, "InfoMapFiltersPanel.Delete", true);
			setMenuSupportId("delete");
		}

		public void actionPerformed(ActionEvent e)
		{
			m_wsTableFilter.undoableDeleteSelectedRows();
		}
	}

	protected class cMoveUpAction extends WsAbstractAction
	{
		public cMoveUpAction()
		{
			super(bundle, "InfoMapFiltersPanel.MoveUp", true);
		}

		public void actionPerformed(ActionEvent e)
		{
			m_wsTableFilter.undoableMoveSelectedRows(-1);
			// Moving rows is recorded explicitly as a data and order change, so validateData can
			// ask whether the new order should be saved.
			setDataChanged(true);
			m_bOrderChanged = true;
		}
	}

	protected class cMoveDownAction extends WsAbstractAction
	{
		public cMoveDownAction()
		{
			super(bundle, "InfoMapFiltersPanel.MoveDown", true);
		}

		public void actionPerformed(ActionEvent e)
		{
			m_wsTableFilter.undoableMoveSelectedRows(1);
			setDataChanged(true);
			m_bOrderChanged = true;
		}
	}

	protected class cExpressionAction extends WsAbstractAction
	{
		public cExpressionAction()
		{
			super(bundle, "InfoMapFiltersPanel.Expression", true);
			setMenuSupportId("expression");
			setHidable(true);
		}

		public void actionPerformed(ActionEvent e)
		{
			// Get the selected rows
			int[] aSelectedRows = m_wsTableFilter.getSelectedRowsFromSelectedCells();
			// Get the object we're editing from the first selected row
			int iRow = m_wsTableFilter.convertRowIndexToModel(aSelectedRows[0]);
			// Column 1 of the model holds the filter expression that is read here and written back
			// below.
			String sExpression = (String) m_filtersTableModel.getValueAt(iRow, 1);
			sExpression = showExpressionBuilderDialog(iRow, sExpression);
			if (null != sExpression)
			{
				m_filtersTableModel.setValueAt(sExpression, iRow, 1);
				// Select the cell
				m_wsTableFilter.selectCell(m_wsTableFilter.convertRowIndexToView(iRow), m_wsTableFilter.convertColumnIndexToView(1));
			}
		}
	}
}
