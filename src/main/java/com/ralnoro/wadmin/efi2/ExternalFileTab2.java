package com.ralnoro.wadmin.efi2;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.data.externalfile.IStructuredExternalFile;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.visuals.WsAppServerPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

import javax.swing.JPanel;

 /**
 * Handles the external file information panels.  This class is a container for: the Location
 * panel, the Application Server panel, the Access Method panel, and the Advanced File Quoting
 * panel.
 *
 */
public class ExternalFileTab2 extends WAPropertyTab
{
   
	/**
	 * The bundle for externatlized strings in this file
	 */
   private static WAdminResource bundle =  WAdminResource.getBundle(ExternalFileTab2.class);
   

   /*=========================* Data members *=========================*/
   private ExternalFileLocationPanel2 m_pnlLocation;
   private WsAppServerPanel m_pnlAppServer;
   private AccessMethodPanel m_pnlAccessMethod;
   private ExternalFileQuotingPanel m_pnlAdvancedFile;

   
	/**
	 * The external table whose parameters we are displaying
	 */
   private IExternalTable m_mdlTable;

	/**
	 * The structured external file object whose parameters we are displaying
	 */
   private IStructuredExternalFile m_mdlFile;


   /**
    * Constructor for the External File Tab
    * Creates Location,Access Method, and Advanced File Quoting Dialogs
    * Adds appropiate border to each dialog
    */
   public ExternalFileTab2(IExternalTable mdlTable)
   {
        setName(bundle.getString("ExternalFileTab2.Title.txt"));
        setHelpProduct("wdb");
        setHelpTopic("external_file_location_tab");
        initialize(mdlTable);
   }

