/*
 * Shows the documents of a container in a table of name and URL columns, and lets the user create,
 * attach, delete and open them. The constructor builds the actions, the popup menu, the table
 * model over the container and the listeners, and only then lays out the widgets. moveDataToView
 * reloads the rows, validateData checks them, and moveDataToStore commits any open edit and copies
 * names and URLs back onto the document objects. A table-model listener sets the shared updateDoc
 * flag that turns validation on. saveSettingsAndCleanUp detaches the model listener and disposes
 * the table model.
 */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IDocumentsContainer;
import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.data.IDocument;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.metadata.remote.Document;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.app.AppDialogFactory;
import com.ralnoro.wadmin.visuals.DocumentTreeNode;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.WsDefaultCellEditor;
import com.ralnoro.workspace.WsDialogTableCellEditorInterface;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.metadata.WsMetadataNameUtil;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.objectselector.ObjectsSelectorPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Panel around a single documents table; the column order is used throughout: 0 is the name, 1 is
 * the URL and 2 is the document object.
 */
public class DocumentsPane extends WAPanel {
	private static WAdminResource bundle = WAdminResource
			.getBundle(DocumentsPane.class);
	private WsTable m_tblDocuments;
	private JScrollPane m_scrDocuments;
	private DocumentsTableModel m_mdlDocuments;
	private JLabel m_lblDocuments;
	private JPopupMenu m_mnuDocuments;
	private IModelListener m_lsnrModel;
	private JButton m_btnNew, m_btnDelete, m_btnAttach;
	private WsAbstractAction m_actNew, m_actDelete, m_actAttach, m_actOpen;
	private IDocumentsContainer m_container;
	/**
	 * Set by DocTableModelListener on every table change and cleared by validateData, so
	 * validation does nothing until a row has changed.
	 */
	private boolean updateDoc = false;

	public DocumentsPane(IDocumentsContainer container) {
		m_container = container;
		initialize();
		layoutWidgets();
	}

