package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.wadmin.model.NotesTableModel;
import com.ralnoro.workspace.AbstractDesigner;
import com.ralnoro.workspace.CustomLayoutFocusTraversalPolicy;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATable;
import com.ralnoro.workspace.WATableModel;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAUndoable;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.metadata.WsMetadataNameUtil;
import com.ralnoro.workspace.visuals.BaseTableMenu;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.FocusManager;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.undo.UndoableEdit;

/**
 * The WANotesPane provides the logic for displaying the notes associated
 * with a metadata object, allowing editing of notes, and other note-specific
 * tasks, such as adding and deleting from the notes list.
 * 
 **/

public class WANotesPane extends WAPanel {
    /* access to the resources */
    private static WAdminResource bundle = WAdminResource.getBundle(WANotesPane.class);

    /**
     * Upper bound on tries in generateNewNoteName; once reached, the last generated name is used
     * even if it still matches a row.
     */
    private static final int MAX_NAME_GENERATION_ATTEMPTS = 4;

    /* the NotesTablePane fields */
    boolean stillEdit = false;
    /**
     * Object whose notes are shown; every data exchange reads from or writes back to its notes
     * association.
     */
    protected Root m_oMetadata;
    /**
     * Note whose text is in the preview pane, or null when no row is selected. saveNoteText writes
     * the pane back to this note, so it must be switched only after that save.
     */
    protected TextStore currentNote;
    NotesListPopup m_menuNotesListPopup;
    JLabel m_lblNotesList;
    WATable m_tblNotesList;
    JScrollPane m_scrNotesList;
    NotesTableModel m_mdlNotes;
    WANotesPreviewPane m_txtNote;
    JButton m_btnDelete;
    JButton m_btnNew;
    JButton m_btnAttach;
    WsAbstractAction m_actNew;
    WsAbstractAction m_actDelete;
    WsAbstractAction m_actAttach;
    /**
     * Holds the true pending-edit state shared by the table mouse handler and EThread. A single
     * click sets it, and a double click or popup release clears it before the delayed edit starts.
     */
    boolean lastClicked = false;

    /**
     * flag indicating the if the list of notes or their properties have changed
     */
    boolean m_bNotesListChanged = false;

    /**
     * flag indicating the text of the note text has changed
     */
    boolean m_bNoteChanged = false;

    /**
     * creates a WANotesPane and initializes it to display the notes for a
     * given Metadata object
     * @param oMetadata the metadata object whose notes will be displayed
     */
    public WANotesPane(Root oMetadata) {
        m_oMetadata = oMetadata;

        initialize();

        layoutWidgets();
    }

    /**
     * initializes the UI components of this object
     */
    protected void initialize() {
        
        /* create the workspace actions */
        createActions();

        // Column 0 of the model holds the note name and column 1 the TextStore; the code here
        // relies on that layout.
        m_mdlNotes = new NotesTableModel();
        m_tblNotesList = new WATable( m_mdlNotes );
        m_tblNotesList.enableDefaultKeyTraversal(false);
        // Replaces the table UI so that mouse presses on the selected row go through
        // MouseInputHandlerTable.
        m_tblNotesList.setUI(new NotesListUI());
        m_tblNotesList.setToolTipText(bundle.getString("WANotesPropertyTab.listTip.txt"));
        m_tblNotesList.setShowGrid( false );
        m_tblNotesList.setDefaultEditBehavior( 2 );
        // No header; the single visible column is the editable name.
        m_tblNotesList.setTableHeader(null);
        m_tblNotesList.getSelectionModel().addListSelectionListener( new NotesListSelectionListener() );
        m_tblNotesList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

        WATextField textField = new WATextField();
        textField.setBorder( new LineBorder(Color.black) );
        // Note names typed in the table are limited to 60 characters.
        textField.setMaxCharacters( 60 );
        DefaultCellEditor cellEditor  = new DefaultCellEditor( textField );
        m_tblNotesList.getColumnModel().getColumn( 0 ).setCellEditor( cellEditor    );
        // Name edits are recorded for undo and copied to the note only when the editor stops,
        // through TableEditListener.
        cellEditor.addCellEditorListener( new TableEditListener() );
        Action editAction = new AbstractAction(){ public void actionPerformed(ActionEvent ae){ activateNote(); } };
        m_tblNotesList.getActionMap().put( m_actDelete, m_actDelete );
        m_tblNotesList.getActionMap().put( editAction, editAction );
        // Delete, Enter and Tab are bound on the table's input map. Tab moves focus to the note
        // text instead of moving between cells.
        m_tblNotesList.getInputMap().put( KeyStroke.getKeyStroke( KeyEvent.VK_DELETE, 0 ), m_actDelete );
        m_tblNotesList.getInputMap().put( KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 ), editAction );
        m_tblNotesList.getInputMap().put( KeyStroke.getKeyStroke( KeyEvent.VK_TAB, 0 ), editAction );

