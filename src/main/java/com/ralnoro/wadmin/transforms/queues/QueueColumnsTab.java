/*
 * Shows the columns of a metadata data table as an editable grid inside a property tab, backed by
 * a QueueColumnsModel and displayed by a WsTable, with actions for reordering, notes, extended
 * attributes and impact analysis. New, Import and Delete are offered only when the queue-writer
 * flag is false. Data is loaded through doDataExchange(false), which populates the model's store
 * and then fills the grid, and saved through validateData followed by doDataExchange(true), which
 * writes the model back to the store. Listeners on the table model, the row model and the
 * selection keep the changed flag, the order-changed flag and the enabled state of the actions in
 * step with the grid. The queue-writer flag must be set before initialize runs, because action
 * creation, the buttons and both popup menus branch on it.
 */
package com.ralnoro.wadmin.transforms.queues;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.Extension;
import com.ralnoro.metadata.remote.Key;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdStoreUtil;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.information.metadata.OMRColumn;
import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.wadmin.visuals.ImpactAnalysisOMAView;
import com.ralnoro.wadmin.visuals.WAExtAttrPropertyTab;
import com.ralnoro.wadmin.visuals.WAMenuSupport;
import com.ralnoro.wadmin.visuals.WANotesPropertyTab;
import com.ralnoro.workspace.DBMSNamesPropertyHandler;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WASplittablePropertyFrame;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAUndoManager;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsDefaultCellEditor;
import com.ralnoro.workspace.WsDefaultTableRowModel;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsTableRowModelEvent;
import com.ralnoro.workspace.WsTableRowModelListener;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.WsUniqueNameTableColumn;
import com.ralnoro.workspace.WsViewFactory;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.objectselector.ObjectsSelectorPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

public class QueueColumnsTab extends WAPropertyTab {

	/**
	 * Shared bundle loaded for WAMenuSupport; almost every label, tooltip and message here and in
	 * the inner actions comes from it.
	 */
	private static WAdminResource bundle = WAdminResource.getBundle(WAMenuSupport.class);
	
	/**
	 * Bundle for this class itself; it is used only for the not-editable message in
	 * moveDataToView.
	 */
	private static WAdminResource m_bundle = WAdminResource.getBundle(QueueColumnsTab.class);
	
	/**
	 * Table whose columns are listed; setMetadataTable keeps this field and the model pointing at
	 * the same table.
	 */
	protected DataTable				m_oTable;

	protected QueueColumnsModel		m_mdlColumns;

	protected WsTable				m_tblColumns;

	protected JScrollPane			m_scrColumns;

	protected JButton				m_btnNew;

	protected JButton				m_btnImport;

	protected JButton				m_btnDelete;

	protected JButton				m_btnMoveUp;

	protected JButton				m_btnMoveDown;

	protected JPanel				m_pnlButtons;

	protected WsAbstractAction		m_actNew;

	protected WsAbstractAction		m_actImport;

	protected WsAbstractAction		m_actDelete;

	protected WsAbstractAction		m_actNotes;

	protected WsAbstractAction		m_actExtAttrs;

	protected WsAbstractAction		m_actMoveUp;

	protected WsAbstractAction		m_actMoveDown;

	protected WsAbstractAction		m_actImpactAnalysis;

	protected WsAbstractAction		m_actReverseImpactAnalysis;

	protected boolean				m_bShowButtons;

	/**
	 * Set by move actions, row drags and counted row remaps, and cleared after a successful write
	 * in moveDataToStore; validateData asks about saving the order only while it is set.
	 */
	protected boolean				m_bOrderChanged;

	/**
	 * Caller's wish for reorderable rows; setEditable combines it with editability, and
	 * updateActions uses it to gate the move actions.
	 */
	protected boolean				m_bRowsReorderable;

	/**
	 * When true, row remaps do not mark the tab changed and validateData skips pushing row
	 * mappings into the model, so sorting affects only the display.
	 */
	protected boolean				m_bSortIgnore;

	/**
	 * Key prefix for saving and restoring grid settings; when null, initialize restores nothing
	 * and saveSettingsAndCleanUp saves nothing.
	 */
	protected String				m_sSettingsPrefix;
	
	/**
	 * When true (the default), the New, Import and Delete actions and buttons are never created,
	 * so those fields stay null; every use of them is guarded by this flag.
	 */
	protected boolean m_bQueueWriter = true;

	/**
	 * Constructs the panel with given table.
	 * 
	 * @param oTable table to display columns for.
	 */
	public QueueColumnsTab(DataTable oTable, QueueColumnsModel mdlTable) {
		// Shows the buttons and treats the queue as a writer, so only the move buttons appear.
		this(oTable, mdlTable, true, true);
	}

	/**
	 * Constructs the panel with given table.
	 * 
	 * @param oTable table to display columns for.
	 * @param bShowButtons should we show buttons.
	 */
	public QueueColumnsTab(DataTable oTable, QueueColumnsModel mdlTable, boolean bShowButtons, boolean bQueueWriter) {		
    	// Assigned first because initialize, through createActions and createButtonsPanel, reads
    	// this flag.
    	m_bQueueWriter = bQueueWriter;
    	
		m_oTable = oTable;
		// A supplied model that has no table yet is pointed at oTable.
		if (mdlTable != null && mdlTable.getMetadataTable()==null)
		{
			mdlTable.setMetadataTable(oTable);
		}
		// Without a supplied model, a new one is built with the same writer flag.
		m_mdlColumns = (mdlTable != null)?mdlTable : new QueueColumnsModel(bQueueWriter);
		m_bShowButtons = bShowButtons;
		m_bRowsReorderable = true;
		m_bSortIgnore = false;

		// Whichever model ends up in use is pointed at oTable before the grid is built over it.
		m_mdlColumns.setMetadataTable(m_oTable);
		initialize();
		layoutWidgets();
		setHelpTopic("columns_tab_queue");
	}