	/**
	 * Returns false for a row with a blank URL, after opening the editor on that cell. When
	 * duplicate-name warnings are enabled, it also returns false if the user chooses to rename;
	 * for example, two rows named "Spec" each add "Spec" to the conflicts list, so it holds two
	 * entries and the list dialog is used.
	 */
	public boolean validateData() {
		// Validation only runs after the flag has been set; it is cleared before the checks and set
		// again on a blank-URL failure, so the next call checks the URLs again.
		if (updateDoc == false)
			return true;

		updateDoc = false; // reset flag

		// every document needs a non-empty URL
		for (int i = 0; i < m_mdlDocuments.getRowCount(); i++) {
			String URL = (String) m_mdlDocuments.getValueAt(i, 1);
			if (URL == null || URL.equals("")) {
				// clear table selections so we don't have multiple rows selected
				// when the editor gets opened
				m_tblDocuments.clearSelection();

				MessageUtil.displayMessage(bundle
						.getString("DocumentsPane.urlerror.txt"), bundle
						.getString("DocumentsPane.error.txt"),
						JOptionPane.ERROR_MESSAGE);

				// open the editor on the empty URL cell and focus it
				m_tblDocuments.editCellAt(i, 1);

				// After editCellAt the table's active editor is the URL cell's editor; the casts
				// expect a WsDefaultCellEditor whose component is a JTextField.
				WsDefaultCellEditor uce = (WsDefaultCellEditor) m_tblDocuments
						.getCellEditor();
				JTextField textField = (JTextField) uce.getComponent();
				textField.requestFocus();

				updateDoc = true;
				return false;
			}
		}

		// Read from the application defaults with false as the fallback, so duplicate-name checks
		// stay off unless the setting turns them on.
		boolean duplicateNameWarnings = Workspace.getWorkspace()
				.getAppDefaultsFile().getPropertyBoolean(
						"Workspace.EnableDuplicateNameWarnings", false);

		if (duplicateNameWarnings) {
			ArrayList documentNameConflicts = new ArrayList();

			for (int docRow = 0; docRow < m_mdlDocuments.getRowCount(); docRow++) {
				String name = (String) m_mdlDocuments.getValueAt(docRow, 0);
				// A row whose document object is present is checked for uniqueness through that
				// object; a row without one is checked by the "Document" type and the name alone.
				Document doc = (Document) m_mdlDocuments.getValueAt(docRow, 2);
				boolean nameConflictOnServer;
				if (doc != null) {
					nameConflictOnServer = !WsMetadataNameUtil.isNameUnique(
							doc, name);
				} else {
					nameConflictOnServer = !WsMetadataNameUtil.isNameUnique(
							"Document", name);
				}

				boolean nameConflictOnTab = false;
				// Each row is compared with every other row, so each row that shares a name adds
				// that name once.
				for (int otherRow = 0; otherRow < m_mdlDocuments.getRowCount(); otherRow++) {
					if ((docRow != otherRow)
							&& (m_mdlDocuments.getValueAt(otherRow, 0)
									.equals(name))) {
						nameConflictOnTab = true;
						break;
					}
				}

				if (nameConflictOnServer || nameConflictOnTab) {
					documentNameConflicts.add(name);
				}
			}

			if (!documentNameConflicts.isEmpty()) {
				// A single conflict gets a yes/no warning that names it.
				if (documentNameConflicts.size() == 1) {
					int changeDuplicateName = MessageUtil.displayMessage(
							bundle.formatString(
									"DocumentsPane.Error.OneDuplicateName.fmt.txt",
									documentNameConflicts.get(0)),
							bundle
									.getString("DocumentsPane.DuplicateNameWarning.txt"),
							JOptionPane.WARNING_MESSAGE,
							JOptionPane.YES_NO_OPTION);
					// A dialog result of Yes means the user chose to go back and rename, so
					// validation fails; any other answer accepts the duplicate names.
					if (changeDuplicateName == JOptionPane.YES_OPTION) {
						return false;
					}
				} else {
					// Several conflicts are sorted and shown as a list, and a result of 0 from
					// that dialog fails validation.
					Collections.sort(documentNameConflicts); // default sort
					// alphabetically

					int changeDuplicateName = MessageUtil
							.displayListMessage(
									bundle
											.getString("DocumentsPane.Error.ManyDuplicateNames.txt"),
									documentNameConflicts,
									bundle
											.getString("DocumentsPane.DuplicateNameWarning.txt"),
									2,
									0);
					if (changeDuplicateName == 0) {
						return false;
					}
				}
			}
		}

		return true;
	}

	/**
	 * The table model rebuilds its rows from the container.
	 */
	public void moveDataToView() throws MdException, RemoteException {
		m_mdlDocuments.moveDataToModel();
	}

	public void moveDataToStore() throws MdException, RemoteException {
		// Stopping the active editor commits the value still being typed into the table model, so
		// updateObjects copies it as well.
		CellEditor ce = m_tblDocuments.getCellEditor();
		if (ce != null)
			ce.stopCellEditing();
		updateObjects();
	}

	/**
	 * Runs only when the pane is marked changed. For each row it writes the name and URL onto the
	 * row's document, and calls a setter only when the value differs.
	 */
	private void updateObjects() {
		if (hasDataChanged()) {
			int nDocuments = m_mdlDocuments.getRowCount();
			for (int iDocument = 0; iDocument < nDocuments; iDocument++) {
				IDocument oDoc = (IDocument) m_mdlDocuments
						.getValueAt(iDocument, 2);
				String sName = (String) m_mdlDocuments.getValueAt(iDocument, 0);
				String sURL = (String) m_mdlDocuments.getValueAt(iDocument, 1);
				if (!sName.equals(oDoc.getName())) {
					oDoc.setName(sName);
				}
				if (!sURL.equals(oDoc.getURI())) {
					oDoc.setURI(sURL);
				}
			}
		}
	}

	public WsAbstractAction getDeleteAction() {
		return m_actDelete;
	}

