package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.INotesAndDocumentsContainer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

/**
 * Property tab that stacks three panes for one container: private note, notes and documents. Every
 * data exchange, validation, edit-state and cleanup call is forwarded to all three panes in that
 * same order.
 */
public class NotesTab extends WAPropertyTab {
	/*------------------------------------------------------------------------------
	Fields
	------------------------------------------------------------------------------*/
	private static final WAdminResource bundle = WAdminResource.getBundle(NotesTab.class);
	private INotesAndDocumentsContainer m_container;
	private WsAbstractAction m_actDelete;
	private PrivateNotePane m_pnlPrivateNote;
	private NotesPane m_pnlNotes;
	private DocumentsPane m_pnlDocuments;

	/*------------------------------------------------------------------------------
	Constructs the Notes Tab for an INotesAndDocumentsContainer
	------------------------------------------------------------------------------*/
	public NotesTab(INotesAndDocumentsContainer container) {
		super();

		// Save the container
		m_container = container;

		// Set the name
		setName(bundle.getString("NotesTab.Title.txt"));

		initialize();
		layoutWidgets();
		
		// Set the help topic
		setHelpProduct("shared");
		setHelpTopic("notestab");
	}
	
	public boolean validateData() {
		// Stops at the first pane that fails, because of &&. A failing private-note pane means the
		// notes and documents panes are not validated in that call.
		return m_pnlPrivateNote.validateData() && m_pnlNotes.validateData() && m_pnlDocuments.validateData();
	}

	/*------------------------------------------------------------------------------
	Exchanges data between the panes and the model.
	
	@param bSaveToModel Set to true if data should be committed to the model.
	@returns true if every pane exchanged its data
	------------------------------------------------------------------------------*/
	public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException
	{
		// Also short-circuits. Once a pane returns false, the later panes do not exchange
		// their data at all.
		boolean bOk = m_pnlPrivateNote.doDataExchange(bSaveToModel) && m_pnlNotes.doDataExchange(bSaveToModel) && m_pnlDocuments.doDataExchange(bSaveToModel);
		// Only when every pane exchanged its data, the tab is marked clean and its undo
		// history emptied.
		if (bOk) {
			setDataChanged(false);
			waum.discardAllEdits();
		}
		return bOk;
	}

	/**
	 * This method transfers data to the UI view.  It should be used only when new data has been 
	 * introduced.
	 */
	public void moveDataToView() {
		try {
			//
			// Populate the private note text area
			//
			String sNote = m_container.getPrivateNote();

			// A null or empty private note clears the pane's current text.
			if (sNote != null && !sNote.equals("")) {
				m_pnlPrivateNote.setContents(sNote);
			} else {
				m_pnlPrivateNote.setContents("");
			}

			m_pnlDocuments.moveDataToView();
			m_pnlNotes.moveDataToView();
		}
		//
		// Handle a RemoteException
		//
		catch (RemoteException e) {
			Workspace.handleRemoteException(e);
		}
		//
		// Handle a MetadataException
		//
		catch (MdException e) {
			MessageUtil.displayMetadataExceptionMessage(e, "Reading");
		}
	}
	
	/*------------------------------------------------------------------------------
	Moves the data from the view to the store
	------------------------------------------------------------------------------*/
	public void moveDataToStore() {
		try {
			// All three panes share one try. An exception from an earlier pane means the later
			// panes are not stored.
			m_pnlPrivateNote.moveDataToStore();
			m_pnlNotes.moveDataToStore();
			m_pnlDocuments.moveDataToStore();
		}
		//
		// Handle a RemoteException
		//
		catch (RemoteException e) {
			Workspace.handleRemoteException(e);
		}
		//
		// Handle a MetadataException
		//
		catch (MdException e) {
			MessageUtil.displayMetadataExceptionMessage(e, "Reading");
		}
	}
	
