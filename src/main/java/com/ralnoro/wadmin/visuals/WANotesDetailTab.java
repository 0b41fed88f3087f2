package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Document;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.Workspace;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoableEdit;

/**
 * The notes detail tab displays the note on a given TextStore object.
 *
 */
public class WANotesDetailTab extends WAPropertyTab  {

    TextStore m_tstore = null;
    protected cPasswordPanel m_pnlNotes;
	CMetadata m_metadata;

	public WANotesDetailTab(CMetadata metadata) {
		super();
		this.m_metadata = metadata;
		initialize();
		layoutWidgets();
		setHelpProduct("shared");
		setHelpTopic("details_tab_notes");
	}

	public void initialize() {
		// Initialize the main components of this window
        m_pnlNotes = new cPasswordPanel(m_metadata);
        m_pnlNotes.setWAUndoManager(getWAUndoManager());
	}

	public boolean validateData() {
		return true;
	}

	public void saveSettingsAndCleanUp() {
		m_pnlNotes.saveSettingsAndCleanUp();
	}

	/**
	 * doDataExchange -- load/save the note text.
     *
	 */
	public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException  {

		// The changed flag is reset and the undo history is cleared only after the exchange
		// succeeds; a failed load or save keeps them.
		m_pnlNotes.doDataExchange(bSaveToModel);
		setDataChanged(false);
		waum.discardAllEdits();
		return true;
	}

    public void setEditable(boolean bEditable) {
        super.setEditable(bEditable);
        m_pnlNotes.setEditable(bEditable);
    }

	protected void layoutWidgets() {
		setLayout(new GridBagLayout());
		m_pnlNotes.setPreferredSize(new Dimension(350,200));
        
		add(m_pnlNotes, new GridBagConstraints(0,0,1,1,1.0,0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,0,0,0),0,0));

	}

	/**
	 * The notes panel is not driven by Workspace itself, so it is updated here explicitly.
	 */
	public void updateWorkspaceUIComponents(boolean bActive) {
		super.updateWorkspaceUIComponents(bActive);

		//explicitly call each sub panels updateWorkspaceUIComponents method, since
		//this method is not called be Workspace, unlike the components in the main
		//GUI.
		m_pnlNotes.updateWorkspaceUIComponents(bActive);
	}



	///////////////////////////////////////////////////////////////////////////////
	//Implement listeners.
	///////////////////////////////////////////////////////////////////////////////
     class NotesDetailListener implements DocumentListener {
        public void changedUpdate(DocumentEvent e) {
            setDataChanged(true);
        }
        public void insertUpdate(DocumentEvent e) {
            setDataChanged(true);
        }
        public void removeUpdate(DocumentEvent e) {
            setDataChanged(true);
        }
    }


    class NoteUndoableEditListener implements UndoableEditListener {
        public void undoableEditHappened(UndoableEditEvent e) {
            //register the edit action with this properties window undo manager.
            getWAUndoManager().addEdit(e.getEdit());
        }
    }

    /**
     * When a list selection changes, the wrapped edit is killed, so it can no longer be undone or
     * redone.
     */
    class UndoWorkaround implements ListSelectionListener {
        UndoableEdit ed = null;
        public UndoWorkaround(UndoableEdit ue) {
            ed = ue;
        }
        public void valueChanged(ListSelectionEvent e) {
            ed.die();
        }
    }


	/**
	 * The panel is named for passwords but holds a note. A Document supplies a TextStore only when
	 * it has exactly one note. In any other case the TextStore stays null and doDataExchange leaves
	 * the note pane empty and disabled.
	 */
	class cPasswordPanel extends WAPanel {

		protected WANotesPreviewPane m_txtNote;
		protected CMetadata m_passwordPanelMetadata;
		protected TextStore m_passwordPanelTStore;

		public cPasswordPanel(CMetadata metadata) {
			m_passwordPanelMetadata = metadata;
			if(m_passwordPanelMetadata instanceof TextStore ) {
				m_passwordPanelTStore = (TextStore)m_passwordPanelMetadata;
			}
			else if(m_passwordPanelMetadata instanceof Document) {
				Document doc = (Document)m_passwordPanelMetadata;
				try {
					AssociationList notes = doc.getNotes();
					if(notes.size() == 1) {
						m_passwordPanelTStore = (TextStore)notes.get(0);
					}
				}
				catch (RemoteException e) {
					Workspace.handleRemoteException(e);
				}
				catch (MdException e) {
					// A metadata read error is reported to the user, and the panel is still built,
					// with no TextStore behind it.
					MessageUtil.displayMetadataExceptionMessage(e, "Reading");
				}
			}
			initialize();
			layoutWidgets();
		}

		public void initialize() {
			m_txtNote = new WANotesPreviewPane();
			m_txtNote.setUndoableEditListener(new NoteUndoableEditListener());
			m_txtNote.setDocumentListener(new NotesDetailListener());
			m_txtNote.setEnabled(true);
		}

		/*
		 * Release the resources held by the note pane.
		 */
		public void saveSettingsAndCleanUp() {

			m_txtNote.dispose();
		}


		/*
		 * Allows components to be disabled, if necessary.
		 */
		public void setEditable(boolean bEditable) {
			super.setEditable(bEditable);
			m_txtNote.setEditable(bEditable);
		}


		/*
		 *  Method to perform layout of all components in the dialog.
		 */
		protected void layoutWidgets() {

			setLayout(new GridBagLayout());

			add(m_txtNote,  new GridBagConstraints(0,0,1,1,1.0,0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5,0,0,0),0,0));

			m_txtNote.setPreferredSize(new Dimension(350,400));
		}

		/*
		 * Populates the note pane from the model, or writes the note text back
		 * to the model.  The boolean saveToModel is true for the write
		 * case and false for loading from the model.
		 */
		public boolean doDataExchange(boolean bSaveToModel) {


			try {
				if(!bSaveToModel) {
					//populate the values....
					if(m_passwordPanelTStore != null) {
						m_txtNote.setContents(m_passwordPanelTStore.getStoredText());
					}
					// After loading, the pane is enabled only when the panel is editable and has a
					// TextStore. This overrides the setEnabled(true) done in initialize.
					m_txtNote.setEnabled(this.isEditable() && m_passwordPanelTStore != null);
				}
				else if(m_passwordPanelTStore != null) {
					m_passwordPanelTStore.setStoredText(m_txtNote.getContents());
				}
			}
			catch (java.rmi.RemoteException re) {
				Workspace.handleRemoteException(re);
			}
			// The data changed flag is reset once the exchange has run; an exception keeps it.
			setDataChanged(false);
			// Edits made by setContents are cleared here, so loading text does not leave an
			// undo entry or mark the data as changed.
			waum.discardAllEdits();
			return true;
		}


		public boolean validateData() {
			return true;
		}


	 	public void updateWorkspaceUIComponents(boolean bActive) {
			super.updateWorkspaceUIComponents(bActive);
		}
	}
}
