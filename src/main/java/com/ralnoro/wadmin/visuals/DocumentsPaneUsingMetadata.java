/*
 * Shows the documents attached to a metadata Root in an editable table and lets the user create,
 * attach, delete and open them. The constructor stores the Root, initialize builds the actions,
 * popup menu, table model, table and listeners, and layoutWidgets then arranges them. The host
 * loads rows with doDataExchange(false), checks them with validateData and saves them with
 * doDataExchange(true). Adding and removing documents changes the Root's document list at once,
 * while typed names and URLs reach the Document objects only on save. The updateDoc flag is shared
 * by the table model listener, the load path and validateData, and updateActions sets which
 * actions are enabled from the selection and the editable state.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.Document;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.wadmin.app.AppDialogFactory;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.wadmin.model.JOMADocumentTableModel;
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

public class DocumentsPaneUsingMetadata extends WAPanel
{

	/**
	 * One bundle shared by all instances; every label, tooltip, message and action key below is
	 * looked up in it.
	 */
	private static WAdminResource bundle=
		WAdminResource.getBundle(DocumentsPaneUsingMetadata.class);

	private WsTable m_tblDocuments;
	private JScrollPane m_scrDocuments;
	/**
	 * Model column 0 holds the name, column 1 the URL and column 2 the Document object.
	 * validateData, updateObjects, updateActions, doDelete and the click listener all read columns
	 * by these indexes.
	 */
	private JOMADocumentTableModel m_mdlDocuments;

	private JLabel m_lblDocuments;

	private JPopupMenu m_mnuDocuments;

	private JButton
		m_btnNew,
		m_btnDelete,
		m_btnAttach;

	private WsAbstractAction
		m_actNew,
		m_actDelete,
		m_actAttach,
		m_actOpen;

	/**
	 * New, attach and delete change this Root's document list directly, and the table model is
	 * built from it.
	 */
	private Root m_oMetadata;
	private boolean updateDoc = false;

	public DocumentsPaneUsingMetadata(Root oMetadata)
	{
		super();
		m_oMetadata = oMetadata;
		// initialize must run first, because layoutWidgets adds the label, table and buttons that
		// it creates.
		initialize();
		layoutWidgets();
	}

	/**
	 * Blank URLs are checked before names, so a row with no URL stops validation before any name
	 * check is made. Returns false to keep the user on the pane, after focus has been moved to the
	 * row that failed.
	 */
	public boolean validateData()
	{
		// The flag is set whenever the table model changes, so validation returns true until rows
		// are added or edited; when set, it is cleared before checking and set again on a blank-URL
		// failure, so the next call checks the URLs again.
		if(!updateDoc)
			return true;
		updateDoc = false;
		for (int i = 0; i < m_mdlDocuments.getRowCount(); i++)
		 {
			 String URL = (String)m_mdlDocuments.getValueAt(i, 1);
			 if ((URL == null) || (URL.equals("")))
			 {
			 	m_tblDocuments.clearSelection();
				MessageUtil.displayMessage(bundle.getString("DocumentsPane.urlerror.txt"), bundle.getString("DocumentsPane.error.txt"),
				JOptionPane.ERROR_MESSAGE);
				// Opening the editor on the blank cell and focusing its text field puts the cursor
				// where the user must type. The casts expect column 1 to use a WsDefaultCellEditor
				// whose component is a JTextField.
				m_tblDocuments.editCellAt(i, 1);

				WsDefaultCellEditor uce = (WsDefaultCellEditor) m_tblDocuments.getCellEditor();
				JTextField textField = (JTextField) uce.getComponent();
				textField.requestFocus();

				updateDoc = true;
				return false;
			 }
		 }
		 //if URL is not null check for duplicate names only
		 ArrayList documentNameConflicts = new ArrayList();

		 // Each row is checked against the server and against every other row. Two rows both named
		 // "A" each find the other, so "A" is added twice, the list size is 2, and the
		 // several-names dialog is shown.
		 for (int row=0; row< m_mdlDocuments.getRowCount(); row++)
		 {
			String name = (String)m_mdlDocuments.getValueAt(row, 0);
			Document doc = (Document)m_mdlDocuments.getValueAt(row, 2);
	
			// see if there is already a metadata object with this name
			boolean nameConflictOnServer;
			if (doc != null)
				nameConflictOnServer = !WsMetadataNameUtil.isNameUnique(doc, name);
			else
				nameConflictOnServer = !WsMetadataNameUtil.isNameUnique("Document", name);
	
			// see if name conflict exists within the table.
			boolean nameConflictOnTab = false;
			for (int j = 0; j < m_mdlDocuments.getRowCount(); j++)
			{
				// Skipping the row's own index keeps a name from matching itself; the first match
				// is enough, so the loop breaks.
				if (row != j)
					if (m_mdlDocuments.getValueAt(j, 0).equals(name))
					{
						nameConflictOnTab = true;
						break;
					}
			}
			if (nameConflictOnServer || nameConflictOnTab)
				documentNameConflicts.add(name);
		 }
		 if (documentNameConflicts.isEmpty())
			return true;
		else
		{
			// A YES answer makes validation fail so the user can rename; any other answer accepts
			// the duplicate and passes.
			if (documentNameConflicts.size() == 1)
			{
				// One name that is a duplicate
				int changeDuplicateName = MessageUtil.displayMessage(
									bundle.formatString("DocumentsPane.Error.OneDuplicateName.fmt.txt", documentNameConflicts.get(0)),
									bundle.getString("DocumentsPane.DuplicateNameWarning.txt"),
									JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
				return (changeDuplicateName != JOptionPane.YES_OPTION);
			}
			else
			{
				// Several names that are duplicates
				Collections.sort(documentNameConflicts);
				int changeDuplicateName = MessageUtil.displayListMessage(
									bundle.getString("DocumentsPane.Error.ManyDuplicateNames.txt"),
									documentNameConflicts,
									bundle.getString("DocumentsPane.DuplicateNameWarning.txt"),
									2, 0);
				// A result of 0 from the list dialog fails validation like YES above; any other
				// result lets the duplicates through.
				return (changeDuplicateName != 0);
			}
		}

	}


	/**
	 * false loads the model from the Root and true writes table edits back to the Document
	 * objects. Always returns true when no exception escapes.
	 */
	public boolean doDataExchange(boolean bSaveToModel)
		throws com.ralnoro.metadata.remote.MdException, java.rmi.RemoteException
	{
		if (!bSaveToModel)
		{
			// The store is filled before its contents are moved into the rows. Any model events
			// fired during the move set updateDoc, so the reset has to come after it.
			m_mdlDocuments.populateStore();
			m_mdlDocuments.moveDataToModel();
			// Loading the rows is no edit, so it does not call for validation.
			updateDoc = false;
		}
		else
		{
			CellEditor ce = m_tblDocuments.getCellEditor();

			// Stopping the active editor commits a typed but unconfirmed value into the model, so
			// updateObjects sees it.
			if (ce != null)
				ce.stopCellEditing();

			updateObjects();
		}

		return true;
	}

	/**
	 * Runs only when the pane's changed flag is set. For each row it copies the name and URL onto
	 * that row's Document and calls a setter only when the value differs. A RemoteException goes
	 * to the workspace handler and ends the loop for the remaining rows.
	 */
	private void updateObjects()
	{
		try
		{
			if (hasDataChanged())
			{
				Document oDoc;
				int nDocuments = m_mdlDocuments.getRowCount();

				for (int iDocument = 0; iDocument < nDocuments; iDocument++)
				{
					oDoc = (Document)m_mdlDocuments.getValueAt(iDocument, 2);

					String sName = (String)m_mdlDocuments.getValueAt(iDocument, 0);
					String sURL = (String)m_mdlDocuments.getValueAt(iDocument, 1);

					if (!sName.equals(oDoc.getName()))
						oDoc.setName(sName);

					if (!sURL.equals(oDoc.getURI()))
						oDoc.setURI(sURL);
				}
			}
		}
		catch (java.rmi.RemoteException re)
		{
			Workspace.handleRemoteException(re);
		}
	}

	/**
	 * Returns the same instance that is bound to the Delete key and the popup menu, so the enabled
	 * state set by updateActions also applies wherever the caller uses it.
	 */
	public WsAbstractAction getDeleteAction()
	{
		return m_actDelete;
	}

	protected void initialize()
	{

		createActions();
		createDocumentsMenu();

		m_mdlDocuments = new JOMADocumentTableModel(m_oMetadata);
		// The URL column's dialog editor gets its value from the file chooser in getFilename.
		m_mdlDocuments.setURLEditorDialogAdapter(new URLEditorDialogAdapter());
		m_tblDocuments = new WsTable(m_mdlDocuments);
		m_tblDocuments.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		// Cell selection is why selection is read with getSelectedRowsFromSelectedCells rather
		// than as whole rows.
		m_tblDocuments.setCellSelectionEnabled(true);
		m_tblDocuments.setRowHeaderVisible(false);
		
		// DocClickListener compares the view column from columnAtPoint with 1, so column
		// reordering is turned off to keep view column 1 equal to the URL column.
		m_tblDocuments.getTableHeader().setReorderingAllowed(false);

		m_tblDocuments.setTablePopupMenuRequestListener(new DocumentsNamePopupListener());
		m_lblDocuments = WsUIUtilities.createLabelForComponent(m_tblDocuments,
			bundle.getString("DocumentsPane.documents.assigned.txt"));

		TableColumn col = m_tblDocuments.getColumnModel().getColumn(0);
		col.setPreferredWidth(205);

		col = m_tblDocuments.getColumnModel().getColumn(1);
		col.setPreferredWidth(375);
		col.setCellRenderer(new PathCellRenderer());

		m_tblDocuments.addMouseListener(new DocClickListener());

		// The action is used as its own key in both the action map and the input map, so pressing
		// Delete while the table has focus runs doDelete.
		m_tblDocuments.getActionMap().put(m_actDelete, m_actDelete);
		m_tblDocuments.getInputMap().put(
			KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), m_actDelete);


		m_btnNew = WsUIUtilities.createTextButton(m_actNew);
		m_btnDelete = WsUIUtilities.createTextButton(m_actDelete);
		m_btnAttach = WsUIUtilities.createTextButton(m_actAttach);

		// Selection changes cancel edits and refresh the actions; model changes mark the data
		// dirty through DocTableModelListener.
		m_tblDocuments.getSelectionModel().addListSelectionListener(
			new DocCellListener());

		m_mdlDocuments.addTableModelListener(new DocTableModelListener());

	}

	/**
	 * The actions must exist before createDocumentsMenu and before the buttons that initialize
	 * creates from them.
	 */
	private void createActions()
	{
		m_actNew = createNewAction();
		m_actDelete = createDeleteAction();
		m_actAttach = createAttachAction();
		m_actOpen = new cOpenAction();
	}

	private void createDocumentsMenu()
	{

		m_mnuDocuments = new JPopupMenu();
		m_mnuDocuments.add(WsUIUtilities.createMenuItem(m_actNew));
		m_mnuDocuments.add(WsUIUtilities.createMenuItem(m_actDelete));
		m_mnuDocuments.add(WsUIUtilities.createMenuItem(m_actOpen));
	}

	private WsAbstractAction createNewAction()
	{
		return new cNewAction();
	}

	private WsAbstractAction createDeleteAction()
	{
		return new cDeleteAction();
	}

	private WsAbstractAction createAttachAction()
	{
		return new cAttachAction();
	}

	/**
	 * One column with three rows: the label, the scrolling table that takes all extra space
	 * (weights 1.0), and the buttons aligned to the right.
	 */
	protected void layoutWidgets()
	{
		setLayout(new GridBagLayout());
		setBorder(new TitledBorder(
					  bundle.getString("DocumentsPane.docString.txt")));
		m_scrDocuments = new JScrollPane(m_tblDocuments);
		m_tblDocuments.setToolTipText(bundle.getString(
										 "DocumentsPane.docTip.txt"));

		m_scrDocuments.setToolTipText(bundle.getString(
										 "DocumentsPane.docTip.txt"));

		JPanel pnlButtons = new JPanel(new WsButtonsLayout());
		pnlButtons.add(m_btnNew);
		pnlButtons.add(m_btnDelete);
		pnlButtons.add(m_btnAttach);

		add(m_lblDocuments, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					   GridBagConstraints.WEST, GridBagConstraints.NONE,
					   new Insets(0, 0, 0, 0), 0, 0));

		add(m_scrDocuments, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
					   GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
					   new Insets(5, 0, 5, 0), 0, 0));

		add(pnlButtons, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
					   GridBagConstraints.EAST, GridBagConstraints.NONE,
					   new Insets(5, 0, 5, 0), 0, 0));

	}

	/**
	 * updateActions runs after the change so that New, Delete and Attach follow the new editable
	 * state.
	 */
	public void setEditable(boolean bEditable)
	{
		super.setEditable(bEditable);
		m_tblDocuments.setEditable(bEditable);
		updateActions();
	}

	/**
	 * Adds the listener to the table and to the editor components of the name and URL columns, so
	 * focus moving into a cell editor is reported as well. The editors are fetched for row 0 and
	 * cast to the editor types those columns use.
	 */
	public void addDocFocusListener(FocusListener f){
		m_tblDocuments.addFocusListener(f);
		DefaultCellEditor dce = (DefaultCellEditor) m_tblDocuments.getCellEditor(0, 0);
    	if(dce != null)
      		dce.getComponent().addFocusListener(f);
		WsDefaultCellEditor uce = (WsDefaultCellEditor) m_tblDocuments.getCellEditor(0, 1);
    	if(uce != null)
      		uce.getComponent().addFocusListener(f);
	}

	/**
	 * Only the first selected row counts. New and Attach need the pane to be editable, Delete also
	 * needs a selected row, and Open needs only a non-empty URI, so it works even when read-only.
	 * Example: read-only pane, selected row with URI "a.doc": only Open is enabled.
	 */
	private void updateActions()
	{
		boolean bEditable = isEditable();

		int[] aRows = m_tblDocuments.getSelectedRowsFromSelectedCells();
		int iRow = (aRows != null && aRows.length > 0) ? aRows[0] : -1;
		boolean bSelected = (iRow != -1);
		
		String sURL = null;
		if ( bSelected )
		{
			try
			{
				// The URI is read from the Document in column 2, not from the table text, so an
				// unsaved edit in column 1 does not change whether Open is enabled.
				Document obj = (Document) m_mdlDocuments.getRowValues(iRow).
					get(2);
				sURL = obj.getURI();
			}
			catch (RemoteException e)
			{
				Workspace.handleRemoteException(e);
			}
		}
		boolean bOpenable = (sURL != null && sURL.length() > 0);

		m_actNew.setEnabled(bEditable);
		m_actDelete.setEnabled(bEditable && bSelected);
		m_actAttach.setEnabled(bEditable);
		m_actOpen.setEnabled(bOpenable);
	}

	/**
	 * Does nothing if the dialog returns null. Otherwise it creates a Document in the Root's
	 * object store from the dialog's name, type and ID, loads its metadata, and appends it to both
	 * the Root's list and the table.
	 */
	private void doNew()
	{
		SimpleObject obj =
			AppDialogFactory.getInstance().showNewDocumentDialog(Workspace.
			getWorkspace(), null);

		if (m_tblDocuments.isEditing())
		{
			// Cancelling discards any text still in an open editor, so it is not committed while
			// the new row is inserted.
			m_tblDocuments.getCellEditor().cancelCellEditing();
		}

		if (obj == null)
		{
			return;
		}
		try
		{
			MdFactory factory = Workspace.getWorkspace().getMdObjectFactory();
			Document oDoc = (Document)factory.createComplexMetadataObject(
				(MdObjectStore)m_oMetadata.getObjectStore(),
				obj.getName(),
				obj.getMetadataType(),
				obj.getID());

			Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(oDoc,
				null,
				null,
				null,
				8);
			// The Root's list and the table model are changed together, and setDataChanged marks
			// the pane for saving.
			m_oMetadata.getDocuments().add(oDoc);
			m_mdlDocuments.insertRow(oDoc);
			setDataChanged(true);
		}
		catch (RemoteException e)
		{
			Workspace.handleRemoteException(e);
		}
		catch (MdException e)
		{
			MessageUtil.displayMetadataExceptionMessage(e, "Reading");
		}
	}

	/**
	 * Each chosen object is converted into a Document inside a temporary store. New ones are added
	 * to the Root and the table, and the names of duplicates are collected. The finally block
	 * disposes of the store on every exit, including a cancelled dialog and the early returns.
	 */
	private void doAttach()
		throws RemoteException
	{
		if (m_tblDocuments.isEditing())
		{
			m_tblDocuments.getCellEditor().cancelCellEditing();
		}
		MdObjectStore store = Workspace.getMdFactory().createObjectStore(null,
			"AttachDocuments");

		ArrayList salErrorValues = new ArrayList();

		try
		{
			ObjectsSelectorPanel pnl = new ObjectsSelectorPanel(Workspace.getWorkspace().
				getUserContext(), 6);
			String sImportDialogTitle =
				bundle.getString("DocumentsPane.Attach.Title.txt");
			WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(),
				sImportDialogTitle, true, pnl);

			dlg.setResizable(true);
			dlg.setHelpProduct("shared");
			dlg.setHelpTopic("sel_doc");
			dlg.show();

			List lFoundDocs = new ArrayList();

			// A return value other than OK means the dialog was not confirmed; nothing is attached.
			if (dlg.getReturnValue() != WAStandardDialog.OK)
				return;

			SimpleObject[] aDocuments = pnl.getSelectedObjects();
			for (int iDocument = 0; iDocument < aDocuments.length;
				iDocument++)
			{
				SimpleObject document = aDocuments[iDocument];
				Document mdoDoc = (Document)ObjectConverter.getInstance().convertToJOMAObject(store,
					document);

				// Duplicates are found with indexOf on the Root's document list.
				if (!isDuplicate(mdoDoc))
				{
					lFoundDocs.add(mdoDoc);
					m_oMetadata.getDocuments().add(mdoDoc);
					m_mdlDocuments.insertRow(mdoDoc);
				}
				else
				{
					salErrorValues.add(mdoDoc.getName());
				}
			}

			// If nothing new was attached the method returns without listing the skipped names or
			// marking a change. Example: choosing two documents that are both attached already
			// shows no message at all.
			int lFoundDocsWriteable = lFoundDocs.size();
			if (lFoundDocsWriteable == 0)
			{
				return;
			}
			else if (salErrorValues.size() > 0)
			{
				MessageUtil.displayListMessage(bundle.getString(
					"NotesTab.DuplicateObject.txt"),
					salErrorValues,
					JOptionPane.INFORMATION_MESSAGE);
			}

			setDataChanged(true);
		}
		catch (RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}
		catch (MdException ex)
		{
			MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
		}
		finally
		{
			store.dispose();
		}
	}

	/**
	 * On a RemoteException the document is treated as new (false); on an MdException it is treated
	 * as a duplicate (true) and skipped.
	 */
	private boolean isDuplicate(Document oDoc)
	{
		try
		{
			if (m_oMetadata.getDocuments().indexOf(oDoc) > -1)
				return true;
			else
				return false;
		}
		catch (RemoteException e)
		{
			Workspace.handleRemoteException(e);
			return false;
		}
		catch (MdException e)
		{
			MessageUtil.displayMetadataExceptionMessage(e, "Reading");
			return true;
		}
	}

	/**
	 * Only the first selected row is removed. The row is deleted only when its Document is found
	 * in the Root's list; if it is not found, neither the list nor the table changes.
	 */
	private void doDelete()
	{

		if (m_tblDocuments.isEditing())
		{
			m_tblDocuments.getCellEditor().cancelCellEditing();
		}

		int[] aRows = m_tblDocuments.getSelectedRowsFromSelectedCells();
		int iRow = (aRows != null && aRows.length > 0) ? aRows[0] : -1;


		if (iRow != -1)
		{
			Document doc = (Document) m_mdlDocuments.getRowValues(iRow).get(2);

			try
			{
				int iIndex = m_oMetadata.getDocuments().indexOf(doc);
				if (iIndex > -1)
				{
					m_oMetadata.getDocuments().remove(iIndex);
					m_mdlDocuments.deleteRow(iRow);
					setDataChanged(true);
				}
			}
			catch (RemoteException e)
			{
				Workspace.handleRemoteException(e);
			}
			catch ( MdException e )
			{
				MessageUtil.displayMetadataExceptionMessage(e, "Reading");
			}
		}
	}

	/**
	 * Opens the first selected row's location on a separate thread after a 1000 ms wait.
	 */
	private void doOpen()
	{

		int[] aRows = m_tblDocuments.getSelectedRowsFromSelectedCells();
		int iRow = (aRows != null && aRows.length > 0) ? aRows[0] : -1;
		if (iRow != -1)
		{
			DisplayDocumentThread docThread = new DisplayDocumentThread(1000,
				iRow);
			docThread.start();
		}
	}


	private class DocCellListener implements ListSelectionListener
	{
		public void valueChanged(ListSelectionEvent e)
		{
			// Any selection change cancels an active edit, which discards uncommitted text, before
			// the actions are refreshed.
			if(m_tblDocuments.isEditing())
				m_tblDocuments.cancelCellEditing();
			updateActions();
		}
	}

	/**
	 * Acts only on plain clicks on a selected URL cell; shift or control clicks are left to normal
	 * multiple selection. A single click, or any click on an empty location, starts editing with
	 * focus in the text field. A double click on a non-empty location opens it after the delay.
	 */
	private class DocClickListener extends MouseAdapter
	{
		public void mouseClicked(MouseEvent e)
		{
			if (e.isShiftDown() || e.isControlDown())
				return; // just multiple selections going on here

			int row = m_tblDocuments.rowAtPoint(e.getPoint());
			int col = m_tblDocuments.columnAtPoint(e.getPoint());
			if (col != 1)
				return;
			if (m_tblDocuments.isCellSelected(row,
											  m_tblDocuments.convertColumnIndexToModel(1)))
			{
				String loc = (String)m_mdlDocuments.getValueAt(row, 1);

				if ((e.getClickCount() == 1) || (loc.length() == 0))
				{
					m_tblDocuments.clearSelection();
					m_tblDocuments.editCellAt(row, 1);

					WsDefaultCellEditor tce = (WsDefaultCellEditor) m_tblDocuments.getCellEditor(row, 1);
					Component c = (Component) tce.getComponent();

					if (c instanceof JTextField)  {
				        c.requestFocus();
					}
				}
				else if ((e.getClickCount() >= 2) && (loc.length() > 0))
				{
					DisplayDocumentThread elmo =
						new DisplayDocumentThread(1000, row);
					elmo.start();
				}
			}
		}

	}
	/**
	 * URL cells are drawn in blue on the table background, or in yellow on the highlight color
	 * when selected. The focus border comes from the look and feel.
	 */
	private class PathCellRenderer extends DefaultTableCellRenderer
	{
		public PathCellRenderer()
		{
			super();
		}

		public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int col)
		{
			StringBuffer buf = new StringBuffer();

			if (isSelected)
			{
				buf.append((String) value);
			}
			else
			{
				buf.append((String) value);
			}

			setText(buf.toString());

			if (isSelected)
			{
				super.setForeground(Color.yellow);
				super.setBackground(SystemColor.textHighlight);
			}
			else
			{
				super.setForeground(Color.blue);
				super.setBackground(table.getBackground());
			}

			setFont(table.getFont());

			if (hasFocus)
			{
				setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
			}
			else
			{
				setBorder(noFocusBorder);
			}

			Color back = getBackground();
			// Example: an unselected cell in an opaque table has a matching background, so
			// colorMatch is true and the cell is made non-opaque, letting the table paint behind
			// it.
			boolean colorMatch = ((back != null) &&
								  (back.equals(table.getBackground())) &&
								  table.isOpaque());
			setOpaque(!colorMatch);

			return this;
		}
	}

	/**
	 * Waits milliSecs before displaying the location, and displays it only if the table is not
	 * editing when the wait ends.
	 */
	private class DisplayDocumentThread extends Thread
	{
		long milliSecs = 0;
		int row = 0;

		public DisplayDocumentThread(long waitSecs, int iRow)
		{
			super();
			milliSecs = waitSecs;
			row = iRow;
		}

		public void run()
		{
			// The location is read before the wait, so edits made during the wait do not change
			// what is opened.
			String loc = (String) m_mdlDocuments.getValueAt(row, 1);
			try
			{
				// An interruption only ends the wait early; the display check below still runs.
				sleep(milliSecs);
			}
			catch (java.lang.InterruptedException e)
			{
			}
			if (!m_tblDocuments.isEditing())
				DocumentTreeNode.displayURL(loc);
		}
	}

	private class DocTableModelListener implements TableModelListener
	{
		/**
		 * Every model change, including one fired during a load, sets both flags; doDataExchange
		 * clears updateDoc again after loading.
		 */
		public void tableChanged(TableModelEvent e)
		{
			updateDoc = true;
			setDataChanged(true);
		}
	}

	private class cNewAction extends WsAbstractAction
	{

		public cNewAction()
		{
			super(bundle, "DocumentsPane.New", 544);
			setMenuSupportId("newdoc");
			setHidable(true);

		}

		public void actionPerformed(ActionEvent e)
		{
			doNew();
		}
	}

	private class cDeleteAction extends WsAbstractAction
	{

		public cDeleteAction()
		{
			super(bundle, "DocumentsPane.Delete", 544);
		}

		public void actionPerformed(ActionEvent e)
		{
			doDelete();
		}
	}

	private class cAttachAction extends WsAbstractAction
	{

		public cAttachAction()
		{
			super(bundle, "DocumentsPane.Attach");
		}

		public void actionPerformed(ActionEvent e)
		{
			try
			{
				// A RemoteException from creating the temporary store in doAttach happens before
				// that method's own try block, so it is handled here.
				doAttach();
			}
			catch (java.rmi.RemoteException ex)
			{
				Workspace.handleRemoteException(ex);
			}
		}
	}

	private class cOpenAction extends WsAbstractAction
	{

		public cOpenAction()
		{
			super(bundle, "DocumentsPane.Open", 544);
		}

		public void actionPerformed(ActionEvent e)
		{
			doOpen();
		}
	}

	private class DocumentsNamePopupListener
		implements WsPopupMenuRequestListener
	{

		public void popupMenuRequested(MouseEvent ev)
		{
			// The menu opens at the mouse position relative to the table.
			m_mnuDocuments.show(m_tblDocuments, ev.getX(), ev.getY());
		}
	}

	/**
	* URL Editor adapter class.
	*/
	private class URLEditorDialogAdapter
		implements WsDialogTableCellEditorInterface
	{
		/**
		 * Show a dialog for editing the current cell value at the given
		 * location.  Returns the new value that will be set on the cell
		 * being edited.
		 */
		 public String showDialog(JTable tbl, int iRow, int iCol,
		 	String sValue)
		{
			// Ignores the current cell value and returns the chosen path, or null when the file
			// dialog is cancelled.
			return getFilename();
		}
	}

	/**
	 * Opens a modal load dialog at the workspace's default path. When a file is chosen it returns
	 * the directory followed by the file name, for example "/docs/" and "a.pdf" give
	 * "/docs/a.pdf", and stores that directory as the new default path. When cancelled it returns
	 * null and leaves the default path unchanged.
	 */
	private String getFilename()
	{
		String sSelectedFile = null;
		FileDialog jfc = null;

		jfc =  new FileDialog(Workspace.getWorkspace());
		jfc.setDirectory(Workspace.getWorkspace().getDefaultPath());
		jfc.setMode(FileDialog.LOAD);
		jfc.setTitle(
			    bundle.getString("DocumentsPane.SelectFileDialog.Title.txt"));
		jfc.setVisible(true);
		String uFile = jfc.getFile();
		if(uFile != null)
		{
			String uDir = jfc.getDirectory();
			String whole = uDir + uFile;
			if(whole != null)
			{
				Workspace.getWorkspace().setDefaultPath(jfc.getDirectory().toString());
				sSelectedFile = whole;
			}
		}
		return sSelectedFile;
	}

}