	protected void initialize() {
		createActions();
		createDocumentsMenu();

		// The adapter gives URL cells a file-chooser dialog. createActions has already run,
		// because the menu and the buttons wrap those actions.
		m_mdlDocuments = new DocumentsTableModel(m_container);
		m_mdlDocuments.setURLEditorDialogAdapter(new URLEditorDialogAdapter());
		m_tblDocuments = new WsTable(m_mdlDocuments);
		// Resizing a column adjusts only the column after it, so the total width stays fixed.
		m_tblDocuments.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		m_tblDocuments.setCellSelectionEnabled(true);
		m_tblDocuments.setRowHeaderVisible(false);
		m_tblDocuments.getTableHeader().setReorderingAllowed(false);
		m_tblDocuments
				.setTablePopupMenuRequestListener(new DocumentsNamePopupListener());
		m_lblDocuments = WsUIUtilities.createLabelForComponent(m_tblDocuments,
				bundle.getString("DocumentsPane.documents.assigned.txt"));

		// set up column sizes. narrower first column, wider second
		TableColumn col = m_tblDocuments.getColumnModel().getColumn(0);
		col.setPreferredWidth(205);
		col = m_tblDocuments.getColumnModel().getColumn(1);
		col.setPreferredWidth(375);
		col.setCellRenderer(new PathCellRenderer());

		// wire up listener for that single click to go into edit mode
		m_tblDocuments.addMouseListener(new DocClickListener());

		// The Delete key is bound to the delete action, which is also its own action-map key.
		m_tblDocuments.getActionMap().put(m_actDelete, m_actDelete);
		m_tblDocuments.getInputMap()
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), m_actDelete);

		m_btnNew = WsUIUtilities.createTextButton(m_actNew);
		m_btnDelete = WsUIUtilities.createTextButton(m_actDelete);
		m_btnAttach = WsUIUtilities.createTextButton(m_actAttach);

		// Any selection change cancels the editor and recomputes which actions are enabled.
		m_tblDocuments.getSelectionModel().addListSelectionListener(
				new DocCellListener());
		m_mdlDocuments.addTableModelListener(new DocTableModelListener());

		m_lsnrModel = new ModelListener();
		// stop editing whenever the model changes
		m_container.getModel().addModelListener(m_lsnrModel);

		setHelpProduct("shared");
		setHelpTopic("sel_doc");
	}

	private void createActions() {
		m_actNew = this.createNewAction();
		m_actDelete = this.createDeleteAction();
		m_actAttach = this.createAttachAction();
		m_actOpen = new cOpenAction();
	}

	private void createDocumentsMenu() {
		m_mnuDocuments = new JPopupMenu();
		m_mnuDocuments.add(WsUIUtilities.createMenuItem(m_actNew));
		m_mnuDocuments.add(WsUIUtilities.createMenuItem(m_actDelete));
		m_mnuDocuments.add(WsUIUtilities.createMenuItem(m_actOpen));
	}

	private WsAbstractAction createNewAction() {
		return new cNewAction();
	}

	private WsAbstractAction createDeleteAction() {
		return new cDeleteAction();
	}

	private WsAbstractAction createAttachAction() {
		return new cAttachAction();
	}

	/**
	 * Single-column grid: the label in row 0, the scroll pane in row 1 taking all spare space, and
	 * the buttons in row 2 aligned right.
	 */
	protected void layoutWidgets() {
		setLayout(new GridBagLayout());
		setBorder(new TitledBorder(bundle
				.getString("DocumentsPane.docString.txt")));
		m_scrDocuments = new JScrollPane(m_tblDocuments);
		m_tblDocuments.setToolTipText(bundle
				.getString("DocumentsPane.docTip.txt"));
		m_scrDocuments.setToolTipText(bundle
				.getString("DocumentsPane.docTip.txt"));
		JPanel pnlButtons = new JPanel(new WsButtonsLayout());
		pnlButtons.add(m_btnNew);
		pnlButtons.add(m_btnDelete);
		pnlButtons.add(m_btnAttach);

		add(m_lblDocuments, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 0, 0));
		add(m_scrDocuments, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
						5, 0, 5, 0), 0, 0));
		add(pnlButtons, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,
						0, 5, 0), 0, 0));
	}

	/**
	 * The action enablement is recomputed because New, Delete and Attach depend on editability.
	 */
	public void setEditable(boolean bEditable) {
		super.setEditable(bEditable);
		m_tblDocuments.setEditable(bEditable);
		updateActions();
	}

	/**
	 * Also attaches the listener to the editor components of cells (0,0) and (0,1). The casts
	 * expect a DefaultCellEditor on the name column and a WsDefaultCellEditor on the URL column.
	 */
	public void addDocFocusListener(FocusListener f) {
		m_tblDocuments.addFocusListener(f);

		// add focus listener to widgets in editor too
		// numbers are row and col to retrieve editor for
		DefaultCellEditor dce = (DefaultCellEditor) m_tblDocuments
				.getCellEditor(0, 0);
		if (dce != null) {
			dce.getComponent().addFocusListener(f);
		}

		WsDefaultCellEditor uce = (WsDefaultCellEditor) m_tblDocuments
				.getCellEditor(0, 1);
		if (uce != null) {
			uce.getComponent().addFocusListener(f);
		}
	}

	/**
	 * Only the first selected row counts. New and Attach follow editability, Delete also needs a
	 * selected row, and Open needs only a selected row whose document URI is non-empty. For
	 * example, a read-only pane with a selected row whose URI is "x" enables Open alone.
	 */
	private void updateActions() {
		boolean bEditable = isEditable();
		int[] aRows = m_tblDocuments.getSelectedRowsFromSelectedCells();
		int iRow = aRows != null && aRows.length > 0 ? aRows[0] : -1;
		boolean bSelected = iRow != -1;

		String sURL = null;
		if (bSelected) {
			sURL = m_container.getDocuments()[iRow].getURI();
		}

		boolean bOpenable = sURL != null && sURL.length() > 0;

		m_actNew.setEnabled(bEditable);
		m_actDelete.setEnabled(bEditable && bSelected);
		m_actAttach.setEnabled(bEditable);
		m_actOpen.setEnabled(bOpenable);
	}

	/**
	 * One OMRAdapter serves every ID, and each document is created by the model's object factory,
	 * then populated and loaded. The adapter is disposed in finally even when a load throws, and
	 * an empty ID array gives an empty result.
	 */
	private IDocument[] loadDocumentsFromIDs(IModel mdl, String[] aIDs)
			throws RemoteException, MdException {
		OMRAdapter omr = new OMRAdapter(mdl, Workspace.getMdFactory(),
				"LoadNewDocument");
		try {
			IDocument[] aDocuments = new IDocument[aIDs.length];
			for (int iDocument = 0; iDocument < aIDs.length; iDocument++) {
				aDocuments[iDocument] = mdl.getObjectFactory().createDocument(
						aIDs[iDocument]);
				omr.populateFor(aDocuments[iDocument]);
				aDocuments[iDocument].loadFromOMR(omr);
			}
			return aDocuments;
		} finally {
			omr.dispose();
		}
	}

	/**
	 * A null result from the dialog means it was cancelled and nothing changes. Otherwise the new
	 * document is loaded by its ID and appended to the container's list.
	 */
	private void doNew() {
		SimpleObject obj = AppDialogFactory.getInstance()
				.showNewDocumentDialog(Workspace.getWorkspace(), null);
		if (obj == null)
			return;

		try {
			IDocument oDocument = this
					.loadDocumentsFromIDs(m_container.getModel(),
							new String[] { obj.getID() })[0];
			m_container.getDocumentsList().add(oDocument);
		} catch (RemoteException ex) {
			Workspace.handleRemoteException(ex);
		} catch (MdException ex) {
			MessageUtil.displayMetadataExceptionMessage(ex,
					"Reading");
		}
		setDataChanged(true);
		// Editing starts on the name cell of the last table row.
		m_tblDocuments.editCellAt(m_tblDocuments.getRowCount() - 1, 0);
	}

	/**
	 * Cancels any edit and then shows a modal object selector. Only objects of public type
	 * "Document" are considered. Those whose ID is already in the container are collected by name
	 * for a later notice, and the rest are loaded and appended.
	 */
	private void doAttach() throws RemoteException {
		if (m_tblDocuments.isEditing()) {
			m_tblDocuments.getCellEditor().cancelCellEditing();
		}

		ArrayList salErrorValues = new ArrayList();
		ObjectsSelectorPanel pnl = new ObjectsSelectorPanel(Workspace
				.getWorkspace().getUserContext(),
				6);
		String sImportDialogTitle = bundle
				.getString("DocumentsPane.Attach.Title.txt");
		WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(),
				sImportDialogTitle, true, pnl);
		dlg.setResizable(true);
		dlg.setHelpProduct("shared");
		dlg.setHelpTopic("sel_doc");
		dlg.show();
		if (dlg.getReturnValue() == WAStandardDialog.OK) {
			SimpleObject[] aSimpleObjects = pnl.getSelectedObjects();
			// With nothing selected it returns before touching the model.
			if (aSimpleObjects.length == 0)
				return;

			List lIDs = new ArrayList();
			for (int iDocument = 0; iDocument < aSimpleObjects.length; iDocument++) {
				SimpleObject simpleObj = aSimpleObjects[iDocument];
				if ("Document".equals(simpleObj.getPublicType())) {
					if (!isDuplicate(simpleObj.getID())) {
						lIDs.add(simpleObj.getID());
					} else {
						salErrorValues.add(simpleObj.getName());
					}
				}
			}

			// The start and end calls wrap all the appends, so they are grouped as one compound
			// undoable; the end call sits in finally so it runs even when loading fails.
			m_container.getModel().startCompoundUndoable();
			try {
				String[] aIDs = (String[]) lIDs.toArray(new String[lIDs.size()]);
				IDocument[] aDocuments = this.loadDocumentsFromIDs(m_container
						.getModel(), aIDs);
				for (int iDocument = 0; iDocument < aDocuments.length; iDocument++) {
					m_container.getDocumentsList()
							.add(aDocuments[iDocument]);
				}
			} catch (RemoteException ex) {
				Workspace.handleRemoteException(ex);
			} catch (MdException ex) {
				MessageUtil.displayMetadataExceptionMessage(ex,
						"Reading");
			} finally {
				m_container.getModel().endCompoundUndoable();
			}

			// Names skipped as already attached are reported after loading, under the NotesTab
			// message key.
			if (salErrorValues.size() > 0) {
				MessageUtil.displayListMessage(bundle
						.getString("NotesTab.DuplicateObject.txt"),
						salErrorValues, JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}

	/**
	 * Cancelling rather than stopping the editor discards any uncommitted text before the row is
	 * removed. Only the first selected row is removed.
	 */
	private void doDelete() {
		if (m_tblDocuments.isEditing()) {
			m_tblDocuments.getCellEditor().cancelCellEditing();
		}

		int[] aRows = m_tblDocuments.getSelectedRowsFromSelectedCells();
		int iRow = aRows != null && aRows.length > 0 ? aRows[0] : -1;
		if (iRow != -1) {
			m_container.getDocumentsList().remove(iRow);
			setDataChanged(true);
		}
	}

	/**
	 * Opens the first selected row's URL on a separate thread after 1000 ms, unless an edit has
	 * started by then.
	 */
	private void doOpen() {
		int[] aRows = m_tblDocuments.getSelectedRowsFromSelectedCells();
		int iRow = aRows != null && aRows.length > 0 ? aRows[0] : -1;
		if (iRow != -1) {
			DisplayDocumentThread docThread = new DisplayDocumentThread(1000,
					iRow);
			docThread.start();
		}
	}

	/**
	 * Uses a native load dialog that starts in the workspace default path and returns null on
	 * cancel. Otherwise it returns directory plus file name, for example "/docs/" and "a.pdf" give
	 * "/docs/a.pdf", and stores that directory as the new default path.
	 */
	private String getFilename() {
		String sSelectedFile = null;

		FileDialog jfc = null;

		jfc = new FileDialog(Workspace.getWorkspace());
		jfc.setDirectory(Workspace.getWorkspace().getDefaultPath());
		jfc.setMode(FileDialog.LOAD);
		jfc.setTitle(bundle.getString("DocumentsPane.SelectFileDialog.Title.txt"));

		jfc.setVisible(true);
		String uFile = jfc.getFile();
		if (uFile != null) {
			String uDir = jfc.getDirectory();
			String whole = uDir + uFile;

			if (whole != null) {
				// update the path to the directory of the chosen file
				Workspace.getWorkspace().setDefaultPath(
						jfc.getDirectory().toString());
				sSelectedFile = whole;
			}
		}
		return sSelectedFile;
	}

	/**
	 * Linear scan of the container's list, comparing IDs without regard to case.
	 */
	private boolean isDuplicate(String strFQID) {
		List documentsList = m_container.getDocumentsList();
		for (int i = 0; i < documentsList.size(); i++) {
			IDocument document = (IDocument) documentsList.get(i);
			if (document.getID().equalsIgnoreCase(strFQID))
				return true;
		}
		return false;
	}

	/**
	 * Undoes the listener registration made in initialize, so the model no longer calls into this
	 * pane.
	 */
	public void saveSettingsAndCleanUp() {
		m_container.getModel().removeModelListener(m_lsnrModel);
		m_mdlDocuments.dispose();
	}

	private class URLEditorDialogAdapter implements
			WsDialogTableCellEditorInterface {
		
		/**
		 * Ignores the table, cell and current value, and returns the chosen file path, or null on
		 * cancel.
		 */
		public String showDialog(JTable tbl, int iRow, int iCol, String sValue) {
			return getFilename();
		}

	}

	private class DocCellListener implements ListSelectionListener {
		public DocCellListener() {
			
		}

		/**
		 * Cancelling discards any text typed in the open cell before the actions are refreshed.
		 */
		public void valueChanged(ListSelectionEvent e) {
			if (m_tblDocuments.isEditing()) {
				m_tblDocuments.cancelCellEditing();
			}
			updateActions();
		}
	}

	// catch single-clicks on the URL column and jump right into editing mode;
	// double-clicks on a non-empty URL open the document
	private class DocClickListener extends MouseAdapter {
		public DocClickListener() {
		}

		/**
		 * Shift and control clicks are left to normal selection handling. Only clicks in view
		 * column 1 on a cell that is already selected do anything.
		 */
		public void mouseClicked(MouseEvent e) {
			if (e.isShiftDown() || e.isControlDown())
				return;
			int row = m_tblDocuments.rowAtPoint(e.getPoint());
			int col = m_tblDocuments.columnAtPoint(e.getPoint());
			if (col != 1)
				return;

			if (m_tblDocuments.isCellSelected(row, m_tblDocuments
					.convertColumnIndexToModel(1))) {
				String loc = (String) m_mdlDocuments.getValueAt(row, 1);
				// A single click, or any click on an empty URL, starts editing. For example, a
				// double click on a row with "" has a click count of 2 but a length of 0, so it
				// edits rather than opens.
				if (e.getClickCount() == 1 || loc.length() == 0) {
					// clear table selections so we don't have multiple rows
					// selected
					// when the editor gets opened
					m_tblDocuments.clearSelection();
					m_tblDocuments.editCellAt(row, 1);
					
					WsDefaultCellEditor tce = (WsDefaultCellEditor) m_tblDocuments
							.getCellEditor(row, 1);
					// Focus is requested only when the editor component is a JTextField.
					Component c = tce.getComponent();

					if (c instanceof JTextField) {
						// put the focus on the text field so the user can start typing
						// immediately
						c.requestFocus();
					}
				}

				else if (e.getClickCount() >= 2 && loc.length() > 0) {
					DisplayDocumentThread thread = new DisplayDocumentThread(
							1000, row);
					thread.start();
				}
			}
		}
	}

	private class PathCellRenderer extends DefaultTableCellRenderer 
	{
		
		public PathCellRenderer() {
		}

		/**
		 * Shows the value as text, in yellow on the system highlight when selected and in blue on
		 * the table background otherwise. A focused cell gets the look-and-feel focus border.
		 */
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int col) {
			StringBuffer buf = new StringBuffer();
			if (isSelected) {
				buf.append((String) value);
			} else {
				buf.append((String) value);
			}
			setText(buf.toString());

			if (isSelected) {
				// special color change, just for us
				super.setForeground(Color.yellow);
				super
						.setBackground(SystemColor.textHighlight);
			} else {
				super.setForeground(java.awt.Color.blue);
				super.setBackground(table.getBackground());
			}
			setFont(table.getFont());

			if (hasFocus) {
				setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
			} else {
				setBorder(noFocusBorder);
			}

			// The cell is painted opaque only when its background differs from an opaque table's
			// background. An unselected cell in an opaque table therefore becomes non-opaque and
			// lets the table paint behind it.
			Color back = getBackground();
			boolean colorMatch = (back != null) ? (back.equals(table
					.getBackground())
					&& table.isOpaque())
					: false;
			setOpaque(!colorMatch);

			return this;
		}
	} // end row cell renderer

	/**
	 * Opens a row's URL after a delay, and skips it if the table is editing once the delay is
	 * over.
	 */
	private class DisplayDocumentThread extends Thread {
		long milliSecs = 0;
		int row = 0;

		public DisplayDocumentThread(long waitSecs, int r) {
			milliSecs = waitSecs;
			row = r;
		}

		public void run() {
			// The location is read before sleeping, so edits made during the wait do not change
			// what opens.
			String loc = (String) m_mdlDocuments.getValueAt(row, 1);

			try {
				// An interrupt only shortens the wait, and the editing check and display still
				// run.
				sleep(milliSecs);
			} 
			catch (InterruptedException e) {
			}

			// only display the document if the cell is not being edited
			// once the delay has elapsed
			if (!m_tblDocuments.isEditing()) {
				DocumentTreeNode.displayURL(loc);
			}
		}// end run
	}// end private class

	private class DocTableModelListener implements TableModelListener {
		public DocTableModelListener() {
			
		}

		/**
		 * Any change to the table model marks the pane changed and turns validation on.
		 */
		public void tableChanged(TableModelEvent e) {
			// Note that the data changed
			setDataChanged(true);
			updateDoc = true;
		}
	}

	private class cNewAction extends WsAbstractAction {
		public cNewAction() {
			super(bundle, "DocumentsPane.New", 544);
			// Sets the menu support id and makes the action hidable.
			this.setMenuSupportId("newdoc");
			this.setHidable(true);
		}

		public void actionPerformed(ActionEvent e) {
			doNew();
		}
	}

	private class cDeleteAction extends WsAbstractAction {
		public cDeleteAction() {
			super(bundle, "DocumentsPane.Delete", 544);
		}

		public void actionPerformed(ActionEvent e) {
			doDelete();
		}
	}

	private class cAttachAction extends WsAbstractAction {
		public cAttachAction() {
			super(bundle, "DocumentsPane.Attach");
		}

		/**
		 * RemoteException from doAttach is handled here because the action interface cannot throw
		 * it.
		 */
		public void actionPerformed(ActionEvent e) {
			try {
				doAttach();
			} catch (RemoteException ex) {
				Workspace.handleRemoteException(ex);
			}
		}
	}

	private class cOpenAction extends WsAbstractAction {
		public cOpenAction() {
			super(bundle, "DocumentsPane.Open", 544);
		}

		public void actionPerformed(ActionEvent e) {
			doOpen();
		}
	}

	private class DocumentsNamePopupListener implements
			WsPopupMenuRequestListener {
		public DocumentsNamePopupListener() {
		}

		public void popupMenuRequested(MouseEvent ev) {
			// The menu opens at the mouse position, relative to the table.
			m_mnuDocuments.show(m_tblDocuments, ev.getX(), ev.getY());
		}
	}

	private class ModelListener implements IModelListener {
		public ModelListener() {
			
		}

		/**
		 * Stopping rather than cancelling keeps the value being typed when the model changes
		 * underneath the editor.
		 */
		public void modelChanged(ModelEvent ev) {
			if (m_tblDocuments.isEditing())
				m_tblDocuments.stopCellEditing();
		}
	}
}
