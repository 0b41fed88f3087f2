package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.iom.SAS.IFileService;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.DeployedDataPackage;
import com.ralnoro.metadata.remote.Directory;
import com.ralnoro.metadata.remote.File;
import com.ralnoro.metadata.remote.JFJob;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.LogicalServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.workspace.AppServer;
import com.ralnoro.workspace.AppServerException;
import com.ralnoro.workspace.IOMWorkspaceUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Model user interface tabbed panel used on a JFJob page.
 * 
 */
public class WADeploymentTab extends WAPropertyTab {

  /**
   * Resource bundle for the WADeploymentTab class.
   */
  static private WAdminResource       bundle = WAdminResource.getBundle(WADeploymentTab.class);

  /**
   * Model Metadata object. (type: Job).
   */
  private Job                         m_oJob;

  /**
   * Model details information. (type: JFJob).
   */
  private JFJob                       m_oJFJob;

  /**
   * Controls and Layout Objects
   */
  protected WATextArea             m_lblServerDesc;
  protected JLabel                 m_lblServer;
  protected WAComboBox             m_cbServer;
  protected JSeparator             m_separator;
  protected JLabel                 m_lblDirectory;
  protected WAComboBox             m_cbDirectory;
  protected JLabel                 m_lblFilename;
  protected WATextField            m_tfFilename;

  /**
   * Control Data Objects
   * 
   */
  protected List                      m_lServers;
  protected List                      m_lDirectory;

  /**
   * Selected data objects.
   */
  protected ServerContext             m_SelectedServer;
  protected Directory                 m_SelectedDirectory;
  protected File                      m_Source;
  
  /**
   * Deploy object.
   */
  protected cDeploy m_Deploy;

  /**
   * Constructor. Builds a new instance of this class. <br>
   * This class is used to deploy the job to the selected server on the subsequent validate.
   * 
   * @param oJob
   *          Job Metadata object.
   */
  public WADeploymentTab(Job oJob) {
    m_oJob = oJob;

    initialize();
    layoutWidgets();
    createListeners();
  }

  /**
   * Initialize this panel.
   */
  @Override
  protected void initialize() {
    m_lblServerDesc = new WATextArea();
    m_lblServerDesc.setColumns(50);
    m_lblServerDesc.setBehavior(1);
    m_lblServerDesc.setText(bundle.getString("WADeploymentTab.ServerDesc.Label.txt"));
    m_lblServerDesc.setAutosize(true);

    m_lblServer = new JLabel(bundle.getString("WADeploymentTab.Server.Label.txt"));
    m_lblServer.setDisplayedMnemonic(bundle.getString("WADeploymentTab.Server.Label.mnem").charAt(0));
    m_cbServer = new WAComboBox();
    m_lblServer.setLabelFor(m_cbServer);

    m_lblDirectory = new JLabel(bundle.getString("WADeploymentTab.Directory.Label.txt"));
    m_lblDirectory.setDisplayedMnemonic(bundle.getString("WADeploymentTab.Directory.Label.mnem").charAt(0));
    m_cbDirectory = new WAComboBox();
    m_lblDirectory.setLabelFor(m_cbDirectory);

    m_lblFilename = new JLabel(bundle.getString("WADeploymentTab.Filename.Label.txt"));
    m_lblFilename.setDisplayedMnemonic(bundle.getString("WADeploymentTab.Filename.Label.mnem").charAt(0));
    m_tfFilename = new WATextField();
    m_lblFilename.setLabelFor(m_tfFilename);

    setHelpTopic("deploy_for_sched");
    
    m_lDirectory = new ArrayList();
  }

