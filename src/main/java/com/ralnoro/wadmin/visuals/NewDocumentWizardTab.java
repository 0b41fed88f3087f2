/*
 * Builds a new Document metadata object from a wizard page that collects its name, description and
 * file path. When the page loads, doDataExchange(false) makes the page a listener on the wizard's
 * object store, creates the Document once with a unique default name, and shows it in the general
 * panel. validateData moves the typed path into m_fullPath and registers the page under
 * THEDOCPATH. doDataExchange(true) then reads m_fullPath, attaches the ATTACHOBJECTS entries and
 * the GROUP tree, and publishes the document as the wizard's master object. createFinishString
 * summarizes the same shared wizard data.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Document;
import com.ralnoro.metadata.remote.MdEvent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdStoreListener;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.information.metadata.OMRDocument;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.metadata.WsMetadataNameUtil;
import com.ralnoro.workspace.visuals.WAGeneralPanel;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Creates a new document.
 */

public class NewDocumentWizardTab extends WsDescriptionWizardTab implements MdStoreListener
{
    /**
     * Shared by every instance; all labels, mnemonics, tooltips and finish-text formats are looked
     * up from it by key.
     */
    private static WAdminResource bundle  = WAdminResource.getBundle(NewDocumentWizardTab.class);
    protected Tree                m_groupTree = null;
    protected JButton             m_additionalBtn;                                      // Additional Properties button
    protected JButton             m_newButton;
    protected WAGeneralPanel      m_generalPanel;
    /**
     * The document being built. It is created on the first load and then reused, so returning to
     * the page keeps earlier edits.
     */
    protected Document            m_doc;
    protected WATextField         m_doctext;
    /**
     * Path captured by validateData. It stays null until then, and doDataExchange(true) trims it,
     * so validation must succeed before the save step.
     */
    protected String              m_fullPath = null;

    /**
     * Used to make the unique default name, to create the Document, and again to stamp its public
     * type on every load.
     */
    private static final String PUBLICTYPE_DOCUMENT = "Document"; //$NON-NLS-1$

    public NewDocumentWizardTab()
    {
        super(bundle.getString("NewDocumentWizardTab.Description.txt"));                                            // Initialize the Label text. //$NON-NLS-1$
        _initialize();
        setHelpProduct("shared"); //$NON-NLS-1$
        setHelpTopic("new_doc_wiz"); //$NON-NLS-1$
    }//end of constructor