        m_menuNotesListPopup = new NotesListPopup( m_tblNotesList );
        m_tblNotesList.addMouseListener(m_menuNotesListPopup);

        m_lblNotesList = new JLabel( bundle.getString("WANotesPropertyTab.assigned.txt") );
        m_lblNotesList.setDisplayedMnemonic( bundle.getString("WANotesPropertyTab.assigned.mnem").charAt(0) );
        m_lblNotesList.setLabelFor( m_tblNotesList );

        m_txtNote = new WANotesPreviewPane();
        // Every text edit is also tied to the current selection through UndoWorkaround.
        m_txtNote.setUndoableEditListener( new NoteUndoableEditListener() );
        // Stays disabled until a row is selected and its note is editable; see
        // NotesListSelectionListener.
        m_txtNote.setEnabled(false);
        JLabel lblNotesText = m_txtNote.getTextLabel();
        lblNotesText.setText( bundle.getString("WANotesPropertyTab.noteEntry.txt") );
        lblNotesText.setDisplayedMnemonic( bundle.getString("WANotesPropertyTab.noteEntry.mnem").charAt(0) );

        m_btnNew = WsUIUtilities.createTextButton(m_actNew);
        m_btnDelete = WsUIUtilities.createTextButton(m_actDelete);
        m_btnAttach = WsUIUtilities.createTextButton(m_actAttach);

        // Focus order is list, then note text, then the New button. activateNote relies on this
        // order to move from the list into the text.
        CustomLayoutFocusTraversalPolicy.setNextFocusableComponent( m_tblNotesList, m_txtNote );
        CustomLayoutFocusTraversalPolicy.setNextFocusableComponent( m_txtNote, m_btnNew );