  /**
   * Layout the widgets on this panel.
   */
  @Override
  protected void layoutWidgets() {
    Border titledBorder = new TitledBorder(bundle.getString("WADeploymentTab.SubPanelTitle.Label.txt"));

    setLayout(new GridBagLayout());

    // The description spans all three columns of row 0 with 15 pixels below it; box1 and box2 both
    // go in row 2, so box2's 40-pixel top inset is what drops the titled directory panel below the
    // server row.
    add(m_lblServerDesc, new GridBagConstraints(0, 0, 3, 1, 0.0D, 0.0D, java.awt.GridBagConstraints.NORTHWEST, java.awt.GridBagConstraints.NONE, new Insets(0, 0, 15, 0), 0, 0));

    JPanel box1 = new JPanel();
    box1.setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.insets = new Insets(0,0,0,0);
    add(box1, gbc);
    
    JPanel box2 = new JPanel();
    box2.setLayout(new GridBagLayout());
    box2.setBorder(titledBorder);
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.insets = new Insets(40,0,0,0);
    add(box2, gbc);
    
    
    gbc.gridx = 0;
    gbc.gridy = 0;
    // Settings below carry over from the box2 constraints because one GridBagConstraints object is
    // reused for every add; insets stay at zero until box2's label row sets 5 on every side.
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(0,0,0,0);
    box1.add(m_lblServer, gbc);
    
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    box1.add(m_cbServer, gbc);
    
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0.0;
    gbc.weighty = 1;
    gbc.insets = new Insets(5,5,5,5);
    box2.add(m_lblDirectory, gbc);
    
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1.0;
    gbc.weighty = 1;
    box2.add(m_cbDirectory, gbc);

    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0.0;
    gbc.weighty = 1;
    box2.add(m_lblFilename, gbc);
    
    gbc.gridx = 1;
    gbc.gridy = 1;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1.0;
    gbc.weighty = 1;
    box2.add(m_tfFilename, gbc);
  }

  /**
   * Populate the data store.
   * 
   * @throws MdException
   * @throws RemoteException
   */
  @Override
  public void populateStore() throws MdException, RemoteException {

    // The store is loaded once per tab; later calls return at once, so the server and directory
    // lists are not queried again until the populated flag is cleared.
    if (isStorePopulated()) {
      return;
    }

    // Order matters: setupDirectoryData reads m_SelectedServer and m_oJFJob, which only
    // setupServerData assigns.
    setupServerData();

    setupDirectoryData();

    setStorePopulated(true);
  }

  /**
   * Move data into the view.
   * 
   * @throws MdException
   * @throws RemoteException
   */
  @Override
  public void moveDataToView() throws MdException, RemoteException {
    // Listening is off while the combo boxes are refilled, so the selection events they fire do
    // not mark the page changed or reload directories.
    setListeningForChanges(false);
    updateServerView();
    updateDirectoryView();

    // An existing source File keeps its stored name; otherwise the job name is cleaned and given a
    // ".sas" suffix.
    m_tfFilename.setText(makeFilename());
    setListeningForChanges(true);
  }

  /**
   * Move changes made in the view back into the metadata objects.
   * 
   * @throws MdException
   * @throws RemoteException
   */
  @Override
  public void moveDataToStore() throws MdException, RemoteException {
    // The job ends up with exactly one JFJob, the source File with exactly one directory and the
    // JFJob with exactly one compute location; any earlier links are removed first.
    createJFJobObject();
    if (m_oJFJob == null) {
      return;
    }
    m_oJob.getJFJobs().removeAllElements();
    m_oJob.getJFJobs().add(m_oJFJob);

    createSourceCodeObject();
    // createSourceCodeObject catches RemoteException without rethrowing, so m_Source may still be
    // null here when creation failed.
    if (m_Source == null) {
      return;
    }
    m_oJFJob.setSourceCode(m_Source);
    m_Source.getDirectories().removeAllElements();
    m_Source.getDirectories().add(m_SelectedDirectory);
    m_oJFJob.getComputeLocations().removeAllElements();
    m_oJFJob.getComputeLocations().add(m_SelectedServer);
  }

