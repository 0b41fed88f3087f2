package com.ralnoro.wadmin.jobeditor.runtimedetails;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.jobeditor.AbstractDetailsTab;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.DiagramNodeAdapterFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsDefaultTableRowModel;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsTableRowModelEvent;
import com.ralnoro.workspace.WsTableRowModelListener;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.WsUndoManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoManager;

public class ControlFlowTab extends AbstractDetailsTab {
	//////////////////////////////////////////////////////////////
	// Section: Static variables
	//////////////////////////////////////////////////////////////

	private static final WAdminResource bundle = WAdminResource.getBundle(ControlFlowTab.class);

	private static final int UP = 0;
	private static final int DOWN = 1;

	//////////////////////////////////////////////////////////////
	// Section: Instance variables
	//////////////////////////////////////////////////////////////

	/** The job being edited */
	private IJob m_job;

	/** A table model that contains ControlFlowRows */
	private ControlFlowTableModel m_mdlControlFlow;

	/** The tool bar */
	private JToolBar m_tools;
	
	/** The scroll pane containing the details table */
	private JScrollPane m_scrControlFlow;

	/** The table containing the execution order of ITransforms */
	private WsTable m_tblControlFlow;

	/////////////////////////////////
	// Section: Actions
	/////////////////////////////////

	private WsAbstractAction m_actAppend;

	private WsAbstractAction m_actValidate;

	private WsAbstractAction m_actProperties;

	private WsAbstractAction m_actMoveUp;
	private WsAbstractAction m_actMoveDown;

	private WsAbstractAction m_actUndo;
	private WsAbstractAction m_actRedo;

	private WsAbstractAction m_actSelectAll;

	/////////////////////////////////
	// Section: Listeners
	/////////////////////////////////

	private ChangeListener m_lsnrUndo;
	private IModelListener m_lsnrModel;

	//////////////////////////////////////////////////////////////
	// Section: Constructors
	//////////////////////////////////////////////////////////////

	public ControlFlowTab(IJob job) {
		// Remember the job
		m_job = job;

		// Create the UI
		initialize();

		setName(bundle.getString("ControlFlowTab.Name.txt")); //$NON-NLS-1$

	} // CONSTRUCTOR

	//////////////////////////////////////////////////////////////
	// Section: Initialization
	//////////////////////////////////////////////////////////////

	protected void initialize() {
		// Create all the things
		createActions();
		createToolBar();
		createModel();
		createTable();

		// Add all the things to the screen
		layoutComponents();

		// Sync the UI with the model
		WsUndoManager mgrUndo = (WsUndoManager) m_job.getModel().getUndoManager();
		// The undo and redo buttons are set from the current undo state before the listener is
		// added, because the listener only reports later changes.
		m_actUndo.setEnabled(mgrUndo.canUndo());
		m_actRedo.setEnabled(mgrUndo.canRedo());

		// Keep in sync with undo manager state
		m_lsnrUndo = new UndoManagerListener();
		mgrUndo.addChangeListener(m_lsnrUndo);

		// Listen to the model for changes in the control flow
		m_lsnrModel = new ModelListener();
		m_job.getModel().addModelListener(m_lsnrModel);

		// Set the enabled state of the actions
		updateActions();

	} // initialize

	private void createActions() {
		m_actAppend = new AppendAction();
		m_actValidate = new ValidateAction();
		m_actProperties = new PropertiesAction();

		m_actMoveUp = new MoveUpAction();
		m_actMoveDown = new MoveDownAction();

		m_actUndo = new UndoAction();
		m_actRedo = new RedoAction();

		m_actSelectAll = new SelectAllTransformsAction();

	} // createActions

	private void createToolBar() {
		m_tools = WsUIUtilities.createToolBar();
		m_tools.add(WsUIUtilities.createFlatToolButton(m_actAppend));

		m_tools.addSeparator();
		m_tools.add(WsUIUtilities.createFlatToolButton(m_actMoveUp));
		m_tools.add(WsUIUtilities.createFlatToolButton(m_actMoveDown));

		m_tools.addSeparator();
		m_tools.add(WsUIUtilities.createFlatToolButton(m_actValidate));

		m_tools.addSeparator();
		m_tools.add(WsUIUtilities.createFlatToolButton(m_actUndo));
		m_tools.add(WsUIUtilities.createFlatToolButton(m_actRedo));

		m_tools.addSeparator();
		m_tools.add(WsUIUtilities.createFlatToolButton(m_actProperties));

	} // createToolBar