        //add document listener directly to the editor -- the 
        //document model was not firing the undoable edit listener
        m_txtNote.setDocumentListener( new NotesDocumentListener() );
    }


    /**
     * creates the new, delete and attach actions
     */
   protected void createActions()
   {
      // create the AbstractAction versions of the actions
      m_actNew = createNewAction();
      m_actDelete = createDeleteAction();
      m_actAttach = createAttachAction();
   }

    /* create the specialized new action */
    protected WsAbstractAction createNewAction() {
        return new cNewAction();
    }

    /* create the specialized delete action */
    protected WsAbstractAction createDeleteAction() {
        return new cDeleteAction();
    }

    /* create the specialized attach action */
    protected WsAbstractAction createAttachAction() {
        return new cAttachAction();
    }

   /**
    * Updates the workspace UI components based on whether this
    * dialog is the active dialog.
    * @param bActive indicates whether this dialog is the active dialog (i.e. the
    *                top-most dialog)
    */
   public void updateWorkspaceUIComponents(boolean bActive) {
      super.updateWorkspaceUIComponents(bActive);

      // Only the New action follows the active state; Delete and Attach do not.
      m_actNew.setActive( bActive );
   }

    public void setEditable(boolean bEditable) {
        super.setEditable(bEditable);

        m_tblNotesList.setEditable(bEditable);
        m_txtNote.setEditable(bEditable);
        
        m_actNew.setEnabled(bEditable);
        // Delete needs a selected row as well as editability; the selection listener keeps this
        // rule after setup.
        m_actDelete.setEnabled(bEditable && m_tblNotesList.getSelectedRows().length > 0);
        m_actAttach.setEnabled(bEditable);
    }

    public Component getDefaultFocusComponent()
    {
        return m_tblNotesList;
    }

    /**
     * validates the data on the pane prior to the OK or Apply being pushed on
     * the owning dialog. If duplicate note names are found and duplicate name
     * warnings are enabled, a warning message is displayed.
     * @return true if the data is valid, false otherwise
     */
    public boolean validateData() {
        boolean bValid = true;

        // Nothing is checked unless the workspace setting is on and the list or its names changed,
        // so unchanged lists pass without a server lookup.
        boolean enableAll = Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean("Workspace.EnableDuplicateNameWarnings", false);
        if (enableAll && m_bNotesListChanged) {

           //there may be several note names that are duplicates
           //so gather them together so we can display them in one message
           ArrayList noteNameConflicts = new ArrayList();

           for (int i=0; i<m_mdlNotes.getRowCount(); i++) {
              String name = (String)m_mdlNotes.getValueAt(i, 0);
              TextStore note = (TextStore)m_mdlNotes.getValueAt(i, 1);

              boolean nameConflictOnServer;
              // A saved note is checked while excluding itself; a row without a note is checked
              // only by type and name.
              if (note != null) {
                 nameConflictOnServer = !WsMetadataNameUtil.isNameUnique(note,name);
              } else {
                 nameConflictOnServer  = !WsMetadataNameUtil.isNameUnique("TextStore",name);
              }
              boolean nameConflictOnTab = false;
              // Each row is compared with every other row, so a repeated name makes both rows
              // count as conflicts.
              for (int j=0; j<m_mdlNotes.getRowCount(); j++) {
                 if (i != j) {
                    if (m_mdlNotes.getValueAt(j, 0).equals(name)) {
                       nameConflictOnTab = true;
                       break;
                    }
                 }
              }

              //Add it to the list of duplicates
              if (nameConflictOnServer || nameConflictOnTab) {
                 noteNameConflicts.add(name);
              }
           }

           //If none of the names were duplicates, then return true
           if (noteNameConflicts.isEmpty()) {
              return true;
           }

           //If there is only one duplicate name, display singular message
           if (noteNameConflicts.size() == 1) {
              int changeDuplicateName = MessageUtil.displayMessage(
                    bundle.formatString("WANotesPane.Error.OneDuplicateName.fmt.txt", noteNameConflicts.get(0)),
                    bundle.getString("Common.DuplicateNameWarning.txt"),
                    JOptionPane.WARNING_MESSAGE,
                    JOptionPane.YES_NO_OPTION);
              // A Yes answer returns false and the dialog stays open so the name can be changed;
              // any other answer lets the save go on.
              return (changeDuplicateName!=JOptionPane.YES_OPTION);
           } 

           //Otherwise, display plural message
           else {
              // Sorted so the plural message lists names in a stable order.
              Collections.sort(noteNameConflicts);
              int changeDuplicateName = MessageUtil.displayListMessage(bundle.getString("WANotesPane.Error.ManyDuplicateNames.txt"),
                    noteNameConflicts,  
                    bundle.getString("Common.DuplicateNameWarning.txt"),
                    2,
                    0);
              return (changeDuplicateName!=JOptionPane.YES_OPTION);
           }
        }
        return bValid;
    }

	
	/** 
	 * moves the data between the table model and the UI components.
	 */
    public boolean doDataExchange( boolean bSaveToModel ) throws MdException, RemoteException {
        // The finally block clears the change flags and drops all undo edits only when loading or
        // saving completes; when it throws, the pane keeps its changes and its undo history.
        boolean bOk = false;
        try {
           if ( !bSaveToModel ) {
               m_mdlNotes.setObject( m_oMetadata );
               m_mdlNotes.moveDataToModel();
           } else {

               /* call stopCellEditing() to make sure that any
                  changes in an active cell editor are committed */
               if (m_tblNotesList.isEditing()) {
                    // Commits a name still being typed so that it reaches the model before the
                    // changed check.
                    m_tblNotesList.getCellEditor().stopCellEditing();
               }
               if ( hasDataChanged() ) {

                   //make sure that pending edits in the note preview pane are included
                   saveNoteText();

                   /* if the notes have changed, update the store */
                   if ( m_bNotesListChanged ) {
                       // Only list or name changes push rows to the store; text-only changes are
                       // saved on the note objects themselves.
                       m_mdlNotes.moveDataToStore();
                   }
               }
           }
           bOk = true;
        } finally {
            if ( bOk ) {
                m_bNotesListChanged = false;
                setDataChanged(false);

                /* clear the undoable edits */
                waum.discardAllEdits();
            }
        }
        return true;
    } 
	
    public ArrayList getNotes(){
        ArrayList notes = new ArrayList();
	// Pending text is saved first so the returned notes carry what is shown in the preview.
	saveNoteText();
        for ( int i = 0; i < m_mdlNotes.getRowCount(); i++ ) {
            TextStore oNote = (TextStore)m_mdlNotes.getValueAt( i, 1 );
            try {
                //check to see if name has changed
                String tName =  (String)m_mdlNotes.getValueAt( i, 0 );
                // Name is set only when it differs, which avoids a remote write for unchanged
                // rows.
                if (!tName.equals(oNote.getName()))
                    oNote.setName(tName);
                oNote.setTextRole("Note");
                oNote.setTextType("html");
            } catch(RemoteException re){
                Workspace.handleRemoteException( re );
            }
            notes.add(oNote);
        }
        return notes;
    }

    public boolean doLocalDataExchange( boolean bSaveToModel ) {
        boolean ret = true;

        try {
            if (bSaveToModel == false) {
                m_mdlNotes.localSetup(m_oMetadata);
            } else if (m_bNoteChanged || m_bNotesListChanged) {
                // The owner goes on the change list even when only note text changed.
                m_oMetadata.addElementToChangeList( m_oMetadata );

                if (currentNote != null) {
                    int index = m_tblNotesList.getSelectedRow();
                    try {
                        String contents = m_txtNote.getContents();
                        currentNote.setStoredText(contents);
                    } catch (Exception e) { 
                        Workspace.getDefaultLogger().error("",e);
                    }
                    // Puts the note with its freshly stored text back into the selected row before
                    // the association is rebuilt.
                    m_mdlNotes.setValueAt( currentNote, index, 1 );
                }

                AssociationList noteList = (AssociationList)m_oMetadata.getNotes();
                // The association is cleared and rebuilt from the table rows, so removed rows drop
                // out and the order follows the table.
                noteList.removeAllElements();
                TextStore note = null;
                for ( int i = 0; i < m_mdlNotes.getRowCount(); i++ ) {
                    
                    note = (TextStore)m_mdlNotes.getValueAt( i, 1 );
                    String tName =  (String)m_mdlNotes.getValueAt( i, 0 );
                    if (!tName.equals(note.getName()))
                        note.setName(tName);  
                    // Links each note back to the owner as well as the owner to the note.
                    note.getObjects(false).add( m_oMetadata );

                    // Guards against adding the same note twice when the association list already
                    // has it.
                    if ( !noteList.contains( note ) ) {
                        noteList.addElement( note );
                    }
                    m_oMetadata.addElementToChangeList( note );
                }
                m_oMetadata.setNotes( noteList );
            }
            // On any failure this method returns false after logging; the flags are still left
            // set.
            this.setDataChanged(false);
        } catch (Exception e) {
            ret = false;
            Workspace.getDefaultLogger().error("",e);
        }
        
        return ret;
    }

    public void saveSettingsAndCleanUp() {
        m_txtNote.dispose();
    }

	/*
	 * Instantiate and add all of the widgets to this panel
	 */
   protected void layoutWidgets() {
	   setLayout( new GridBagLayout() );

       // The spaces around the title pad it inside the border.
       setBorder( new TitledBorder("  "+bundle.getString("WANotesPropertyTab.notesString.txt")+"  ") );

       //create the jscrollpane for the listview and set the tips
        m_scrNotesList = new JScrollPane(m_tblNotesList);
        m_scrNotesList.addMouseListener(m_menuNotesListPopup);
        // Clicks in the empty viewport below the rows reach NTMListener, which clears the
        // selection there.
        m_scrNotesList.addMouseListener(new NTMListener());
        m_scrNotesList.setToolTipText(bundle.getString("WANotesPropertyTab.listTip.txt"));
        m_txtNote.getTextPane().setToolTipText(bundle.getString("WANotesPropertyTab.notesTip.txt"));

        //create the panel for the CRUD buttons
        JPanel m_pnlButtons = new JPanel(new WsButtonsLayout());
        m_pnlButtons.add(m_btnNew);
        m_pnlButtons.add(m_btnDelete);
        m_pnlButtons.add(m_btnAttach);

		add( m_lblNotesList, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, 
													GridBagConstraints.WEST, GridBagConstraints.NONE, 
													new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		// The list takes 40 percent of extra width and the text pane, spanning two columns and
		// rows, takes 60 percent.
		add( m_scrNotesList, new GridBagConstraints( 0, 1, 1, 1, 0.4, 1.0, 
													GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
													new Insets( 5, 0, 0, 10 ), 0, 0 ) );
		add( m_txtNote, new GridBagConstraints( 1, 0, 2, 2, 0.6, 1.0, 
													GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
													new Insets( 5, 0, 0, 0 ), 0, 0 ) );
		add( m_pnlButtons,  new GridBagConstraints( 2, 2, 1, 1, 0.0, 0.0, 
													GridBagConstraints.EAST, GridBagConstraints.NONE, 
													new Insets( 5, 0, 5, 0 ), 0, 0 ) );

	}

	/**
	 * allows an external class to add a focus listener to this panel
	 */
    public void addNotesFocusListener(FocusListener f) {
        m_tblNotesList.addFocusListener( f );
        m_txtNote.getTextPane().addFocusListener( f );
    }

    /* handler for JList change event */
    class NotesListSelectionListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            boolean bTextEditable = false;
            
            int iRow = m_tblNotesList.getSelectedRow();
            boolean bEnabled;
            if ( iRow != -1 ) {
                TextStore newSelNote = (TextStore)m_mdlNotes.getValueAt( iRow, 1 );
                // Reference comparison: the text is reloaded only when a different note object is
                // selected, so reselecting the same row keeps unsaved edits in the pane.
                if ( currentNote != newSelNote ) {                
                    //save the previously selected note
                    saveNoteText();

                    //get the newly selected note and its text
                    currentNote = newSelNote;
                    setNoteText();
                }

                // Text editing needs both a selection and an editable note; Delete needs a
                // selection and an editable pane.
                if (Workspace.getWorkspace().isObjectEditable(currentNote)) {
                    bTextEditable = true;
                } else {
                    bTextEditable = false;
                }
                bEnabled = true;
            } else {
                //save the changes on no selection
                saveNoteText();
                
                //if there is no selection, then clear the text
                currentNote = null;
                // Runs after saveNoteText, which clears m_bNoteChanged, so any document events
                // from clearing only flag a change while no note is current.
                m_txtNote.setContents("");
                bEnabled = false;
            }
            m_txtNote.setEnabled(bEnabled&&bTextEditable);
            m_actDelete.setEnabled(bEnabled&&isEditable());
        }
    }

    /**
     * returns the delete action.
     */
    public WsAbstractAction getDeleteAction() {
        return m_actDelete;
    }

    /**
     * deletes the selected note
     */
    protected void doDelete()
    {
        // Cancels instead of committing so that an editor does not write a name into the row being
        // removed.
        if (m_tblNotesList.isEditing())
            m_tblNotesList.getCellEditor().cancelCellEditing();
        int iRow = m_tblNotesList.getSelectedRow();
        if( iRow != -1) {
        try {
            ArrayList noteObject = (ArrayList)m_mdlNotes.getValueAt(iRow);
            CMetadata note = (CMetadata)noteObject.get(1);
            ((MdObjectStore)m_oMetadata.getObjectStore()).deleteObjectFromStore(note.getFQID());
            //also delete the note object itself when its id contains '$'
            if (note.getFQID().indexOf("$") != -1)
                note.delete();
            // Row removal is undoable, but the store deletion above is issued right away.
            WAUndoable wau = m_mdlNotes.undoableDeleteRow( iRow );
            getWAUndoManager().addEdit( wau );
            m_bNotesListChanged = true;
            setDataChanged( true );
            } catch(RemoteException re){
                Workspace.handleRemoteException( re );}
        }
    }

    /**
     * activates the editor containing the body of the note
     */
    protected void activateNote() {
        // Moves focus to the next component, which is the note text by the traversal order set in
        // initialize.
        FocusManager.getCurrentManager().focusNextComponent(this);
    }

    /**
     * not used; only logs a debug message if reached
     */
    protected void editNote() {
        Workspace.getDefaultLogger().debug("how did i get here?");
    }


    /**
     * sets the preview window with the text of the current note
     */
    protected void setNoteText() {
        if (currentNote != null) {
            try {
                m_txtNote.setContents(currentNote.getStoredText());
                // Loading text fires document events; the flag is reset afterwards so a plain load
                // does not count as an edit.
                m_bNoteChanged = false;
            } catch (RemoteException re) {
                Workspace.handleRemoteException(re);
            }
        }
    }

    /**
     * called to save the current state of the note text
     */
    protected void saveNoteText()  {
        // Writes only when the text changed since it was loaded, which avoids remote calls when
        // switching rows.
        if (currentNote != null && m_bNoteChanged) {
            try {
                currentNote.setStoredText(m_txtNote.getContents());   
                currentNote.setTextRole("Note");
                currentNote.setTextType("html");
                m_bNoteChanged = false;
            } catch (RemoteException re) {
                Workspace.handleRemoteException(re);
            }
        }
    }

    protected String generateNewNoteName()
    {
       int attempts=0;
       String newName;
   
       // Generate the name until the generated name does not conflict
       // with other names in the table or the maximum number of
       // attempts has been reached
       do
       {
          attempts++;
          newName = WsMetadataNameUtil.getUniqueNameForType(
             "TextStore", 
             bundle.getString("Common.Untitled.txt"));
       }
       while (attempts<MAX_NAME_GENERATION_ATTEMPTS && isNoteNameAttached(newName));

       return newName;
    }

    /**
     * determines if a given name is already attached to the group
     */
    protected boolean isNoteNameAttached( String newName )
    {
       int nNotes = m_mdlNotes.getRowCount();
       for (int iNote=0; iNote<nNotes; iNote++) {
          String sNoteName = (String)m_mdlNotes.getValueAt(iNote, 0);
          if (sNoteName.equals(newName))  {
             return true;
          }
       }
       return false; 
    }

    /**
     * creates and adds a new note to the notes list
     */
    protected void doNew() {
        try{
            MdFactory factory = Workspace.getWorkspace().getMdObjectFactory();
            String sNoteName = generateNewNoteName();
            TextStore oNote = (TextStore)factory.createComplexMetadataObject((MdObjectStore)m_oMetadata.getObjectStore(), sNoteName, "TextStore", m_oMetadata.getRepositoryID());
            oNote.setTextRole("Note");
            oNote.setTextType("html");
            //add new note to the default Notes group
            try {
                Tree defaultGroup = AbstractDesigner.getDefaultGroup((MdObjectStore)m_oMetadata.getObjectStore(), Workspace.getWorkspace().getDefaultRepository(), "Notes");
                // A failure to reach the default group is reported but the note is still added to
                // the list.
                oNote.getTrees().add(defaultGroup);
            } catch (MdException e) {
                MessageUtil.displayMetadataExceptionMessage(e,"Accessing");
            } catch (RemoteException re) {
                Workspace.handleRemoteException(re);
            }

            WAUndoable wau = m_mdlNotes.undoableInsertRow(oNote);
            getWAUndoManager().addEdit(wau);
            m_bNotesListChanged = true;
            setDataChanged(true);
            // Selects the new row, which is appended last, and starts editing its name.
            m_tblNotesList.changeSelection(m_tblNotesList.getRowCount()-1, -1, false, false);
            m_tblNotesList.editCellAt(m_tblNotesList.getRowCount()-1, 0);
        }catch(RemoteException re) {
            Workspace.handleRemoteException( re );}
    }

    /**
     * attaches notes selected in the note selection dialog to the notes list
     */
    protected void doAttach() {
        try {
            int numNotes = m_mdlNotes.getRowCount();
            String ids = "";
            for(int x = 0; x < numNotes; x++) {
                TextStore tempNote = (TextStore)m_mdlNotes.getValueAt( x, 1 );
                ids += tempNote.getFQID();
                // A non-empty change state adds its part after index 11 to the id string; a
                // shorter non-empty state would throw.
                String changeState = tempNote.getChangeState();
                if(changeState.length() > 0)
                    ids += changeState.substring(11);
            }
            WANoteSelectionDialog noteDlg = new WANoteSelectionDialog(m_oMetadata,ids);
            noteDlg.show();
            Vector newAdds = noteDlg.getSelections();
            for(int i = 0; i < newAdds.size(); i++) {
                TextStore addedNote = (TextStore)newAdds.elementAt(i);
                WAUndoable wau = m_mdlNotes.undoableInsertRow(addedNote);
                getWAUndoManager().addEdit(wau);
                m_bNotesListChanged = true;
                // Flags are set once per attached note; with no selections nothing is marked
                // changed.
                setDataChanged(true);
                
            }
            TextStore lastNote = newAdds.size() > 0 ? (TextStore)m_mdlNotes.getValueAt( m_tblNotesList.getRowCount()-1, 1 ) : null;
            // Opens the last row for renaming only when something was attached and that note is
            // editable.
            if(newAdds.size() > 0 && Workspace.getWorkspace().isObjectEditable(lastNote)) {
                m_tblNotesList.changeSelection(m_tblNotesList.getRowCount()-1, -1, false, false);
                m_tblNotesList.editCellAt(m_tblNotesList.getRowCount()-1, 0); 
            }
        }catch(RemoteException re) {
            Workspace.handleRemoteException( re );
        }
    }

   /* class for handling cell editing durring undo events */
   class TableEditListener implements CellEditorListener {
        
      public void editingStopped(ChangeEvent ce){
         try {
            // Returns at once unless the model recorded a set during this edit.
            if(!m_mdlNotes.getUndoableSet())
               return;
            WAUndoable wau = m_mdlNotes.getPersistedUndo();
            if(wau != null) {
		if ((Object)wau instanceof WATableModel.UndoableSet) {
                    //compare the name of undoable to the current name
                    Object oldV = ((WATableModel.UndoableSet)(Object)wau).getOldValue();
                    Object newV = ((WATableModel.UndoableSet)(Object)wau).getNewValue();
                    // Equal values mean the edit did not change the name, so no undo entry is
                    // added.
                    if (!oldV.equals(newV)) {    
                    
                        getWAUndoManager().addEdit(wau);  
                        // Keeps the note object's name in step with the table cell.
                        currentNote.setName((String)newV);
                        setDataChanged(true);
                    } 
                }
                m_mdlNotes.resetUndoableSet();
                m_mdlNotes.resetPersistedUndo();
                // After a name is accepted, focus moves on to the note text.
                activateNote();
            } else {
                /* report the invalid name and restart editing so the user
                   has to enter a correct name */
                JOptionPane.showMessageDialog(WANotesPane.this, bundle.getString("WANotesPropertyTab.nameError.txt"), bundle.getString("WANotesPropertyTab.nameErrorTitle.txt"), JOptionPane.ERROR_MESSAGE);
                int row = m_tblNotesList.getSelectedRow();
                // Selection and editor are reset before editing restarts so the same row can be
                // reopened for a correct name.
                m_tblNotesList.clearSelection();
                m_tblNotesList.setCellEditor(null);
                m_tblNotesList.editCellAt(row,0);
            }
         }catch(RemoteException re) {
            Workspace.handleRemoteException( re );
         }
      }
      public void editingCanceled(ChangeEvent ce){}
   }

    class NoteUndoableEditListener implements UndoableEditListener {
        public void undoableEditHappened(UndoableEditEvent e) {
            // A one-shot listener kills this edit at the next selection change, so undo cannot
            // apply text typed for one note to another note.
            m_tblNotesList.getSelectionModel().addListSelectionListener(new UndoWorkaround(e.getEdit()));
            getWAUndoManager().addEdit(e.getEdit());
        }
    }

    class UndoWorkaround implements ListSelectionListener {
        UndoableEdit ed = null;
        public UndoWorkaround(UndoableEdit ue) {
            ed = ue;
        }
        public void valueChanged(ListSelectionEvent e) {
            ed.die();
            // Removes itself so that each edit is killed only once.
            m_tblNotesList.getSelectionModel().removeListSelectionListener(this);
        }
    }

    //listener to track changes to the notes text
    class NotesDocumentListener implements DocumentListener {
        public void changedUpdate(DocumentEvent e) {
            // All three document callbacks mark both the note text and the pane as changed.
            m_bNoteChanged = true;
            setDataChanged(true);
        }
        public void insertUpdate(DocumentEvent e) {
            m_bNoteChanged = true;
            setDataChanged(true);
        }
        public void removeUpdate(DocumentEvent e) {
            m_bNoteChanged = true;
            setDataChanged(true);
        }
    }



    /**
     * the menu for the notes table
     */
    class NotesListPopup extends BaseTableMenu {

        /**
         * constructs the popup menu for the notes table
         */
        public NotesListPopup(WATable tblNotes) {
            super(tblNotes);
        }

        /**
         * handles menu selection events
         */
        public void actionPerformed( ActionEvent e ) {
            String sCommand = e.getActionCommand();

            if (sCommand.equals("delRow")) {
                doDelete();
            } else if (sCommand.equals("new")) {
                doNew();
            }
        }

        /**
         * posts the popup.  The item will be disabled if no rows are 
         * selected
         */
        public void postPopup(int x, int y) {
            Point p = new Point(x, y);	
            // Right-clicking a row selects it first, so the menu acts on that row; a click outside
            // rows clears the selection.
            int r = parent.rowAtPoint(p);		
            
            CellEditor ce = parent.getCellEditor();        	
            if (ce != null) {	
                // An open name edit is committed before the menu shows.
                if (parent.isEditing())
                    ce.stopCellEditing();	
            }
            
            if ( r == -1 ) {
                parent.clearSelection();
                // Item 1 of the menu is enabled only when the click hits a row.
                pMenu.getComponent(1).setEnabled(false);
            } else {
                pMenu.getComponent(1).setEnabled(true);
                parent.changeSelection(r, -1, false, false);
            }
            super.postPopup(x, y);
        }
    }

    /* handle mouse input on the table */
    class NTMListener extends MouseAdapter {
        public void mousePressed( MouseEvent e ) {
            Point p = new Point(e.getX(), e.getY());	
            int r = m_tblNotesList.rowAtPoint(p);	
            int sRow = m_tblNotesList.getSelectedRow();
            if ( r == -1 ) {
                m_tblNotesList.clearSelection();
            } else {
                if ( r == sRow ) {
                    // A press on the row that is already selected starts editing its name; a press
                    // on another row only selects it.
                    m_tblNotesList.editCellAt( r, 0 );
                } else {
                    m_tblNotesList.changeSelection( r, -1, false, false);
                }
            }
        }
    }