    /**
     * When bSaveToModel is false, the model is loaded into the view; when true, the view is pushed
     * into the model and wizard data. It always returns true, and metadata or remote failures
     * propagate to the caller.
     */
    public boolean doDataExchange(boolean bSaveToModel) throws MdException,
            java.rmi.RemoteException
    {
        if (!bSaveToModel)
        {   // pull data from server.
            WAWizardDialog myParent = (WAWizardDialog) getTopLevelAncestor();
            myParent = (WAWizardDialog) getTopLevelAncestor();
            // The wizard supplies the object store under OBJECTSTORE. Registering here routes
            // store modifications to MdObjectsModified, which reloads the general panel.
            MdObjectStore store = (MdObjectStore) myParent
                    .getWizardData("OBJECTSTORE"); //$NON-NLS-1$
            // listen to the objectstore thats loading there objects.
            store.addMdStoreListener(this);
            // Runs only on the first load, so a second visit neither replaces the document nor
            // recomputes its name.
            if (m_doc == null)
            {
                CMetadata repos = Workspace.getWorkspace()
                        .getDefaultRepository();
                String defaultName = WsMetadataNameUtil
                        .getUniqueNameForType( PUBLICTYPE_DOCUMENT, bundle
                                .getString("NewDocumentWizardTab.DefaultDocumentName.txt"));  //$NON-NLS-1$
                // The fourth argument is the eight characters at indexes 9 through 16 of the
                // default repository's FQID, passed on as given.
                m_doc = (Document) Workspace
                        .getMdFactory()
                        .createComplexMetadataObject(store, "", //$NON-NLS-1$
                                PUBLICTYPE_DOCUMENT, repos.getFQID().substring(9, 17));
                m_doc.setName(defaultName);

                // tree role had to be defined by a wizard that is in getWizardData
                // below.
                // here is an example of adding a default treerole to a wizard.
                // you probably dont want to do this;
                myParent.addWizardData("DEFAULTTREEROLE", "Documents"); //$NON-NLS-1$ //$NON-NLS-2$

                // adding myNewObjectType variable to be used by the nameValidate
                // method.
                myParent
                        .addWizardData("MYNEWOBJECTTYPE", bundle.getString("NewDocumentWizardTab.NewObjectType.Name.txt"));  //$NON-NLS-1$//$NON-NLS-2$
            }
            // The panel is bound to m_doc before it is filled from it. MdObjectsModified and the
            // Additional Properties button rely on this binding.
            m_generalPanel.setMetadataObject(m_doc);
            m_generalPanel.doDataExchange(false);
            // Set after the panel load on every visit, so these two attributes are reapplied each
            // time the page is shown.
            m_doc.setPublicType(PUBLICTYPE_DOCUMENT);
            m_doc.setUsageVersion(OMRDocument.CURRENT_VERSION.encode());
        }
        else
        {   // Push values to the server.
            WAWizardDialog myParent = (WAWizardDialog) getTopLevelAncestor();
            myParent = (WAWizardDialog) getTopLevelAncestor();
            MdObjectStore store = (MdObjectStore) myParent
                    .getWizardData("OBJECTSTORE"); //$NON-NLS-1$
            CMetadata repository = (CMetadata) myParent.getWizardData("REPOSITORY");  //$NON-NLS-1$
            // IDs are fixed up against the repository chosen in the wizard (REPOSITORY), which can
            // differ from the default repository used when the document was created.
            myParent.fixupID(m_doc, repository.getFQID());

            // get the list of objects to attach to the document.
            Vector m_validObjects = (Vector) myParent
                    .getWizardData("ATTACHOBJECTS");   //$NON-NLS-1$
            // ATTACHOBJECTS is optional. When it is null, no objects are attached.
            if (m_validObjects != null)
            {
                // now attach the objects.
                for (int i = 0; i < m_validObjects.size(); i++)
                {
                    // get current object
                    CMetadata metaObject = (CMetadata) m_validObjects.get(i);
                    // create a new object that is just like it. (seems
                    // duplicitous I know)
                    String metatype = metaObject.getCMetadataType();
                    // Each selected object is recreated in this wizard's store from its type and
                    // FQID, so the document references objects that live in the same store as
                    // itself.
                    CMetadata m_attachObject = Workspace
                            .getMdFactory()
                            .createComplexMetadataObject(store, "",  //$NON-NLS-1$
                                    metatype, metaObject.getFQID());
                    // Loads the new copy's metadata through getMetadataAllDepths, passing a depth
                    // argument of 8, before it is attached.
                    Workspace
                            .getMdFactory()
                            .getOMIUtil()
                            .getMetadataAllDepths(m_attachObject, null, null,
                                    "", 8); //$NON-NLS-1$
                    m_doc.getObjects().add(m_attachObject);
                }
            }
            // m_fullPath is assumed non-null here, because validateData sets it before the save
            // step.
            String newDocText = m_fullPath.trim();
            m_doc.setURI(newDocText);
            // With no group, GROUP is stored explicitly as null and createFinishString prints
            // "Ungrouped". Otherwise the group tree is added to the document's trees.
            if (myParent.getWizardData("GROUP") == null) //$NON-NLS-1$
            {
                myParent.addWizardData("GROUP", null); //$NON-NLS-1$
            }
            else
            {
                m_doc.getTrees().add(myParent.getWizardData("GROUP")); //$NON-NLS-1$
            }
            // Later wizard steps find the finished document both as the master object and under
            // DOC.
            myParent.setMasterObject(m_doc);
            myParent.addWizardData("DOC", m_doc); //$NON-NLS-1$
        }
        return true;
    }//end of doDataExchange

