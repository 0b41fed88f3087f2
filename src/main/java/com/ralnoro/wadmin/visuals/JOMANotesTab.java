/*
 * A property tab that shows and edits three things for one metadata object: a private note, the
 * object's general notes and its documents. The private note is the first associated TextStore
 * whose text role is "Note". moveDataToStore creates it, updates it or removes it depending on
 * whether the edited text is blank. Each call for validation, data exchange, editing state, UI
 * update and cleanup is passed on to all three panes in the same order.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.wadmin.visuals.common.PrivateNotePane;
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

public class JOMANotesTab extends WAPropertyTab
{
	private static final WAdminResource bundle = WAdminResource.getBundle(JOMANotesTab.class);

	private Root m_oMetadata;
	private WsAbstractAction m_actDelete;
	private PrivateNotePane m_pnlPrivateNote;
	private WANotesPane m_pnlNotes;
	private DocumentsPaneUsingMetadata m_pnlDocuments;

	/**
	 * The text role that marks a TextStore as the private note, both when looking for one and when
	 * creating one.
	 */
	private static String PRIVATE_NOTES_ROLE = "Note";
	
	public JOMANotesTab(Root oMetadata)
	{
		m_oMetadata = oMetadata;
		setName(bundle.getString("NotesTab.Title.txt"));
		// initialize must run before layoutWidgets, because the layout adds the panes that
		// initialize creates.
		initialize();
		layoutWidgets();
		setHelpProduct("shared");
		setHelpTopic("notestab");
	}
	
	/**
	 * Stops at the first pane that fails, so later panes are not validated.
	 */
	public boolean validateData()
	{
		if (! m_pnlPrivateNote.validateData())
			return false;
		
		if (! m_pnlNotes.validateData())
			return false;
		
		return m_pnlDocuments.validateData();
	}

	/**
	 * When no private note exists, the pane's contents are left as they are before the exchange.
	 */
	public void moveDataToView()
	{	    
		try
		{
			TextStore oNote = getPrivateNote();			
			if (oNote != null)				
				m_pnlPrivateNote.setContents(oNote.getStoredText());
			     
			m_pnlPrivateNote.doDataExchange(false);
			m_pnlNotes.doDataExchange(false);
			m_pnlDocuments.doDataExchange(false);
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
	 * Returns the first note whose role matches, ignoring case, or null when there are none, none
	 * match, or an error has been reported. Each entry in the notes list must be a TextStore, or
	 * the cast throws.
	 */
	private TextStore getPrivateNote(){
		try{
		if(m_oMetadata.getNotes().size() > 0){
			AssociationList lNotes = m_oMetadata.getNotes();
			for(int t=0; t<lNotes.size(); t++){
				TextStore oOurPossiblePrivateNote = (TextStore)lNotes.get(t); 
				if(oOurPossiblePrivateNote.getTextRole().equalsIgnoreCase(PRIVATE_NOTES_ROLE))
					return oOurPossiblePrivateNote;
			}
			return null;
		}else{
			return null;
		}
		}catch(com.ralnoro.metadata.remote.MdException e){
		    MessageUtil.displayMetadataExceptionMessage(e, "Reading");
		} catch (RemoteException e) {
		    Workspace.handleRemoteException(e);			
		}
		return null;
	}
	
	public void moveDataToStore()
	{
		try
		{
			m_oMetadata.setName(m_oMetadata.getName());
			String sNote = m_pnlPrivateNote.getContents();
			TextStore note = getPrivateNote();
			// Text that is only whitespace counts as empty, e.g. "  " trims to "" and deletes any
			// saved private note.
			if(sNote != null && sNote.trim().length() != 0){
				if(note == null){
					MdFactory factory = Workspace.getWorkspace().getMdObjectFactory();
					// A new note is created in the same object store and repository as the owning
					// object.
					TextStore oDoc = (TextStore)factory.createComplexMetadataObject((MdObjectStore)m_oMetadata.getObjectStore(), "PrivateNote",
			                      "TextStore", m_oMetadata.getRepositoryID());
					oDoc.setStoredText(sNote);
					oDoc.setTextRole(PRIVATE_NOTES_ROLE);
					//now we have to save it out.
					m_oMetadata.getNotes().add(oDoc);			
				}else{
					note.setStoredText(sNote);
				}
			}else{
				if(note != null){
					//need to delete this saved note
					((MdObjectStore)m_oMetadata.getObjectStore()).removeObjectFromStore(note,null);
				}
			}
			m_pnlPrivateNote.doDataExchange(true);
			m_pnlNotes.doDataExchange(true);
			m_pnlDocuments.doDataExchange(true);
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

	public void saveSettingsAndCleanUp()
	{
		m_pnlPrivateNote.saveSettingsAndCleanUp();
		m_pnlNotes.saveSettingsAndCleanUp();
		m_pnlDocuments.saveSettingsAndCleanUp();
	}
	
	public void updateWorkspaceUIComponents(boolean bActive)
	{
		super.updateWorkspaceUIComponents(bActive);

		// The delete action is fetched once from the notes pane and kept for later calls.
		if (m_actDelete == null)
			m_actDelete = m_pnlNotes.getDeleteAction();

		m_actDelete.setActive(bActive);

		m_pnlPrivateNote.updateWorkspaceUIComponents(bActive);
		m_pnlNotes.updateWorkspaceUIComponents(bActive);
		m_pnlDocuments.updateWorkspaceUIComponents(bActive);
	}

	public void setEditable(boolean bEditable)
	{
		super.setEditable(bEditable);
		
		m_pnlPrivateNote.setEditable(bEditable);
		m_pnlNotes.setEditable(bEditable);
		m_pnlDocuments.setEditable(bEditable);
	}
	
	/**
	 * Each pane is passed to listenForDataChangesTo.
	 */
	protected void initialize()
	{
		m_pnlPrivateNote = new PrivateNotePane();
		m_pnlNotes = new WANotesPane(m_oMetadata);
		m_pnlDocuments = new DocumentsPaneUsingMetadata(m_oMetadata);
		listenForDataChangesTo(m_pnlPrivateNote);
		listenForDataChangesTo(m_pnlNotes);
		listenForDataChangesTo(m_pnlDocuments);
	}

	protected void layoutWidgets()
	{
		// Stacks the three panes in one column; equal weighty values of .5 split any extra height
		// evenly between them.
		setLayout(new GridBagLayout());

		m_pnlNotes.setPreferredSize(new Dimension(550, 200));
		m_pnlDocuments.setPreferredSize(new Dimension(550, 200));

		add(m_pnlPrivateNote, new GridBagConstraints(0, 0, 1, 1, 1.0, .5, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
			new Insets(0, 0, 0, 0), 0, 0));
		add(m_pnlNotes, new GridBagConstraints(0, 1, 1, 1, 1.0, .5, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
			new Insets(0, 0, 0, 0), 0, 0));
		add(m_pnlDocuments, new GridBagConstraints(0, 2, 1, 1, 1.0, .5, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
			new Insets(0, 0, 0, 0), 0, 0));
	}
}