  /**
   * @return TRUE if the tab page is valid (data entered by the user passed their validation checks).
   */
  @Override
  public boolean validateData() {
    // The deploy runs inside validation, so the code is generated and written to the server before
    // the changes are saved; a failed deploy returns false and keeps the page open.
    boolean retValue = false;
    String errorTitle = bundle.getString("WADeploymentTab.DeploymentError.title.txt");
    if (m_SelectedServer == null) {
      MessageUtil.displayMessage(bundle.getString("WADeploymentTab.DeploymentError.NoServer.txt"),
                          errorTitle,
                          JOptionPane.ERROR_MESSAGE);
            return false;
    }
    
    try {
      // If the context is not used by a logical server with this class identifier, the user is
      // warned and may stop by answering No; a Yes goes on with the deploy.
      AssociationList usingComponents = m_SelectedServer.getUsingComponents();
      boolean batchServerFound = false;
      for (int i=0; i < usingComponents.size(); i++) {
          LogicalServer logicalServer = (LogicalServer) usingComponents.get(i);
          if (logicalServer.getClassIdentifier().equalsIgnoreCase("e20e54b3-e5f4-47ed-b21d-03109bf9a4b8")) {
              batchServerFound = true;
              break;
          }
      }
      if (!batchServerFound) {
          int response = MessageUtil.displayMessage(bundle.getString("WADeploymentTab.MissingBatch.msg.txt"),
                                                    bundle.getString("WADeploymentTab.MissingBatch.title.txt"), 
                                                    JOptionPane.WARNING_MESSAGE, 
                                                    JOptionPane.YES_NO_OPTION);
          if (response == JOptionPane.NO_OPTION) {
              return false;
          }
      }
    }
    catch (MdException mdExcp) {
        MessageUtil.displayMetadataExceptionMessage(mdExcp, "Accessing");
        return(false);
    }
    catch (RemoteException re) {
        // A RemoteException is only reported and validation continues with the directory check; an
        // MdException stops validation.
        Workspace.handleRemoteException(re);
    }
    if (m_SelectedDirectory == null) {
      MessageUtil.displayMessage(bundle.getString("WADeploymentTab.DeploymentError.NoDirectory.txt"),
                          errorTitle,
                          JOptionPane.ERROR_MESSAGE);
            return false;
    }
    // The name must be non-empty and contain none of the characters listed in the resource bundle.
    if ((m_tfFilename.getText().length() > 0) && isValidFilename(m_tfFilename.getText())) {
      // do the deploy.
      m_Deploy = new cDeploy();
      
      // Set the wait cursor.
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      
      // Show a progress dialog while the generation is being performed.
      OpRequestUI cgOpRequestUI = new OpRequestUI(Workspace.getWorkspace(),
                                                 bundle.getString("WADeploymentTab.Executing.msg.txt"),
                                                 bundle.getString("WADeploymentTab.Executing.title.txt"));
      // Set the progress dialog to show up right away.
      cgOpRequestUI.setDelayBeforeProgressCancelDialog(0);
      cgOpRequestUI.setProgressShownOnStatusBar(false);
      // Execute the deploy.
      cgOpRequestUI.execute(createDeployRunnable());     
      // Restore the cursor.
      setCursor(Cursor.getDefaultCursor());
      // The progress dialog has returned by this point and the result is read right after execute,
      // so the deploy runnable is taken to have finished.
      if (m_Deploy.getResult()) {
        MessageUtil.displayMessage(bundle.getString("WADeploymentTab.Success.msg.txt"),
                                   bundle.getString("WADeploymentTab.Success.title.txt"), 
                                   JOptionPane.INFORMATION_MESSAGE);
        retValue = true;
      } else {
        retValue = false;
      }
    } // End of if filename OK
    else {
      MessageUtil.displayMessage(bundle.getString("WADeploymentTab.DeploymentError.BadFilename.txt"),
                          errorTitle,
                          JOptionPane.ERROR_MESSAGE);
          
      retValue = false;
    }
 
    return retValue;
  } // End of validateData()