	private void createModel() {
		m_mdlControlFlow = new ControlFlowTableModel(m_job);
		m_mdlControlFlow.moveDataToModel();

	} // createModel

	private void createTable() {
		m_tblControlFlow = new WsTable(m_mdlControlFlow);

		m_scrControlFlow = new JScrollPane(m_tblControlFlow);

		// Sorting is disabled because row order is the execution order. Sorting would break the
		// row-to-position mapping that the moves and updateActions rely on.
		m_tblControlFlow.setSortingEnabled(false);
		m_tblControlFlow.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		m_tblControlFlow.setDefaultAction(m_actProperties);

		// Column 0 is held at a fixed 18 pixels wide.
		TableColumn colWarning = m_tblControlFlow.getColumnModel().getColumn(0);
		colWarning.setResizable(false);
		colWarning.setMaxWidth(18);
		colWarning.setMinWidth(18);

		// If a popup is requested on the table or the row headers, display the
		// popup menu
		WsPopupMenuRequestListener lsnrPopup = new TablePopupMenuListener();
		m_tblControlFlow.setTablePopupMenuRequestListener(lsnrPopup);
		m_tblControlFlow.setRowHeaderPopupMenuRequestListener(lsnrPopup);
		m_tblControlFlow.setViewportPopupMenuRequestListener(new ViewportPopupMenuListener());

		// Update the actions when selection changes
		m_tblControlFlow.getSelectionModel().addListSelectionListener(new TableSelectionListener());

		// Listen for re-ordering the control flow
		((WsDefaultTableRowModel) m_tblControlFlow.getRowModel()).addRowModelListener(new RowModelListener());

	} // createTable

	private void layoutComponents() {
		setLayout(new BorderLayout());

		add(m_tools, BorderLayout.NORTH);
		add(m_scrControlFlow, BorderLayout.CENTER);

	} // layoutComponents

	//////////////////////////////////////////////////////////////
	// Section: Tab methods
	//////////////////////////////////////////////////////////////

	public void moveDataToView() {
		// Refresh the table model from the job
		m_mdlControlFlow.moveDataToModel();

		updateActions();

	} // moveDataToView

	public void saveSettingsAndCleanUp() {
		// The table model is disposed and both listeners are removed from the job's model, so this
		// tab stops receiving events once it is closed.
		m_mdlControlFlow.dispose();

		// Remove from the undo manager and the model
		IModel mdl = m_job.getModel();
		((WsUndoManager) mdl.getUndoManager()).removeChangeListener(m_lsnrUndo);
		mdl.removeModelListener(m_lsnrModel);

	} // saveSettingsAndCleanUp

	public void setEditable(boolean bEditable) {
		super.setEditable(bEditable);

		// Prevent editing/reordering when tab is in read-only mode
		m_tblControlFlow.setEditable(bEditable);
		// In read-only mode dragging rows is disabled too, so rowDragged cannot reorder the flow.
		m_tblControlFlow.setRowsReorderable(bEditable);

		updateActions();

	} // setEditable

	//////////////////////////////////////////////////////////////
	// Section: Private methods
	//////////////////////////////////////////////////////////////

