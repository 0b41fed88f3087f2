package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.TransformationActivityCG;
import com.ralnoro.io.File;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Document;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.FileDialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.PlainDocument;
import javax.swing.undo.UndoableEdit;

/**
 * This class is a tab for displaying detail information about a selected document object.
 *  <p>
 */
public class WADocumentDetailTab extends WAPropertyTab
{
    /**
     * Resource bundle shared by the tab and its inner panel for labels, mnemonics, tooltips and
     * dialog titles.
     */
    private static WAdminResource bundle = WAdminResource.getBundle(WADocumentDetailTab.class);
    Document m_doc = null;
    CMetadata m_metadata;
    protected cDocPanel m_pnlDoc;
    /**
     * Set when a path is picked from a file chooser or typed into the field; the inner panel writes
     * URI and URI type back to the document only when this is true.
     */
    protected boolean m_bFileChanged;

    /**
     * WADocumentDetailTab Constructor
     * <p>
     * @param metadata object containing the document options being displayed.
     */
    public WADocumentDetailTab(CMetadata metadata)
    {
        // Must be assigned before initialize(), because the inner panel is built from this
        // metadata.
        m_metadata = metadata;
        initialize();
        layoutWidgets();
        setHelpProduct("shared");
        setHelpTopic("details_tab_documents");
    }
    
    /**
     * Create and initialize all contained widgets.  
     * 
     * @see com.ralnoro.workspace.WAPropertyTab#initialize()
     */
    public void initialize()
    {
        // m_pnlDoc set to a document panel with the passed in metadata given to this panel in the constructor.
        m_pnlDoc = new cDocPanel(m_metadata);
        // The panel shares this tab's undo manager, so text edits made in the panel join the tab's
        // undo stack.
        m_pnlDoc.setWAUndoManager(getWAUndoManager());
    }
    
    /**
     * Validate the data in the associated UI comonent.
     * 
     * @see com.ralnoro.workspace.WAPropertyTab#validateData()
     * @return boolean returns true
     */
    public boolean validateData()
    {
        return true;
    }

    /**
     * Exchange data between the UI component and its associated model
     * <p>
     * @param bSaveToModel   true if data is to be moved from the component to the model, false for moving data from the model to the component.
     * @return boolean       true if the data exchange is completed sucessfully, false otherwise.
     */
    public boolean doDataExchange(boolean bSaveToModel)
        throws MdException, RemoteException
    {
        try
        {
            m_pnlDoc.doDataExchange(bSaveToModel);
        }
        finally
        {
            // Runs even when the exchange throws, so the tab never stays marked changed after a
            // failed save or load.
            setDataChanged(false);
            /* empty the undo/redo stack after a save.  The assumption is that data movement is into 
             * the contained widgets and out to a model.  Movement out to a model makes the prior undoable 
             * events unavailable, so get rid of each.
             */
            waum.discardAllEdits();
        }
        return true;
    }

    /**
     * setEditable allows the panel to report it is either editable (true), or not (false) 
     * 
     * @see com.ralnoro.workspace.WAPropertyTab#setEditable(boolean)
     * <p>
     * @param bEditable  report the panels editable status.
     */
    public void setEditable(boolean bEditable)
    {
        super.setEditable(bEditable);
        // The inner panel also enables or disables the path button to match; the remote file
        // button is not touched.
        m_pnlDoc.setEditable(bEditable);
    }