  /**
   * Returns false if any character of the bundle's invalid-character list occurs in the name; an
   * empty list accepts every name.
   */
  private static boolean isValidFilename(String strName){
	boolean result=true;
	int j;
	char c;
	final String invalidChars = bundle.getString("WADeployment.invalidCharacters.txt.notrans");

	for(j=0; j<invalidChars.length(); j++){
	  c = invalidChars.charAt(j);

	  // Check the name for invalid characters.
	  if (strName.indexOf(c) >= 0){
		// there is an invalid character, return false
		result=false;
	  }
	}
	
	return result;
  }
  
  /**
   * Retrieve and setup data objects.
   * 
   * @throws MdException
   * @throws RemoteException
   */
  private void setupServerData() throws MdException, RemoteException {
    // determine the ID under which we look for objects. This must be the ID of the repository
    // that contains the job so get the first part of the job's GUID.
    String strRepositoryId = "A0000001." + m_oJob.getId().substring(0, 8);
    // The repository id is built from the first 8 characters of the job id with the "A0000001."
    // prefix, so the query only covers the repository holding the job; an id shorter than 8
    // characters throws StringIndexOutOfBoundsException.
    String strOptions = "";

    // Metadata flags for the query.
    int iFlags = 8588;

    m_lServers = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(m_oJob.getObjectStore(), 
                                                                                strRepositoryId, 
                                                                                "ServerContext", 
                                                                                iFlags, 
                                                                                strOptions);
    // The selection prefers the compute location already stored on the job's first JFJob and falls
    // back to the first context returned; with no contexts m_SelectedServer stays null and
    // validation reports that no server was chosen.
    if (m_lServers.size() > 0)
    {
      AssociationList lJfjobs = m_oJob.getJFJobs();
      if (lJfjobs.size() > 0) {
        m_oJFJob = (JFJob)lJfjobs.get(0);
        AssociationList lServers = m_oJFJob.getComputeLocations();
        if (lServers.size() > 0) {
          m_SelectedServer = (ServerContext)lServers.get(0);
        } else {
          m_SelectedServer = (ServerContext)m_lServers.get(0);
        }
      } else {
        m_SelectedServer = (ServerContext)m_lServers.get(0);
      }
    }
  }

  /**
   * Update the view to match the data objects.
   */
  private void updateServerView()
  {
    m_cbServer.removeAllItems();
    // Sorting is turned on before filling, so the order of m_lServers does not set the display
    // order.
    m_cbServer.setSorted(true);
    for (int i = 0; i < m_lServers.size(); i++) {
      m_cbServer.addItem(m_lServers.get(i));
    }
    m_cbServer.setSelectedItem(m_SelectedServer);
  }

  /**
   * Retrieve and setup data objects.
   * 
   * @throws MdException
   * @throws RemoteException
   */
  private void setupDirectoryData() throws MdException, RemoteException {
    // The list is cleared on each call, so switching servers never leaves directories from the
    // previous server; the selected directory itself is not reset here.
    m_lDirectory.clear();
    if (m_SelectedServer == null)
    {
      return;
    }
    AssociationList lPkgs = m_SelectedServer.getDataPackages();
    if (lPkgs.size() > 0) {
      for (int i = 0; i < lPkgs.size(); i++) {
        DeployedDataPackage iPkg = (DeployedDataPackage)lPkgs.get(i);
        // Only data packages that are Directory objects can hold the source file; other package
        // types are skipped.
        if (iPkg instanceof Directory) {
          m_lDirectory.add(iPkg);
        }
      }
      // With no JFJob yet, neither m_Source nor the directory is set here; updateDirectoryView
      // then selects the first entry.
      if (m_oJFJob != null) {
        m_Source = (File)m_oJFJob.getSourceCode();
        // A source file's own directory takes priority over the first directory on the server,
        // even if that directory is not among this server's packages.
        if (m_Source == null) {
          if (m_lDirectory.size() > 0) {
            m_SelectedDirectory = (Directory)m_lDirectory.get(0);
          }
        } else {
          AssociationList lDirs = m_Source.getDirectories();
          if (lDirs.size() > 0) {
            m_SelectedDirectory = (Directory)lDirs.get(0);
          }
        }
      }
    }
  }
  