	/**
	 * Actions are created first because the popup listeners and buttons refer to them; hidden
	 * columns are removed before saved settings are restored, and the buttons panel is built last.
	 */
	protected void initialize() {
		createActions();
		m_tblColumns = new WsTable(m_mdlColumns);
		m_tblColumns.setToolTipText(bundle.getString("TableColumnsPanel2.Table.ToolTip.txt"));
		m_tblColumns.setUndoManager(waum);
		QueueColumnsCellRenderer rdrName = new QueueColumnsCellRenderer();
		rdrName.showKeyIcon(true);
		rdrName.showNotesIcon(true);
		rdrName.showExtAttrsIcon(true);
		TableColumn colName = m_tblColumns.getColumnModel().getColumn(0);
		colName.setCellRenderer(rdrName);
		// The name column's editor is a WATextField that takes its caret from the name renderer.
		WsDefaultCellEditor edtName = (WsDefaultCellEditor)colName.getCellEditor();
		WATextField txtName = (WATextField)edtName.getComponent();
		txtName.setCaret(rdrName.getCaretForEditor());
		removeUnwantedColumns();
		initializeSettingsPrefix();
		if (m_sSettingsPrefix != null) {
			m_tblColumns.restoreSettings(m_sSettingsPrefix);
		}
		m_tblColumns.setRowHeaderPopupMenuRequestListener(createRowHeaderPopupMenuRequestListener());
		m_tblColumns.setTablePopupMenuRequestListener(createTablePopupMenuRequestListener());
		m_tblColumns.setViewportPopupMenuRequestListener(createViewportPopupMenuRequestListener());
		m_tblColumns.getSelectionModel().addListSelectionListener(createTableSelectionListener());
		// Model edits mark the tab changed only while listening is on, see moveDataToView.
		m_mdlColumns.addTableModelListener(createTableModelListener());
		((WsDefaultTableRowModel) m_tblColumns.getRowModel()).addRowModelListener(createTableRowModelListener());
		createButtonsPanel();
	}

	protected void createButtonsPanel() {
		// With buttons hidden, nothing is built, so m_pnlButtons stays null and layoutWidgets does
		// not add it.
		if (!m_bShowButtons) {
			return;
		}
		if (!m_bQueueWriter)
		{
			m_btnNew = createTextButton(m_actNew);
			m_btnImport = createTextButton(m_actImport);
			m_btnDelete = createTextButton(m_actDelete);
		}
		m_btnMoveUp = createToolButton(m_actMoveUp);
		m_btnMoveDown = createToolButton(m_actMoveDown);

		// Move buttons go on the left and, for non-writer queues, New/Import/Delete on the right.
		JPanel pnlLeft = new JPanel(new WsButtonsLayout());
		JPanel pnlRight = new JPanel(new WsButtonsLayout());

		pnlLeft.add(m_btnMoveUp);
		pnlLeft.add(m_btnMoveDown);
		
		// New/Import/Delete buttons exist only for non-writer queues
		if (!m_bQueueWriter)
		{
			pnlRight.add(m_btnNew);
			pnlRight.add(m_btnImport);
			pnlRight.add(m_btnDelete);
		}

		m_pnlButtons = new JPanel(new BorderLayout(10, 0));
		m_pnlButtons.add(pnlLeft, BorderLayout.WEST);
		m_pnlButtons.add(pnlRight, BorderLayout.EAST);
	}

	/**
	 * Keeps the action's text but drops its icon.
	 */
	protected JButton createTextButton(WsAbstractAction act) {
		JButton btn = new JButton(act);
		btn.setIcon(null);
		return btn;
	}

	/**
	 * Icon-only button whose horizontal margins are made equal to the vertical ones; for example,
	 * a margin of top 2, left 14, bottom 2, right 14 becomes 2 on every side.
	 */
	protected JButton createToolButton(WsAbstractAction act) {
		JButton btn = new JButton(act);
		btn.setText(null);
		Insets ins = btn.getMargin();
		ins.left = ins.top;
		ins.right = ins.bottom;
		btn.setMargin(ins);
		return btn;
	}

	protected void layoutWidgets() {
		// The grid fills the center; the buttons panel sits below it only when buttons are shown.
		m_scrColumns = new JScrollPane(m_tblColumns);
		setLayout(new BorderLayout(0, 5));
		add(m_scrColumns, BorderLayout.CENTER);
		if (m_bShowButtons) {
			add(m_pnlButtons, BorderLayout.SOUTH);
		}

	}

	/**
	 * Sets the prefix used for loading/saving settings for this tab. A subclass that overrides this method should assure
	 * that it provides unique value for any combination of constructor parameters.
	 */
	protected void initializeSettingsPrefix() {
		// Subclasses return null to turn off settings persistence, or a value unique to their
		// constructor arguments.
		m_sSettingsPrefix = "TableColumnsPanel2";
	}

	protected void removeUnwantedColumns() {
		// Model columns 4, 5, 8, 9 and 10 are hidden from the view while the model keeps them;
		// because each index is a model index, the order of removal does not matter.
		removeColumn(4);
		removeColumn(5);
		removeColumn(8);
		removeColumn(9);
		removeColumn(10);
	}

	protected void removeColumn(int iModelColumn) {
		// convertColumnIndexToView gives -1 when the model column has no view column, for example
		// when it was already removed, and then nothing is removed.
		int iViewColumn = m_tblColumns.convertColumnIndexToView(iModelColumn);
		if (iViewColumn != -1) {
			m_tblColumns.removeColumn(m_tblColumns.getColumnModel().getColumn(iViewColumn));
		}
	}

	/**
	 * Sets metadata table for which columns are displayed.
	 * 
	 * @param oTable the table.
	 */
	public void setMetadataTable(DataTable oTable) {
		m_oTable = oTable;
		m_mdlColumns.setMetadataTable(m_oTable);
	}

