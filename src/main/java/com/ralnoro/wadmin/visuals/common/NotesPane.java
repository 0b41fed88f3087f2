package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.INotesContainer;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.other.INote;
import com.ralnoro.metadata.remote.Document;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.app.AppDialogFactory;
import com.ralnoro.workspace.CustomLayoutFocusTraversalPolicy;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.WsList;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.objectselector.ObjectsSelectorPanel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/*------------------------------------------------------------------------------
Class NotesPane
------------------------------------------------------------------------------*/
public class NotesPane extends WAPanel { 
	/*------------------------------------------------------------------------------
	Fields
	------------------------------------------------------------------------------*/
	private static WAdminResource bundle = WAdminResource.getBundle(NotesPane.class);

	/**
	 * Container whose notes list backs the list widget. Row i of the list is taken to be
	 * getNotes()[i], so both must keep the same order.
	 */
	private INotesContainer m_container;
	/**
	 * Note whose text is shown in the preview. It is null when no row is selected, and
	 * saveNoteText then does nothing.
	 */
	private INote m_currentNote;
	private JPopupMenu m_mnuNotesListPopup;
	
	private JLabel m_lblNotesList;
	private WsList m_lstNotesList;
	private JScrollPane m_scrNotesList;
	private NotesListModel m_mdlNotesList;

	private NotePreviewPane m_txtNote;
	
	private JButton m_btnDelete;
	private JButton m_btnNew;
    private JButton m_btnAttach;

	private WsAbstractAction m_actNew;
	private WsAbstractAction m_actDelete;
    private WsAbstractAction m_actAttach;

	private IModelListener m_lsnrModel;

	/**
	 * Set by add, attach and delete so validateData knows the list itself was touched.
	 */
	private boolean m_bNotesListChanged = false;
	/**
	 * True once the preview document has changed since the current note's text was last loaded. It
	 * gates saveNoteText.
	 */
	private boolean m_bNoteChanged = false;
	
	/*------------------------------------------------------------------------------
	Constructors
	------------------------------------------------------------------------------*/
	public NotesPane(INotesContainer container) {
		super();

		// Store the container
		m_container = container;

		// initialize must run first, because layoutWidgets places widgets that initialize creates.
		initialize();
		layoutWidgets();
	}