  /**
   * Update the view to match the data objects.
   */
  private void updateDirectoryView() {
    m_cbDirectory.removeAllItems();
    m_cbDirectory.setSorted(true);
    // The directory box is disabled when the selected server has no Directory packages; validation
    // then fails with the no-directory message.
    if (m_lDirectory.size() == 0) {
      m_cbDirectory.setEnabled(false);
    } else {
      m_cbDirectory.setEnabled(true);
    }
    for (int i = 0; i < m_lDirectory.size(); i++) {
      m_cbDirectory.addItem(m_lDirectory.get(i));
    }
    if ((m_SelectedDirectory == null) && (m_cbDirectory.getItemCount() > 0)) {
      m_cbDirectory.setSelectedIndex(0);
      m_SelectedDirectory = (Directory)m_cbDirectory.getItemAt(0);
    } else {
      m_cbDirectory.setSelectedItem(m_SelectedDirectory);
    }
  }

  /**
   * Construct default filename.
   * 
   * @return Default external filename.
   */
  private String makeFilename()
  {
    return makeFilename(true);
  }
  
  /**
   * With includeSASExtension false the cleaned job name is returned untrimmed and without ".sas";
   * for example a job named "Load Sales" gives "Load Sales.sas" when the list of invalid
   * characters contains none of its characters. A name taken from an existing source file is
   * returned as stored, with neither cleanup nor suffix. Returns null after a RemoteException.
   */
  private String makeFilename(boolean includeSASExtension)
  {
    String retStr = "";
    try
    {
      if (m_Source != null) {
        return m_Source.getFileName();
      }
      else
      {
        retStr = m_oJob.getName();
      }
      // Loop through and replace any invalid characters with an underscore.
      char c;
      final String invalidChars = bundle.getString("WADeployment.invalidCharacters.txt.notrans");
  
      for(int j=0; j<invalidChars.length(); j++){
        c = invalidChars.charAt(j);
  
        // Check the name for invalid characters.
        if (retStr.indexOf(c) >= 0){
          // Replace the invalid character(s) with an underscore.
          retStr = retStr.replace(c, '_');
        }
      }
        
      if (!includeSASExtension) {
        return retStr;
      }
      
      retStr = retStr.trim() + ".sas";
    } catch (RemoteException e) {
        Workspace.handleRemoteException(e);
        return null;
    }
    return retStr;
  }

  /**
   * Creates and links a JFJob object to the underlying model.
   */
  protected void createJFJobObject() {
    try {
      if (m_oJFJob == null) {
        // create the object and link it to the job.
        MdFactory factory = Workspace.getWorkspace().getMdObjectFactory();
        // The new object goes into the same repository as the job, identified by the first 8
        // characters of the job id, and is named with the cleaned job name without the extension.
        String strRepositoryId = m_oJob.getId().substring(0, 8);
        m_oJFJob = (JFJob) factory.createComplexMetadataObject((MdObjectStore) m_oJob.getObjectStore(), makeFilename(false), "JFJob", strRepositoryId);
      }
    } catch (RemoteException e) {
        Workspace.handleRemoteException(e);
    }
  }

