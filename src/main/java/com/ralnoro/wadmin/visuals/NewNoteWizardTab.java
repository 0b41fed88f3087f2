/*
 * Builds the first page of the new-note wizard, where the user names the note, types its text and
 * can open a dialog of extra properties; this page owns the TextStore the wizard creates. On first
 * load doDataExchange creates the note in the wizard's object store and publishes DEFAULTTREEROLE
 * and MYNEWOBJECTTYPE. On save it fixes the note's ID against the wizard repository, attaches
 * store copies of the objects under ATTACHOBJECTS, stores the text as HTML, assigns a group, and
 * hands the note to the wizard as the master object and as NOTE. Because the page registers as a
 * store listener, any modification in the store reloads the general panel.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdEvent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdStoreListener;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.AbstractDesigner;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.metadata.WsMetadataNameUtil;
import com.ralnoro.workspace.visuals.WAGeneralPanel;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JScrollPane;

public class NewNoteWizardTab
    extends WsDescriptionWizardTab
    implements MdStoreListener
{
    private static WAdminResource bundle = WAdminResource.getBundle (NewNoteWizardTab.class);
    
    protected Tree                m_groupTree = null;
    protected JButton             m_additionalBtn;
    protected WAGeneralPanel   m_generalPanel;
    protected WAdminTree_Warehouse 	m_selTree;
    /**
     * Created once on the first load and reused afterwards, so returning to this page keeps the
     * name and text already entered.
     */
    protected TextStore           m_note;
    protected WANotesPreviewPane      m_newTextArea;
    protected JScrollPane         m_textScrollPane;
    
    public NewNoteWizardTab()
    {
        super ( bundle.getString( "NewNoteWizardTab.Description.txt"));
        
        _initialize ();
        
        setHelpProduct( "shared");
        setHelpTopic( "new_note_wiz");
   }
    
    
    public boolean doDataExchange( boolean bSaveToModel)
    throws MdException, RemoteException
    {
        if ( bSaveToModel == false)
        {
            WAWizardDialog myParent = (WAWizardDialog )getTopLevelAncestor();
            myParent = (WAWizardDialog)getTopLevelAncestor();
            
            MdObjectStore   store = (MdObjectStore)myParent.getWizardData( "OBJECTSTORE");
            // The listener is registered on every load, not only the first.
            store.addMdStoreListener( this);
            
            // Only the first load creates the note and publishes the type label that the
            // attachment page reads.
            if ( m_note == null)
            {
                CMetadata repos = Workspace.getWorkspace().getDefaultRepository();

                String newName = WsMetadataNameUtil.getUniqueNameForType( "TextStore", bundle.getString( "NewNoteWizardTab.DefaultNoteName.txt"));
                
                // The note is first created under characters 9 to 16 of the default workspace
                // repository's FQID. The save step later fixes its ID against the wizard's
                // REPOSITORY, which may be a different repository.
                m_note = (TextStore)Workspace.getMdFactory().createComplexMetadataObject( store, "", "TextStore", repos.getFQID().substring( 9, 17));
                m_note.setName( newName);
                
                myParent.addWizardData( "DEFAULTTREEROLE", "Note");
                myParent.addWizardData( "MYNEWOBJECTTYPE", bundle.getString( "NewNoteWizardTab.NewObjectType.Name.txt"));
            }

            // The panel is bound to the note before it loads, so it always shows m_note's current
            // values.
            m_generalPanel.setMetadataObject( m_note);
            
            m_generalPanel.doDataExchange( false);
        }
        else
        {
            WAWizardDialog myParent = (WAWizardDialog )getTopLevelAncestor();
            
            myParent = (WAWizardDialog)getTopLevelAncestor();
            
            MdObjectStore   store = (MdObjectStore)myParent.getWizardData( "OBJECTSTORE");
            
            CMetadata repository = (CMetadata)myParent.getWizardData( "REPOSITORY");
            
            // Fixes the note's ID against the wizard's REPOSITORY before the note is filled and
            // handed to the wizard.
            myParent.fixupID( m_note, repository.getFQID());
            
            // This is written by the attachment page's validateData, and it is null if that page
            // never validated.
            Vector m_validObjects = (Vector)myParent.getWizardData ("ATTACHOBJECTS");
            if ( m_validObjects != null)
            {
                for ( int i = 0; i < m_validObjects.size(); i++)
                {            
                    CMetadata       metaObject = (CMetadata)m_validObjects.get( i);
                    String          metatype = metaObject.getCMetadataType();
    
                    // Each chosen object is recreated in this wizard's store from its type and
                    // FQID and loaded through getMetadataAllDepths. Only that store copy, not the
                    // object from the tree, goes into the note's Objects list.
                    CMetadata m_attachObject =
                        Workspace.getMdFactory().createComplexMetadataObject( 
                            store, 
                        "", 
                            metatype, 
                            metaObject.getFQID());
                                            
                    Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths( m_attachObject, null, null, "", 
                        8);
                        
                    m_note.getObjects().add( m_attachObject);
                }
            }
            
            // Save the notes
            String m_newNoteText = m_newTextArea.getContents ();
            
            // The preview pane's contents are saved with the text role "Note" and the text type
            // "html".
            m_note.setStoredText( m_newNoteText);
            m_note.setTextRole( "Note");
            m_note.setTextType( "html");
            
            // The default "Notes" group is looked up on every save but used only when no GROUP was
            // chosen. In that case it is also published under GROUP, so later readers see the
            // group that was actually applied.
            Tree defaultGroup = AbstractDesigner.getDefaultGroup (store, Workspace.getWorkspace().getDefaultRepository (), "Notes");
            if ( myParent.getWizardData( "GROUP") == null)
            {
                myParent.addWizardData( "GROUP", defaultGroup);
                
                m_note.getTrees().add( defaultGroup);
            }
            else
            {
                m_note.getTrees().add( myParent.getWizardData ("GROUP"));
            }
            
            // The note is published both as the master object and under the key NOTE.
            myParent.setMasterObject( m_note);
            myParent.addWizardData( "NOTE", m_note);
        }
        
        return true;
    }

    
    public void _initialize()
    {
        setLayout( new GridBagLayout());
        m_generalPanel = new WAGeneralPanel( bundle.getString( "WAGeneralPropertyTab.Title.txt"), false, false, false);
        m_generalPanel.setPreferredSize( new Dimension( 200, 100));
        // The general panel takes rows 0 to 1 at full weight, and the text area takes row 2 at
        // half vertical weight. The button sits at column 2, row 5, anchored to the right with no
        // stretching.
        add( m_generalPanel, new GridBagConstraints( 
            0, 0, 3, 2, 1.0, 1.0,  GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0), 0, 0));

        m_newTextArea = new WANotesPreviewPane( );
        m_newTextArea.setEditable( true);
        m_newTextArea.setEnabled( true);
        m_newTextArea.setPreferredSize( new Dimension( 150, 100));
        m_newTextArea.getTextPane().setToolTipText( bundle.getString( "NewNoteWizardTab.Note.Tooltip.txt"));
        add( m_newTextArea, new GridBagConstraints( 
            0, 2, 3, 1, 1.0, 0.5,  GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets( 5, 0, 0, 0), 0, 0));
        
        m_additionalBtn = new JButton ( bundle.getString ("NewNoteWizardTab.AdditionalProp.txt"));
        // The mnemonic is the first character of the bundle string, so an empty string there would
        // throw StringIndexOutOfBoundsException.
        m_additionalBtn.setMnemonic (bundle.getString( "NewNoteWizardTab.AdditionalProp.mnem").charAt(0));
        m_additionalBtn.setToolTipText( bundle.getString( "NewNoteWizardTab.AdditionalProp.Tooltip.txt"));
        m_additionalBtn.addActionListener( 
            new ActionListener() {
                public void actionPerformed( ActionEvent e) {
                    try
                    {
                        // A new object store is built from the note's store, and the dialog works
                        // on tempNewNote, an object created in that store from m_note.
                        MdObjectStore store = Workspace.getMdFactory().createObjectStore( m_note.getObjectStore());
                                                  
                        WAPropertyDialog buttonDialog = new WAPropertyDialog( 
                            Workspace.getWorkspace(), bundle.getString ("NewNoteWizardTab.AdditionalProp.Dialog.Title.txt"), true);
                    
                        // The panel values are pushed into m_note first, so that tempNewNote
                        // starts from what the user has typed.
                        m_generalPanel.doDataExchange( true);
                        TextStore tempNewNote =
                            (TextStore)Workspace.getMdFactory().createComplexMetadataObject(
                            store, 
                            m_note.getObjectStore(), 
                            m_note);
    
                        buttonDialog.setMetadataObject( tempNewNote);
                        buttonDialog.addTab ( bundle.getString ("Common.General.txt"), new WAGeneralPropertyTab( tempNewNote));
                        buttonDialog.addTab ( bundle.getString ("NewNoteWizardTab.ExtAttrTab.Title.txt"), 
                            new WAExtAttrPropertyTab( tempNewNote));
                        buttonDialog.addTab ( bundle.getString ("WsGenericGeneralPropertyTab.Title.txt"), 
                            new WsGenericGeneralPropertyTab( tempNewNote));
    
                        buttonDialog.show();
        
                        // After the dialog closes, the text area is made editable and enabled
                        // again.
                        m_newTextArea.setEditable( true);
                        m_newTextArea.setEnabled( true);
                    }
                    catch ( MdException ex)
                    {
                        MessageUtil.displayMetadataExceptionMessage( ex, "Accessing");
                    }
                    catch ( RemoteException ex)
                    {
                        Workspace.handleRemoteException( ex);
                    }
                }
        });
        add( m_additionalBtn, new GridBagConstraints(
            2, 5, 1, 1, 0.0, 0.0,  GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( 10, 0, 0, 0), 0, 0));
   }
    

    /**
     * Returns false only when the panel's own validation fails. If copying the panel into the note
     * throws afterwards, the error is reported and true is still returned.
     */
    public boolean validateData()
    {
        boolean state = m_generalPanel.validateData();
        if ( state == false)
        {
            return state;
        }
        
        try
        {
            m_generalPanel.doDataExchange( true);
        }
        catch ( MdException e)
        {
            MessageUtil.displayMetadataExceptionMessage( e, "Accessing");
        } 
        catch (RemoteException re)
        {
            Workspace.handleRemoteException (re);
        }
            
        return true;
    }
    

    /**
     * Builds the summary lines: intro, blank line, repository name, group, note name, then
     * description. When no GROUP is stored yet, the literal "Ungrouped" is shown in place of the
     * group name.
     */
    public String createFinishString()
    {
        WAWizardDialog myParent = (WAWizardDialog )getTopLevelAncestor();
               
        CMetadata repos = (CMetadata)myParent.getWizardData( "REPOSITORY");
        // The initial capacity of 300 is only a sizing hint; the buffer grows as text is appended.
        StringBuffer sbFinish = new StringBuffer (300);
        
        try
        {
            sbFinish.append( bundle.getString( "NewNoteWizardTab.FinishString.Intro.txt"));
            sbFinish.append( "\n\n");
            sbFinish.append( bundle.formatString ("NewNoteWizardTab.FinishString.Repository.txt", repos.getName()));
            sbFinish.append( "\n");
            
            Tree groupTree = (Tree)myParent.getWizardData( "GROUP");
            if ( groupTree != null)
            {
                sbFinish.append( bundle.formatString ("NewNoteWizardTab.FinishString.Group.txt", groupTree.getName()));   
            }
            else
            {
                sbFinish.append( bundle.formatString("NewNoteWizardTab.FinishString.Group.txt", "Ungrouped"));    
            }
            sbFinish.append( "\n");
            sbFinish.append( bundle.formatString ("NewNoteWizardTab.FinishString.Name.fmt.txt", m_note.getName()));
            sbFinish.append( "\n");
            sbFinish.append( bundle.formatString ("NewNoteWizardTab.FinishString.Desc.fmt.txt", m_note.getDesc()));
            sbFinish.append( "\n\n");
        }
        catch ( RemoteException ex)
        {
            // On a remote failure, the lines appended before it are still returned.
            Workspace.handleRemoteException( ex);
        }
        
        return sbFinish.toString();
    }

    public void MdObjectsAdded(MdEvent e, List items) {
    }

    /**
     * Any modification in the store reloads the panel from m_note, whichever items changed.
     */
    public void MdObjectsModified(MdEvent e, java.util.List items) {
        try
        {
            // refresh the generalPanel
            m_generalPanel.doDataExchange( false);
        }
        catch (MdException ex)
        {
            MessageUtil.displayMetadataExceptionMessage( ex, "Accessing");
        }
        catch ( RemoteException re)
        {
            Workspace.handleRemoteException( re);
        }
    }


    public void MdObjectsRemoved(MdEvent e, List items) {
    }

}