	private void updateActions() {
		int nInControlFlow = m_job.getControlOrderedTransformsList().size();
		int[] aRows = m_tblControlFlow.getSelectedRowsFromSelectedCells();
		boolean bOneSelected = (aRows.length == 1);
		boolean bAtLeastOneSelected = (aRows.length > 0);
		// The selection is treated as sorted ascending, so the last selected row tells whether
		// every selected row is inside the control flow. Rows 0..nInControlFlow-1 show transforms
		// in the execution order, and rows at or beyond that count show transforms not yet in it.
		// With 3 transforms in the flow and rows {1,2} selected, the test is 2 < 3, which is true.
		boolean bAllInControlFlow = bAtLeastOneSelected && (aRows[aRows.length - 1] < nInControlFlow);
		// The first selected row being past the flow rows means no selected row is in the flow.
		// Mixed selections make both this flag and bAllInControlFlow false, which disables append
		// and both moves.
		boolean bAllNotInControlFlow = bAtLeastOneSelected && (aRows[0] >= nInControlFlow);
		boolean bFirstSelected = bAllInControlFlow && (aRows[0] == 0);
		// With 3 transforms in the flow, the last flow row is 2. Move down is disabled once row 2
		// is selected, so an insert at index + 1 can never go past the end of the list.
		boolean bLastSelected = bAllInControlFlow && (aRows[aRows.length - 1] == nInControlFlow - 1);
		boolean bEditable = isEditable();

		// The append action should be enabled if the job is editable and
		// there is at least one selected row and all of the selection rows
		// are not in the control flow
		m_actAppend.setEnabled(bEditable && bAtLeastOneSelected && bAllNotInControlFlow);

		// The validate action should be always enabled if there are any
		// transforms in teh control flow
		m_actValidate.setEnabled(nInControlFlow > 0);

		// The properties action is enable if only one row is selected
		m_actProperties.setEnabled(bOneSelected);

		// The move up and move down actions should be enabled if the job is
		// editable and table has at least one selected row and those rows can
		// be moved in the direction desired
		m_actMoveUp.setEnabled(bEditable && bAllInControlFlow && !bFirstSelected);
		m_actMoveDown.setEnabled(bEditable && bAllInControlFlow && !bLastSelected);

		// The select all action is enabled if there is at least one row
		// in the table
		m_actSelectAll.setEnabled(m_tblControlFlow.getRowCount() > 0);

	} // updateActions

	////////////////////////////////////////////////////////////////////////////
	// Section: Public methods
	////////////////////////////////////////////////////////////////////////////

	/**
	 * Selects the rows of the transforms among the given objects
	 */
	public void setSelectedModelObjects(IObject[] aObjects) {
		// While the flag is set, these programmatic selection changes can be told apart from
		// selections the user makes.
		setSelectionInProgress(true);

		m_tblControlFlow.clearSelection();
		for (int iObject = 0; iObject < aObjects.length; iObject++) {
			if (aObjects[iObject] instanceof ITransform) {
				int iRow = m_mdlControlFlow.getRowIndex((ITransform) aObjects[iObject]);
				// Objects that are not shown in the table give -1 and are skipped.
				if (iRow != -1) {
					m_tblControlFlow.addRowToSelection(iRow);
				}
			}
		}

		setSelectionInProgress(false);

	} // setSelectedModelObjects

	public WsTable getControlFlowTable() {
		return m_tblControlFlow;
	}

	private void appendTransformsToControlFlow() {
		// Keep the undoable selection edit isolated from this one
		m_job.getModel().startCompoundUndoable();

		try {
			// Get the transforms to append
			int[] aSelectedRows = m_tblControlFlow.getSelectedRowsFromSelectedCells();

			// Clear the selection so that appended rows end up selected
			m_tblControlFlow.clearSelection();

			// Remember which transforms are selected (that will be appended)
			ITransform[] aTransforms = new ITransform[aSelectedRows.length];
			for (int iTransform = 0; iTransform < aTransforms.length; iTransform++) {
				aTransforms[iTransform] = m_mdlControlFlow.getTransformForRow(aSelectedRows[iTransform]);
			}

			// Clear the selection of the transforms in the source, but undo
			// will put them back
			m_job.getModel().undoableEditHappened(new SelectTransformUndoable(aTransforms, true, false));

			// Append the transforms
			for (int iTransform = 0; iTransform < aTransforms.length; iTransform++) {
				m_job.getControlOrderedTransformsList().add(aTransforms[iTransform]);
			}

			// Remember that they are selected now
			m_job.getModel().undoableEditHappened(new SelectTransformUndoable(aTransforms, false, true));

			// The list additions may have changed the rows, so the selection is cleared again
			// before the appended transforms are looked up by row.
			m_tblControlFlow.clearSelection();
			selectTransforms(aTransforms);
		} finally {
			m_job.getModel().endCompoundUndoable();
		}

	} // appendTransformsToControlFlow