    /**
     * Called from the constructor. It lays out the general panel across rows 0–1 and four columns,
     * the path label, field and browse button on row 3, and the Additional Properties button on
     * row 4.
     */
    public void _initialize()
    {
        // Set the layout manager to GridBagLayout.
        this.setLayout(new GridBagLayout());
        m_generalPanel = new WAGeneralPanel(bundle
                .getString("WAGeneralPropertyTab.Title.txt"), false, false, //$NON-NLS-1$
                false);
        m_generalPanel.setPreferredSize(new Dimension(200, 100));
        // Weights of 1.0 in both directions let the general panel take all spare space when the
        // page is resized.
        this.add(m_generalPanel, new GridBagConstraints(0, 0, 4, 2, // Row 0, col 0, 2 rows, 4 cols         
                1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        JLabel m_doclabel = new JLabel(bundle
                .getString("NewDocumentWizardTab.Label.Path.txt"));    //$NON-NLS-1$
        m_doclabel
                .setDisplayedMnemonic(bundle.getString("NewDocumentWizardTab.Label.Path.mnem").charAt(0)); //$NON-NLS-1$
        this.add(m_doclabel, new GridBagConstraints(0, 3, 1, 1, // Row 3, col 0, 1 rows, 1 cols         
                0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

        m_doctext = new WATextField();
        m_doctext.setBehavior(WATextField.BEHAVIOR_NORMAL);
        m_doctext.setToolTipText(bundle.getString("NewDocumentWizardTab.Label.Path.Tooltip.txt"));   //$NON-NLS-1$
        // Uses the same character as the label's mnemonic, so the label's shortcut puts focus in
        // the path field.
        m_doctext.setFocusAccelerator(bundle.getString("NewDocumentWizardTab.Label.Path.mnem").charAt(0)); //$NON-NLS-1$
        m_doctext.setBorder(BorderFactory
                .createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        // The left inset of 42 pixels and a horizontal weight of 1.0 let the field stretch between
        // the label and the browse button.
        this.add(m_doctext, new GridBagConstraints(1, 3, 2, 1, // Row 3, col 1, 1
                                                                // rows, 2 cols         
                1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 42, 0, 0), 0, 0));

        // Create the button that picks the document file.
        m_newButton = new JButton(bundle
                .getString("NewDocumentWizardTab.NewButton.txt"));   //$NON-NLS-1$
        m_newButton
                .setMnemonic(bundle.getString("NewDocumentWizardTab.NewButton.mnem").charAt(0)); //$NON-NLS-1$
        m_newButton.setToolTipText(bundle
                .getString("NewDocumentWizardTab.NewButton.Tooltip.txt"));   //$NON-NLS-1$
        m_newButton.addActionListener(new ActionListener()
        {

            // last directory chosen in the file dialog
            String m_selectedDir = null;

            // m_selectedDir belongs to this listener and lasts across clicks, so each dialog
            // reopens where the previous one ended. The first open uses the workspace default
            // path.
            public void actionPerformed(ActionEvent event)
            {
                FileDialog m_fileSelect = null;
                m_fileSelect = new FileDialog(Workspace.getWorkspace());
                if (m_selectedDir != null)
                {
                    m_fileSelect.setDirectory(m_selectedDir);
                }
                else
                {
                    m_fileSelect.setDirectory(Workspace.getWorkspace().getDefaultPath());
                }
                m_fileSelect.setMode(FileDialog.LOAD);
                // FileDialog is modal, so show returns only after the user picks a file or
                // cancels. getFile returns null on cancel, which leaves the field unchanged.
                m_fileSelect.show();
                String uFile = m_fileSelect.getFile();
                // The directory is remembered even after a cancel.
                m_selectedDir = m_fileSelect.getDirectory();
                if (uFile != null)
                {
                    String uDir = m_fileSelect.getDirectory();
                    // Directory and file name are joined with no separator added; for example, a
                    // directory "/docs/" and file "a.txt" give "/docs/a.txt".
                    String wholeName = uDir + uFile;
                    if (wholeName != null)
                    {
                        m_doctext.setText(wholeName);
                    }
                }
            }//end of actionPerformed     
        });
        this.add(m_newButton, new GridBagConstraints(3, 3, 1, 1, // Row 3, col 3, 1 rows, 1 col 
                0, 0, GridBagConstraints.EAST, GridBagConstraints.BOTH,
                new Insets(5, 5, 0, 0), 0, 0));

        m_additionalBtn = new JButton(bundle.getString("NewDocumentWizardTab.AdditionalProp.txt")); //$NON-NLS-1$
        m_additionalBtn.setMnemonic(bundle.getString("NewDocumentWizardTab.AdditionalProp.mnem").charAt(0)); //$NON-NLS-1$
        m_additionalBtn.setToolTipText(bundle.getString("NewDocumentWizardTab.AdditionalProp.Tooltip.txt")); //$NON-NLS-1$

        // Add the action listener to the Additional Properties button.
        m_additionalBtn.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent event)
            {
                try
                {
                    // Opens a separate store built from the document's store so that the
                    // properties dialog works on a copy.
                    MdObjectStore store = Workspace.getMdFactory()
                            .createObjectStore( 
                                    m_doc.getObjectStore());
                    WAPropertyDialog m_buttonDialog = new WAPropertyDialog(Workspace
                            .getWorkspace(), bundle
                            .getString("NewDocumentWizardTab.AdditionalProp.Dialog.Title.txt"), true); //$NON-NLS-1$
                    // The panel is pushed into m_doc before the copy is made, so the copy includes
                    // the name and description typed so far. The dialog edits tempNewNote, not
                    // m_doc.
                    m_generalPanel.doDataExchange(true);
                    // Use Copy Constructor and set attributes on parent to ensure we get all data from
                    // the document editing so far
                    Document tempNewNote = (Document) Workspace
                            .getMdFactory()
                            .createComplexMetadataObject(store,
                                    m_doc.getObjectStore(), m_doc);
                    m_buttonDialog.setMetadataObject(tempNewNote);
                    m_buttonDialog.addTab(bundle.getString("Common.General.txt"), //$NON-NLS-1$
                            new WAGeneralPropertyTab(tempNewNote));
                    m_buttonDialog.addTab(bundle.getString("NewDocumentWizardTab.ExtAttrTab.Title.txt"), new WAExtAttrPropertyTab( //$NON-NLS-1$
                            tempNewNote));
                    m_buttonDialog.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"), //$NON-NLS-1$
                            new WsGenericGeneralPropertyTab(tempNewNote));
                    m_buttonDialog.show();
                }
                catch (MdException e)
                {
                    MessageUtil.displayMetadataExceptionMessage(e,
                            "Accessing"); //$NON-NLS-1$
                }
                catch (RemoteException re)
                {
                    Workspace.handleRemoteException(re);
                }
            }

        });

        // Placed on row 4, spanning columns 2–3 and anchored east, with 10 pixels of space above.
        this.add(m_additionalBtn, new GridBagConstraints(2, 4, 2, 1, // Row 4, col 2, 1 rows, 2 col 
0, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(
                        10, 0, 0, 0), 0, 0));
    }