/** 
 * special mouse handler for the editing of cells in the table;
 * the supplied ui class does not restart the editing task if it
 * has been stopped while the mouse button is still down
 */
class NotesListUI extends BasicTableUI { 
    public class MouseInputHandlerTable extends BasicTableUI.MouseInputHandler {  
      
        public MouseInputHandlerTable() { 
            super();  
        }
            
        public void mouseReleased(MouseEvent e){
            if (e.isPopupTrigger()) 
                stillEdit = false;
        }
        
        public void mousePressed(MouseEvent e) {
            Point p = e.getPoint();
            int row = table.rowAtPoint(p);
            int column = table.columnAtPoint(p);
            if (column == -1 || row == -1) {
                table.clearSelection();
                return;
            }
            boolean isLMB = true;
            // Reads left-button state from the event modifiers; only left presses on the selected
            // row start a delayed edit.
            if ((e.getModifiers() & InputEvent.BUTTON1_MASK) > 0)
                isLMB = true;
            else
                isLMB = false;            
            int sRow = table.getSelectedRow();

            if (sRow == row && isLMB) {
                int clickCount = e.getClickCount();
                // A single click on the selected, editable row schedules a name edit 200 ms later.
                // A double click inside that window clears stillEdit and goes to the note text
                // instead.
                if (clickCount == 1) {
                    int iRow = m_tblNotesList.getSelectedRow();
                    TextStore newSelNote = (TextStore)m_mdlNotes.getValueAt( iRow, 1 );
                    if (Workspace.getWorkspace().isObjectEditable(newSelNote)) {
                        stillEdit = true;
                        EThread elmo = new EThread(200, row);
                        elmo.start();
                    }
                } else if (clickCount == 2) {
                    stillEdit = false;
                    activateNote();
                }
            } else {
                CellEditor ce = table.getCellEditor();      	
                if (ce != null) {
                    if (table.isEditing()){
                        ce.stopCellEditing();	
                    }
                }
                // Presses elsewhere commit any open edit and then use the default selection
                // handling.
                super.mousePressed(e);
            }
        }      
    }   
    