	private void validateControlFlow() {
		// The model must be a DesignTimeJobModel for this cast to succeed. An empty result means
		// validation passed. Otherwise the failing transforms are listed by name and then
		// selected.
		List lBadTransformations = ((DesignTimeJobModel) m_job.getModel()).validateControlFlow();

		String sTitle = bundle.getString("ControlFlowTab.ValidationTitle.txt"); //$NON-NLS-1$

		if (lBadTransformations.isEmpty()) {
			String sMessage = bundle.getString("ControlFlowTab.Success.ControlFlow.txt"); //$NON-NLS-1$
			MessageUtil.displayMessage(sMessage, sTitle, JOptionPane.INFORMATION_MESSAGE);
		} else {
			ITransform[] aBadTransformations = (ITransform[]) lBadTransformations
					.toArray(new ITransform[lBadTransformations.size()]);

			// Convert to list of Strings that contains the names
			List lBadTransformationNames = new ArrayList(aBadTransformations.length);
			for (int iBadTransformation = 0; iBadTransformation < aBadTransformations.length; iBadTransformation++) {
				lBadTransformationNames.add(aBadTransformations[iBadTransformation].getName());
			}

			String sMessage = bundle.getString("ControlFlowTab.Error.ControlFlow.txt"); //$NON-NLS-1$
			MessageUtil.displayListMessage(sMessage, lBadTransformationNames, sTitle, JOptionPane.WARNING_MESSAGE);

			// Select bad transforms
			selectTransforms(aBadTransformations);
		}

	} // validateControlFlow

	private void showProperties() {
		int[] aSelectedRows = m_tblControlFlow.getSelectedRowsFromSelectedCells();
		// Only the first selected row is used. The action is enabled only when exactly one row is
		// selected, so the array is never empty here.
		ITransform xfm = m_mdlControlFlow.getTransformForRow(aSelectedRows[0]);

		// Show the default options dialog for the transform
		IDiagramNodeAdapter adapter = DiagramNodeAdapterFactory.getInstance().createAdapter(xfm);
		adapter.showPropertiesDialog(Workspace.getWorkspace());

	} // showProperties

	private void selectAllTransforms() {
		m_tblControlFlow.selectAll();

	} // selectAllTransforms

	/**
	 * Select the transforms from the given list
	 * 
	 * @param aTransforms
	 *            - A list of zero or more objects that should be selected
	 */
	private void selectTransforms(ITransform[] aTransforms) {
		m_tblControlFlow.clearSelection();
		for (int iTransform = 0; iTransform < aTransforms.length; iTransform++) {
			int iRow = m_mdlControlFlow.getRowIndex(aTransforms[iTransform]);
			if (iRow != -1) {
				m_tblControlFlow.addRowToSelection(iRow);
			}
		}

	} // selectTransforms