	/*------------------------------------------------------------------------------
	Saves settings and cleans up the tab
	------------------------------------------------------------------------------*/
	public void saveSettingsAndCleanUp() {
		m_pnlPrivateNote.saveSettingsAndCleanUp();
		m_pnlNotes.saveSettingsAndCleanUp();
		m_pnlDocuments.saveSettingsAndCleanUp();
	}

	
	/*------------------------------------------------------------------------------
	Notes that the workspace changed
	------------------------------------------------------------------------------*/
	public void updateWorkspaceUIComponents(boolean bActive) {
		super.updateWorkspaceUIComponents(bActive);

		// Fetched lazily from the notes pane. That pane only exists once initialize has run, and
		// this method may be called repeatedly.
		if (m_actDelete == null) {
			m_actDelete = m_pnlNotes.getDeleteAction();
		}
		// Tracks the tab's active state, so the Delete key binding only acts while this tab is
		// active.
		m_actDelete.setActive(bActive);
		
		m_pnlPrivateNote.updateWorkspaceUIComponents(bActive);
		m_pnlNotes.updateWorkspaceUIComponents(bActive);
		m_pnlDocuments.updateWorkspaceUIComponents(bActive);		
	}
	
	/*------------------------------------------------------------------------------
	Set the editable state of the panel
	------------------------------------------------------------------------------*/
	public void setEditable(boolean bEditable) {
		super.setEditable(bEditable);
		
		m_pnlPrivateNote.setEditable(bEditable);
		m_pnlNotes.setEditable(bEditable);
		m_pnlDocuments.setEditable(bEditable);
	}
	
	/*
	 * 
	 * UI
	 * 
	 */
	
	/*------------------------------------------------------------------------------
	Initializes all the controls
	------------------------------------------------------------------------------*/
	protected void initialize() {
		// All three panes receive the same container. Each one reads and writes its own part of
		// it.
		m_pnlPrivateNote = new PrivateNotePane(m_container);
		m_pnlNotes = new NotesPane(m_container);
		m_pnlDocuments = new DocumentsPane(m_container);

		// Data-changed notifications from each pane propagate up to the tab, so edits in any pane
		// mark the tab dirty.
		listenForDataChangesTo(m_pnlPrivateNote);
		listenForDataChangesTo(m_pnlNotes);
		listenForDataChangesTo(m_pnlDocuments);
	}

	protected void layoutWidgets() {
		// Set the layout of the tab
		setLayout(new GridBagLayout());
	
		// Size the notes and documents panes
		m_pnlNotes.setPreferredSize(new Dimension(550,200));
		m_pnlDocuments.setPreferredSize(new Dimension(550,200));
		
		// Add the panes to the tab
		add(m_pnlPrivateNote,
			new GridBagConstraints(
				0, 0,						// gridx, gridy, 
				1, 1, 				 		// gridwidth, gridheight					 
				1.0, 0.5,					// wtx, wty
				GridBagConstraints.NORTHWEST,	// anchor
				GridBagConstraints.BOTH,	// fill
				new Insets(0,0,5,0),		// insets	   
				0, 0));	
		
		add(m_pnlNotes,
			new GridBagConstraints(
				0, 1,						// gridx, gridy, 
				1, 1, 				 		// gridwidth, gridheight					 
				1.0, 0.5,					// wtx, wty
				GridBagConstraints.NORTHWEST,	// anchor
				GridBagConstraints.BOTH,	// fill
				new Insets(0, 0, 0, 0),		// insets	   
				0, 0));	

		add(m_pnlDocuments,
			new GridBagConstraints(
				0, 2,						// gridx, gridy, 
				1, 1, 				 		// gridwidth, gridheight					 
				1.0, 0.5,					// wtx, wty
				GridBagConstraints.NORTHWEST,	// anchor
				GridBagConstraints.BOTH,	// fill
				new Insets(0, 0, 0, 0),		// insets	   
				0, 0));	

	}
}
