package com.ralnoro.wadmin.efi2;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.visuals.WsAppServerPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;

import javax.swing.JPanel;

 /**
 * Handles the external file information panels.  This class is a container for: the Location
 * panel, the Application Server panel, the Access Method panel, and the Advanced File Quoting
 * panel.
 *
 */
public class ExternalFileTab extends WAPropertyTab
{
   private static WAdminResource bundle =  WAdminResource.getBundle(ExternalFileTab.class);
   /*=======================* Access method constants *=======================*/
   private static final String DEFAULT = "DEFAULT";
   private static final String FTP = "FTP";
   private static final String URL = "URL";

   /**
    * Property change listener type used for the access-method listener below.
    */
   protected interface AccessMethodListener extends PropertyChangeListener
   {
      public void propertyChange(PropertyChangeEvent e);
   }


   /*=========================* Data members *=========================*/
   private ExternalFileLocationPanel m_pnlLocation;
   private WsAppServerPanel m_pnlAppServer;
   private AccessMethodTab m_pnlAccessMethod;
   private AdvancedFileQuotingTab m_pnlAdvancedFile;
   private ExternalTableDataModel m_mdlTable;


   /**
    * Constructor for the External File Tab
    * Creates Location,Access Method, and Advanced File Quoting Dialogs
    * Adds appropiate border to each dialog
    */
   public ExternalFileTab(ExternalTableDataModel mdlTable)
   {
        setHelpProduct("wdb");
        setHelpTopic("external_file_location_tab");
        // Without a wizard flag the tab behaves as a property dialog and listens for access-method
        // changes.
        initialize(mdlTable, false);
   }

   public ExternalFileTab(ExternalTableDataModel mdlTable, boolean bWizard)
   {
        setHelpProduct("wdb");
        setHelpTopic("external_file_location_tab");
        initialize(mdlTable, bWizard);

   }


 /**
  * Initalization of the dialog
  * @param mdlTable external file model handle
  * @param bWizard true if wizard, else property dialog
  */
   private void initialize(ExternalTableDataModel mdlTable, boolean bWizard)
   {
      // Create references to the locations for UPDATEs
      m_mdlTable = mdlTable;

      // Create the components
      m_pnlLocation = new ExternalFileLocationPanel(mdlTable, false);
      m_pnlAppServer = new WsAppServerPanel();
      m_pnlAppServer.setBorder(WsUIUtilities.createTitledBorder(bundle.getString("ExternalFileTab.TitledBorder.ApplicationServer.txt")));
      m_pnlAppServer.setUpdateDefault(false);
     // The Advanced File Quoting panel depends on the access method chosen here; outside the
     // wizard the listener below connects the two.
     m_pnlAccessMethod = new AccessMethodTab(mdlTable, false);
      m_pnlAccessMethod.setBorder(WsUIUtilities.createTitledBorder(bundle.getString("ExternalFileTab.TitledBorder.AccessMethod.txt")));
      m_pnlAdvancedFile = new AdvancedFileQuotingTab(mdlTable);
      m_pnlAdvancedFile.setBorder(WsUIUtilities.createTitledBorder(bundle.getString("ExternalFileTab.TitledBorder.FileQuotingMethod.txt")));

      // Register the components with the super class, any extra listener
      listenForDataChangesTo(m_pnlLocation);
      listenForDataChangesTo(m_pnlAppServer);
      listenForDataChangesTo(m_pnlAccessMethod);
      listenForDataChangesTo(m_pnlAdvancedFile);

      // Listen for access method changes to update the quoting panel
      if (!bWizard)
      {
            cAccessMethodListener lsnr = new cAccessMethodListener();
            super.addPropertyChangeListener(lsnr);
            m_pnlAccessMethod.accessMethodValue.addPropertyChangeListener(lsnr);
      }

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
      m_mdlTable.populateStore();
      m_pnlAppServer.populateStore();
      m_pnlAccessMethod.populateStore();
      m_pnlAdvancedFile.populateStore();
  }

   /* (non-Javadoc)
   * @see com.ralnoro.workspace.WAPropertyTab#moveDataToView()
    */
   public void moveDataToView() throws MdException, RemoteException
   {
      // Listening is switched off so that loading the child panels does not mark the tab as
      // changed.
      setListeningForChanges(false);

     // Preselects the table's application server, if it has one, before the app server panel loads
     // its view.
     ServerContext mdoServer = (ServerContext) m_mdlTable.getAppServerDC();
      if (mdoServer != null) m_pnlAppServer.setSelectedServerFQID(mdoServer.getFQID());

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
       // The app server panel is not stored here; validateData writes its selection to the table
       // instead.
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
            m_pnlAppServer.moveDataToStore();
            MdObjectStore store = Workspace.getMdFactory().createObjectStore(null, "ExternalFileTab:validateData");
             try
             {
                m_pnlAppServer.setReturnStore(store);
                m_mdlTable.updateAppServer(m_pnlAppServer.getSelectedServer());
             }
             finally
             {
                 store.dispose();
           } // end try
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
           m_pnlAdvancedFile.saveSettingsAndCleanUp();
   }

   /**
    * Property change listener, listens for change in access method and
    * updates the file quoting panel (enables/disable appropriate advanced options)
    */
   private class cAccessMethodListener implements AccessMethodListener
   {
       public cAccessMethodListener()
       {
           super();
       }

      public  void propertyChange(PropertyChangeEvent e)
      {
           // Only FTP, URL and DEFAULT reach the quoting panel; null and other values are ignored.
           if (e.getNewValue() != null)
           {
               String lnewValue = e.getNewValue().toString();
               boolean accessMethod = lnewValue.equals(FTP) || lnewValue.equals(URL) || lnewValue.equals(DEFAULT);
               if (accessMethod) m_pnlAdvancedFile.setupButtons(lnewValue);
           }
       }
   }

}