    /**
     * Rejects the page when the general panel fails or the path is empty or only whitespace. On
     * success it moves the path into m_fullPath, blanks the field and registers this page under
     * THEDOCPATH so the wizard can later call setDocPath. Metadata or remote errors are reported
     * here and give false.
     */
    public boolean validateData()
    {
        boolean state = m_generalPanel.validateData();
        if (state == false) return state;
        String m_docPath = m_doctext.getText().trim();
        if ((m_docPath == null) || (m_docPath.trim().equals(""))) //$NON-NLS-1$
        {
            JOptionPane.showMessageDialog(this, bundle
                    .getString("NewDocumentWizardTab.errornodoc.txt"),   //$NON-NLS-1$
                    bundle.getString("NewDocumentWizardTab.Title.errornodoc.txt"),  //$NON-NLS-1$
                    JOptionPane.ERROR_MESSAGE);
            return  false;
        }
        try
        {
            // If this push fails, the method returns false before m_fullPath or the field is
            // changed.
            m_generalPanel.doDataExchange(true);
            m_fullPath = m_docPath;
            m_doctext.setText(" "); //$NON-NLS-1$
            WAWizardDialog myParent = (WAWizardDialog) this
                    .getTopLevelAncestor();
            myParent.addWizardData("THEDOCPATH", this); //$NON-NLS-1$
        }
        catch (MdException e)
        {
            MessageUtil.displayMetadataExceptionMessage(e,
                    "Accessing"); //$NON-NLS-1$
            return false;
        }
        catch (RemoteException re)
        {
            Workspace.handleRemoteException(re);
            return false;
        }
        return true;
    }