	/**
	 * Get the currently selected rows and move them one in the direction given
	 * 
	 * @param eDir
	 *            - Either UP or DOWN indicating the direction each selected row
	 *            should move
	 */
	private void moveSelectedTransforms(int eDir) {
		// The direction must be one of the two constants, and any other value is rejected before
		// anything changes.
		if (eDir != UP && eDir != DOWN) {
			throw new IllegalArgumentException("Direction must be UP or DOWN but is: " + eDir);
		}

		// If a cell cannot stop editing, don't perform move
		if (!m_tblControlFlow.stopCellEditing()) {
			return;
		}

		// Keep selection changes isolated from move change events
		m_job.getModel().startCompoundUndoable();

		try {

			// Each selected row is moved one in the list of transforms in
			// control flow
			int[] aRows = m_tblControlFlow.getSelectedRowsFromSelectedCells();

			// Clear the selection so that after the moves, the same rows will
			// be re-selected and not be selected one after the other during
			// the moves
			m_tblControlFlow.clearSelection();

			// Remember that rows were unselected
			m_job.getModel().undoableEditHappened(m_tblControlFlow.createSelectRowsUndoable(aRows, true));

			// Move the transforms
			List lTransforms = m_job.getControlOrderedTransformsList();
			ITransform transform;
			if (eDir == DOWN) {
				for (int iRow = aRows.length - 1; iRow >= 0; iRow--) {
					transform = m_mdlControlFlow.getTransformForRow(aRows[iRow]);
					// Moving down walks the selection from last to first, so a row is shifted only
					// after the rows below it have moved. With rows 2 and 3 selected, row 3 goes
					// to 4 first and row 2 then goes to 3. Walking forward would push row 2 into
					// slot 3 and displace the next selected transform.
					lTransforms.remove(transform);
					// Removing and then re-inserting at index + 1 shifts the transform one slot
					// down. The adjusted index is kept in aRows so the same transforms can be
					// re-selected after the moves.
					aRows[iRow]++;
					lTransforms.add(aRows[iRow], transform);
				}
			} else {
				// Moving up walks the selection from first to last for the same reason in the
				// other direction. With rows 1 and 2 selected, row 1 goes to 0 and row 2 then goes
				// to 1. The indexes stay valid only because the move-up action is disabled when
				// row 0 is selected.
				for (int iRow = 0; iRow < aRows.length; iRow++) {
					transform = m_mdlControlFlow.getTransformForRow(aRows[iRow]);
					lTransforms.remove(transform);
					aRows[iRow]--;
					lTransforms.add(aRows[iRow], transform);
				}
			}

			// Re-select now moved rows
			m_tblControlFlow.selectRows(aRows);

			// Remember that rows were re-selected
			m_job.getModel().undoableEditHappened(m_tblControlFlow.createSelectRowsUndoable(aRows, false));
		} finally {
			m_job.getModel().endCompoundUndoable();
		}

	} // moveSelectedTransforms

	/**
	 * Called when a row is being dragged from one place to another
	 * 
	 * @param iFrom
	 *            - The original position of the row
	 * @param iTo
	 *            - The new position of the row
	 */
	private void moveTransform(final int iFrom, final int iTo) {
		// If a cell cannot stop editing, don't perform move
		if (!m_tblControlFlow.stopCellEditing()) {
			return;
		}

		// Keep selection changes isolated from move change events
		m_job.getModel().startCompoundUndoable();

		try {
			// Remember that rows were unselected
			m_job.getModel().undoableEditHappened(m_tblControlFlow.createSelectRowUndoable(iFrom, true));

			// Clear selection before modifying everything so that each
			// transform doesn't get a selection change event
			m_tblControlFlow.clearSelection();

			// If the transform is in the control flow, then we need to know
			// that we had to remove it to re-add it
			ITransform xfm = m_mdlControlFlow.getTransformForRow(iFrom);
			List lExecution = m_job.getControlOrderedTransformsList();
			// A dragged row may show a transform that is not yet in the execution order. Only a
			// transform that is already in it gets removed before it is re-inserted, so the same
			// transform never appears in the list twice.
			boolean bInExecution = lExecution.contains(xfm);
			if (bInExecution) {
				lExecution.remove(xfm);
			}

			// Move the transform if the destination is valid
			if (iTo <= lExecution.size()) {
				lExecution.add(iTo, xfm);
			}

			// Re-select now moved rows
			m_tblControlFlow.selectRow(iTo);

			// Remember that row was re-selected
			m_job.getModel().undoableEditHappened(m_tblControlFlow.createSelectRowUndoable(iTo, false));
		} finally {
			m_job.getModel().endCompoundUndoable();
		}

	} // moveTransform

	//////////////////////////////////////////////////////////////
	// Section: Inner classes
	//////////////////////////////////////////////////////////////

	private class ModelListener implements IModelListener {
		public void modelChanged(ModelEvent ev) {
			// Cancel any editing before modifying the table
			m_tblControlFlow.cancelCellEditing();

			String sType = ev.getType();
			// These event types are compared with == and not with equals. This only matches when
			// the model fires the same interned string constants.
			if (sType == "ModelController:UnknownChanges" || sType == "Job:TransformAddedToExecutionOrder"
					|| sType == "Job:TransformRemovedFromExecutionOrder") {
				updateActions();
			}
		} // modelChanged
	} // class ModelListener

