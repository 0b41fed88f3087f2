package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IExtendedAttributesContainer;
import com.ralnoro.etl.models.other.IExtendedAttribute;
import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsDefaultTableRowModel;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsTableRowModelEvent;
import com.ralnoro.workspace.WsTableRowModelListener;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.WsUndoManager;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoManager;

/**
 * The ExtendedAttributesTab implements a custom property tab
 * that edits a container's list of extended attributes.
 * 
 */
public class ExtendedAttributesTab extends WAPropertyTab {

	private static WAdminResource bundle = WAdminResource.getBundle(ExtendedAttributesTab.class);

	private static final int	UP				= 0;
	private static final int	DOWN			= 1;

	private IExtendedAttributesContainer	m_container;				// Container whose extended attributes are displayed/edited

	private ExtendedAttributesTableModel		m_mdlExtAttrs;			// Extended Attributes model
	private WsTable								m_tblExtAttrs;			// Extended Attributes table
	private JScrollPane							m_scrExtAttrs;			// Extended Attributes scroll pane
	private JToolBar							m_barTools;				// Tool bar
	private JPopupMenu							m_mnuTablePopup;		// Table pop-up menu

	private WsAbstractAction 					m_actNew;				// Action for adding a new extended attribute
	private WsAbstractAction 					m_actMoveUp;			// Action for moving an extended attribute up
	private WsAbstractAction 					m_actMoveDown;			// Action for moving an extended attribute down
	private WsAbstractAction					m_actUndo;				// Action for undoing a change
	private WsAbstractAction					m_actRedo;				// Action for redoing a change
	private WsAbstractAction 					m_actDelete;			// Action for deleting extended attributes

	private ChangeListener			m_lsnrUndo;				// Listener on Undo Manager for undo/redo events
	private String		m_sSettingsName;
	private static final String DEFAULT_SETTINGS_NAME = "ExtendedAttributesTab"; //$NON-NLS-1$
	private static final int	DEFAULT_SCROLLABLE_VIEW_ROW_SIZE	= 10;		// No of rows for the table's scrollable viewport
	private int m_iScrollableViewSize;
	private JButton m_btnUndo;
	private JButton m_btnRedo;
	private JToolBar.Separator m_undoRedoSeparator;
    

	/**
	 * Constructs a new ExtendedAttributesTab.
	 * 
	 * @param container container whose extended attributes are edited
	 * @wbp.parser.entryPoint
	 */
	public ExtendedAttributesTab(IExtendedAttributesContainer container) {
	    this(container, DEFAULT_SETTINGS_NAME, DEFAULT_SCROLLABLE_VIEW_ROW_SIZE);
	}

	public ExtendedAttributesTab(IExtendedAttributesContainer container, String tableSettingsName, int scrollableViewSize) {
        m_iScrollableViewSize = scrollableViewSize;
        m_sSettingsName = tableSettingsName;
        m_container = container;
        initialize();
        setHelpProduct("shared");
        setHelpTopic("exattr_tab");
        setName(bundle.getString("ExtendedAttributesTab.Title.txt"));
    }