  /**
   * Creates and links a sourceCode object to the underlying model.
   */
  protected void createSourceCodeObject() {
    try
    {
      String strFilename = m_tfFilename.getText();
      if (m_Source == null) {
        // create the object and link it to the job.
        MdFactory factory = Workspace.getWorkspace().getMdObjectFactory();
        String strRepositoryId = m_oJob.getId().substring(0, 8);
        m_Source = (File) factory.createComplexMetadataObject((MdObjectStore) m_oJob.getObjectStore(), strFilename, "File", strRepositoryId);
      }
      m_Source.setFileName(strFilename);
      // The file name is stored as relative, to be resolved against the linked Directory.
      m_Source.setIsARelativeName(1);
      m_Source.setTextRole("SourceCode");
    }
    catch (RemoteException e) {
        Workspace.handleRemoteException(e);
    }

  }

  /**
   * Create all listeners needed by this page.
   */
  protected void createListeners() {
    listenForDataChangesTo(m_tfFilename);

    m_cbServer.addActionListener(new ActionListener() {
      /**
       * Handles property change.
       * 
       * @param e
       *          Event payload.
       */
      @Override
      public void actionPerformed(ActionEvent e) {

        // Ignore property changes if dialog is currently being constructed.
        if (isListeningForChanges()) {
            /*
             * Track if the property is dirty with respect to model object.
             */
            boolean isDirty = false;
            try
            {
              ServerContext iServer = (ServerContext)m_cbServer.getSelectedItem();
              // The comparison uses ids because the combo box may hold a different object for the
              // same context; m_SelectedServer must be non-null here or a NullPointerException is
              // thrown.
              if (!m_SelectedServer.getId().equals(iServer.getId())) {
                try
                {
                  m_SelectedServer = iServer;
                  // Changing servers reloads the directory list and view; while listening is off
                  // these calls do not run, so the view refresh in moveDataToView handles that
                  // case.
                  setupDirectoryData();
                  updateDirectoryView();
                  isDirty = true;
                } catch (MdException mde) {
                  Workspace.getDefaultLogger().error("", mde);
                } catch (RemoteException re) {
                  Workspace.handleRemoteException(re);
                }
              }
              if (isDirty)
              {
                setDataChanged(isDirty);
              }
             } catch (RemoteException e1) {
                Workspace.handleRemoteException(e1);
             }
        } // End of if listening for changes.
      } // End of actionPerformed()
    });
    
    m_cbDirectory.addActionListener(new ActionListener() {
       /**
        * Handles property change.
        * 
        * @param e
        *          Event payload.
        */
       @Override
       public void actionPerformed(ActionEvent e) {
         try {
           // Ignore property changes if dialog is currently being constructed.
           if (isListeningForChanges()) {
             /*
              * Track if the property is dirty with respect to model object.
              */
             boolean isDirty = false;
             Directory iDir = (Directory)m_cbDirectory.getSelectedItem();
             // Every case is covered: a change between two directories, a first selection and a
             // cleared selection each mark the page dirty, and the same id is ignored.
             if ((m_SelectedDirectory != null) && (iDir != null)) {
                 if (!m_SelectedDirectory.getId().equals(iDir.getId())) {
                     m_SelectedDirectory = iDir;
                     isDirty = true;
                 }
             } else if (iDir != null) {
                 m_SelectedDirectory = iDir;
                 isDirty = true;
             } else if (m_SelectedDirectory != null) {
                 m_SelectedDirectory = null;
                 isDirty = true;
             }
             setDataChanged(isDirty);
           } // End of if listening for changes.
         } catch (RemoteException e1) {
            Workspace.handleRemoteException(e1);
         }
       } // End of actionPerformed()
     });
   }