	/**
	 * Returns the metadata table for which columns are displayed.
	 * 
	 * @return the metadata table.
	 */
	public DataTable getMetadataTable() {
		return m_oTable;
	}

	/**
	 * Returns the columns model.
	 * 
	 * @return the columns model.
	 */
	public QueueColumnsModel getTableModel() {
		return m_mdlColumns;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralnoro.workspace.WAPropertyTab#validateData()
	 */
	public boolean validateData() {
		// stop edit operations pending
		if (!m_tblColumns.stopCellEditing()) {
			// A pending edit that cannot be committed blocks the whole check.
			return false;
		}
		// Check informat/format combination validity.
		int iViewInformatColumn = m_tblColumns.convertColumnIndexToView(6);
		// View positions of model columns 6 (informat) and 7 (format); -1 means hidden, in which
		// case the error is still reported but no cell receives focus.
		int iViewFormatColumn = m_tblColumns.convertColumnIndexToView(7);
		// Rows are walked in view order and each is mapped to its model row; for example, if view
		// row 2 maps to model row 5 and its informat is not valid for its type, the message is
		// shown, view cell (2, informat column) is selected and edited, and false is returned.
		for (int iRow = 0; iRow < m_tblColumns.getRowCount(); iRow++) {
			int iModelRow = m_tblColumns.convertRowIndexToModel(iRow);
			// The type in model column 3 is converted to a data type name, and the informat and
			// format are each checked against that type.
			String sType = WsColumnMetadataUtil
				.convertColumnTypeToData((String) m_mdlColumns.getValueAt(iModelRow, 3));
			String sInformat = (String) m_mdlColumns.getValueAt(iModelRow, 6);
			// The NONE value skips the check.
			if (!sInformat.equals(WsColumnMetadataUtil.NONE)) {
				if (!WsColumnMetadataUtil.isInformatNameValid(sInformat, sType)) {
					String sMessage = bundle.getString("TableColumnsPanel2.Error.InvalidInformat.txt");
					MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
					if (iViewInformatColumn != -1) {
						m_tblColumns.selectCell(iRow, iViewInformatColumn);
						m_tblColumns.editCellAt(iRow, iViewInformatColumn);
					}
					return false;
				}
			}
			String sFormat = (String) m_mdlColumns.getValueAt(iModelRow, 7);
			if (!sFormat.equals(WsColumnMetadataUtil.NONE)) {
				if (!WsColumnMetadataUtil.isFormatNameValid(sFormat, sType)) {
					String sMessage = bundle.getString("TableColumnsPanel2.Error.InvalidFormat.txt");
					MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
					if (iViewFormatColumn != -1) {
						m_tblColumns.selectCell(iRow, iViewFormatColumn);
						m_tblColumns.editCellAt(iRow, iViewFormatColumn);
					}
					return false;
				}
			}
		}
		// If order changed, warn user
		if (m_bOrderChanged && !m_tblColumns.isOriginalOrder()) {
			int eAnswer = MessageUtil.displayMessage(
				bundle.getString("TableColumnsPanel2.SaveOrderMessage.txt"), 
				bundle.getString("TableColumnsPanel2.SaveOrderTitle.txt"),
				JOptionPane.WARNING_MESSAGE, 
				JOptionPane.YES_NO_CANCEL_OPTION);
			// Yes goes on to store the order; No accepts the data without storing row mappings; a
			// closed dialog, Cancel or any other answer keeps the tab open.
			switch (eAnswer) {
				case JOptionPane.CLOSED_OPTION:
					return false;
				case JOptionPane.YES_OPTION:
					break;
				case JOptionPane.NO_OPTION:
					return true;
				case JOptionPane.CANCEL_OPTION:
					return false;
				default:
					return false;
			}
		}
		
		// Do not save order into model, just push data
		if (m_bSortIgnore) {
			// Sorting is ignored, so the model's row mappings are left untouched.
			return true;
		}
		// If no problems, save order in model
		WsDefaultTableRowModel mdlRows = (WsDefaultTableRowModel) m_tblColumns.getRowModel();
		// The current view-to-model row mapping is handed to the model for its next write;
		// moveDataToStore clears it afterwards.
		m_mdlColumns.setRowMappings(mdlRows.getRowMappings());
		return true;
	}

	public void setStorePopulated(boolean bStorePopulated) {
		super.setStorePopulated(bStorePopulated);
		// Only a false value is forwarded, so marking the tab unpopulated also resets the model; a
		// true value is recorded on the tab alone.
		if (!bStorePopulated) {
			m_mdlColumns.setStorePopulated(bStorePopulated);
		}
	}

	public void populateStore() throws MdException, RemoteException {
		// The store is populated once; later calls do nothing until setStorePopulated(false) is
		// called.
		if (isStorePopulated()) {
			return;
		}
		m_mdlColumns.populateStore();		
		setStorePopulated(true);
	}

	public void moveDataToView() throws MdException, RemoteException {
		// Listening is off while the model is refilled, so fill-time change events do not mark the
		// data changed; it is turned back on at the end.
		setListeningForChanges(false);
		if (m_mdlColumns == null) {
			return;
		}
		m_mdlColumns.moveDataToModel();
		// Selecting the first cell fires the selection listener, which updates the actions; with
		// no rows there is no selection event, so the actions are updated directly.
		if (m_mdlColumns.getRowCount() > 0) {
			m_tblColumns.selectCell(0, 0);
		}
		else {
			updateActions();
		}
		WsUniqueNameTableColumn colName = (WsUniqueNameTableColumn)m_mdlColumns.getColumn(0);
	    // Name uniqueness becomes case sensitive when the DBMS names of the table need quotes.
	    colName.setCaseSensitive(DBMSNamesPropertyHandler.needQuotes(m_oTable));
	    // A table the workspace will not let the user edit triggers an information message and
	    // makes the whole tab read-only.
	    if (m_oTable!=null && !Workspace.getWorkspace().isObjectEditable(m_oTable))
		{
			String msgString = m_bundle.formatString("QueueColumnsTab.TableNotEditable.fmt.txt",m_oTable.getName());	
	   		MessageUtil.displayMessage(msgString, JOptionPane.INFORMATION_MESSAGE);
			setEditable(false);
		}
		setListeningForChanges(true);
	}
	
	public void moveDataToStore() throws MdException, RemoteException {
		// Any unfinished cell edit is discarded rather than committed before writing.
		m_tblColumns.cancelCellEditing();
		// An unchanged tab writes nothing and keeps its row mappings and order flag.
		if (!hasDataChanged()) {
			return;
		}
		m_mdlColumns.moveDataToStore();
		// After the write, the row mappings, the changed flag and the order flag are all reset.
		m_mdlColumns.setRowMappings(null);
		setDataChanged(false);
		// Reset order marker
		m_bOrderChanged = false;
	}

	/**
	 * false loads the store and then the view; true writes the view to the store; always returns
	 * true, and errors surface as exceptions.
	 */
	public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException {
		if (!bSaveToModel) {
			populateStore();
			moveDataToView();
		}
		else {
			moveDataToStore();
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralnoro.workspace.WAPropertyTab#updateWorkspaceUIComponents(boolean)
	 */
	public void updateWorkspaceUIComponents(boolean bActive) {
		super.updateWorkspaceUIComponents(bActive);
		// New, Import and Delete exist only for non-writer queues.
		if (!m_bQueueWriter)
		{
			m_actNew.setActive(bActive);
			m_actImport.setActive(bActive);
			m_actDelete.setActive(bActive);	
		}
		m_actNotes.setActive(bActive);
		m_actExtAttrs.setActive(bActive);
		m_actMoveUp.setActive(bActive);
		m_actMoveDown.setActive(bActive);
		m_actImpactAnalysis.setActive(bActive);
		m_actReverseImpactAnalysis.setActive(bActive);
	}

	public void setEditable(boolean bEditable) {
		super.setEditable(bEditable);
		m_tblColumns.setEditable(bEditable);
		// Rows can be dragged only when the tab is editable and reordering is allowed; sorting
		// depends on editability alone.
		m_tblColumns.setRowsReorderable(bEditable && m_bRowsReorderable);
		m_tblColumns.setSortingEnabled(bEditable);
		updateActions();
	}

	// Set if the rows are reorderable, for example hide move up/down buttons
	public void setRowsReorderable(boolean bReorderable) {
		// Besides the grid, this updates the move actions' enabled state and the move buttons'
		// visibility.
		m_tblColumns.setRowsReorderable(bReorderable);
		m_bRowsReorderable = bReorderable;
		updateActions();
		updateComponents();
	}

	public void setSortIgnore(boolean bSortIgnore) {
		m_bSortIgnore = bSortIgnore;
	}

	public void updateComponents() {
		// Move buttons are shown or hidden to match m_bRowsReorderable.
		m_btnMoveDown.setVisible(m_bRowsReorderable);
		m_btnMoveUp.setVisible(m_bRowsReorderable);
	}


	public void saveSettingsAndCleanUp() {
		if (m_sSettingsPrefix != null) {
			// Saved under the same prefix that initialize restored from.
			m_tblColumns.saveSettings(m_sSettingsPrefix);
		}
	}

	/**
	 * The grid shares the tab's undo manager, so its undoable inserts, moves and deletes join the
	 * tab's undo history.
	 */
	public void setWAUndoManager(WAUndoManager mgrUndo) {
		super.setWAUndoManager(mgrUndo);
		m_tblColumns.setUndoManager(mgrUndo);
	}

	protected void createNewRow() {
		try {
			// Inserts a row after the last selected row; the first selected row afterwards is read
			// as the new one, and its name from model column 0 names the Column created in the
			// table's store.
			m_tblColumns.undoableInsertNewRowAfterLastSelectedRow();
			int[] aSelectedRows = m_tblColumns.getSelectedRowsFromSelectedCells();
			int iNewRow = m_tblColumns.convertRowIndexToModel(aSelectedRows[0]);
			MdFactory factory = Workspace.getWorkspace().getMdObjectFactory();
			String sName = (String) m_mdlColumns.getValueAt(iNewRow, 0);
			Column oColumn = (Column) factory.createComplexMetadataObject((MdObjectStore)m_oTable.getObjectStore(),sName, "Column", 
				m_oTable.getRepositoryID());
			oColumn.setTable(m_oTable);
			oColumn.setSASColumnName(sName);
			oColumn.setPublicType("Column");
			oColumn.setUsageVersion(OMRColumn.CURRENT_VERSION.encode());
			oColumn.setSASColumnType(WsColumnMetadataUtil.getDataCharacterType());
			oColumn.setColumnType(1);
			oColumn.setSASColumnLength(8);
			// Length 8 and "CHAR" go into model columns 12 and 11 to match the values set on the
			// Column; column 17 holds the Column object that the notes, attribute, impact and
			// delete actions read back.
			m_mdlColumns.setValueAt(Integer.valueOf(8), iNewRow, 12);
			m_mdlColumns.setValueAt("CHAR", iNewRow, 11);
			m_mdlColumns.setValueAt(oColumn, iNewRow, 17);
		}
		catch (RemoteException ex) {
			Workspace.handleRemoteException(ex);
		}
	}

	protected void showNotesDialog() {
		try {
			// Each dialog action works on the first selected row only; updateActions enables it
			// only when exactly one row is selected.
			if (!m_tblColumns.stopCellEditing()) {
				return;
			}
			int[] aSelectedRows = m_tblColumns.getSelectedRowsFromSelectedCells();
			int iSelectedRow = m_tblColumns.convertRowIndexToModel(aSelectedRows[0]);
			Column oColumn = (Column) m_mdlColumns.getValueAt(iSelectedRow, 17);
			String sName = (String) m_mdlColumns.getValueAt(iSelectedRow, 0);

			// The dialog edits a copy held in a child store made from the column's store, so
			// Cancel leaves the original untouched.
			MdObjectStore store = (MdObjectStore)oColumn.getObjectStore();
			MdObjectStore storeDialog = Workspace.getMdFactory().createObjectStore(store);
			Column oColumnDialog = (Column)Workspace.getMdFactory().createComplexMetadataObject(storeDialog, oColumn);
			String sTitle = bundle.formatString("TableColumnsPanel2.NotesDialogTitle.fmt", sName);
			WAPropertyDialog dlg = new WAPropertyDialog(Workspace.getWorkspace(), sTitle, true);
			dlg.setEditable(isEditable());
			dlg.setMetadataObject(oColumnDialog);
			WAPropertyTab tabNotes = new WANotesPropertyTab(oColumnDialog);
			dlg.setMainPanel(tabNotes);
			dlg.show();
			// On OK the notes flag in model column 15 is recomputed from the column's notes and
			// documents, the row is reselected and the tab is marked changed.
			if (dlg.getReturnValue() == WAStandardDialog.OK) {
				try {
					boolean bNotes = (!oColumn.getNotes().isEmpty() || !oColumn.getDocuments().isEmpty());
					m_mdlColumns.setValueAt(new Boolean(bNotes), iSelectedRow, 15);
				}
				catch (MdException e) {
					MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
				}
				m_tblColumns.selectRow(aSelectedRows[0]);
				setDataChanged(true);
			}
		}
		catch (RemoteException ex) {
			Workspace.handleRemoteException(ex);
		}
	}

	protected void showExtAttrsDialog() {
		try {
			if (!m_tblColumns.stopCellEditing()) {
				return;
			}
			int[] aSelectedRows = m_tblColumns.getSelectedRowsFromSelectedCells();
			int iSelectedRow = m_tblColumns.convertRowIndexToModel(aSelectedRows[0]);
			Column oColumn = (Column) m_mdlColumns.getValueAt(iSelectedRow, 17);
			String sName = (String) m_mdlColumns.getValueAt(iSelectedRow, 0);
			
			MdObjectStore store = (MdObjectStore)oColumn.getObjectStore();
			MdObjectStore storeDialog = Workspace.getMdFactory().createObjectStore(store);
			Column oColumnDialog = (Column)Workspace.getMdFactory().createComplexMetadataObject(storeDialog, oColumn);			
			String sTitle = bundle.formatString("TableColumnsPanel2.ExtAttrsDialogTitle.fmt", sName);
			WAPropertyDialog dlg = new WAPropertyDialog(Workspace.getWorkspace(), sTitle, true);
			dlg.setEditable(isEditable());
			
			WAPropertyTab tabExtAttrs = new WAExtAttrPropertyTab(oColumnDialog);
			dlg.setMainPanel(tabExtAttrs);
			dlg.show();
			if (dlg.getReturnValue() == WAStandardDialog.OK) {
				try {
					// The original column's extensions are cleared and rebuilt from the dialog
					// copy, each one created in the original store with its name, description and
					// value copied; for example, 2 dialog extensions give 2 new extensions and a
					// true flag in column 16, and 0 give an empty list and false.
					AssociationList alExtensions = oColumn.getExtensions();
					alExtensions.removeAllElements();
					AssociationList alDialogExtensions = oColumnDialog.getExtensions();
					int nDialogExtensions = alDialogExtensions.size();
					for (int iDialogExtension = 0; iDialogExtension < nDialogExtensions; iDialogExtension++) {
						Extension oDialogExtension = (Extension) alDialogExtensions.get(iDialogExtension);
						Extension oExtension = (Extension) Workspace.getMdFactory().createComplexMetadataObject(store,oDialogExtension);
						oExtension.setName(oDialogExtension.getName());
						oExtension.setDesc(oDialogExtension.getDesc());
						oExtension.setValue(oDialogExtension.getValue());
						alExtensions.add(oExtension);
					}
					m_mdlColumns.setValueAt(new Boolean(nDialogExtensions > 0), iSelectedRow, 16);
				}
				catch (MdException e) {
					MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
				}
				m_tblColumns.selectRow(aSelectedRows[0]);
				setDataChanged(true);
			}
		}
		catch (RemoteException ex) {
			Workspace.handleRemoteException(ex);
		}
	}

	protected void showImpactAnalysis(boolean bForward) {
		// Shows a wait cursor; the finally block restores the default cursor even when a remote
		// error occurs.
		Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			ImpactAnalysisOMAView view = null;
			int[] aRows = m_tblColumns.getSelectedRowsFromSelectedCells();
			int iRow = m_tblColumns.convertRowIndexToModel(aRows[0]);
			Column oColumn = (Column) m_mdlColumns.getValueAt(iRow, 17);
			// An open view for the same column and direction is brought forward instead of opening
			// a second one.
			view = findImpactAnalysisView(oColumn,bForward);
			if (view != null) {
				WsViewFactory.showExistingView(view);
			}
			else {
				MdFactory factory = Workspace.getWorkspace().getMdObjectFactory();
				// Otherwise the column is copied into a fresh store, its attributes are copied
				// across, and a new view is attached to a new frame.
				MdObjectStore store = factory.createObjectStore();
				Column oDetail = (Column) Workspace.getMdFactory().createComplexMetadataObject(store,
					oColumn);
				MdStoreUtil.copyObjectAttributes(oColumn, oDetail);
				view = new ImpactAnalysisOMAView(oDetail, bForward);
				WsViewFactory.attachViewToFrame(oDetail, view, new WASplittablePropertyFrame(oDetail, ""));
			}
		}
		catch (RemoteException ex) {
			Workspace.handleRemoteException(ex);
		}
		finally {
			Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Scans the column's open views for one whose class is exactly ImpactAnalysisOMAView, so
	 * subclasses are not matched, and whose direction matches; returns null when none match or
	 * after a remote error has been handled.
	 */
	private ImpactAnalysisOMAView findImpactAnalysisView(Column oColumn, boolean bForward) {
		try {
			List lViews = oColumn.getViewList();
			int nViews = lViews.size();
			for (int iView = 0; iView < nViews; iView++) {
				if (lViews.get(iView).getClass().equals(ImpactAnalysisOMAView.class)) {
					ImpactAnalysisOMAView view = (ImpactAnalysisOMAView) lViews.get(iView);
					if (view.isForward() == bForward) {
						return view;
					}
				}
			}
			return null;
		}
		catch (RemoteException ex) {
			Workspace.handleRemoteException(ex);
			return null;
		}
	}

	protected ListSelectionListener createTableSelectionListener() {
		return new cTableSelectionListener();
	}

	protected WsTableRowModelListener createTableRowModelListener() {
		return new cTableRowModelListener();
	}

	protected TableModelListener createTableModelListener() {
		return new cTableModelListener();
	}

	protected WsPopupMenuRequestListener createRowHeaderPopupMenuRequestListener() {
		return new cRowHeaderPopupMenuRequestListener();
	}

	protected WsPopupMenuRequestListener createTablePopupMenuRequestListener() {
		return new cTablePopupMenuRequestListener();
	}

	protected WsPopupMenuRequestListener createViewportPopupMenuRequestListener() {
		// The empty area of the viewport gets the same menu as the table cells.
		return new cTablePopupMenuRequestListener();
	}

	/**
	 * Any selection change re-evaluates which actions are enabled.
	 */
	protected class cTableSelectionListener implements ListSelectionListener {

		public void valueChanged(ListSelectionEvent e) {
			updateActions();
		}
	}

	protected class cTableRowModelListener implements WsTableRowModelListener {

		/**
		 * A drag always counts as both a data change and an order change, even while sorting is
		 * ignored.
		 */
		public void rowDragged(TableRowModelEvent e) {
			setDataChanged(true);
			m_bOrderChanged = true;
		}

		public void rowsHidden(WsTableRowModelEvent e) {}

		public void rowsShown(WsTableRowModelEvent e) {}

		/**
		 * Remaps, such as those caused by sorting, count as changes only when sorting is not
		 * ignored.
		 */
		public void rowsRemapped(ChangeEvent e) {
			if (!m_bSortIgnore) {
				setDataChanged(true);
				m_bOrderChanged = true;
			}
		}
	}

	protected class cTableModelListener implements TableModelListener {

		public void tableChanged(TableModelEvent e) {
			// Events fired while moveDataToView refills the model are ignored.
			if (isListeningForChanges()) {
				setDataChanged(true);
			}
		}
	}

	/**
	 * The row-header menu starts with the table's own header items and adds a separator only when
	 * there were any, then the same groups as the cell menu.
	 */
	public class cRowHeaderPopupMenuRequestListener implements WsPopupMenuRequestListener {

		public void popupMenuRequested(MouseEvent e) {
			JPopupMenu mnuPopup = m_tblColumns.createRowHeaderPopupMenu();
			WsUIUtilities.addSpaceIconToPopupMenu(mnuPopup);
			if (mnuPopup.getComponentCount() != 0) {
				mnuPopup.addSeparator();
			}
			if (!m_bQueueWriter)
			{
				mnuPopup.add(new JMenuItem(m_actNew));
				mnuPopup.add(new JMenuItem(m_actImport));
				mnuPopup.add(new JMenuItem(m_actDelete));
			}
			mnuPopup.addSeparator();
			mnuPopup.add(new JMenuItem(m_actNotes));
			mnuPopup.add(new JMenuItem(m_actExtAttrs));
			mnuPopup.addSeparator();
			mnuPopup.add(new JMenuItem(m_actImpactAnalysis));
			mnuPopup.add(new JMenuItem(m_actReverseImpactAnalysis));
			// Show menu
			mnuPopup.show((Component) e.getSource(), e.getX(), e.getY());
		}
	}

	/**
	 * Cell and viewport menu: New/Import/Delete for non-writer queues, then notes and extended
	 * attributes, then both impact analyses.
	 */
	public class cTablePopupMenuRequestListener implements WsPopupMenuRequestListener {

		public void popupMenuRequested(MouseEvent e) {
			JPopupMenu mnuPopup = new JPopupMenu();
			if (!m_bQueueWriter)
			{
				mnuPopup.add(new JMenuItem(m_actNew));
				mnuPopup.add(new JMenuItem(m_actImport));
				mnuPopup.add(new JMenuItem(m_actDelete));
			}
			mnuPopup.addSeparator();
			mnuPopup.add(new JMenuItem(m_actNotes));
			mnuPopup.add(new JMenuItem(m_actExtAttrs));
			mnuPopup.addSeparator();
			mnuPopup.add(new JMenuItem(m_actImpactAnalysis));
			mnuPopup.add(new JMenuItem(m_actReverseImpactAnalysis));
			mnuPopup.show((Component) e.getSource(), e.getX(), e.getY());
		}
	}

	protected void createActions() {
		// Only non-writer queues get New, Import and Delete; the other actions always exist.
		if (!m_bQueueWriter)
		{
			m_actNew = createNewAction();
			m_actImport = createImportAction();
			m_actDelete = createDeleteAction();	
		}
		m_actNotes = createNotesAction();
		m_actExtAttrs = createExtAttrsAction();
		m_actMoveUp = createMoveUpAction();
		m_actMoveDown = createMoveDownAction();
		m_actImpactAnalysis = createImpactAnalysisAction();
		m_actReverseImpactAnalysis = createReverseImpactAnalysisAction();
	}

	protected void updateActions() {
		// Selected rows are view indices; for example, with 5 rows and rows {0, 2} selected, Move
		// Up is disabled because row 0 is selected, while Move Down stays enabled because the last
		// row, 4, is not.
		int[] aSelectedRows = m_tblColumns.getSelectedRowsFromSelectedCells();
		boolean bEditable = isEditable();
		boolean bSelected = aSelectedRows.length > 0;
		boolean bOneSelected = aSelectedRows.length == 1;
		// Both start true only when something is selected, so with no selection both move actions
		// are disabled.
		boolean bNotFirst = bSelected;
		boolean bNotLast = bSelected;
		int iLastRow = m_tblColumns.getRowCount() - 1;
		int nSelectedRows = aSelectedRows.length;

		for (int iSelectedRow = 0; iSelectedRow < nSelectedRows; iSelectedRow++) {
			if (aSelectedRows[iSelectedRow] == 0) {
				bNotFirst = false;
			}
			if (aSelectedRows[iSelectedRow] == iLastRow) {
				bNotLast = false;
			}
		}
		if (!m_bQueueWriter)
		{
			m_actNew.setEnabled(bEditable);
			m_actImport.setEnabled(bEditable);
			m_actDelete.setEnabled(bEditable && bSelected);	
		}
		// Notes, extended attributes and both impact analyses need exactly one selected row, but
		// not editability.
		m_actNotes.setEnabled(bOneSelected);
		m_actExtAttrs.setEnabled(bOneSelected);
		m_actMoveUp.setEnabled(bEditable && bNotFirst && m_bRowsReorderable);
		m_actMoveDown.setEnabled(bEditable && bNotLast && m_bRowsReorderable);
		m_actImpactAnalysis.setEnabled(bOneSelected);
		m_actReverseImpactAnalysis.setEnabled(bOneSelected);
	}

	protected WsAbstractAction createNewAction() {
		return new cNewAction();
	}
	
	protected WsAbstractAction createImportAction() {
		return new cImportAction();
	}

	protected WsAbstractAction createDeleteAction() {
		return new cDeleteAction();
	}

	protected WsAbstractAction createNotesAction() {
		return new cNotesAction();
	}

	protected WsAbstractAction createExtAttrsAction() {
		return new cExtAttrsAction();
	}

	protected WsAbstractAction createMoveUpAction() {
		return new cMoveUpAction();
	}

	protected WsAbstractAction createMoveDownAction() {
		return new cMoveDownAction();
	}

	protected WsAbstractAction createImpactAnalysisAction() {
		return new cImpactAnalysisAction();
	}

	protected WsAbstractAction createReverseImpactAnalysisAction() {
		return new cReverseImpactAnalysisAction();
	}

	protected class cNewAction extends WsAbstractAction {

		public cNewAction() {
			super(QueueColumnsTab.bundle, "TableColumnsPanel2.New", true);
			setMenuSupportId("new");
		}

		public void actionPerformed(ActionEvent e) {
			// Adds a default row named by the grid, see createNewRow.
			createNewRow();
		}
	}
	
	protected class cImportAction extends WsAbstractAction {

		public cImportAction() {
			super(QueueColumnsTab.bundle, "TableColumnsPanel2.Import", true);
			setMenuSupportId("importcolumns");
			setHidable(true);
		}

		public void actionPerformed(ActionEvent e) {
			// Commits any pending edit first, then lets the user pick columns in a selector dialog
			// and copies the chosen ones into this table.
			try {
				if (!m_tblColumns.stopCellEditing()) {
					return;
				}
				MdObjectStore store = (MdObjectStore)m_oTable.getObjectStore();
				MdObjectStore storeChild = Workspace.getMdFactory().createObjectStore(store);				
				ObjectsSelectorPanel pnl = new ObjectsSelectorPanel(Workspace.getWorkspace().getUserContext(), 4);
				String sImportDialogTitle = QueueColumnsTab.bundle.getString("TableColumnsPanel2.ImportColumnsDialogTitle.txt");
				WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(),sImportDialogTitle, true, pnl);
				dlg.setResizable(true);
				dlg.setHelpProduct("shared");
				dlg.setHelpTopic("import_column_win");
				dlg.show();
				if (dlg.getReturnValue() == WAStandardDialog.OK) {
					try {
						SimpleObject[] aColumns = pnl.getSelectedObjects();
						// The chosen objects are converted into metadata columns inside a child
						// store that lives only for this import.
						Root[] aMDColumns = ObjectConverter.getInstance().convertToJOMAObjects(storeChild, aColumns);
						boolean bCaseSensitive = DBMSNamesPropertyHandler.needQuotes(m_oTable);
						List lColumns = Arrays.asList(aMDColumns);
						int nColumns = lColumns.size();
						List lRowsValues = new ArrayList(nColumns);
						List lDuplicateColumns = new ArrayList();
						for (int iColumn = 0; iColumn < nColumns; iColumn++) {
							Column oColumn = (Column) lColumns.get(iColumn);
							String sColumn = oColumn.getName();
							boolean bDuplicateError = false;
							// Each picked name is compared with every existing row name, case
							// sensitive only when names need quotes; for example, with an existing
							// "ID" and case-insensitive names, an imported "id" is skipped and
							// listed as a duplicate.
							for (int iExistingColumn = 0; iExistingColumn < m_mdlColumns.getRowCount(); iExistingColumn++) {
								String sExistingColumn = (String) m_mdlColumns.getValueAt(iExistingColumn, 0);
								boolean bEquals = bCaseSensitive?sExistingColumn.equals(sColumn):sExistingColumn.equalsIgnoreCase(sColumn);
								if (bEquals) {
									lDuplicateColumns.add(sColumn);
									bDuplicateError = true;
									break;
								}
							}
							if (!bDuplicateError) {
								// Accepted columns are copied into the table's own store and
								// attached to the table before their row values are built.
								Column oNewColumn = WsColumnMetadataUtil.createMetadataColumnCopy(oColumn, 
									store, m_oTable.getRepositoryID());
								oNewColumn.setTable(m_oTable);
								lRowsValues.add(m_mdlColumns.getRowValuesForColumn(oNewColumn));
							}
						}
						if (!lRowsValues.isEmpty()) {
							// All accepted rows are inserted in one undoable step after the last
							// selected row.
							m_tblColumns.undoableInsertRowsAfterLastSelectedRow(lRowsValues);
						}
						if (lDuplicateColumns.size() > 0) {
							String sMessage = QueueColumnsTab.bundle.getString("TableColumnsPanel2.DuplicateColumnsRemovedWarning.txt");
							MessageUtil.displayListMessage(sMessage, lDuplicateColumns);
						}
					}
					catch (MdException ex) {
						MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
					}
				}
				// The child store is disposed after the dialog closes, whether or not OK was
				// pressed.
				storeChild.dispose();
				
			}
			catch (RemoteException ex) {
				Workspace.handleRemoteException(ex);
			}
		}
	}	

	protected class cDeleteAction extends WsAbstractAction {

		public cDeleteAction() {
			super(QueueColumnsTab.bundle, "TableColumnsPanel2.Delete", true);
			setMenuSupportId("delete");
		}

		public void actionPerformed(ActionEvent e) {
			// Every selected row is checked before anything is deleted; a column with indexes or
			// with a unique or foreign key stops the delete with a warning, and any other key asks
			// for confirmation.
			int[] aSelectedRows = m_tblColumns.getSelectedRowsFromSelectedCells();
			for (int xSelectedRow = 0; xSelectedRow < aSelectedRows.length; xSelectedRow++) {
				int iSelectedRow = m_tblColumns.convertRowIndexToModel(aSelectedRows[xSelectedRow]);
				Column oColumn = (Column) m_mdlColumns.getValueAt(iSelectedRow, 17);
				String sName = (String) m_mdlColumns.getValueAt(iSelectedRow, 0);
				try {
					if (!oColumn.getIndexes().isEmpty()) {
						MessageUtil.displayMessage(QueueColumnsTab.bundle
							.formatString("TableColumnsPanel2.NoDeleteIndexMessage.txt", sName), 
							JOptionPane.WARNING_MESSAGE);
						return;
					}
					List lKeys = oColumn.getKeys();
					if (!lKeys.isEmpty()) {
						for (int iKey = 0; iKey < lKeys.size(); iKey++) {
							Key key = (Key) lKeys.get(iKey);
							if (key.getCMetadataType().equals("UniqueKey")
								|| key.getCMetadataType().equals("ForeignKey")) {
								MessageUtil.displayMessage(QueueColumnsTab.bundle
									.formatString("TableColumnsPanel2.NoDeleteKeyMessage.txt", sName), 
									JOptionPane.WARNING_MESSAGE);
								return;
							}
						}
						int eAnswer = MessageUtil.displayMessage(QueueColumnsTab.bundle
							.formatString("TableColumnsPanel2.DeleteOtherKeyWarningMessage.fmt.txt", sName), 
							JOptionPane.WARNING_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
						// Any answer other than OK cancels the whole delete, not only this row.
						if (eAnswer != JOptionPane.OK_OPTION) {
							return;
						}
					}
				}
				catch (MdException ex) {
					// A metadata or remote error is reported and the check moves on to the next
					// row.
					MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
				}
				catch (RemoteException re){
					Workspace.handleRemoteException(re);
				}
			}
			// All checks passed or were confirmed, so the selected rows are removed in one
			// undoable step.
			m_tblColumns.undoableDeleteSelectedRows();
		}
	}

	protected class cNotesAction extends WsAbstractAction {

		public cNotesAction() {
			super(QueueColumnsTab.bundle, "TableColumnsPanel2.Notes", true);
		}

		public void actionPerformed(ActionEvent e) {
			showNotesDialog();
		}
	}

	protected class cExtAttrsAction extends WsAbstractAction {

		public cExtAttrsAction() {
			super(QueueColumnsTab.bundle, "TableColumnsPanel2.ExtAttrs", true);
		}

		public void actionPerformed(ActionEvent e) {
			showExtAttrsDialog();
		}
	}

	protected class cMoveUpAction extends WsAbstractAction {

		public cMoveUpAction() {
			super(QueueColumnsTab.bundle, "TableColumnsPanel2.MoveUp", true);
		}

		public void actionPerformed(ActionEvent e) {
			// -1 moves the selected rows up one place; the tab is marked changed and the order
			// flag is set so validateData can ask about saving the order.
			m_tblColumns.undoableMoveSelectedRows(-1);
			QueueColumnsTab.this.setDataChanged(true);
			m_bOrderChanged = true;
		}
	}

	protected class cMoveDownAction extends WsAbstractAction {

		public cMoveDownAction() {
			super(QueueColumnsTab.bundle, "TableColumnsPanel2.MoveDown", true);
		}

		public void actionPerformed(ActionEvent e) {
			// +1 moves the selected rows down one place, with the same change and order flags as
			// Move Up.
			m_tblColumns.undoableMoveSelectedRows(1);
			QueueColumnsTab.this.setDataChanged(true);
			m_bOrderChanged = true;
		}
	}

	protected class cImpactAnalysisAction extends WsAbstractAction {

		public cImpactAnalysisAction() {
			super(QueueColumnsTab.bundle, "TableColumnsPanel2.ImpactAnalysis");
			setMenuSupportId("impactanalysis");
			setHidable(true);
		}

		public void actionPerformed(ActionEvent e) {
			// true asks for forward impact analysis; the reverse action passes false.
			showImpactAnalysis(true);
		}
	}

	protected class cReverseImpactAnalysisAction extends WsAbstractAction {

		public cReverseImpactAnalysisAction() {
			super(QueueColumnsTab.bundle, "TableColumnsPanel2.ReverseImpactAnalysis");
			setMenuSupportId("reverseimpactanalysis");
			setHidable(true);
		}

		public void actionPerformed(ActionEvent e) {
			showImpactAnalysis(false);
		}
	}

}