    /**
     * Puts back the path that validateData captured and then cleared from the field.
     */
    public void setDocPath()
    {
        m_doctext.setText(m_fullPath);
    }

    /**
     * Builds the summary as an intro, a blank line, then repository, group, name and description
     * lines. On a RemoteException it returns whatever was appended before the failure.
     */
    public String createFinishString()
    {
        StringBuffer sbFinish = new StringBuffer(300);
        try
        {
            WAWizardDialog myParent = (WAWizardDialog) this
                    .getTopLevelAncestor();
            CMetadata repos = (CMetadata)myParent.getWizardData("REPOSITORY"); //$NON-NLS-1$
            sbFinish.append(bundle.getString("NewDocumentWizardTab.FinishString.Intro.txt")); //$NON-NLS-1$
            sbFinish.append("\n\n"); //$NON-NLS-1$
            sbFinish.append(bundle.formatString("NewDocumentWizardTab.FinishString.Repository.txt", repos.getName())); //$NON-NLS-1$
            sbFinish.append("\n"); //$NON-NLS-1$
            // A missing or null GROUP entry is reported as "Ungrouped".
            Tree groupTree = (Tree)myParent.getWizardData("GROUP"); //$NON-NLS-1$
            if (groupTree != null)
            {
                sbFinish.append(bundle.formatString("NewDocumentWizardTab.FinishString.Group.txt", //$NON-NLS-1$
                        groupTree.getName()));
            }
            else
            {
                sbFinish.append(bundle.formatString("NewDocumentWizardTab.FinishString.Group.txt", //$NON-NLS-1$
                        "Ungrouped")); //$NON-NLS-1$
            }
            sbFinish.append("\n"); //$NON-NLS-1$
            sbFinish.append(bundle.formatString("NewDocumentWizardTab.FinishString.Name.fmt.txt", //$NON-NLS-1$
                    m_doc.getName()));
            sbFinish.append("\n"); //$NON-NLS-1$
            sbFinish.append(bundle.formatString("NewDocumentWizardTab.FinishString.Desc.fmt.txt", //$NON-NLS-1$
                    m_doc.getDesc()));
            sbFinish.append("\n\n"); //$NON-NLS-1$
        }
        catch(RemoteException ex)
        {
            Workspace.handleRemoteException(ex);
        }
        return sbFinish.toString();
    }

    /**
     * Additions and removals in the store are ignored; only modifications refresh the view.
     */
    public void MdObjectsAdded(MdEvent e, List items) {}

    public void MdObjectsRemoved(MdEvent e, List items) {}

    /**
     * Reloads the panel from m_doc, the object it is bound to. Errors are reported here because
     * the listener methods do not throw.
     */
    public void MdObjectsModified(MdEvent e, List items)
    {
        try
        {
            m_generalPanel.doDataExchange(false);
        }
        catch (MdException ex)
        {
            MessageUtil.displayMetadataExceptionMessage(ex, "Accessing"); //$NON-NLS-1$
        }
        catch (RemoteException re)
        {
            Workspace.handleRemoteException(re);
        }
    }

}//end of NewDocumentWizardTab class
