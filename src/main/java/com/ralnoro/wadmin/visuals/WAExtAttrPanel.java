package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;
import com.ralnoro.wadmin.model.WAExtAttrTableModel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAUndoManager;
import com.ralnoro.workspace.WAdminResource;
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
import java.rmi.RemoteException;

import javax.swing.AbstractAction;
import javax.swing.CellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * This is a panel that allows the user to set up extended attributes on a
 * metadata object. The attributes are displayed in a WsTable whose
 * table model is WAExtAttrTableModel.
 * <p>
 * This panel contains a table on which insert, delete, move up and move down
 * functionality is provided via a popup menu or the use of associated buttons.
 * 
 */
public class WAExtAttrPanel extends WAPanel
{
	/** Resource bundle */
	private static WAdminResource bundle = WAdminResource.getBundle(WAExtAttrPanel.class);

	/**
	 * The metadata object that extended attributes can be added to.
	 */
	protected Root m_oData;
	/**
	 * This is the table model used with the table shown in the extended
	 * attributes panel
	 */
	protected WAExtAttrTableModel m_mdlExtAttrs;
	/**
	 * This is the table containing the extended attribute rows.
	 */
	protected WsTable m_tblExtAttrs;
	/**
	 * Scroll pane containing the table
	 */
	protected JScrollPane m_scrExtAttrs;
	/**
	 * This panel contains the buttons with actions on them for the panel.
	 */
	protected JPanel m_pnlButtons;
	/**
	 * This button is for inserting a new row after the selected row in the
	 * extended attribute table. This button hits the same action available via
	 * the popup menu.
	 */
	protected JButton m_btnNew;
	/**
	 * This button is for deleting selected rows in the extended attribute
	 * table. This button hits the same action available via the popup menu.
	 */
	protected JButton m_btnDelete;
	/**
	 * This button is for moving selected rows up in the extended attribute
	 * table.
	 */
	protected JButton m_btnMoveUp;
	/**
	 * This button is for moving selected rows down in the extended attribute
	 * table.
	 */
	protected JButton m_btnMoveDown;
	/**
	 * This action is for inserting a new row after the selected row in the
	 * extended attribute items table. This action is used by both the button and
	 * the popup menu.
	 */
	protected WsAbstractAction m_actNew;
	/**
	 * This action is for deleting selected rows in the extended attribute
	 * table. This action is used by both the button and the popup menu.
	 */
	protected WsAbstractAction m_actDelete;
	/**
	 * This action is for moving selected rows up in the extended attribute
	 * table.
	 */
	protected WsAbstractAction m_actMoveUp;
	/**
	 * This action is for moving selected rows down in the extended
	 * attribute items table.
	 */
	protected WsAbstractAction m_actMoveDown;
	/**
	 * Flag to track whether the order in the extended attribute list has been
	 * changed (by a reorder row operation). When the panel is validated,
	 * this flag will prompt the user to confirm that the new order is
	 * to be saved.
	 */
	protected boolean m_bOrderChanged;
	/**
	 * Flag for whether the user wants to save the changed order.
	 */
	protected boolean m_bSaveOrder;

	/**
	 * Constructor.
	 * 
	 * @param oData -
	 *            Metadata object containing extended attributes
	 */
	public WAExtAttrPanel(CMetadata oData)
	{
		// The argument must be a Root, or this cast throws ClassCastException before any widget
		// exists.
		m_oData = (Root)oData;
		// Order matters: initialize builds the scroll pane and button panel that layoutWidgets
		// adds, so swapping these adds null components.
		initialize();
		layoutWidgets();
		setHelpProduct("shared");
		setHelpTopic("exattr_tab");
	}

	// ////////////////////////////
	// WAPanel overrides
	// ////////////////////////////

	/**
	 * Initialize internal members of the panel
	 */
	public void initialize()
	{
		// Actions come first because the table binds m_actDelete to the Delete key and the buttons
		// are built from the actions; created later, both would get null.
		createActions();
		createExtAttrsTable();
		createButtonsPanel();
	}