   /*
    * Generate SAS source code for the job.
    */
   private String generateCode() {
    String strJob = null;
    try
    {
      // A fresh application server is made for the selected context on each call, and it is
      // terminated after success; on a codegen error only cleanupCodeGen is called before
      // returning.
      AppServer iAppServer = Workspace.getWorkspace().makeAppServer(m_SelectedServer.getId(), false);
      // Populate the codegen request for the target job
      CodegenRequest cgReq = new CodegenRequest(m_oJob, 
                                                iAppServer, 
                                                1, 
                                                true,
                                                new ParametersModel());

      // Now invoke codegen to produce the code string.
      cgReq.doCodegen();
      // Did we get an error?
      if (cgReq.getRC() == -1) {
        MessageUtil.displayMessage(cgReq.getErrorMessage(),
                            bundle.getString("WADeploymentTab.CodegenError.title.txt"),
                            JOptionPane.ERROR_MESSAGE,
                            JOptionPane.DEFAULT_OPTION);
        // Cleanup.        
        cgReq.cleanupCodeGen();
        cgReq = null;
        return null;
      }
      // Get the result.
      strJob = cgReq.getSource();
           
      // Now disconnect.
      iAppServer.termAppServer();
     } catch (RemoteException e) {
      Workspace.handleRemoteException(e);
      return null;
     }    
     return strJob;
   }

   /*
    * Save the generated code on the target appserver.
    */
   private boolean saveToExternalFile(String sourceCode) {
     try
     {
       // The finally block always terminates this connection, whether or not the save succeeds.
       AppServer iAppServer = Workspace.getWorkspace().makeAppServer(m_SelectedServer.getId(), false);
       boolean result = false;
       try {
         
         IWorkspace iworkspace = iAppServer.makeConnection();
         String strHostname = m_SelectedServer.getName();
	 String strDir = m_SelectedDirectory.getDirectoryName();
         String strFileName = m_tfFilename.getText();

         // Now save the SAS job program.
         IFileService rio = iworkspace.FileService();
	 result = IOMWorkspaceUtil.saveToRemoteFile(rio,
                                                    strFileName,
                                                    strDir,
                                                    sourceCode,
                                                    strHostname);
       } catch (Exception e) {
         String strTitle;
         if (e instanceof AppServerException) {
             strTitle = bundle.getString("WADeploymentTab.AppServerError.title.txt");
         } else {
             strTitle = bundle.getString("WADeploymentTab.FileSaveError.title.txt");
         }
         MessageUtil.displayMessage(e.getLocalizedMessage(),
                             strTitle,
                             JOptionPane.ERROR_MESSAGE);
         Workspace.getDefaultLogger().error("", e);
       } finally {
         // Now disconnect.
         iAppServer.termAppServer();
       } 	 
       return result;
     } catch (RemoteException e) {
       Workspace.handleRemoteException(e);
       return false;
     }
   }
   
  /**
   * Factory method creating a Runnable object that actually performs the Operation. The Runnable created is
   * later passed to OpRequestUI.execute to get called by OpRequestUI.
   * 
   * @return the runnable.
   */
  protected Runnable createDeployRunnable() {
    return (new cDeployRunnable());
  }

  /**
   * Actual runnable called by OpRequestUI. It overrides the run method to call deployJob()
   */
  protected class cDeployRunnable implements Runnable {
    @Override
    public void run() {
      // deployJob fills m_Deploy's result, which validateData reads after execute returns;
      // m_Deploy must be set before this runnable starts.
      m_Deploy.deployJob();
    }
  }
  
  /*
   * Class to actually perform the deploy
   */
  protected class cDeploy {
    /**
     * Result of the operation.
     */
    boolean m_result = true;

    public cDeploy() {
    }

    /*
     * Generate the job and save out the file. This is done one level removed to allow the overall
     * deploy process to be executed in a separate thread.
     */
    public void deployJob() {
      // The result starts as true and becomes false if either step fails, so a failed generation
      // skips the save.
      m_result = true;
      String strSourceCode = generateCode();
      if (strSourceCode == null) {
        m_result = false;
      }
      else {
        // now save out to the selected directory on the server
        if (saveToExternalFile(strSourceCode) == false) {
          m_result = false;
        }
      }
    }

    public boolean getResult() {
      return m_result;
    }
  }

}