	private class UndoManagerListener implements ChangeListener {
		public void stateChanged(ChangeEvent ev) {
			UndoManager mgrUndo = m_job.getModel().getUndoManager();

			m_actUndo.setEnabled(mgrUndo.canUndo());
			m_actRedo.setEnabled(mgrUndo.canRedo());

		} // stateChanged
	} // class UndoManagerListener

	private class TableSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent ev) {
			updateActions();
		} // valueChanged
	} // class TableSelectionListener

	private class TablePopupMenuListener implements WsPopupMenuRequestListener {
		public void popupMenuRequested(MouseEvent ev) {
			JPopupMenu mnuPopup = new JPopupMenu();

			mnuPopup.add(WsUIUtilities.createMenuItem(m_actAppend));
			mnuPopup.addSeparator();
			mnuPopup.add(WsUIUtilities.createMenuItem(m_actMoveUp));
			mnuPopup.add(WsUIUtilities.createMenuItem(m_actMoveDown));
			mnuPopup.addSeparator();
			mnuPopup.add(WsUIUtilities.createMenuItem(m_actSelectAll));
			mnuPopup.add(WsUIUtilities.createMenuItem(m_actProperties));

			// Display the popup
			mnuPopup.show((Component) ev.getSource(), ev.getX(), ev.getY());
		} // popupMenuRequested
	} // class TablePopupMenuListener

	private class ViewportPopupMenuListener implements WsPopupMenuRequestListener {
		public void popupMenuRequested(MouseEvent ev) {
			JPopupMenu mnuPopup = new JPopupMenu();

			mnuPopup.add(WsUIUtilities.createMenuItem(m_actSelectAll));

			// Display the popup
			mnuPopup.show((Component) ev.getSource(), ev.getX(), ev.getY());
		} // popupMenuRequested
	} // class ViewportPopupMenuListener

	private class RowModelListener implements WsTableRowModelListener {
		public void rowDragged(TableRowModelEvent ev) {
			// Cancel custom row moves so that scrolling will work
			WsDefaultTableRowModel mdlRows = (WsDefaultTableRowModel) m_tblControlFlow.getRowModel();
			// The table's own visual row move is discarded, so the row order always comes from the
			// reordered transform list in the model.
			mdlRows.clearRowMoves();

			// Move the row
			moveTransform(ev.getFromIndex(), ev.getToIndex());
		} // rowDragged

		public void rowsRemapped(ChangeEvent ev) {
			// Ignore row mappings
		} // rowsRemapped

		public void rowsHidden(WsTableRowModelEvent ev) {
			// Ignore hidden rows
		} // rowsHidden

		public void rowsShown(WsTableRowModelEvent ev) {
			// Ignore shown rows
		} // rowsShown
	} // class RowModelListener

	private class AppendAction extends WsAbstractAction {
		public AppendAction() {
			super(bundle, "ControlFlowTab.Action.Append", 0); //$NON-NLS-1$
			setIcon(AppIconFactory.getInstance().getIconForAction("Append")); //$NON-NLS-1$
		} // CONSTRUCTOR

		public void actionPerformed(ActionEvent ev) {
			appendTransformsToControlFlow();
		} // actionPerformed
	} // class AppendAction

	private class ValidateAction extends WsAbstractAction {
		public ValidateAction() {
			super(bundle, "ControlFlowTab.Action.Validate", 16); //$NON-NLS-1$
			setIcon(AppIconFactory.getInstance().getIconForAction("Validate")); //$NON-NLS-1$
		} // CONSTRUCTOR

		public void actionPerformed(ActionEvent ev) {
			validateControlFlow();
		} // actionPerformed
	} // class ValidateAction

	private class PropertiesAction extends WsAbstractAction {
		public PropertiesAction() {
			super(bundle, "ControlFlowTab.Action.Properties", 0); //$NON-NLS-1$
			setIcon(AppIconFactory.getInstance().getIconForAction("Common:Properties")); //$NON-NLS-1$
		} // CONSTRUCTOR

		public void actionPerformed(ActionEvent ev) {
			showProperties();
		} // actionPerformed
	} // class PropertiesAction

	private class MoveUpAction extends WsAbstractAction {
		public MoveUpAction() {
			super(bundle, "ControlFlowTab.Action.MoveUp", 0); //$NON-NLS-1$
			setIcon(AppIconFactory.getInstance().getIconForAction("Common:MoveUp")); //$NON-NLS-1$
		} // CONSTRUCTOR

		public void actionPerformed(ActionEvent ev) {
			moveSelectedTransforms(UP);
		} // actionPerformed
	} // class MoveUpAction

	private class MoveDownAction extends WsAbstractAction {
		public MoveDownAction() {
			super(bundle, "ControlFlowTab.Action.MoveDown", 0); //$NON-NLS-1$
			setIcon(AppIconFactory.getInstance().getIconForAction("Common:MoveDown")); //$NON-NLS-1$
		} // CONSTRUCTOR

		public void actionPerformed(ActionEvent ev) {
			moveSelectedTransforms(DOWN);
		} // actionPerformed
	} // class MoveDownAction

	private class UndoAction extends WsAbstractAction {
		public UndoAction() {
			setIcon(AppIconFactory.getInstance().getIconForAction("Common:Undo")); //$NON-NLS-1$
			setToolTipText(bundle.getString("ControlFlowTab.Action.Undo.tip")); //$NON-NLS-1$
		} // CONSTRUCTOR

		public void actionPerformed(ActionEvent ev) {
			m_job.getModel().getUndoManager().undo();
		} // actionPerformed
	} // class UndoAction

	private class RedoAction extends WsAbstractAction {
		public RedoAction() {
			setIcon(AppIconFactory.getInstance().getIconForAction("Common:Redo")); //$NON-NLS-1$
			setToolTipText(bundle.getString("ControlFlowTab.Action.Redo.tip")); //$NON-NLS-1$
		} // CONSTRUCTOR

		public void actionPerformed(ActionEvent ev) {
			m_job.getModel().getUndoManager().redo();
		} // actionPerformed
	} // class RedoAction

	private class SelectAllTransformsAction extends WsAbstractAction {
		public SelectAllTransformsAction() {
			super(bundle, "ControlFlowTab.Action.SelectAll", 257); //$NON-NLS-1$

		} // CONSTRUCTOR

		public void actionPerformed(ActionEvent ev) {
			selectAllTransforms();
		} // actionPerformed
	} // class SelectAllTransformsAction

	private class SelectTransformUndoable extends AbstractUndoableEdit {
		private ITransform[] m_aTransforms;
		private boolean m_bOnUndo;
		private boolean m_bOnRedo;

		public SelectTransformUndoable(ITransform xfm, boolean bOnUndo, boolean bOnRedo) {
			this(new ITransform[] { xfm }, bOnUndo, bOnRedo);

		} // CONSTRUCTOR

		public SelectTransformUndoable(ITransform[] aTransforms, boolean bOnUndo, boolean bOnRedo) {
			m_aTransforms = aTransforms;
			m_bOnUndo = bOnUndo;
			m_bOnRedo = bOnRedo;

		} // CONSTRUCTOR

		/**
		 * With the flag off, undo leaves the selection empty.
		 */
		public void undo() {
			super.undo();

			m_tblControlFlow.clearSelection();
			if (m_bOnUndo) {
				selectTransforms(m_aTransforms);
			}
		}

		public void redo() {
			super.redo();

			m_tblControlFlow.clearSelection();
			if (m_bOnRedo) {
				selectTransforms(m_aTransforms);
			}
		}

		/**
		 * When the undo manager discards this edit, the transform references are released.
		 */
		public void die() {
			super.die();

			// Reduce memory
			Arrays.fill(m_aTransforms, null);
			m_aTransforms = null;
		} // die

	} // class SelectTransformUndoable

} // class ControlFlowTab