	/** Creates table */
	protected void createExtAttrsTable()
	{
		m_mdlExtAttrs = new WAExtAttrTableModel();
		// The model needs the metadata object before any listener or table is attached, since
		// later model calls read from it.
		m_mdlExtAttrs.setMetadataObject(m_oData);
		m_mdlExtAttrs.addTableModelListener(createTableModelListener());

		m_tblExtAttrs = new WsTable(m_mdlExtAttrs);

		m_tblExtAttrs.getSelectionModel().addListSelectionListener(
				createTableSelectionListener());
		// This is the undo manager known at construction time; setWAUndoManager replaces it on the
		// table when a new one is supplied.
		m_tblExtAttrs.setUndoManager(getWAUndoManager());
		// disable other operations that are enabled by default
		m_tblExtAttrs.setColumnsReorderable(false);
		m_tblExtAttrs.setColumnHoldingEnabled(false);
		m_tblExtAttrs.setColumnHidingEnabled(false);
		m_tblExtAttrs.setRowHoldingEnabled(false);
		m_tblExtAttrs.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		// The action object is its own key, so the Delete key entry in the input map below
		// resolves to this same action.
		m_tblExtAttrs.getActionMap().put(m_actDelete, m_actDelete);
		m_tblExtAttrs.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), m_actDelete);
		// restore any saved table settings
		m_tblExtAttrs.restoreSettings("WAExtAttrPanel");

		m_tblExtAttrs.setRowHeaderPopupMenuRequestListener(createRowHeaderPopupMenuRequestListener());
		m_tblExtAttrs.setTablePopupMenuRequestListener(createTablePopupMenuRequestListener());
		m_tblExtAttrs.setViewportPopupMenuRequestListener(createViewportPopupMenuRequestListener());

		// The selection and model listeners are registered a second time here, so each event
		// reaches updateActions or setDataChanged twice; both calls are repeatable, so the result
		// is the same.
		m_tblExtAttrs.getSelectionModel().addListSelectionListener(createTableSelectionListener());
		// Fresh listener instances are added rather than reused, so removing one instance still
		// leaves the other active.
		m_mdlExtAttrs.addTableModelListener(createTableModelListener());
		((WsDefaultTableRowModel)m_tblExtAttrs.getRowModel()).addRowModelListener(createTableRowModelListener());
		
        m_scrExtAttrs = new JScrollPane(m_tblExtAttrs);
	}

	/** Creates buttons */
	protected void createButtonsPanel()
	{
		m_btnMoveUp = WsUIUtilities.createTextButton(m_actMoveUp);
		m_btnMoveDown = WsUIUtilities.createTextButton(m_actMoveDown);
		m_btnNew = WsUIUtilities.createTextButton(m_actNew);
		m_btnDelete = WsUIUtilities.createTextButton(m_actDelete);
		// The icons are copied from the actions because createTextButton is used for all four
		// buttons; only the move buttons show an icon.
		m_btnMoveUp.setIcon((Icon)m_actMoveUp.getValue(AbstractAction.SMALL_ICON));
		m_btnMoveDown.setIcon((Icon)m_actMoveDown.getValue(AbstractAction.SMALL_ICON));
		JPanel pnlLeft = new JPanel(new WsButtonsLayout());
		JPanel pnlRight = new JPanel(new WsButtonsLayout());
		pnlLeft.add(m_btnMoveUp);
		pnlLeft.add(m_btnMoveDown);
		pnlRight.add(m_btnNew);
		pnlRight.add(m_btnDelete);
		// The 10-pixel horizontal gap keeps the move group on the west apart from the new/delete
		// group on the east.
		m_pnlButtons = new JPanel(new BorderLayout(10, 0));
		m_pnlButtons.add(pnlLeft, BorderLayout.WEST);
		m_pnlButtons.add(pnlRight, BorderLayout.EAST);
	}

	/**
	 * Put components into panel
	 */
	protected void layoutWidgets()
	{
		setLayout(new GridBagLayout());
		// Only the table has vertical weight 1.0, so extra height goes to the table while the
		// button row keeps its preferred height.
		add(m_scrExtAttrs, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
				0, 0));
		add(m_pnlButtons, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0,
						0), 0, 0));
	}

	/**
	 * Validate the input data
	 * 
	 * @return true is input is valid, false otherwise.
	 */
	public boolean validateData()
	{
		CellEditor editor = m_tblExtAttrs.getCellEditor();
		// if using an editor then stop any current editing
		if (editor != null && !editor.stopCellEditing())
		{
			return false;
		}
		// if the order has changed then ask the user if
		// the order should be saved
		if (m_bOrderChanged && !m_tblExtAttrs.isOriginalOrder())
		{
			// The result is matched against JOptionPane constants: cancel or closing the dialog
			// keeps the panel open, and anything unexpected is treated the same way.
			int eAnswer = MessageUtil.displayMessage(bundle.getString("WAExtAttrPanel.SaveOrderMessage.txt"), 
                                                     bundle.getString("WAExtAttrPanel.SaveOrderTitle.txt"), JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);
			switch (eAnswer)
			{
				case JOptionPane.CANCEL_OPTION:
				case JOptionPane.CLOSED_OPTION:
					return false;
				case JOptionPane.YES_OPTION:
					break;
				case JOptionPane.NO_OPTION:
					// Answering No accepts the panel but returns before row mappings are passed
					// on, so the reordering is not given to the model.
					return true;
				default:
					return false;
			}
		}
		// Row mappings are handed to the model only on Yes or when there was no reorder;
		// moveDataToStore then uses them and clears them.
		WsDefaultTableRowModel mdlRows = (WsDefaultTableRowModel)m_tblExtAttrs.getRowModel();
		m_mdlExtAttrs.setRowMappings(mdlRows.getRowMappings());
		return true;
	}

	/**
	 * Set whether or not the store has been populated.
	 * 
	 * @param bStorePopulated -
	 *            true if the store is populated, false otherwise.
	 */
	public void setStorePopulated(boolean bStorePopulated)
	{
		super.setStorePopulated(bStorePopulated);
		// Only a reset to false is passed to the model; after populateStore succeeds, the panel
		// marks itself populated but the model does not get a true.
		if (!bStorePopulated)
		{
			m_mdlExtAttrs.setStorePopulated(bStorePopulated);
		}
	}

	/**
	 * Populate the metadata store with the extended attributes
	 * 
	 * @throws MdException
	 * @throws RemoteException
	 */
	public void populateStore() throws MdException, RemoteException
	{
		// The guard keeps repeated calls from filling the store again before a reset to false.
		if (isStorePopulated())
			return;
		m_mdlExtAttrs.populateStore();
		setStorePopulated(true);
	}

	/**
	 * Copy data from the metadata store into the view
	 * 
	 * @throws MdException
	 * @throws RemoteException
	 */
	public void moveDataToView() throws MdException, RemoteException
	{
		// Listening is turned off so that loading the model, and the change events it fires, does
		// not mark the panel as changed.
		setListeningForChanges(false);
		m_mdlExtAttrs.moveDataToModel();
		if (m_mdlExtAttrs.getRowCount() > 0)
		{
			// The first cell is selected when rows exist, which also causes the selection listener
			// to refresh the action states.
			m_tblExtAttrs.selectCell(0, 0);
		}
		setListeningForChanges(true);
	}

	/**
	 * Copy the data in the panel into the metadata store.
	 * 
	 * @throws MdException
	 * @throws RemoteException
	 */
	public void moveDataToStore() throws MdException, RemoteException
	{
		if (!hasDataChanged())
		{
			return;
		}
		// Setting the name to its current value changes nothing visible on the object; it happens
		// before the attributes are written.
		m_oData.setName(m_oData.getName());
		m_mdlExtAttrs.moveDataToStore();
		// Mappings are cleared after the save so a later save does not apply the same reordering
		// again.
		m_mdlExtAttrs.setRowMappings(null);
		// Set dirty flag to false after saving
		setDataChanged(false);
		// The order flag is cleared together with the dirty flag so the save-order prompt does not
		// come back for a reordering that is already saved.
		m_bOrderChanged = false;
	}

	/**
	 * @param bActive -
	 *            Whether the panel is enabled
	 */
	public void updateWorkspaceUIComponents(boolean bActive)
	{
		super.updateWorkspaceUIComponents(bActive);
		m_actNew.setActive(bActive);
		m_actDelete.setActive(bActive);
	}

	/**
	 * @param bEditable -
	 *            is editable
	 */
	public void setEditable(boolean bEditable)
	{
		super.setEditable(bEditable);
		m_tblExtAttrs.setEditable(bEditable);
		// Sorting and row dragging follow editability because either one changes the row order
		// that validateData may save.
		m_tblExtAttrs.setSortingEnabled(bEditable);
		m_tblExtAttrs.setRowsReorderable(bEditable);
		updateActions();
	}

	/**
	 * Saves the table settings.
	 */
	public void saveSettingsAndCleanUp()
	{
		m_tblExtAttrs.saveSettings("WAExtAttrPanel");
	}

	/**
	 * Set WAUndoManager to m_tblExtAttrs.
	 */
	public void setWAUndoManager(WAUndoManager mgrUndo)
	{
		super.setWAUndoManager(mgrUndo);
		m_tblExtAttrs.setUndoManager(mgrUndo);
	}

	// ////////////////////////////
	// Listener creation methods
    // ////////////////////////////
    
	protected ListSelectionListener createTableSelectionListener()
	{
		return new cTableSelectionListener();
	}
    protected WsTableRowModelListener createTableRowModelListener()
    {
        return new cTableRowModelListener();
    }
	protected TableModelListener createTableModelListener()
	{
		return new cTableModelListener();
	}

    protected WsPopupMenuRequestListener createRowHeaderPopupMenuRequestListener()
    {
        return new cRowHeaderPopupMenuRequestListener();
    }
    protected WsPopupMenuRequestListener createTablePopupMenuRequestListener()
    {
        return new cTablePopupMenuRequestListener();
    }
    protected WsPopupMenuRequestListener createViewportPopupMenuRequestListener()
    {
        // The viewport deliberately uses the table's menu, so clicking empty space offers only New
        // and Delete.
        return new cTablePopupMenuRequestListener();
    }

    // ////////////////////////////
	// Listeners
	// ////////////////////////////
    
	/**
	 * Listener for the table. When the selection in this table changes then the
	 * actions have to be enabled/disabled depending on the selection.
	 */
	protected class cTableSelectionListener implements ListSelectionListener
	{
		public void valueChanged(ListSelectionEvent e)
		{
            updateActions();
		}
	}

	/** 
     * This listener overrides to flag 'changed' when extended attributes
     * are reordered in the table.
     */
	protected class cTableRowModelListener implements WsTableRowModelListener
	{
        /**
         * A drag or remap changes the order without a model event, so the order flag and dirty
         * flag are set here instead.
         */
        public void rowDragged(TableRowModelEvent e)
        {
            setDataChanged(true);
            m_bOrderChanged = true;
        }
        public void rowsHidden(WsTableRowModelEvent e)
        {
        }
        public void rowsShown(WsTableRowModelEvent e)
        {
        }
        /**
         * The remap marks the panel as changed regardless of isListeningForChanges, unlike edits
         * to cell content.
         */
        public void rowsRemapped(ChangeEvent e)
        {
            setDataChanged(true);
            m_bOrderChanged = true;
        }
	}

	/** 
     * Table model listener that listens for changes to the underlying
	 * table. When a change occurs the mark as changed flag is set.
	 */
	protected class cTableModelListener implements TableModelListener
	{
		public void tableChanged(TableModelEvent e)
		{
			// Model events during moveDataToView are ignored, so only user edits mark the data as
			// changed.
			if (isListeningForChanges())
			{
				setDataChanged(true);
			}
		}
	}

	/**
     * Popup menu for the row header of the table, containing standard table
     * actions, as well as delete and new actions.
	 */
	public class cRowHeaderPopupMenuRequestListener implements WsPopupMenuRequestListener
	{
		public void popupMenuRequested(java.awt.event.MouseEvent e)
		{
             JPopupMenu mnuPopup = m_tblExtAttrs.createRowHeaderPopupMenu();
             WsUIUtilities.addSpaceIconToPopupMenu(mnuPopup);
            // A separator is added only when the table supplied items, so an empty menu does not
            // start with a divider.
            if (mnuPopup.getComponentCount() != 0)
                mnuPopup.addSeparator();
            mnuPopup.add(new JMenuItem(m_actNew));
            mnuPopup.add(new JMenuItem(m_actDelete));
            mnuPopup.show((Component)e.getSource(), e.getX(),
                            e.getY());
        }
	}
	
	/**
     * Popup menu for the table, containing the delete and new actions.
	 */
	public class cTablePopupMenuRequestListener implements WsPopupMenuRequestListener
	{
		public void popupMenuRequested(java.awt.event.MouseEvent e)
		{
            JPopupMenu mnuPopup = new JPopupMenu();
            mnuPopup.add(new JMenuItem(m_actNew));
            mnuPopup.add(new JMenuItem(m_actDelete));
            mnuPopup.show((Component)e.getSource(), e.getX(),
                            e.getY());
        }
	}

    // ////////////////////////////
    // Actions
    // ////////////////////////////
    
	/** create and initializes actions */
	protected void createActions()
	{
		m_actNew = createNewAction();
		m_actDelete = createDeleteAction();
		m_actMoveUp = createMoveUpAction();
		m_actMoveDown = createMoveDownAction();
	}

	/**
	 * Enables/disables the actions based on the editability of the table
	 * and the current selection
	 */
	protected void updateActions()
	{
        // Rows are taken from the selected cells rather than from
        // m_tblExtAttrs.getSelectedRows()
        int[] aSelectedRows = m_tblExtAttrs.getSelectedRowsFromSelectedCells();
		final boolean bEditable = isEditable();
		final boolean bSelected = aSelectedRows.length > 0;
		// With no selection both flags start false, so both move actions are disabled; for
		// example, selecting rows {0,2} of 3 disables both up and down.
		boolean bNotFirst = bSelected;
		boolean bNotLast = bSelected;
		int iLastRow = m_tblExtAttrs.getRowCount() - 1;
        final int nSelectedRows = aSelectedRows.length;
		for (int iSelectedRow = 0; iSelectedRow < nSelectedRows; iSelectedRow++)
		{
			if (aSelectedRows[iSelectedRow] == 0)
				bNotFirst = false;
			if (aSelectedRows[iSelectedRow] == iLastRow)
				bNotLast = false;
		}
		m_actDelete.setEnabled(bEditable && bSelected);
        // New needs only editability, because an insert works without a selection.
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

	/**
	 * Create a new extended attribute row after the last selected row in
	 * the table.
	 */
	protected class cNewAction extends WsAbstractAction
	{
		public cNewAction()
		{
			super(bundle, "WAExtAttrPanel.New", true);
		}

        public void actionPerformed(ActionEvent e)
        {
            m_tblExtAttrs.undoableInsertNewRowAfterLastSelectedRow();
        }
	}

	/**
	 * Delete the selected rows in the table.
	 */
	protected class cDeleteAction extends WsAbstractAction
	{
		public cDeleteAction()
		{
			super(bundle, "WAExtAttrPanel.Delete", true);
		}

        public void actionPerformed(ActionEvent e)
		{
            m_tblExtAttrs.undoableDeleteSelectedRows();
        }
	}

	/**
	 * Move the selected extended attribute rows up in the table and
	 * flag the order as changed.
	 */
	protected class cMoveUpAction extends WsAbstractAction
	{
		public cMoveUpAction()
		{
			super(bundle, "WAExtAttrPanel.MoveUp", true);
		}

        public void actionPerformed(ActionEvent e)
		{
            // The offset is -1 for one row up and 1 for one row down; Move Up is disabled when row
            // 0 is selected, so nothing is moved past the top.
            m_tblExtAttrs.undoableMoveSelectedRows(-1);
            setDataChanged(true);
            m_bOrderChanged = true;
		}
	}

	/**
	 * Move the selected extended attribute rows down in the table and
	 * flag the order as changed.
	 */
	protected class cMoveDownAction extends WsAbstractAction
	{
        public cMoveDownAction()
        {
            super(bundle, "WAExtAttrPanel.MoveDown", true);
        }

        public void actionPerformed(ActionEvent e)
        {
            m_tblExtAttrs.undoableMoveSelectedRows(1);
            setDataChanged(true);
            m_bOrderChanged = true;
        }
	}
}