 /**
  * Initalization of the dialog
  * @param mdlTable external file model handle
  */
   private void initialize(IExternalTable mdlTable)
   {
      // Create references to the locations for UPDATEs
      m_mdlTable = mdlTable;
      // The file is taken from the table once, so later moveDataToView and validateData calls work
      // on this same file object.
      m_mdlFile  = mdlTable.getFile();

      // Create the components
      m_pnlLocation = new ExternalFileLocationPanel2(mdlTable);
      m_pnlAppServer = new WsAppServerPanel();
      m_pnlAppServer.setBorder(WsUIUtilities.createTitledBorder(bundle.getString("ExternalFileTab.TitledBorder.ApplicationServer.txt")));
      m_pnlAppServer.setUpdateDefault(false);
      m_pnlAccessMethod = new AccessMethodPanel(mdlTable);
      m_pnlAccessMethod.setBorder(WsUIUtilities.createTitledBorder(bundle.getString("ExternalFileTab.TitledBorder.AccessMethod.txt")));
      // If the object store cannot be created the access-method panel is left without one, and
      // cleanup checks for null before disposing it.
      try
	{
		m_pnlAccessMethod.setObjectStore(Workspace.getMdFactory().createObjectStore());
	}
	catch (RemoteException ex)
	{
      Workspace.handleRemoteException(ex);
	}
      m_pnlAdvancedFile = new ExternalFileQuotingPanel(mdlTable);
      m_pnlAdvancedFile.setBorder(WsUIUtilities.createTitledBorder(bundle.getString("ExternalFileTab.TitledBorder.FileQuotingMethod.txt")));

      // Register the components with the super class, any extra listener
      listenForDataChangesTo(m_pnlLocation);
      listenForDataChangesTo(m_pnlAppServer);
      listenForDataChangesTo(m_pnlAccessMethod);
      listenForDataChangesTo(m_pnlAdvancedFile);

      // Position the components
      setLayout(new GridBagLayout());
      add(m_pnlLocation, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      add(m_pnlAppServer, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
      add(m_pnlAccessMethod, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
      add(m_pnlAdvancedFile, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
      add(new JPanel(), new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
   }

  /* (non-Javadoc)
   * @see com.ralnoro.workspace.WAPropertyTab#populateStore()
   */
   public void populateStore() throws MdException, RemoteException
   {
      // populate all the child panels
      m_pnlAppServer.populateStore();
      m_pnlAccessMethod.populateStore();
      m_pnlAdvancedFile.populateStore();
  }

   /* (non-Javadoc)
   * @see com.ralnoro.workspace.WAPropertyTab#moveDataToView()
    */
   public void moveDataToView() throws MdException, RemoteException
   {
      // Listening is switched off while loading the child panels, so the load does not mark the
      // tab as changed.
      setListeningForChanges(false);

      // Preselects the file's current server by its ID before the app server panel loads.
      IServer mdoServer = m_mdlFile.getServer();
      if (mdoServer != null) {
    	  m_pnlAppServer.setSelectedServerFQID(mdoServer.getID());
      }

      // move data to all the child panels
      m_pnlLocation.moveDataToView();
      m_pnlAppServer.moveDataToView();
      m_pnlAccessMethod.moveDataToView();
      m_pnlAdvancedFile.moveDataToView();

      setListeningForChanges(true);
   }

   /* (non-Javadoc)
    * @see com.ralnoro.workspace.WAPropertyTab#moveDataToStore()
    */
   public void moveDataToStore() throws MdException, RemoteException
   {
       // The app server panel is not stored here; validateData writes the chosen server to the
       // file.
       m_pnlLocation.moveDataToStore();
       m_pnlAccessMethod.moveDataToStore();
       m_pnlAdvancedFile.moveDataToStore();
       setDataChanged(false);
   }

   /* (non-Javadoc)
    * @see com.ralnoro.workspace.WAPropertyTab#validateData()
    */
   public boolean validateData() 
   {
        // Validate each child panel
        if (!m_pnlAppServer.validateData()) return false;

        try
        {
        	// Move the data from the app server panel to the store
            m_pnlAppServer.moveDataToStore();
            
            // The selected ID is looked up in the table's model first, so an existing server
            // object is reused; only an ID the model does not know creates a new server object.
            String serverId =  m_pnlAppServer.getSelectedServerFQID();
            
            IModel model =  m_mdlTable.getModel();
            IServer server = (IServer)model.getObject(serverId);
            if (server==null){
                m_mdlFile.setServer(model.getObjectFactory().createServer(serverId));            	
            }
            else{
            	m_mdlFile.setServer(server);
            }
             
        }
        catch (MdException e)
        {
           MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
        }
          catch (RemoteException re)
          {
              Workspace.handleRemoteException(re);
          }
      // Evaluation stops at the first panel that fails, so later panels are not validated.
      return m_pnlAdvancedFile.validateData() && m_pnlAccessMethod.validateData() && m_pnlLocation.validateData();
   }

    /* (non-Javadoc)
    * @see com.ralnoro.workspace.WAPropertyTab#setEditable(boolean)
    */
   public void setEditable(boolean bEditable)
   {
      super.setEditable(bEditable);
      // Handle each child panel
      m_pnlLocation.setEditable(bEditable);
      m_pnlAppServer.setEditable(bEditable);
      m_pnlAccessMethod.setEditable(bEditable);
      m_pnlAdvancedFile.setEditable(bEditable);
   }

    /* (non-Javadoc)
    * @see com.ralnoro.workspace.WAPropertyTab#saveSettingsAndCleanUp()
    */
   public void saveSettingsAndCleanUp()
   {
           // Handle each child panel
           m_pnlLocation.saveSettingsAndCleanUp();
           m_pnlAppServer.saveSettingsAndCleanUp();
           m_pnlAccessMethod.saveSettingsAndCleanUp();
           // The object store given to the access-method panel in initialize is disposed after
           // that panel has cleaned up.
           try {
	           MdObjectStore store = m_pnlAccessMethod.getObjectStore();
		       if (store != null) {
		    	   store.dispose();
		       }
	        } catch (RemoteException e) {
    			   Workspace.handleRemoteException(e);
	       }
           // The quoting panel removes its model listener last.
           m_pnlAdvancedFile.saveSettingsAndCleanUp();
    }

}
