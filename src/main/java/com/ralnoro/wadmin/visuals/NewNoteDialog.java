package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Document;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.OMRDocument;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.metadata.WsMetadataNameUtil;
import com.ralnoro.workspace.metadata.WsMetadataUtil;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;
import com.ralnoro.workspace.visuals.WAGeneralPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.rmi.RemoteException;

import javax.swing.JOptionPane;

/**
 * Helper dialog to create notes.
 */
public class NewNoteDialog extends WAPropertyDialog {
	
	/**
	 * Resource bundle.
	 */
	private static WAdminResource bundle = WAdminResource
			.getBundle(NewNoteDialog.class);

	/**
	 * Folder of the new note to create.
	 */
	private SimpleObject m_parentFolder;

	/**
	 * Main panel.
	 */
	private cMainPanel m_pnlMain;

	/**
	 * Public note metadata.
	 */
	private SimpleObject m_note;

	/**
	 * Object store to create textstore and saves data into.
	 */
	private MdObjectStore m_store;
	
	/**
	 * new document object
	 */
	private Document m_newDocument = null;

	/**
	 * Constructor.
	 * 
	 * @param frm
	 *            owning frame
	 */
	public NewNoteDialog(Frame frm) {
		this(frm, null);
	}

	/**
	 * Constructor.
	 * 
	 * @param frm
	 *            owning frame
	 * @param parentFolder
	 *            default owning folder
	 */
	public NewNoteDialog(Frame frm, SimpleObject parentFolder) {
		super(frm, true);
		m_parentFolder = parentFolder;
		// Set the title
		setTitle(bundle.getString("NewNoteDialog.Title.txt"));
		// Initialize the panels
		initialize();
		// Set the help topic
		setHelpProduct("shared");
		setHelpTopic("new_note_wiz");
	}

	/**
	 * Initialize dialog controls.
	 */
	@Override
	protected void initialize() {
		super.initialize();
		m_pnlMain = new cMainPanel();
		setMainPanel(m_pnlMain);
		setResizable(true);
	}

	/**
	 * Returns the new public note metadata.
	 * 
	 * @return the new public note metadata.
	 */
	public SimpleObject getNewNote() {
		return m_note;
	}

	/**
	 * Writes the new note document and keeps its description.
	 * @param bCleanUp true indicates cleanup should be performed
	 */
	@Override
	protected void writeMetadata(boolean bCleanUp)
	{
		// Write without cleanup; cleanup is done below.
		super.writeMetadata(false);
		
		try {
			// The note handed to callers holds only the name, FQID, type and public type of the
			// document that was written.
			m_note = new SimpleObjectImpl(m_newDocument.getName(), 
					                      m_newDocument.getFQID(),
					                      m_newDocument.getCMetadataType(), 
					                      m_newDocument.getPublicType());
		} catch (RemoteException ex) {
			Workspace.handleRemoteException(ex);
		}
		
		if (bCleanUp)
		{
		    // This will clean things out.
		    dispose();
		}
	}
	
	/**
	 * Main panel.
	 */
	protected class cMainPanel extends WAPanel {

		private static final long serialVersionUID = 1L;

		/**
		 * General panel.
		 */
		protected WAGeneralPanel m_generalPanel;

		/**
		 * Text panel to type in content of the note.
		 */
		protected WANotesPreviewPane m_txtText;

		/**
		 * Constructor.
		 */
		public cMainPanel() {
			super();
			initialize();
		}

		/**
		 * Initializes sub-panels and controls.
		 */
		@Override
		protected void initialize() {
			// General panel.
			//  Property Tab Title is not sent
			m_generalPanel = new WAGeneralPanel(null, null, false, false, false, true);
			m_generalPanel.setPreferredSize(new Dimension(200, 200));
			m_generalPanel.enableNameValidation(true);

			// Text panel.
			m_txtText = new WANotesPreviewPane();
			m_txtText.setEditable(true);
			m_txtText.setEnabled(true);
			m_txtText.getTextPane().setToolTipText(bundle.getString("NewNoteDialog.Note.ToolTip.txt"));
			m_txtText.setPreferredSize(new Dimension(400, 200));

			BorderLayout mainPanelLayout = new BorderLayout();
			setLayout(mainPanelLayout);
			add(m_generalPanel, BorderLayout.NORTH);
			mainPanelLayout.setVgap(5);
			add(m_txtText, BorderLayout.CENTER);
		}

		/**
		 * Moves metadata model data to the visual controls.
		 */
		@Override
		public void moveDataToView() {
			try {
				// Create object store for the new TextStore.
				m_store = Workspace.getMdFactory().createObjectStore( null , "NewNoteDialog");
				
				m_generalPanel.moveDataToView();

				// Find a unique name for the new note to add
				String newName = WsMetadataNameUtil
						.getUniqueNameForType("Document", bundle.getString("NewNoteDialog.DefaultNoteName.txt"));
				m_generalPanel.setNameField(newName);

				// Set owning folder of the new note to add.
				Tree mdoFolder = null;
				// With no folder given, the default folder is used. makeNoteDocument stores the
				// chosen folder as the new default.
				if (m_parentFolder == null) {
					// Default folder when no folder is set.
					mdoFolder = WsMetadataUtil.getDefaultFolder(m_store);
				} else {
					// Use parent folder previously selected.
					mdoFolder = (Tree) ObjectConverter.getInstance()
							.convertToJOMAObject(m_store, m_parentFolder);
				}
				m_generalPanel.setOwningTree(mdoFolder);

			} catch (MdException e) {
				MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
			} catch (RemoteException re) {
				Workspace.handleRemoteException(re);
			} catch (ServiceException se) {
				MessageUtil.displayServiceExceptionMessage(se);
			}
		}