    protected MouseInputListener createMouseInputListener() {
        return new MouseInputHandlerTable();
    }
}

/**
 * Delayed starter for a name edit. It runs off the event thread and edits only if stillEdit is
 * still true when it wakes.
 */
class EThread extends Thread {
    long milliSecs = 0;
    int row = 0;
    public EThread(long waitSecs, int r) {
        milliSecs = waitSecs;
        row = r;
    }
    public void run() {
        try{
            sleep(milliSecs);
        }catch(InterruptedException e){}
        if (stillEdit == true) {
            m_tblNotesList.editCellAt(row, 0);
        }
        // Always cleared so that one click leads to at most one edit.
        stillEdit = false;
    }
}


    /* keyAdapter class tht preempts control of the tab key traversal in the table */
    class NotesKeyAdapter extends KeyAdapter {
        JTable table = null;
        public NotesKeyAdapter(JTable t){
            table = t;
        }

        public void keyPressed( KeyEvent ke ) {
            if ( ke.getKeyCode() == KeyEvent.VK_TAB ) {
                boolean columnS = table.getColumnSelectionAllowed();
                boolean rowS = table.getRowSelectionAllowed();
                boolean shift = ke.isShiftDown();
                ListSelectionModel rsm = table.getSelectionModel();
                ListSelectionModel csm = table.getColumnModel().getSelectionModel();
                int leadRow = rsm.getLeadSelectionIndex();
                int leadCol = csm.getLeadSelectionIndex();
                int maxCol = table.getColumnCount();
                int maxRow = table.getRowCount();

                // Tab moves forward and Shift+Tab backward, wrapping between rows when both rows
                // and columns can be selected. The index stops at the first and last cell and
                // never moves past them.
                if ( columnS && rowS ) {
                    if ( shift ) {
                        if ( leadCol > 0 )
                            leadCol--;
                        else if ( leadRow > 0 ) {
                            leadCol = maxCol-1;
                            leadRow--;
                        }
                    } else {
                        if ( leadCol < maxCol-1 )
                            leadCol++;
                        else if ( leadRow < maxRow-1 ) {
                            leadCol = 0;
                            leadRow++;
                        }
                    }
                } else if ( rowS ) {
                    if ( shift ) {
                        if ( leadRow > 0 )
                            leadRow--;
                    } else if (leadRow < maxRow-1 )
                        leadRow++;
                } else if (columnS) {
                    if (shift) {
                        if ( leadCol > 0 )
                            leadCol--;
                    } else if (leadCol < maxCol-1 )
                        leadCol++;
                }
                //stop cell editing if table is in edit mode
                CellEditor ce = table.getCellEditor();      	
                if (ce != null) {
                    if (table.isEditing())
                        ce.stopCellEditing();	
                }
                table.changeSelection( leadRow, leadCol, false, false);
                // Consumed so the table's own Tab handling does not run as well.
                ke.consume();
            }
        }
    }

    /**
    * creates the new note action
    */
    protected class cNewAction extends WsAbstractAction {
        public cNewAction() {
            super( bundle, "WANotesPane.New", 544 );
            setMenuSupportId( "new" );
        }

        /**
        * Handle action
        */
        public void actionPerformed(ActionEvent e) {
            doNew();
        }
    }

    /**
     * creates the delete note action
     */
    protected class cDeleteAction extends WsAbstractAction {
        public cDeleteAction() {
            super( bundle, "WANotesPane.Delete", 544 );
            setMenuSupportId( "delete" );
        }

        /**
         * Handle action
         */
        public void actionPerformed(ActionEvent e) {
            doDelete();
        }
    }

    /**
     * creates the attach action
     */
    protected class cAttachAction extends WsAbstractAction {
        public cAttachAction() {
            // Unlike New and Delete, no menu support id is set here.
            super( bundle, "WANotesPane.Attach" );
        }

        /**
         * Handle action
         */
        public void actionPerformed(ActionEvent e) {
            doAttach();
        }
    }
}