    protected void initialize() {
		createActions();
		createExtAttrsTable();
		createToolBar();
		createTablePopupMenu();

		setLayout(new GridBagLayout());
		add(m_barTools, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        add(m_scrExtAttrs, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}

	private void createExtAttrsTable() {
		m_mdlExtAttrs = new ExtendedAttributesTableModel(m_container);
		m_tblExtAttrs = new WsTable(m_mdlExtAttrs);
		m_tblExtAttrs.setColumnsReorderable(false);
		m_tblExtAttrs.setColumnHoldingEnabled(false);
		m_tblExtAttrs.setColumnHidingEnabled(false);
		m_tblExtAttrs.setRowHoldingEnabled(false);
		m_tblExtAttrs.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		m_tblExtAttrs.setKeepSortedEnabled(true);
		// The delete key shares the Delete action, so the key is also gated by the action's
		// enabled state.
		m_tblExtAttrs.setDeleteKeyAction(m_actDelete);
		WsPopupMenuRequestListener lsnr = new TablePopupMenuRequestListener();
		m_tblExtAttrs.setRowHeaderPopupMenuRequestListener(lsnr);
		m_tblExtAttrs.setViewportPopupMenuRequestListener(lsnr);
		m_tblExtAttrs.setTablePopupMenuRequestListener(lsnr);
		m_tblExtAttrs.getSelectionModel().addListSelectionListener(new TableSelectionListener());
		((WsDefaultTableRowModel)m_tblExtAttrs.getRowModel()).addRowModelListener(new TableRowModelListener());
		WsUIUtilities.adjustPreferredScrollableViewportSize(m_tblExtAttrs, m_iScrollableViewSize);
		m_scrExtAttrs = new JScrollPane(m_tblExtAttrs);
		WsUIUtilities.adjustScrollPanePreferredSize(m_scrExtAttrs);
	}
	
	
	public void setUndoRedoVisible(boolean isVisible) {
	    m_btnUndo.setVisible(isVisible);
        m_btnRedo.setVisible(isVisible);
        m_undoRedoSeparator.setVisible(isVisible);
        // Hiding the buttons also deactivates the actions, so that undo and redo cannot be
        // triggered another way, such as through a key binding.
        m_actUndo.setActive(isVisible);
        m_actRedo.setActive(isVisible);
    }

	private void createToolBar() {
		m_barTools = WsUIUtilities.createToolBar();
		m_barTools.add(WsUIUtilities.createFlatTextIconButton(m_actNew));
		m_barTools.addSeparator();
		m_barTools.add(WsUIUtilities.createFlatToolButton(m_actMoveUp));
		m_barTools.add(WsUIUtilities.createFlatToolButton(m_actMoveDown));
        m_barTools.addSeparator();
        m_btnUndo = WsUIUtilities.createFlatToolButton(m_actUndo);
        m_btnRedo = WsUIUtilities.createFlatToolButton(m_actRedo);
        m_undoRedoSeparator = new JToolBar.Separator();
        m_barTools.add(m_btnUndo);
        m_barTools.add(m_btnRedo);
        m_barTools.add(m_undoRedoSeparator);
		m_barTools.add(WsUIUtilities.createFlatToolButton(m_actDelete));
	}

	private void createTablePopupMenu() {
		m_mnuTablePopup = new JPopupMenu();
		m_mnuTablePopup.add(new JMenuItem(m_actMoveUp));
		m_mnuTablePopup.add(new JMenuItem(m_actMoveDown));
		m_mnuTablePopup.addSeparator();
		m_mnuTablePopup.add(new JMenuItem(m_actDelete));
	}

	private void createActions() {
		m_actNew = new NewAction();
		m_actDelete = new DeleteAction();
		m_actMoveUp = new MoveUpAction();
		m_actMoveDown = new MoveDownAction();
		m_actUndo = new UndoAction();
		m_actRedo = new RedoAction();
	}

	private void initializeUndo() {
		// Guards against registering a second listener when moveDataToView runs more than once.
		if(m_lsnrUndo != null)
			return;
		
		// The cast assumes the model's undo manager is a WsUndoManager, since addChangeListener is
		// needed here.
		WsUndoManager mgrUndo = (WsUndoManager)m_container.getModel().getUndoManager();
		m_lsnrUndo = new UndoManagerListener();
		mgrUndo.addChangeListener(m_lsnrUndo);
		m_actUndo.setEnabled(mgrUndo.canUndo());
		m_actRedo.setEnabled(mgrUndo.canRedo());
	}

	public boolean validateData() {
		// Pending cell edits must be committed before the tab is accepted. A value that fails its
		// editor blocks validation.
		if(!m_tblExtAttrs.stopCellEditing())
			return false;

		return true;
	}

	public void moveDataToView() {
		// The table model is refreshed from the container each time the view is loaded. Undo
		// tracking is attached only after that refresh.
		m_mdlExtAttrs.moveDataToModel();
		initializeUndo();
	}

	/**
	 * Intentionally empty: edits go straight into the container's list as they are made, so there
	 * is nothing to copy back here.
	 */
	public void moveDataToStore() {
	}

	/**
	 * Sets the editable state of the tab.
	 *
	 * @param	bEditable	true if the tab is to be editable; otherwise, false
	 */
	public void setEditable(boolean bEditable) {
		super.setEditable(bEditable);
		m_tblExtAttrs.setEditable(bEditable);
		m_tblExtAttrs.setRowsReorderable(bEditable);
		updateActions();
	}


	public void saveSettingsAndCleanUp() {
		// The model is disposed and the undo listener removed before the table settings are saved,
		// so that no listener refers to the closed tab.
		m_mdlExtAttrs.dispose();
		((WsUndoManager)m_container.getModel().getUndoManager()).removeChangeListener(m_lsnrUndo);
		m_tblExtAttrs.saveSettings(m_sSettingsName);
	}

	private void createNewExtendedAttribute() {
		if(!m_tblExtAttrs.stopCellEditing())
			return;	

	    // Everything up to endCompoundUndoable is recorded as one undo step. The finally block
	    // closes that step even if an exception occurs partway through.
	    m_container.getModel().startCompoundUndoable();

	    try {
    		int iRow = m_tblExtAttrs.getLastSelectedRow();
    		// With no selection (-1), the new attribute goes at the end of the list, since iEA + 1
    		// equals its size. Otherwise it is inserted right after the selected attribute's list
    		// position. The table row of the new attribute is looked up after the insert; New is
    		// disabled while the table is sorted.
    		int iEA = iRow == -1
    		        ? m_container.getExtendedAttributesList().size() - 1
    		        : m_container.getExtendedAttributesList().indexOf(m_mdlExtAttrs.getExtendedAttributeForRow(iRow));
    		// Remove current selection from the table and push that fact to undo
    		m_tblExtAttrs.clearSelection();
    		// Records the selection clear so that undo can restore the earlier selection state
    		// along with the removal of the inserted attribute.
    		m_container.getModel().undoableEditHappened(m_tblExtAttrs.createClearSelectionUndoable(true, false));
    		// Create a new extended attribute and insert it at the selected position, immediately after the selected attribute.
    		IExtendedAttribute ea = m_container.getModel().getObjectFactory().createNewExtendedAttribute(m_container.getID());
    		ea.setName(m_mdlExtAttrs.createUniqueNameForNewExtendedAttribute());
    		m_container.getExtendedAttributesList().add(iEA + 1, ea);
    		// Select table row for the new attribute and push that fact to undo
    		int iNewRow = m_tblExtAttrs.convertRowIndexToView(m_mdlExtAttrs.getRowIndex(ea));
    		m_tblExtAttrs.selectRow(iNewRow);
            m_container.getModel().undoableEditHappened(new SelectExtendedAttributesUndoable(ea, false, true));
    		// Edit the new attribute's name in the table
    		int iEditColumn = Math.max(m_tblExtAttrs.convertColumnIndexToView(m_mdlExtAttrs.getDefaultEditColumnIndex()), 0);
    		m_tblExtAttrs.editCellAt(iNewRow, iEditColumn);
	    }
	    finally {
	        m_container.getModel().endCompoundUndoable();
	    }
	}

	private void deleteSelectedExtendedAttributes() {
		if(!m_tblExtAttrs.stopCellEditing())
			return;	

		List lEAs= m_container.getExtendedAttributesList();

		m_container.getModel().startCompoundUndoable();

		try {
    		// Get selected rows and their respective ExtendedAttributes
    		int[] aRows = m_tblExtAttrs.getSelectedRowsFromSelectedCells();
    		IExtendedAttribute[] aExtAttrs = new IExtendedAttribute[aRows.length];
    		for(int iRow = 0; iRow < aRows.length; iRow++) {
    			// Selected rows are view indexes, so they are converted to model rows before
    			// looking up the attribute. moveSelectedExtendedAttributes skips this conversion;
    			// that relies on Move being disabled while the table is sorted.
    			int iModelRow = m_tblExtAttrs.convertRowIndexToModel(aRows[iRow]);
    			aExtAttrs[iRow] = m_mdlExtAttrs.getExtendedAttributeForRow(iModelRow);
    		}
    
    		// Push an undoable that re-selects the deleted extended attributes on undo
    		m_container.getModel().undoableEditHappened(new SelectExtendedAttributesUndoable(aExtAttrs, true, false));
    
    		// Delete all selected extended attributes
    		for(int iExtAttr = 0; iExtAttr < aExtAttrs.length; iExtAttr++)
    			lEAs.remove(aExtAttrs[iExtAttr]);

    		// Clear out selection tracking on the table
    		m_container.getModel().undoableEditHappened(m_tblExtAttrs.createClearSelectionUndoable(true, true));
    
    		// Determine the row to select after a deletion
    		int iRow = Math.min(aRows[aRows.length - 1] - (aRows.length - 1), m_tblExtAttrs.getRowCount() - 1); 
    		if(iRow >= 0)
    			m_tblExtAttrs.selectRow(iRow);
		}
		finally {
		    m_container.getModel().endCompoundUndoable();
		}
	}

	private void moveSelectedExtendedAttributes(int eDir) {
		if(!m_tblExtAttrs.stopCellEditing())
			return;	

		List lEAs = m_container.getExtendedAttributesList();

		m_container.getModel().startCompoundUndoable();

		try {
    		// Get selected rows and their respective ExtendedAttributes
    		int[] aRows = m_tblExtAttrs.getSelectedRowsFromSelectedCells();
    		IExtendedAttribute[] aExtAttrs = new IExtendedAttribute[aRows.length];
    		for(int iRow = 0; iRow < aRows.length; iRow++)
    			aExtAttrs[iRow] = m_mdlExtAttrs.getExtendedAttributeForRow(aRows[iRow]);
    
    		// Push an undoable that restores the selection on undo
    		m_container.getModel().undoableEditHappened(new SelectExtendedAttributesUndoable(aExtAttrs, true, false));
    
    		// Move rows and their respective ExtendedAttributes
    		if(eDir == DOWN) {
    			// Iterates from the last selected attribute to the first so that each move down
    			// lands in a slot that has already been vacated. For example, with A and B
    			// selected at rows 1 and 2, moving B to 3 first and then A to 2 keeps their order;
    			// moving A first would swap it past B. The action is disabled when the last row is
    			// selected, so index + 1 never goes past the end.
    			for(int iExtAttr = aExtAttrs.length - 1; iExtAttr >= 0; iExtAttr--) {
    				int index = lEAs.indexOf(aExtAttrs[iExtAttr]);
    				// remove(index) returns the element, which is then re-inserted one slot later.
    				// After the removal the list is one shorter, so index + 1 is the element's old
    				// position plus one.
    				lEAs.add(index + 1, lEAs.remove(index));
    			}
    		}
    		else {
    			// Iterates from the first selected attribute to the last so that adjacent selected
    			// attributes shift up together without swapping. The action is disabled when row 0
    			// is selected, so index - 1 is never negative.
    			for(int iExtAttr = 0; iExtAttr < aExtAttrs.length; iExtAttr++) {
    				int index = lEAs.indexOf(aExtAttrs[iExtAttr]);
    				lEAs.add(index - 1, lEAs.remove(index));
    			}
    		}
    
    		// Preserve the prior selection in the table, but push that fact as an undoable
    		selectExtendedAttributes(aExtAttrs);
    		m_container.getModel().undoableEditHappened(new SelectExtendedAttributesUndoable(aExtAttrs, false, true));
		}
		finally {
		    m_container.getModel().endCompoundUndoable();
		}
	}

	private void moveExtendedAttribute(int iFrom, int iTo) {
		if(!m_tblExtAttrs.stopCellEditing())
			return;

		m_container.getModel().startCompoundUndoable();

		try {
    		m_tblExtAttrs.clearSelection();
    		// iFrom and iTo come from a row drag. iFrom is used directly as a model row, and iTo
    		// as a list index.
    		IExtendedAttribute ea = m_mdlExtAttrs.getExtendedAttributeForRow(iFrom);
    		m_container.getModel().undoableEditHappened(new SelectExtendedAttributesUndoable(ea, true, false));

    		List lExtAttrs = m_container.getExtendedAttributesList();
    		// Removing first and then inserting at iTo places the attribute at its final index in
    		// the shortened list.
    		lExtAttrs.remove(ea);
    		lExtAttrs.add(iTo, ea);
    
    		m_tblExtAttrs.selectRow(iTo);
    		m_container.getModel().undoableEditHappened(new SelectExtendedAttributesUndoable(ea, false, true));
		}
		finally {
		    m_container.getModel().endCompoundUndoable();
		}
	}

	private void updateActions() {
		// Move Up and Move Down are disabled if any selected row is the first or last row
		// respectively, so the index +/- 1 in the move loops never leaves the list bounds.
		int[] aSelectedRows = m_tblExtAttrs.getSelectedRowsFromSelectedCells();
		boolean bEditable = isEditable();
		boolean bNotSorted = !m_tblExtAttrs.isSorted();
		boolean bSelected = (aSelectedRows.length > 0);
		boolean bNotFirst = bSelected;
		boolean bNotLast = bSelected;

		int iLastRow = m_tblExtAttrs.getRowCount() - 1;
		for(int iSelectedRow = 0; iSelectedRow < aSelectedRows.length; iSelectedRow++) {
			if(aSelectedRows[iSelectedRow] == 0)
				bNotFirst = false;
			if(aSelectedRows[iSelectedRow] == iLastRow)
				bNotLast = false;
		}

		// New and the move actions are disabled while the table is sorted, because list positions
		// would then no longer match view rows.
		m_actNew.setEnabled(bEditable && bNotSorted);
		m_actDelete.setEnabled(bEditable && bSelected);
		m_actMoveUp.setEnabled(bEditable && bNotSorted && bNotFirst);
		m_actMoveDown.setEnabled(bEditable && bNotSorted && bNotLast);
	}

	private void selectExtendedAttributes(IExtendedAttribute[] aExtAttrs) {
		m_tblExtAttrs.clearSelection();	

		// Re-select all extended attributes from the data model that were originally selected
		for(int iExtAttr = 0; iExtAttr < aExtAttrs.length; iExtAttr++) {
			int iRow = m_mdlExtAttrs.getRowIndex(aExtAttrs[iExtAttr]);
			if(iRow != -1)
				m_tblExtAttrs.addRowToSelection(m_tblExtAttrs.convertRowIndexToView(iRow));
		}
	}

	// ///////////////////////////////////////////////////////////////////////////
	// INNER CLASS DEFINITIONS
	// ///////////////////////////////////////////////////////////////////////////

	private class UndoManagerListener implements ChangeListener {

		public void stateChanged(ChangeEvent ev) {
			UndoManager mgrUndo = m_container.getModel().getUndoManager();
			m_actUndo.setEnabled(mgrUndo.canUndo());
			m_actRedo.setEnabled(mgrUndo.canRedo());
		}
	}

	private class TableSelectionListener implements ListSelectionListener {

		public void valueChanged(ListSelectionEvent e) {
			updateActions();
		}
	}

	private class TableRowModelListener implements WsTableRowModelListener {
	    public void rowDragged(TableRowModelEvent ev) {
			// Clear the drag marker
			WsDefaultTableRowModel mdlRows = (WsDefaultTableRowModel)m_tblExtAttrs.getRowModel();
			// The drag marker is cleared and the move is applied to the container's list instead,
			// so that the table and the list follow the same order under undo.
			mdlRows.clearRowMoves();

			moveExtendedAttribute(ev.getFromIndex(), ev.getToIndex());
	    }

	    public void rowsHidden(WsTableRowModelEvent e) {}

	    public void rowsShown(WsTableRowModelEvent e) {}

		/**
		 * Called when rows are remapped, for example after sorting, because the sort state and row
		 * positions feed into which actions are enabled.
		 */
		public void rowsRemapped(ChangeEvent e) {
			updateActions();
		}
	}

	private class TablePopupMenuRequestListener implements WsPopupMenuRequestListener {

		public void popupMenuRequested(MouseEvent ev) {
			m_mnuTablePopup.show((Component)ev.getSource(), ev.getX(), ev.getY());
		}
	}

	private class NewAction extends WsAbstractAction {

		public NewAction() {
			super(bundle, "ExtendedAttributesTab.Action.New", 2);
		}

		public void actionPerformed(ActionEvent e) {
			createNewExtendedAttribute();
		}
	}

	private class DeleteAction extends WsAbstractAction {

		public DeleteAction() {
			super(bundle, "ExtendedAttributesTab.Action.Delete", 0);
			setIcon(AppIconFactory.getInstance().getIconForAction("Common:DeleteRows")); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent e) {
			deleteSelectedExtendedAttributes();
		}
	}

	private class MoveUpAction extends WsAbstractAction {

		public MoveUpAction() {
			super(bundle, "ExtendedAttributesTab.Action.MoveUp", 0);
			setIcon(AppIconFactory.getInstance().getIconForAction("Common:MoveUp")); //$NON-NLS-1$
			setToolTipText(bundle.getString("ExtendedAttributesTab.Action.MoveUp.tip")); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent e) {
			moveSelectedExtendedAttributes(UP);
		}
	}

	private class MoveDownAction extends WsAbstractAction {

		public MoveDownAction() {
			super(bundle, "ExtendedAttributesTab.Action.MoveDown", 0);
			setIcon(AppIconFactory.getInstance().getIconForAction("Common:MoveDown")); //$NON-NLS-1$
			setToolTipText(bundle.getString("ExtendedAttributesTab.Action.MoveDown.tip")); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent e) {
			moveSelectedExtendedAttributes(DOWN);
		}
	}
	
    private class UndoAction extends WsAbstractAction {

        public UndoAction() {
            setIcon(AppIconFactory.getInstance().getIconForAction("Common:Undo")); //$NON-NLS-1$
            setToolTipText(bundle.getString("ExtendedAttributesTab.Action.Undo.tip")); //$NON-NLS-1$
        }

        @Override
        public void actionPerformed(ActionEvent ev) {
            m_container.getModel().getUndoManager().undo();
        }
    }

    private class RedoAction extends WsAbstractAction {

        public RedoAction() {
            setIcon(AppIconFactory.getInstance().getIconForAction("Common:Redo")); //$NON-NLS-1$
            setToolTipText(bundle.getString("ExtendedAttributesTab.Action.Redo.tip")); //$NON-NLS-1$
        }

        @Override
        public void actionPerformed(ActionEvent ev) {
            m_container.getModel().getUndoManager().redo();
        }
    }
	
	private class SelectExtendedAttributesUndoable extends AbstractUndoableEdit {
		private IExtendedAttribute[]	m_aExtendedAttributes;
		private boolean					m_bOnUndo;
		private boolean					m_bOnRedo;

		/**
		 * Constructor using a single extended attribute.
		 *
		 * @param column extended attribute to be selected on undo/redo
		 * @param bOnUndo true if the attribute should be selected on undo
		 * @param bOnRedo true if the attribute should be selected on redo
		 */
		public SelectExtendedAttributesUndoable(IExtendedAttribute column, boolean bOnUndo, boolean bOnRedo) {
		    this(new IExtendedAttribute[]{column}, bOnUndo, bOnRedo);
		}

		/**
		 * Constructor using an array of extended attributes.
		 *
		 * @param aExtendedAttributes array of extended attributes to be selected on undo/redo
		 * @param bOnUndo true if the attributes should be selected on undo
		 * @param bOnRedo true if the attributes should be selected on redo
		 */
		public SelectExtendedAttributesUndoable(IExtendedAttribute[] aExtendedAttributes, boolean bOnUndo, boolean bOnRedo) {
			m_aExtendedAttributes = aExtendedAttributes;
			m_bOnUndo = bOnUndo;
			m_bOnRedo = bOnRedo;
		}

		/**
		 * Undoes the edit, cancelling cell editing and re-selecting the
		 * extended attributes if requested.
		 *
		 * @exception CannotUndoException if this <code>UndoableEdit</code>
		 *		has received a <code>die</code> message or the
		 *		override of this method in a subclass otherwise can't be undone
		 */
		public void undo() {
			super.undo();
			// Cancels any open cell editor before the selection changes, so that a stale edit is
			// not applied to a different attribute.
			m_tblExtAttrs.cancelCellEditing();
			if(m_bOnUndo)
				selectExtendedAttributes(m_aExtendedAttributes);
		}

		/**
		 * Redoes the edit, cancelling cell editing and re-selecting the
		 * extended attributes if requested.
		 *
		 * @exception CannotRedoException if this <code>UndoableEdit</code>
		 *		has received a <code>die</code> message or the
		 *		override of this method in a subclass otherwise can't be redone
		 */
		public void redo() {
			super.redo();
			m_tblExtAttrs.cancelCellEditing();
			if(m_bOnRedo)
				selectExtendedAttributes(m_aExtendedAttributes);
		}

		/**
		 * Disposes the edit, releasing its references to the extended
		 * attributes.  After this call, undo and redo can no longer be used.
		 *
		 * @see #undo
		 * @see #redo
		 */
		public void die() {
			super.die();
			// Note: after this method is called, a call to either redo or undo should
			// throw an exception, so we eagerly clear out our references (which
			// might be pretty big) to something invalid.
			java.util.Arrays.fill(m_aExtendedAttributes, null);
			m_aExtendedAttributes = null;
		}
	}
}