	/*------------------------------------------------------------------------------
	Initializes all the controls
	------------------------------------------------------------------------------*/
	protected void initialize() {
		// Create all the actions
		createActions();
		// The popup items wrap the actions, so createActions has to run before this.
		createNotesPopupMenu();

		//
		// Create the Notes list and model
		//
		m_mdlNotesList = new NotesListModel(m_container);
		m_lstNotesList = new WsList(m_mdlNotesList);
		m_lstNotesList.setToolTipText(bundle.getString("NotesPane.NotesList.tip"));
		m_lstNotesList.setComponentPopupMenu(m_mnuNotesListPopup);
		
		// Switching rows saves the previous note's text and loads the new one. See
		// NotesListSelectionListener.
		m_lstNotesList.getSelectionModel().addListSelectionListener(new NotesListSelectionListener());
		m_lstNotesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		//
		// Add actions to the list for the accelerators.
		//
		m_lstNotesList.getActionMap().put(m_actDelete, m_actDelete);
		// The Delete key goes through the same action as the button. While that action is
		// disabled, the key does nothing.
		m_lstNotesList.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), m_actDelete);

		m_lblNotesList = new JLabel(bundle.getString("NotesPane.Label.Assigned.txt"));
        // Only the first character of the resource is used. An empty resource value would throw
        // here.
        m_lblNotesList.setDisplayedMnemonic(bundle.getString("NotesPane.Label.Assigned.mnem").charAt(0));
  
		m_lblNotesList.setLabelFor(m_lstNotesList);
		
		//
		// Create the Notes list preview
		//
		m_txtNote = new NotePreviewPane();
		// The preview stays disabled until a row is selected.
		m_txtNote.setEnabled(false);
		JLabel lblNotesText = m_txtNote.getTextLabel();
		lblNotesText.setText(bundle.getString("NotesPane.Label.NoteText.txt"));
		lblNotesText.setDisplayedMnemonic(bundle.getString("NotesPane.Label.NoteText.mnem").charAt(0));

		//
		// Create the buttons
		//
		m_btnNew = WsUIUtilities.createTextButton(m_actNew);
		m_btnDelete = WsUIUtilities.createTextButton(m_actDelete);
		m_btnAttach = WsUIUtilities.createTextButton(m_actAttach);
		
		//
		// Set the custom focus traversal policy up
		//
		CustomLayoutFocusTraversalPolicy.setNextFocusableComponent(m_lstNotesList, m_txtNote);
		CustomLayoutFocusTraversalPolicy.setNextFocusableComponent(m_txtNote, m_btnNew);
		

		// Create the document listener
		m_txtNote.setDocumentListener(new NotesDocumentListener());

		// Create the imodel listener
		m_lsnrModel = new ModelListener();
		// Registered on the container's model. saveSettingsAndCleanUp must remove it, or the model
		// keeps calling back into a disposed pane.
		m_container.getModel().addModelListener(m_lsnrModel);
		
		// Set the help topic
		setHelpProduct("shared");
		setHelpTopic("sel_note");
	}
	
	/*------------------------------------------------------------------------------
	Creates the actions
	------------------------------------------------------------------------------*/
	private void createActions() {
		m_actNew = createNewAction();
		m_actDelete = createDeleteAction();
		m_actAttach = createAttachAction();
	}

	/*------------------------------------------------------------------------------
	Creates the action for the New button
	------------------------------------------------------------------------------*/
	private WsAbstractAction createNewAction() {
		return new cNewAction();
	}

	/*------------------------------------------------------------------------------
	Creates the action for the Delete button
	------------------------------------------------------------------------------*/
	private WsAbstractAction createDeleteAction() {
		return new cDeleteAction();
	}

	/*------------------------------------------------------------------------------
	Creates the action for the Attach button
	------------------------------------------------------------------------------*/
	private WsAbstractAction createAttachAction() {
		return new cAttachAction();
	}

	/*------------------------------------------------------------------------------
	Creates the popup menu the Notes list
	------------------------------------------------------------------------------*/
	private void createNotesPopupMenu() {
		m_mnuNotesListPopup = new JPopupMenu();

		m_mnuNotesListPopup.add(WsUIUtilities.createMenuItem(m_actNew));
		m_mnuNotesListPopup.add(WsUIUtilities.createMenuItem(m_actDelete));
	}

	/*------------------------------------------------------------------------------
	Updates the actions
	------------------------------------------------------------------------------*/
	private void updateActions() {
		// New and Attach need only an editable panel. Delete also needs a selected row.
		boolean bEditable = isEditable();
		
		int aRows[] = m_lstNotesList.getSelectedIndices();
		
		boolean bSelected = (aRows != null && aRows.length > 0);
		m_actNew.setEnabled(bEditable);
		m_actDelete.setEnabled(bEditable && bSelected);
		m_actAttach.setEnabled(bEditable);
	}
	
	/*
	 * 
	 * Methods to communicate between the workspace and this UI
	 * 
	 */
	
	/*------------------------------------------------------------------------------
	This method transfers the edited note text from the UI to the store.
	------------------------------------------------------------------------------*/
	public void moveDataToStore() throws MdException, RemoteException {
		// Only the preview text is written here. Adding, attaching and deleting notes already
		// changed the container's list directly.
		if (hasDataChanged()) {
			saveNoteText();
		}
	}
	
	/*------------------------------------------------------------------------------
	Performs cleanup if the appropriate.
	------------------------------------------------------------------------------*/
	public void saveSettingsAndCleanUp() {
		// After this the list model is disposed and model events are ignored, so the pane should
		// not be used again.
		m_container.getModel().removeModelListener(m_lsnrModel);
		m_mdlNotesList.dispose();
	}
	
	/*------------------------------------------------------------------------------
	Set the editable state of the panel
	------------------------------------------------------------------------------*/
	public void setEditable(boolean bEditable) {
		super.setEditable(bEditable);
		m_lstNotesList.setEditable(bEditable);
		m_txtNote.setEditable(bEditable);
		updateActions();
	}
	
	/**
	 * Specifies the component in the notes pane that should get the default focus.
	 * 
	 * @return the notes list
	 */
	public Component getDefaultFocusComponent() {
		return m_lstNotesList;
	}


	/*------------------------------------------------------------------------------
	Checks for duplicate notes
	------------------------------------------------------------------------------*/
	public boolean validateData() {
		//
		// Validate the note names
		//
		if (m_bNotesListChanged) {
			ArrayList noteNameConflicts = new ArrayList();
			if ( noteNameConflicts.isEmpty()) {
				return true;
			}

			//
			// Show a message dialog displaying
			// the incorrect name. There is one
			// duplicate Note Name somewhere.
			//
			int changeDuplicateName;
			if ( noteNameConflicts.size() == 1 ) {
				changeDuplicateName = MessageUtil.displayMessage(
								bundle.formatString("NotesPane.Error.OneDuplicateName.fmt.txt", noteNameConflicts.get(0)),
								bundle.getString("NotesPane.DuplicateNameWarning.txt"),
								JOptionPane.WARNING_MESSAGE,
								JOptionPane.YES_NO_OPTION);

			//
			// Show a message dialog displaying
			// the incorrect name. There are many
			// duplicate Note Name somewhere.
			//
			} else {
				Collections.sort(noteNameConflicts);
				changeDuplicateName = MessageUtil.displayListMessage(
							bundle.getString("NotesPane.Error.ManyDuplicateNames.txt"),
							noteNameConflicts,
							bundle.getString("NotesPane.DuplicateNameWarning.txt"),
							2, 0);
			}

			return (changeDuplicateName != 0);
		}

		return true;
	}

	/*
	 * 
	 * UI 
	 * 
	 */
	
	/*------------------------------------------------------------------------------
	Lays out the widgets
	------------------------------------------------------------------------------*/
	protected void layoutWidgets() {
		// Grid: the label sits at (0,0), the list at (0,1), the preview spans columns 1-2 and rows
		// 0-1, and the buttons sit at (2,2). The 0.4 and 0.6 weights split extra width 40/60
		// between list and preview.
		setLayout(new GridBagLayout());
		
		//
		// Set the border
		//
		setBorder(WsUIUtilities.createTitledBorder(bundle.getString("NotesPane.notesString.txt")));
		
		// Lay out the list and scroller
		m_scrNotesList = new JScrollPane(m_lstNotesList);
		m_scrNotesList.setToolTipText(bundle.getString("NotesPane.NotesList.tip"));

		m_txtNote.getTextPane().setToolTipText(bundle.getString("NotesPane.NoteText.tip"));
		
		// 
		// Lay out the buttons
		// 
		JPanel m_pnlButtons = new JPanel(new WsButtonsLayout());
		m_pnlButtons.add(m_btnNew);
		m_pnlButtons.add(m_btnDelete);
		m_pnlButtons.add(m_btnAttach);
		
		//
		// Put it all together
		//
		add(m_lblNotesList,
				new GridBagConstraints(
						0, 0,					// gridx, gridy, 
						1, 1,					// gridwidth, gridheight					 
						0.0, 0.0,				// wtx, wty
						GridBagConstraints.WEST,		// anchor
						GridBagConstraints.NONE,		// fill
						new Insets(0, 0, 0, 0), // insets	   
						0, 0));					// ipadx, ipady

		add(m_scrNotesList,
				new GridBagConstraints(
						0, 1,					// gridx, gridy, 
						1, 1,					// gridwidth, gridheight					 
						.4, 1.0,				// wtx, wty
						GridBagConstraints.NORTHWEST,		// anchor
						GridBagConstraints.BOTH,		    // fill
						new Insets(5, 0, 0, 10), // insets	   
						0, 0));					// ipadx, ipady

		
		add(m_txtNote,
				new GridBagConstraints(
						1, 0,					// gridx, gridy, 
						2, 2,					// gridwidth, gridheight					 
						.6, 1.0,				// wtx, wty
						GridBagConstraints.NORTHWEST,		// anchor
						GridBagConstraints.BOTH,		// fill
						new Insets(5, 0, 0, 0), // insets	   
						0, 0));					// ipadx, ipady

		add(m_pnlButtons,
				new GridBagConstraints(
						2, 2,					// gridx, gridy, 
						1, 1,					// gridwidth, gridheight					 
						0.0, 0.0,				// wtx, wty
						GridBagConstraints.EAST,		// anchor
						GridBagConstraints.NONE,		// fill
						new Insets(5, 0, 5, 0), // insets	   
						0, 0));					// ipadx, ipady
				
	}
	
	/**
	 * Add the focus listener to the notes list and text area
	 * 
	 */
	public void addNotesFocusListener(FocusListener f) {
		m_lstNotesList.addFocusListener(f);
		m_txtNote.getTextPane().addFocusListener(f);
	}


	/*
	 * 
	 * Actions
	 * 
	 */
	/*------------------------------------------------------------------------------
	Gets the delete action
	------------------------------------------------------------------------------*/
	public WsAbstractAction getDeleteAction() {
		return m_actDelete;
	}
	/*------------------------------------------------------------------------------
	Performs the delete action
	------------------------------------------------------------------------------*/
	private void doDelete() {
		// Ends any in-place edit before its row is removed from under the editor.
		if (m_lstNotesList.isEditing()) {
			m_lstNotesList.cancelCellEditing();
		}
		
		// Delete the selected note
		int iRow = getSelectedRow();	
	
		if (iRow != -1) {
			// Removes the note from the container itself, not just from the widget. The selection
			// listener then updates the preview.
			m_container.getNotesList().remove(iRow);
			
			m_bNotesListChanged = true;
			setDataChanged(true);
		}
	}
	
	/*------------------------------------------------------------------------------
	Shows the current note's text in the preview field.
	------------------------------------------------------------------------------*/
	private void setNoteText() {
		if (m_currentNote != null) {
			// Setting the contents fires the document listener, which sets m_bNoteChanged. The
			// flag is therefore cleared afterward so a load does not count as an edit.
			if (!m_txtNote.getContents().equals(m_currentNote.getText())) {
				m_txtNote.setContents(m_currentNote.getText());
			}
			m_bNoteChanged = false;
		}
	}

	// Saves the edited preview text back to the current note.
	private void saveNoteText() {
		// Writes only when the user edited the text. Simply switching notes leaves the stored text
		// untouched.
		if ((m_currentNote != null) && (m_bNoteChanged)) {
			m_currentNote.setText(m_txtNote.getContents());
		}
	}

	/*------------------------------------------------------------------------------
	Loads an array of notes from an array of (fully qualified) IDs.
	------------------------------------------------------------------------------*/
	private INote[] loadNotesFromIDs(IModel mdl, String [] aIDs) throws RemoteException, MdException {
		// Get the OMR
		OMRAdapter omr = new OMRAdapter(mdl, Workspace.getMdFactory(), "LoadNewNote");
		
		// One adapter loads every ID, and it is disposed even if a load throws. An empty ID array
		// yields an empty note array.
		try {
			// Create an array of notes
			INote [] aNotes = new INote[aIDs.length];
	
			// Load the notes
			for (int iNote = 0; iNote < aIDs.length; iNote++) {
				aNotes[iNote] = mdl.getObjectFactory().createNote(aIDs[iNote]);
				omr.populateFor(aNotes[iNote]);
				aNotes[iNote].loadFromOMR(omr);
			}
			
			return aNotes;
		}
		finally {
			omr.dispose();
		}
	}
	
	private void doNew() {
    	// A null result means the dialog was cancelled, so nothing changes.
    	SimpleObject obj = AppDialogFactory.getInstance().showNewNoteDialog(Workspace.getWorkspace(), null);

        if (obj == null) {
        	return;
        }
        
		// On a load error the message is shown, but the list is still marked changed and the last
		// row selected below.
		try {
			// Load the new note
			INote oNote = loadNotesFromIDs(m_container.getModel(), new String [] {obj.getID()})[0];
			
			// Add it to the notes
			m_container.getNotesList().add(oNote);
		}
		catch (RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}
		catch (MdException ex)
		{
			MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
		}

		m_bNotesListChanged = true;
		setDataChanged(true);
		// Selects the last row and starts editing it. This relies on add appending the new note at
		// the end.
		m_lstNotesList.setSelectedIndex(m_mdlNotesList.getSize() - 1);
		m_lstNotesList.editCellAt(m_mdlNotesList.getSize() - 1);
	}

	private void doAttach() throws RemoteException {
		// Names of selected notes already attached, reported together after the additions.
		ArrayList salErrorValues = new ArrayList();

		// Create the selector panel
		ObjectsSelectorPanel pnl = new ObjectsSelectorPanel(Workspace.getWorkspace().getUserContext(), 5);

		String sImportDialogTitle  = bundle.getString("NotesPane.Attach.Title.txt");
	
		// Create the dialog
		WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), sImportDialogTitle, true, pnl);
		dlg.setResizable(true);
		dlg.setHelpProduct("shared");
		dlg.setHelpTopic("sel_note");

		// Show the dialog
		dlg.show();
		
		// If the dialog was OKed, process the Notes
		if (dlg.getReturnValue() == WAStandardDialog.OK) {
			SimpleObject aSelectedObjects[] = pnl.getSelectedObjects();
			
			// Return
			if (aSelectedObjects.length == 0)
				return;
			
			List lIDs = new ArrayList();
			
			// Find only the Note objects
			for (int iNote = 0; iNote < aSelectedObjects.length; iNote++) {
				SimpleObject simpleObj = aSelectedObjects[iNote];

				// Only objects whose public type is "Note" are kept. Other selected objects are
				// silently skipped.
				if ("Note".equals(simpleObj.getPublicType())) {
					if(!isDuplicate(simpleObj.getID())){
						lIDs.add(simpleObj.getID());
					}
					else{
						salErrorValues.add(simpleObj.getName());
					}
				}
			}
			
			// Run the additions as a single undoable
			m_container.getModel().startCompoundUndoable();
			
			try {
				// Get the notes
				String [] aIDs = (String[]) lIDs.toArray(new String[lIDs.size()]);
				INote [] aNotes = loadNotesFromIDs(m_container.getModel(), aIDs);
				
				// Add the notes to the container
				for (int iNote = 0; iNote < aNotes.length; iNote++) {
					m_container.getNotesList().add(aNotes[iNote]);
				}
			}
			catch (RemoteException ex) {
				Workspace.handleRemoteException(ex);
			}
			catch (MdException ex) {
				MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
			}
			finally {
				// Done
				m_container.getModel().endCompoundUndoable();
			}
			
			if(salErrorValues.size() > 0){
				MessageUtil.displayListMessage(bundle.getString("NotesTab.DuplicateObject.txt"), salErrorValues, JOptionPane.INFORMATION_MESSAGE);
			}
		}
		
		int inumNotes = m_container.getNotesList().size();
		String s_ids = "";
		for(int x = 0; x < inumNotes; x++){
			INote note = m_container.getNotes()[x];
			s_ids = s_ids + note.getID();
		}
	}
	
	private boolean isDuplicate(String strFQID){
		// get the data from the list
		List notesList = m_container.getNotesList();


		for(int i=0; i < notesList.size(); i++){
			INote note = (INote)notesList.get(i);
			// IDs are compared case-insensitively against notes already on the container.
			if(note.getID().equalsIgnoreCase(strFQID)){
				return true;
			}
		}

		return false;
	}
	
	/*
	 * 
	 * Helper methods
	 * 
	 */
	/*------------------------------------------------------------------------------
	Gets the selected row
	------------------------------------------------------------------------------*/
	private int getSelectedRow() {
		// Get the selected row
		int iRow = -1;
		int aRows[] = m_lstNotesList.getSelectedIndices();
		
		if (aRows != null && aRows.length > 0) {
			// The list uses single selection, so the first index is the only one.
			iRow = aRows[0];
		}
	
		return iRow;
	}

	/*
	 * 
	 * Listeners
	 * 
	 */
	/*------------------------------------------------------------------------------
	Handles the change in selection of the list
	------------------------------------------------------------------------------*/
	private class NotesListSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			// Cancel any editing in progress
			m_lstNotesList.cancelCellEditing();
			boolean bTextEditable = false;
			boolean bDeleteEnabled = true;
			
			int iRow = getSelectedRow();
			boolean bEnabled;
			if (iRow != -1) {
				// Get the new note
				INote newSelNote = m_container.getNotes()[iRow];
				// Before switching notes, the old note's pending text is saved, and only when the
				// selection really moved to another note.
				if (m_currentNote != newSelNote) {
					saveNoteText();
					m_currentNote = newSelNote;			
					setNoteText();
					m_txtNote.setEditable(Workspace.isObjectEditable(newSelNote));
				}
				bTextEditable = true;
				bDeleteEnabled = true;

				OMRAdapter omrAdapter = null;
				try {
					omrAdapter = new OMRAdapter(newSelNote.getModel(),Workspace.getMdFactory(),"NotesPane." + newSelNote.getName());
					Document mdoDoc = (Document)omrAdapter.acquireOMRObject(newSelNote);
					// Whether the preview text is editable comes from the note's metadata
					// document. If that lookup throws, it stays true.
					bTextEditable = Workspace.getWorkspace().isObjectEditable(mdoDoc);
				} catch (RemoteException ex) {
					Workspace.handleRemoteException(ex);
				} finally {
					if (omrAdapter != null) {
						omrAdapter.dispose();
					}
				}
				bEnabled = bTextEditable; 
			}
			else {
				saveNoteText();
				m_currentNote = null;
				// Clearing the text fires the document listener. With no current note,
				// saveNoteText still has nothing to write.
				m_txtNote.setContents("");
				bEnabled = false;
				bDeleteEnabled = false;
			}
			// The preview is enabled only with a row selected, an editable panel and an editable
			// note document.
			m_txtNote.setEnabled(bEnabled && isEditable() && bTextEditable);
			m_actDelete.setEnabled(bDeleteEnabled && isEditable());
		}
	}
	/*------------------------------------------------------------------------------
	Handles the action performed event on the add mnuPopup mnuItem
	------------------------------------------------------------------------------*/
	private class cNewAction extends WsAbstractAction{
		public cNewAction() {
			super(bundle, "NotesPane.New", 544);
		}
		/*------------------------------------------------------------------------------
		Performs the new action
		------------------------------------------------------------------------------*/
		public void actionPerformed(ActionEvent e) {
			doNew();
		}
	}// END New Action
	
	/*------------------------------------------------------------------------------
	Handles the action performed event on the delete mnuPopup mnuItem
	------------------------------------------------------------------------------*/
	private class cDeleteAction extends WsAbstractAction {
		public cDeleteAction() {
			super(bundle, "NotesPane.Delete", 544);
		}
		/*------------------------------------------------------------------------------
		Performs the delete action
		------------------------------------------------------------------------------*/
		public void actionPerformed(java.awt.event.ActionEvent e) {
			doDelete();
		}
	}// END Delete Action
	
	private class cAttachAction extends WsAbstractAction {
		public cAttachAction() {
			super(bundle, "NotesPane.Attach");
		}
		/*------------------------------------------------------------------------------
		Performs the attach action
		------------------------------------------------------------------------------*/
		public void actionPerformed(ActionEvent e) {
			try {
				doAttach();
			}
			catch (RemoteException ex) {
				Workspace.handleRemoteException(ex);
			}
		}
	}// END Attach Action

	/*------------------------------------------------------------------------------
	Handles the text field and change events
	------------------------------------------------------------------------------*/
	private class NotesDocumentListener implements DocumentListener {
		public void changedUpdate(DocumentEvent e) {
			// Any document change marks the note dirty, including text set by code; setNoteText
			// resets the flag afterward.
			m_bNoteChanged = true;
			setDataChanged(true);
			
		}	

		public void insertUpdate(DocumentEvent e) {
			m_bNoteChanged = true;
			setDataChanged(true);
		}

		public void removeUpdate(DocumentEvent e) {
			m_bNoteChanged = true;
			setDataChanged(true);		}
	}
	
	/*------------------------------------------------------------------------------
	Handles model events
	------------------------------------------------------------------------------*/
	private class ModelListener implements IModelListener {
		public void modelChanged(ModelEvent ev) {
			// Any model event ends in-place editing in the list.
			m_lstNotesList.cancelCellEditing();

			// If the note has been edited
			if (ev.getType() == "Note:TextChanged") {
				// Get the note object
				INote oNote = (INote)ev.getModelObject();
				// Only events for notes in this container refresh the preview, which then reloads
				// the current note's text.
				int iRow = m_container.getNotesList().indexOf(oNote);
				if (iRow != -1) {
					// Refresh the displayed text
					setNoteText();
				}
			}
		}
	}
}
