/*
 * Dialog that lets a user name a new Document metadata object, choose its owning folder, and point
 * it at a file picked on the local machine or on an application server. The inner panel sets up a
 * private object store and default values in moveDataToView. It checks the name, folder and file
 * in validateData, builds the Document in that store in moveDataToStore, and disposes the store in
 * saveSettingsAndCleanUp. writeMetadata then wraps the built Document as a SimpleObject, which
 * callers read through getNewDocument. The outer dialog and the panel share the store and the new
 * Document, so the store must exist before the Document is built, and the Document must be built
 * before it is wrapped.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Document;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.information.metadata.OMRDocument;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.metadata.WsMetadataNameUtil;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class NewDocumentDialog extends WAPropertyDialog
{
    private static WAdminResource bundle = WAdminResource
            .getBundle ( NewDocumentDialog.class );

    /**
     * Folder the new document is placed in; when null, moveDataToView falls back to the default
     * folder taken from the store.
     */
    private com.ralnoro.workspace.models.SimpleObject m_parentFolder;

    private cMainPanel m_pnlMain;

    /**
     * Lightweight wrapper of the created document, filled by writeMetadata and returned by
     * getNewDocument; stays null until writeMetadata succeeds.
     */
    private com.ralnoro.workspace.models.SimpleObject m_document;
    
    /**
     * Metadata object built by makeDocument inside m_store; writeMetadata reads its name, FQID and
     * types.
     */
    private Document m_newDocument = null;
    /**
     * Object store created in moveDataToView and disposed and cleared in saveSettingsAndCleanUp;
     * makeDocument creates the document inside it.
     */
    private MdObjectStore m_store;

    public NewDocumentDialog ( Frame frm )
    {
        // Passes a null parent folder, so the default folder is used as the owner.
        this (  frm, null);
    }

    public NewDocumentDialog ( Frame frm, 
                               com.ralnoro.workspace.models.SimpleObject parentFolder )
    {
        super ( frm, true );

        m_parentFolder = parentFolder;
        
        setTitle ( bundle.getString ( "NewDocumentDialog.Title.txt" ) );
        
        // Runs after the parent folder is stored, because building the panel happens here.
        initialize ();
        
        setHelpProduct ( "shared" );
        setHelpTopic ( "new_doc_wiz" );
        
    }
    
    protected void initialize ()
    {
      super.initialize();
      
      m_pnlMain = new cMainPanel ();

      setMainPanel(m_pnlMain);
      
      setResizable(true);
    }
    
    public com.ralnoro.workspace.models.SimpleObject getNewDocument ()
    {
      return m_document;
    }
    
    /**
     * The superclass is always called with false, whatever the caller passed. Disposal is left to
     * the end of this method, so the wrapper can be built from m_newDocument first. A remote
     * failure while reading the document is reported, and m_document keeps its previous value.
     */
    protected void writeMetadata(boolean bCleanUp)
    {
      super.writeMetadata(false);

      try
      {
          m_document = new SimpleObjectImpl( m_newDocument.getName(), m_newDocument.getFQID(),
                          m_newDocument.getCMetadataType(), m_newDocument.getPublicType());
      }
      catch (RemoteException ex)
      {
          Workspace.handleRemoteException(ex);
      }

      // Disposes the dialog only when the caller asked for clean-up, after the wrapper exists.
      if (bCleanUp)
      {
        dispose();
      }
    }
    
    /**
     * Main content of the dialog: the shared general name/description/folder panel above a file
     * row. The file row has a text field and two picker buttons.
     */
    protected class cMainPanel extends WAPanel
    {
		private static final long serialVersionUID = 1L;
		
		/*
		 * Keep track if the file is created locally or remotely.
		 */
		private boolean m_isLocal; 

        protected com.ralnoro.workspace.visuals.WAGeneralPanel m_generalPanel;

        protected JLabel m_lblFile;

        protected WATextField m_txtFile;

        protected JButton m_btnFile;
        
        protected JButton m_btnRemoteFile;

        public cMainPanel ()
        {
            initialize ();
        }
        protected void initialize ()
        {
          // Enables name validation, so validateData can reject a bad name before the folder and
          // file checks run.
          m_generalPanel = new com.ralnoro.workspace.visuals.WAGeneralPanel(null, null, false, false, false, true);
          m_generalPanel.enableNameValidation(true);

          m_txtFile = new WATextField();
          m_txtFile.setBehavior(WATextField.BEHAVIOR_NORMAL);
          // Caps the file path at 256 characters.
          m_txtFile.setMaxCharacters(256);
          m_txtFile.setToolTipText(bundle.getString("NewDocumentDialog.FileLocation.Label.ToolTip.txt"));

          m_lblFile = WsUIUtilities.createLabelForComponent( m_txtFile, bundle.getString ( "NewDocumentDialog.FileLocation.Label.txt" ) );
          
          // Aligns the file label with the general panel's labels by widening whichever is
          // narrower. For example, with general labels 120 px wide and a file label 90 px wide,
          // the file label becomes 120 px. With a 150 px file label instead, the general labels
          // are set to 150 px.
          int fileLabelWidth = m_lblFile.getPreferredSize().width;
          int maxWidthOfGeneralPanelLabels = m_generalPanel.getMaxWidthOfLabels();
          if (maxWidthOfGeneralPanelLabels > fileLabelWidth)
          {      // expand the fileLabel width to match the general panel
              m_lblFile.setPreferredSize(new Dimension(maxWidthOfGeneralPanelLabels, m_lblFile.getPreferredSize().height));
          }
          else
          {      // expand the general panel width to match the fileLabel
              m_generalPanel.setWidthOfLabels(fileLabelWidth);
          }
          
            
          m_btnFile = WsUIUtilities.createTextButton(new cSelectFileAction ());
          m_btnRemoteFile = WsUIUtilities.createTextButton(new cSelectRemoteFileAction ());
          
          JPanel _pnlDocument = new JPanel ();
          BorderLayout docLayout = new BorderLayout  ();
          _pnlDocument.setLayout(docLayout);
          _pnlDocument.add(m_lblFile, BorderLayout.WEST);
          docLayout.setHgap(5);

          _pnlDocument.add(m_txtFile, BorderLayout.CENTER);
          JPanel btnsPanel = new JPanel();
          btnsPanel.add(m_btnFile);
          btnsPanel.add( m_btnRemoteFile );
          // Nests the buttons in a BorderLayout EAST slot, so they sit right-aligned below the
          // text field.
          JPanel btPanel = new JPanel(new BorderLayout());
          btPanel.add(btnsPanel, BorderLayout.EAST);
          _pnlDocument.add(btPanel, BorderLayout.SOUTH);

          
          BorderLayout lm = new BorderLayout  ();          
          this.setLayout(lm);
          lm.setVgap(5);
          this.add ( m_generalPanel, BorderLayout.CENTER);
          this.add ( _pnlDocument, BorderLayout.SOUTH);

        }

        /**
         * Opens the store every later step works in. It then fills the general panel and proposes
         * a name that is unique among objects of type Document, built from the bundle's default
         * name. The owner is the caller's folder, converted into a Tree in this store, or the
         * store's default folder. Metadata, remote and service failures are each shown to the
         * user, and m_store may then be left set or null.
         */
        public void moveDataToView ()
        {
            try         
            {
                m_store = Workspace.getMdFactory().createObjectStore(null, "NewDocumentDialog");
                m_generalPanel.moveDataToView();   
                
                String newName =
    		      com.ralnoro.workspace.metadata.WsMetadataNameUtil.
    		     	 getUniqueNameForType ( "Document",
    					 							  bundle.getString ( "NewDocumentDialog.DefaultDocumentName.txt" ) );
    		      m_generalPanel.setNameField( newName);
    			  Tree mdoFolder = m_parentFolder == null ?  com.ralnoro.workspace.metadata.WsMetadataUtil.getDefaultFolder(m_store) :
       			  (Tree)  ObjectConverter.getInstance().convertToJOMAObject(m_store, m_parentFolder);
       			  m_generalPanel.setOwningTree  ( mdoFolder);
            }
    	    catch (MdException e)
    	    {
    	    	MessageUtil.displayMetadataExceptionMessage ( e, "Accessing" );
    	    }
    	    catch (RemoteException re)
    	    {
    	    	Workspace.handleRemoteException(re);
    	    }
    	    catch ( com.ralnoro.services.ServiceException se )
    	    {
    	        MessageUtil.displayServiceExceptionMessage ( se );
    	    }

        }
        
        public void moveDataToStore ()
        {
        	try
        	{
        		// Must run after moveDataToView, since makeDocument works in m_store and reads the
        		// owning tree chosen there.
        		m_newDocument = makeDocument(m_store);
        		setMetadataObject( m_newDocument);
        	}
    	    catch (MdException e)
    	    {
    	    	MessageUtil.displayMetadataExceptionMessage ( e, "Accessing" );
    	    }
    	    catch (RemoteException re)
    	    {
     	    	Workspace.handleRemoteException(re);
     	    }
        }

        /**
         * Disposes the store only when it exists and is not already disposed, so a repeated call
         * or a failed moveDataToView does no harm. The field is cleared either way.
         */
        public void saveSettingsAndCleanUp()
        {  
        	try
        	{
            if (m_store!= null && !m_store.isDisposed())
              m_store.dispose();
            m_store = null;
            Workspace.getWorkspace().getMdObjectFactory().dumpDetailHashMap(); 
        	}
        	   catch (RemoteException ex)
             {
               Workspace.handleRemoteException(ex);
             }
        }

        /**
         * Checks in order and stops at the first failure: the general panel's own rules, then a
         * selected folder, then a name unique for type Document in that folder, then a non-empty
         * file path. A path of only spaces has non-zero length and passes.
         */
        public boolean validateData()
        {
            boolean state = m_generalPanel.validateData();
            if (!state)
            {
                return state;
            }

            Tree tree = m_generalPanel.getOwningTree();
            if ( tree == null )
            {
                MessageUtil.displayMessage ( bundle.getString("NewDocumentDialog.MissingFolder.txt"),
                                             JOptionPane.ERROR_MESSAGE );
                return false;                           
            }                                                

            boolean bIsUniqueName;
            
            bIsUniqueName = WsMetadataNameUtil.isNameUniqueInFolder(m_generalPanel.getNameComponent().getText(), tree,
                                                                        "Document");
                
            if  (!bIsUniqueName)
            {   
                MessageUtil.displayMessage ( bundle.getString ( "NewDocumentDialog.DuplicateName.Message.txt" ),
                                             bundle.getString ( "NewDocumentDialog.DuplicateName.Title.txt" ),
                                             JOptionPane.ERROR_MESSAGE,
                                             JOptionPane.DEFAULT_OPTION );
                return false;
            }
            
            String sFilename = m_txtFile.getText();
            if (sFilename.length() == 0)
            {
                MessageUtil.displayMessage ( bundle.getString ( "NewDocumentDialog.FileLocationError.txt" ),
                                             JOptionPane.ERROR_MESSAGE );
                return false;
            }

            return true;
        }
        protected class cSelectRemoteFileAction extends com.ralnoro.workspace.WsAbstractAction
        {
			private static final long serialVersionUID = 1L;

			public cSelectRemoteFileAction ()
            {
                super( bundle, "NewDocumentDialog.SelectRemotePath", 0 );
            }
            
            /**
             * An empty or null result, from a cancelled prompt or a missing server, leaves the
             * field and the local/remote flag unchanged.
             */
            public void actionPerformed(ActionEvent e)
            {
                String sFileName = getRemoteFilename();
                if ( sFileName != null && sFileName.length() > 0)
                {
                    m_isLocal = false;
                    m_txtFile.setText(sFileName);
                }
            }
        }
        
        
        protected class cSelectFileAction extends com.ralnoro.workspace.WsAbstractAction
        {
			private static final long serialVersionUID = 1L;

			public cSelectFileAction ()
            {
                super( bundle, "NewDocumentDialog.SelectPath", 0 );
            }
            
            /**
             * A cancelled dialog returns null, so the previous path and flag are kept.
             */
            public void actionPerformed(ActionEvent e)
            {
                String sFileName = getFilename();
                if ( sFileName != null && sFileName.length() > 0)
                {
                    m_isLocal = true;                	
                    m_txtFile.setText(sFileName);
                }
            }
        }
        
        /**
         * Opens the native file dialog in the directory of the current path, or in the workspace
         * default path when the field is empty or has no parent. Returns the chosen directory
         * joined to the file name, or null on cancel.
         */
        final private String getFilename()
        {
        	String sSelectedFile = null;
            String sDirectory = null;

            FileDialog fileDialog = new FileDialog( Workspace.getWorkspace () );
            if ( m_txtFile != null && m_txtFile.getText().length() > 0 )
            {
                com.ralnoro.io.File tempFile = new com.ralnoro.io.File ( m_txtFile.getText() );
                sDirectory = tempFile.getParent();
            }
            if ( sDirectory != null )
            {
                fileDialog.setDirectory( sDirectory);
            }
            else
            {
                fileDialog.setDirectory( Workspace.getWorkspace().getDefaultPath () );
            }
            
            fileDialog.setTitle(bundle.getString("NewDocumentDialog.SelectFileDialog.Title.txt"));
            fileDialog.setMode(FileDialog.LOAD);
            fileDialog.setVisible(true);

            String sFile = fileDialog.getFile();
            sDirectory = fileDialog.getDirectory();

            if (sFile != null)
            {
                String sDir = fileDialog.getDirectory();
                sSelectedFile = sDir + sFile;
            }
            
            return sSelectedFile;

        }
        /**
         * Returns an empty string when no default application server can be created, and null when
         * opening or prompting fails after the error is shown. The current field text is passed as
         * the starting value.
         */
        private final String getRemoteFilename ()
        {
        	WsAppServer appserver = WsAppServer.createDefaultAppServer(true);
        	String sSelectedFile = null;
        	try
        	{
        		if (appserver == null)
        		{
        			return "";
        		}
        		// Opens the server only if it is not already open; the finally block closes it on
        		// both success and failure.
        		if (!appserver.isOpen())
        		{
        			appserver.open();
        		}
        		String file = m_txtFile.getText();
        		sSelectedFile = appserver.promptForFilename(bundle.getString("NewDocumentDialog.SelectFileDialog.Title.txt"), file, null);

        	}
	        catch (WsAppServerFailException e)
			{
	        	MessageUtil.displayMessage ( e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE );
			}
	        catch (com.ralnoro.iom.SASIOMDefs.GenericError ge)
			{
	        	MessageUtil.displayMessage ( ge.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE );
			}
        	finally
        	{
        		if (appserver != null)
        		{
            	    appserver.close();                        			
        		}
        	}
        	return sSelectedFile;
        }
                
        /**
         * Picks the repository ID first: from the default repository when change management is on,
         * otherwise from the owning folder. The document is created in that repository with an
         * empty name, then given its public type, usage version, name, description and file URI.
         * The URI type is set to REMOTE only for server-chosen files. Finally it is linked to the
         * owning tree.
         */
        private Document makeDocument(MdObjectStore store) throws RemoteException, MdException
         {
          Document document = null;
    			String reposID = null; 
          if (Workspace.getWorkspace().isChangeManagementOn())
          {
            //get default repository
            CMetadata repos = Workspace.getWorkspace().getDefaultRepository();
            //Get the repository id from fqid
            reposID = repos.getFQID().substring(9, 17);
          }
          else
          {
            //use the owning folders repo
            Tree tree = m_generalPanel.getOwningTree();
            // Assumes validateData has already rejected a missing folder; a null tree here would
            // throw.
            reposID = tree.getRepositoryID();
          }
          document = (Document) Workspace.getMdFactory().createComplexMetadataObject(store,
                                                                                     null,
                                                                                     "",
                                                                                     "Document",                                                                       
                                                                                     reposID,
                                                                                     null);
    
            document.setPublicType("Document");
            document.setUsageVersion(OMRDocument.CURRENT_VERSION.encode());
            document.setName(m_generalPanel.getNameComponent().getText());
            document.setDesc(m_generalPanel.getDescriptionComponent().getText());
            document.setURI(m_txtFile.getText());
            if (! m_isLocal)
            {
            	document.setURIType("REMOTE");            	
            }
            Tree owningTree = m_generalPanel.getOwningTree();
            //Add the document to the owning tree
            document.getTrees().add(owningTree);
            // Records the owning folder's FQID as the default folder after the document is linked
            // to it.
            com.ralnoro.workspace.metadata.WsMetadataUtil.setDefaultFolder( owningTree.getFQID() );
            return document;
            
          }
        

    } // cMainPanel

}