    /**
     * Layout all widgets on the panel.  
     */
    protected void layoutWidgets()
    {
        setLayout(new GridBagLayout());
        // A weighty of 0.5 with horizontal fill lets the panel stretch across the width but not
        // fill the whole height.
        add(m_pnlDoc, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
    }

    /**
     * If the tab is to be updated or not.
     */
    public void updateWorkspaceUIComponents(boolean bActive)
    {
       super.updateWorkspaceUIComponents(bActive);
       m_pnlDoc.updateWorkspaceUIComponents(bActive);  //This call propagates the signal to the child component.
    }

    /**
     * Any insert, remove or attribute change in the path field marks the tab as changed.
     */
    class DocDetailListener implements DocumentListener
    {
        public void changedUpdate(DocumentEvent e)
        {
            WADocumentDetailTab.this.setDataChanged(true);
        }

        public void insertUpdate(DocumentEvent e)
        {
            m_bFileChanged = true;
            WADocumentDetailTab.this.setDataChanged(true);
        }

        public void removeUpdate(DocumentEvent e)
        {
            m_bFileChanged = true;
            WADocumentDetailTab.this.setDataChanged(true);
        }
    }
     /**
      * Forwards each text edit to the tab's undo manager so the edit can be undone from the
      * workspace.
      */
     class DocUndoableEditListener implements UndoableEditListener
    {
        public void undoableEditHappened(UndoableEditEvent e)
        {
            WADocumentDetailTab.this.getWAUndoManager().addEdit(e.getEdit());
        }
    }

    /*
     * Kills the held undoable edit when the list selection changes.
    */
        class UndoWorkaround implements ListSelectionListener
            {
                UndoableEdit ed = null;
                public UndoWorkaround(UndoableEdit ue)
                {
                    ed = ue;
                }
                public void valueChanged(ListSelectionEvent e)
                {
                   ed.die();
                }
            }


    /**
     * Panel contains fields and control to display document related information.
     * 
     *
     */
    class cDocPanel extends WAPanel
    {
        private boolean m_isLocal;
        
        //Widgets
        protected WATextField   m_txtDoc;
        protected JLabel        m_doclabel;
        protected CMetadata     m_docMetadata;
        protected Document      m_document;
        protected JButton       m_pathButton;
        protected JButton       m_btnRemoteFile;

        /**
         * Constructor
         * <p>
         * @param metadata metadata associated with the panel
         */
        public cDocPanel(CMetadata metadata)
        {
            m_docMetadata = metadata;
            // The cast needs the metadata to be a Document; any other type throws
            // ClassCastException while the panel is built.
            m_document = (Document)m_docMetadata;

            initialize();
            layoutWidgets();
        }

        /**
         * Create all widgets and associate model listeners.
         */
        public void initialize()
        {
            m_txtDoc = new WATextField();
            m_txtDoc.setToolTipText(bundle.getString("WADocumentDetailTab.Path.Tooltip.txt"));
            // The path field and its label share one mnemonic key, so the same key reaches the
            // field both ways.
            m_txtDoc.setFocusAccelerator(bundle.getString("WADocumentDetailTab.Path.mnem").charAt(0));
            PlainDocument pd = new PlainDocument();
            m_txtDoc.setDocument(pd);
            // Listeners go on the new PlainDocument after setDocument(); listeners on the field's
            // previous document would not see edits.
            pd.addDocumentListener(new DocDetailListener());
            pd.addUndoableEditListener(new DocUndoableEditListener());
            m_txtDoc.setEnabled(true);

            m_doclabel = new JLabel(bundle.getString("WADocumentDetailTab.Label.Path.txt"));
            m_doclabel.setDisplayedMnemonic(bundle.getString("WADocumentDetailTab.Path.mnem").charAt(0));
            m_doclabel.setLabelFor(m_txtDoc);

            // Path of Document button and actions.
            m_pathButton = new JButton(bundle.getString("WADocumentDetailTab.PathButton.txt"));
            m_pathButton.setMnemonic(bundle.getString("WADocumentDetailTab.PathButton.mnem").charAt(0));
            m_pathButton.setToolTipText(bundle.getString("WADocumentDetailTab.PathButton.Tooltip.txt"));
            m_pathButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent event)
                {
                    try{
                    // Get objects of the document.
                    AssociationList objList = null;
                    try
                    {
                        // If this call fails, the error is shown and objList stays null, and the
                        // null is not checked before isEmpty() below.
                        objList = m_document.getObjects();
                    }
                    catch (MdException exc)
                    {
                        MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");//$NON-NLS-1$
                    }
                    catch (RemoteException re)
                    {
                        Workspace.handleRemoteException(re);
                    }

                    // Checks if the document is HPF Output based on the text role property.
                    // Also checks if associated Objects list is not empty.
                    if (m_document.getTextRole().equals("HPFOUTPUT") && !objList.isEmpty())
                    {
                        // Prompt for a remote file on the server of the matching transformation step.
                        try
                        {
                            // Every matching step gets its own prompt, so a document linked to two
                            // HPF steps prompts twice in a row.
                            for (int i=0; i< objList.size() ; i++)
                            {
                                
                                if (objList.get(i) instanceof TransformationStep)  //Need to check if objects belongs Transformation Step.
                                {
                                    TransformationStep tStep = (TransformationStep) objList.get(i);
                                    if (tStep.getTransformRole().equals("com.ralnoro.wadmin.transform.hpf"))
                                    {   
                                        WsAppServer appServer =null;
                                        // The step's own server is used when one is resolved;
                                        // otherwise the default application server is used.
                                        ServerContext server = TransformationActivityCG.getServerForStep(tStep, WsAppServer.createDefaultAppServer().getServerContext());
                                        if(server != null)
                                        {
                                            appServer = WsAppServer.createAppServer(server);
                                        }
                                        else
                                        {
                                            appServer = WsAppServer.createDefaultAppServer();
                                        }
                                        try
                                        {
                                            String filepath = appServer.promptForFilename(bundle.getString("RemoteFilePanel.RemoteFileSelector.Title.txt"), m_txtDoc.getText(), null);
                                            // These are set even when the prompt returns null, so
                                            // cancelling still marks the URI as remote and
                                            // changed, and the next save rewrites it.
                                            m_isLocal = false;
                                            m_bFileChanged = true;
                                            if( null != filepath )
                                            {
                                                m_txtDoc.setText( filepath);
                                            }
                                        }
                                        catch (GenericError err)
                                        {
                                            MessageUtil.displayMessage(err.getLocalizedMessage());
                                        }
                                        catch (WsAppServerFailException exc)
                                        {
                                            MessageUtil.displayMessage(exc.getLocalizedMessage());
                                        }
                                    }
                                }
                            }
                        }
                        catch (MdException exc)
                        {
                            MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");//$NON-NLS-1$
                        }
                        catch (RemoteException re)
                        {
                            Workspace.handleRemoteException(re);
                        }                        
                    }

                    else
                    {
                        FileDialog m_fileSelect = null;
                        String m_selectedDir = null;
                        m_fileSelect = new FileDialog(Workspace.getWorkspace());
                        // Starts the dialog in the folder of the current path, for example
                        // "C:\docs\a.txt" opens in "C:\docs"; an empty field falls back to the
                        // workspace default path.
                        if( null != m_txtDoc && m_txtDoc.getText().length() > 0 )
                        {
                            File tempFile = new File(m_txtDoc.getText());
                            m_selectedDir = tempFile.getParent();
                        }
                        if (m_selectedDir != null)
                            m_fileSelect.setDirectory(m_selectedDir);
                        else
                            m_fileSelect.setDirectory(Workspace.getWorkspace().getDefaultPath());
                        m_fileSelect.setTitle(bundle.getString("WADocumentDetailTab.SelectFileDialog.Title.txt"));
                        m_fileSelect.setMode(FileDialog.LOAD);
                        m_fileSelect.setVisible(true);
                        String uFile = null;
                        uFile = m_fileSelect.getFile();
                        m_selectedDir = m_fileSelect.getDirectory();
                        // A null file name means the dialog was cancelled, and the field and flags
                        // are left as they were.
                        if (uFile != null)
                        {
                            m_isLocal = true;
                            m_bFileChanged = true;
                            String uDir = m_fileSelect.getDirectory();
                            // The directory from FileDialog normally ends with a separator, so
                            // plain concatenation gives a full path such as "C:\docs\" + "a.txt".
                            String wholeName = uDir + uFile;
                            if (wholeName != null)
                                m_txtDoc.setText(wholeName);
                        }
                    }
                }
                catch(RemoteException e)
                {
                    Workspace.handleRemoteException(e);
                }
                }
            });
            // A second button that always prompts on the default application server, whatever the
            // document's text role.
            m_btnRemoteFile = WsUIUtilities.createTextButton( new cSelectRemoteFileAction());
        }
        protected class cSelectRemoteFileAction extends WsAbstractAction 
        {
            private static final long serialVersionUID = 1L;

            public cSelectRemoteFileAction() 
            {
                super(bundle, "WADocumentDetailTab.SelecteRemoteFile" ,0);
            }

            public void actionPerformed(ActionEvent e) 
            {
                String sFileName = getRemoteFilename();
                // Both null (error or cancel) and "" (no server) are ignored, so the field and
                // flags change only on a real selection.
                if (sFileName != null && sFileName.length() > 0) 
                {
                    m_txtDoc.setText(sFileName);
                    m_isLocal = false;
                    m_bFileChanged = true;
                }
            }
        }
        private String getRemoteFilename() {
            // The server is opened here when needed and always closed in finally, whether the
            // prompt succeeds or fails.
            WsAppServer appserver = WsAppServer.createDefaultAppServer(true);
            String sSelectedFile = null;
            try {
                if (appserver == null) {
                    // "" rather than null when no server is available; the caller treats both as
                    // no selection.
                    return ""; //$NON-NLS-1$
                }
                if (!appserver.isOpen ()) 
                {
                    appserver.open ();
                }
                String file = m_txtDoc.getText();                    
                sSelectedFile = appserver.promptForFilename(bundle.getString("NewDocumentDialog.SelectFileDialog.Title.txt"), file, null);
            } catch (WsAppServerFailException e) {
                MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            } catch (GenericError ge) {
                MessageUtil.displayMessage(ge.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            } finally {
                if (appserver != null)
                    appserver.close();
            }
            return sSelectedFile;
        }

        /**
         * setEditable allows the panel to report it is either editable (true), or not (false) 
         * <p>
         * @param bEditable  set whether the panel is editable.
         */
        public void setEditable(boolean bEditable)
        {
            super.setEditable(bEditable);

            m_txtDoc.setEditable(bEditable);
            m_pathButton.setEnabled(bEditable);
        }

        /**
         * Layout all widgets on the panel.  
         */
        protected void layoutWidgets()
        {
            setLayout(new GridBagLayout());
            add(m_doclabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));

            // The field spans two columns and takes all extra width; the buttons sit right-aligned
            // under its second column.
            add(m_txtDoc, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,0,0,0), 0, 0));
            JPanel btnsPanel = new JPanel();
            btnsPanel.add(m_pathButton);
            btnsPanel.add(m_btnRemoteFile);
            add(btnsPanel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,0,5,0), 0, 0));
        }

        /**
         * Exchange data between the UI component and its associated model
         * <p>
         * @param bSaveToModel   true if data is to be moved from the component to the model, false for moving data from the model to the component.
         * @return boolean       true if the data exchange is completed successfully, false otherwise.
         */
        public boolean doDataExchange(boolean bSaveToModel)
        {
            try
            {
                if (!bSaveToModel)
                {
                    m_txtDoc.setText(m_document.getURI());
                    // Any URI type other than "REMOTE", including an empty one, counts as a local
                    // file.
                    m_isLocal = ! m_document.getURIType().equals("REMOTE");
                    m_bFileChanged = false;
                }
                else if( m_bFileChanged )
                {
                    // A path picked from a chooser or typed into the field sets m_bFileChanged
                    // and is written to the model.
                    m_document.setURI(m_txtDoc.getText());
                    if (!m_isLocal)
                        m_document.setURIType("REMOTE");
                    else
                        m_document.setURIType("");
                }
            }
            catch (RemoteException re)
            {
                Workspace.handleRemoteException(re);
            }
            finally
            {
                // Runs even after a remote error, so the panel is never left marked changed and
                // the undo stack is always cleared.
                setDataChanged(false);
                /* empty the undo/redo stack after a save.  The assumption is that data movement is into 
                 * the contained widgets and out to a model.  Movement out to a model makes the prior undoable 
                 * events unavailable, so get rid of each.
                 */
                waum.discardAllEdits();
            }
            return true;
        }

        /**
         * Validate the data in the associated UI component.
         * <p>
         * @return boolean is the data successfully validated by the underlying object
         */
        public boolean validateData()
        {
            return true;
        }
        
        /**
         * Enable or disable widgets based on the passed parameter
         * <p>
         * @param bActive true to activate the components in the workspace, false to disable.
         */
        public void updateWorkspaceUIComponents(boolean bActive)
        {
           super.updateWorkspaceUIComponents(bActive);
        }
     }
}