		/**
		 * Moves visual controls data to the metadata model. Data are saved in
		 * metadata server.
		 */
		@Override
		public void moveDataToStore() {
			try {
				m_newDocument = this.makeNoteDocument(m_store);
				NewNoteDialog.this.setMetadataObject(m_newDocument);
			} catch (MdException e) {
				MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
			} catch (RemoteException re) {
				Workspace.handleRemoteException(re);
			}
		}

		/**
		 * Validates the data in the panel.
		 * 
		 * @return true if the data in the panel are valid; otherwise, false.
		 */
		@Override
		public boolean validateData() {
			boolean state = m_generalPanel.validateData();
			if (!state) {
				return state;
			}

			// Test if new name is unique for the new note in the selected
			// folder.
			Tree tree = m_generalPanel.getOwningTree();
			if (tree == null) {
				MessageUtil.displayMessage(bundle.getString("NewNoteDialog.MissingFolder.txt"),
								JOptionPane.ERROR_MESSAGE);
				return false;
			}
			// The name must be unique within the chosen folder for the "Note" type. Otherwise the
			// dialog stays open.
			boolean bIsUniqueName = WsMetadataNameUtil.isNameUniqueInFolder(m_generalPanel.getNameComponent().getText(), tree, "Note");
			if (!bIsUniqueName) {
				MessageUtil.displayMessage(bundle.getString("NewNoteDialog.DuplicateName.Message.txt"),
						bundle.getString("NewNoteDialog.DuplicateName.Title.txt"),
						JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
				return false;
			}
			return true;
		}

		/**
		 * Saves settings and cleanup when the dialog is closing normally and
		 * also if it is cancelled.
		 */
		@Override
		public void saveSettingsAndCleanUp() {
			try {
				// Guarded so that the store is not disposed twice on a repeated cleanup; the field
				// is cleared afterwards either way.
				if (NewNoteDialog.this.m_store != null && !NewNoteDialog.this.m_store.isDisposed()) {
					NewNoteDialog.this.m_store.dispose();
				}
				NewNoteDialog.this.m_store = null;

				// Dump metadata objects corresponding to detail views.
				Workspace.getWorkspace().getMdObjectFactory()
						.dumpDetailHashMap();
			} catch (RemoteException ex) {
				Workspace.handleRemoteException(ex);
			}
		}

		/**
		 * Makes a public note metadata: creates a document and TextStore and
		 * links them.
		 * 
		 * @param store
		 *            provides object to create and save new
		 *            document/textstore.
		 * @return Document the new newly made note document instantiated in the
		 *         JOMA layer
		 * @throws RemoteException
		 * @throws MdException
		 */
		private Document makeNoteDocument(MdObjectStore store)
				throws RemoteException, MdException {
			Document document = null;
			CMetadata repos = null;
			String reposID = null;

			// Make the new document.
			if(Workspace.getWorkspace().isChangeManagementOn())
			{
				repos = Workspace.getWorkspace().getDefaultRepository();
				reposID = repos.getFQID().substring(9, 17);
			} else {
				Tree tree = m_generalPanel.getOwningTree();
				reposID = tree.getRepositoryID();
			}
			document = ((Document) Workspace.getMdFactory()
					.createComplexMetadataObject(store, null,
							"", "Document",
							reposID, null));
			document.setPublicType("Note");
			document.setUsageVersion(OMRDocument.CURRENT_VERSION.encode());
			String sName = m_generalPanel.getNameComponent().getText();
			document.setName(sName);
			document.setDesc(m_generalPanel.getDescriptionComponent().getText());
			// Dummy URI value for the document
			document.setURI("Document for public note");
			document.setTextRole("Note");

			// Put the document in its owning folder
			Tree owningTree = m_generalPanel.getOwningTree();
			// The owning tree is not checked for null here; validateData rejects a missing folder
			// before this runs.
			document.getTrees().add(owningTree);
			WsMetadataUtil.setDefaultFolder(owningTree.getFQID());

			// Make the TextStore
			TextStore oText = ((TextStore) Workspace.getMdFactory()
					.createComplexMetadataObject(store, null, 
							"",
							"TextStore", reposID, null));
			oText.setName(sName);
			oText.setTextRole("Note");
			oText.setTextType("html");
			oText.setStoredText(m_txtText.getContents());

			// Link TextStore to the Note
			AssociationList lNotes = document.getNotes();
			// The text store is attached to the document's notes list, and the list is set back on
			// the document.
			lNotes.add(oText);
			// Save TextStore to Note
			document.setNotes(lNotes);

			return document;
		}
	}
}
