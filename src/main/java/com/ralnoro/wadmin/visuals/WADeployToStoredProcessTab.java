/*
 * Builds a property tab that deploys a job as a stored process on a server the user picks, in a
 * directory and under a file name the user picks. The constructor creates the widgets, lays them
 * out and attaches listeners. populateStore loads the server and directory lists once, and
 * moveDataToView copies them into the combo boxes and the file name field. validateData checks the
 * choices, then runs a cDeploy through OpRequestUI, which generates the job's code and writes it
 * to a remote file. moveDataToStore links a ClassifierMap and a source File to the job, the
 * directory and the server, using the same fields (m_oCM, m_Source, m_SelectedServer,
 * m_SelectedDirectory) that the loaders and listeners fill.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.iom.SAS.IFileService;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.DeployedDataPackage;
import com.ralnoro.metadata.remote.Directory;
import com.ralnoro.metadata.remote.File;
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

public class WADeployToStoredProcessTab extends WAPropertyTab {
    /**
     * Shared by all instances; supplies labels, mnemonics, messages and the list of characters
     * forbidden in file names.
     */
    private static WAdminResource bundle = WAdminResource.getBundle(WADeployToStoredProcessTab.class);
    /**
     * Job being deployed; the first 8 characters of its id give the repository id used when
     * querying servers and creating metadata objects.
     */
    private Job m_oJob;
    /**
     * First source transformation of the job, either found by setupServerData or made by
     * createStoredProcess; null until one of them sets it.
     */
    private ClassifierMap m_oCM;

    protected WATextArea m_lblServerDesc;
    protected JLabel     m_lblServer;
    protected WAComboBox m_cbServer;

    protected JSeparator m_separator;    
    
    protected JLabel     m_lblDirectory;
    protected WAComboBox m_cbDirectory;

    protected JLabel     m_lblFilename;
    protected WATextField m_tfFilename;    
    
    /**
     * initialize must run first because layoutWidgets and createListeners use the widgets it
     * creates.
     */
    public WADeployToStoredProcessTab(Job oJob) {
        super();
        m_oJob = oJob;
        initialize();
        layoutWidgets();
        createListeners();
    }

    /**
     * Each label is bound to its control with setLabelFor, so the label's mnemonic (first
     * character of the bundle string) moves focus to that control.
     */
    protected void initialize() {

        m_lblServerDesc = new WATextArea();
        m_lblServerDesc.setColumns(50);
        m_lblServerDesc.setBehavior(1);
        m_lblServerDesc.setText(bundle.getString("WADeployToStoredProcessTab.ServerDesc.Label.txt"));
        m_lblServerDesc.setAutosize(true);

        m_lblServer = new JLabel(bundle.getString("WADeployToStoredProcessTab.Server.Label.txt"));
        m_lblServer.setDisplayedMnemonic(
            bundle.getString("WADeployToStoredProcessTab.Server.Label.mnem").charAt(0));

        m_cbServer = new WAComboBox();
        m_lblServer.setLabelFor(m_cbServer);

        m_lblDirectory = new JLabel(bundle.getString("WADeployToStoredProcessTab.Directory.Label.txt"));
        m_lblDirectory.setDisplayedMnemonic(
            bundle.getString("WADeployToStoredProcessTab.Directory.Label.mnem").charAt(0));

        m_cbDirectory = new WAComboBox();
        m_lblDirectory.setLabelFor(m_cbDirectory);

        m_lblFilename = new JLabel(bundle.getString("WADeployToStoredProcessTab.Filename.Label.txt"));
        m_lblFilename.setDisplayedMnemonic(
            bundle.getString("WADeployToStoredProcessTab.Filename.Label.mnem").charAt(0));
        m_tfFilename = new WATextField();
        m_lblFilename.setLabelFor(m_tfFilename);
            
        setHelpTopic("deploy_for_sched");
        // The directory list is created here, not where it is declared; setupDirectoryData clears
        // it, so it must exist before populateStore runs.
        m_lDirectory = new ArrayList<>();
    }

    /**
     * One constraints object is reused for every add because GridBagLayout copies the constraints
     * when a component is added, so each block resets every field it relies on.
     */
    protected void layoutWidgets()
    {
        Border titledBorder = new TitledBorder(bundle.getString("WADeployToStoredProcessTab.SubPanelTitle.Label.txt"));

        setLayout(new GridBagLayout());
        
        // The description spans three columns in row 0, with a 15-pixel gap below it.
        add (m_lblServerDesc, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 15, 0), 0, 0));        
        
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
        gbc.insets = new Insets(0, 0, 0, 0);
        add(box1, gbc);
        
        JPanel box2 = new JPanel();
        box2.setLayout(new GridBagLayout());
        // box2 holds the directory and file name rows inside a titled border.
        box2.setBorder(titledBorder);
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.insets = new Insets(40, 0, 0, 0);
        add(box2, gbc);
        
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.insets = new Insets(0, 0, 0, 0);
        // box1 holds the server label and combo box; the combo box fills the rest of the row and
        // takes the spare width.
        box1.add(m_lblServer, gbc);
        
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        gbc.weighty = 0;
        box1.add(m_cbServer, gbc);
               
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        gbc.weighty = 1;
        // These 5-pixel insets are never reset afterwards, so all four components in box2 use
        // them.
        gbc.insets = new Insets(5, 5, 5, 5);
        box2.add(m_lblDirectory, gbc);
        
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        gbc.weighty = 1;
        box2.add(m_cbDirectory, gbc);
       
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        gbc.weighty = 1;
        box2.add(m_lblFilename, gbc);
        
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        gbc.weighty = 1;
        
                
        box2.add(m_tfFilename, gbc);
    }

    /**
     * Loads once per tab; once the flag is set, later calls return at once. Servers go first
     * because setupDirectoryData reads the m_SelectedServer and m_oCM values that setupServerData
     * sets.
     */
    public void populateStore() throws MdException, RemoteException {
        if (isStorePopulated())
            return;
        setupServerData();
        setupDirectoryData();
        setStorePopulated(true);
    }

    /**
     * Listening is switched off while the combo boxes refill, so the action events they fire do
     * not reload directories or mark the data as changed. This method relies on the server list
     * that populateStore fills.
     */
    public void moveDataToView() throws MdException, RemoteException {
        setListeningForChanges(false);
        updateServerView();
        updateDirectoryView();
        m_tfFilename.setText(makeFilename());
        setListeningForChanges(true);
    }

    /**
     * Makes sure a ClassifierMap exists, then makes it the job's only source transformation. It
     * creates or updates the source File from the file name field, links that File to the selected
     * directory only, and sets the selected server as the map's only compute location.
     */
    public void moveDataToStore() throws MdException, RemoteException {

        createStoredProcess();
        if (m_oCM == null) {
            return;
        }
        m_oJob.getSourceTransformations().removeAllElements();
        m_oJob.getSourceTransformations().add(m_oCM);

        createSourceCodeObject();
        // If creating the File failed with a remote error, the map stays linked to the job but
        // gets no source code or compute location.
        if (m_Source == null) {
            return;
        }
        m_oCM.setSourceCode(m_Source);
        m_Source.getDirectories().removeAllElements();
        m_Source.getDirectories().add(m_SelectedDirectory);

        m_oCM.getComputeLocations().removeAllElements();
        m_oCM.getComputeLocations().add(m_SelectedServer);
    }

    /**
     * Checks run in order: server, batch component, directory, then file name. Each failed check
     * shows a message and returns false. If every check passes, the deployment runs here, and its
     * result becomes the return value.
     */
    public boolean validateData() {
        String errorTitle = bundle.getString("WADeployToStoredProcesstTab.DeploymentError.title.txt");
        
        // Check for missing server
        if (m_SelectedServer == null) {
            MessageUtil.displayMessage(
                bundle.getString("WADeployToStoredProcessTab.DeploymentError.NoServer.txt"),
                errorTitle, JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Check for server without a batch component
        try {
            // Searches the components that use the selected server for one whose class identifier
            // matches the fixed batch identifier, ignoring case.
            AssociationList usingComponents = m_SelectedServer.getUsingComponents();
            boolean batchFound = false;
            for (int i = 0; i < usingComponents.size(); ++i) {
                LogicalServer iServer =
                    (LogicalServer)usingComponents.get(i);
                if (iServer.getClassIdentifier().equalsIgnoreCase("15931E31-667F-11D5-8804-00C04F35AC8C")) {
                    batchFound = true;
                    break;                    
                }
            }
            if (!batchFound) {
                int response = MessageUtil.displayMessage(
                    bundle.getString("WADeployToStoredProcessTab.MissingBatch.msg.txt"),
                    bundle.getString("WADeployToStoredProcessTab.MissingBatch.title.txt"),
                    JOptionPane.WARNING_MESSAGE,
                    JOptionPane.YES_NO_OPTION);
                // A response of No from the two-option prompt stops validation. Any other answer
                // goes on and deploys without a batch component.
                if (response == JOptionPane.NO_OPTION)
                    return false;
            }
        } catch (MdException mdExcp) {
            MessageUtil.displayMetadataExceptionMessage(mdExcp, "Accessing");
            return false;
        } catch (RemoteException re) {
            // A remote error is handled but does not stop validation; the directory check still
            // runs.
            Workspace.handleRemoteException(re);
        }
        
        if (m_SelectedDirectory == null) {
            MessageUtil.displayMessage(
                bundle.getString("WADeployToStoredProcessTab.DeploymentError.NoDirectory.txt"),
                errorTitle, JOptionPane.ERROR_MESSAGE);
            return false;
        }


        // The name must be non-empty and contain none of the forbidden characters; a name such as
        // an empty string falls to the BadFilename message.
        if (m_tfFilename.getText().length() > 0 && isValidFilename(m_tfFilename.getText())) {
            // A new cDeploy for each run, so its result starts out true.
            m_Deploy = new cDeploy();

            // Also, set the wait cursor.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // The progress dialog has no delay and does not appear on the status bar; the runnable
            // calls deployJob on m_Deploy, so m_Deploy has to be set before this point.
            OpRequestUI cgOpRequestUI = new OpRequestUI(
                     Workspace.getWorkspace(),
                     bundle.getString("WADeployToStoredProcessTab.Executing.msg.txt"),
                     bundle.getString("WADeployToStoredProcessTab.Executing.title.txt"));
           cgOpRequestUI.setDelayBeforeProgressCancelDialog(0);
           cgOpRequestUI.setProgressShownOnStatusBar(false);
           cgOpRequestUI.execute( createDeployRunnable() );

           // The cursor is restored before any result message appears.
           setCursor(Cursor.getDefaultCursor());

           // No message is shown here when deployment fails; generateCode and saveToExternalFile
           // report the errors they catch.
           if (m_Deploy.getResult()) {
               MessageUtil.displayMessage(
                   bundle.getString("WADeployToStoredProcessTab.Success.msg.txt"),
                   bundle.getString("WADeployToStoredProcessTab.Success.title.txt"),
                   JOptionPane.INFORMATION_MESSAGE);
               return true;
           } else {
               return false;  // Deploy failed...
           }
        } else {
            MessageUtil.displayMessage(
                bundle.getString("WADeployToStoredProcessTab.DeploymentError.BadFilename.txt"),
                errorTitle, JOptionPane.ERROR_MESSAGE);
            return false;
        }
    } // End of validateData

    /**
     * Rejects the name if it contains any character from the bundle list. For example, if the list
     * held '/', then "a/b.sas" would fail. An empty list accepts every name.
     */
    private static boolean isValidFilename(String strName) {
        
        String invalidCharacters = bundle.getString("WADeployToStoredProcess.invalidCharacters.txt.notrans");
        
        for (int i = 0; i < invalidCharacters.length(); i++) {
            char c = invalidCharacters.charAt(i);
            if (strName.indexOf(c) >= 0 )
                return false;
        }
        
        return true;
    }


    /**
     * Every ServerContext that setupServerData finds in the job's repository.
     */
    protected List m_lServers;
    /**
     * Only the Directory entries among the selected server's data packages.
     */
    protected List m_lDirectory;
    protected ServerContext m_SelectedServer;
    protected Directory     m_SelectedDirectory;
    protected File            m_Source;
    
    /**
     * The repository id is "A0000001." plus the first 8 characters of the job id; for example, job
     * id "ABCD1234.XYZ" gives "A0000001.ABCD1234".
     */
    private void setupServerData() throws MdException, RemoteException {
        String         reposID =
                    "A0000001." + m_oJob.getId().substring(0, 8);
               String         strOptions = "";
               int         flags = 8456;
            
               m_lServers =
                       Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(
                         m_oJob.getObjectStore(), reposID,
                         "ServerContext", flags, strOptions );
              
               // If the job already has a source transformation, its first one is reused. If that
               // map has a compute location, the selected server becomes the first component using
               // that logical server, and the default choice below is skipped.
               AssociationList ljobs = m_oJob.getSourceTransformations();
               if(ljobs.size() > 0 ) {
                   m_oCM = (ClassifierMap)ljobs.get(0); 
                   AssociationList lServers = m_oCM.getComputeLocations();
                   if (lServers.size() > 0) {
                       m_SelectedServer = (ServerContext)((LogicalServer)lServers.get(0)).getUsedByComponents().get(0);
                       
                       return;
                   }
                   
               }
               // Otherwise the first listed server is chosen, or null when the query found none.
               m_SelectedServer = m_lServers.isEmpty() ? null : (ServerContext)m_lServers.get(0);

    }


    /**
     * Items are added with sorting on, then the combo box is pointed at the stored selection.
     */
    private void updateServerView() {
        m_cbServer.removeAllItems();
        m_cbServer.setSorted(true);
        for(int i = 0; i < m_lServers.size(); ++i) {
            m_cbServer.addItem(m_lServers.get(i));
        }
        m_cbServer.setSelectedItem(m_SelectedServer);
    }

    /**
     * Rebuilds the directory list for the selected server; with no server the list stays empty.
     * The selection is set only when a map exists. It takes the first directory of the map's
     * source File, or the first listed directory when the map has no source. It is never cleared
     * here, so after a server change it keeps its old value unless one of these branches assigns a
     * new one.
     */
    private void setupDirectoryData() throws MdException, RemoteException  {
        m_lDirectory.clear();
        if (m_SelectedServer == null)
            return;

        AssociationList lPkgs = m_SelectedServer.getDataPackages();
        if (lPkgs.size() > 0) {
            for (int i = 0; i < lPkgs.size(); i++) {
                DeployedDataPackage iPkg =
                    (DeployedDataPackage)lPkgs.get(i);
                if (iPkg instanceof Directory) {
                    m_lDirectory.add(iPkg);
                }
            }
            if (m_oCM != null) {
                m_Source  = (File)m_oCM.getSourceCode();
                if (m_Source != null) {
                    AssociationList lDirs = m_Source.getDirectories();
                    if( lDirs.size() > 0 )
                    m_SelectedDirectory = (Directory)lDirs.get(0);
                }
                else if (m_lDirectory.size() > 0)
                    m_SelectedDirectory = (Directory)m_lDirectory.get(0);
            }
        }
    }
     

    /**
     * The combo box is disabled when the server has no directories. If nothing is selected, the
     * first sorted item is chosen and recorded, so moveDataToStore has a directory to link.
     */
    private void updateDirectoryView() {
        m_cbDirectory.removeAllItems();
        m_cbDirectory.setSorted(true);
        
        if (m_lDirectory.size() == 0)
            m_cbDirectory.setEnabled(false);
        else
            m_cbDirectory.setEnabled(true);
        for (int i = 0; i < m_lDirectory.size(); ++i) {
            m_cbDirectory.addItem(m_lDirectory.get(i));
        }
        
        if (m_SelectedDirectory == null && m_cbDirectory.getItemCount() > 0) {
            m_cbDirectory.setSelectedIndex(0);
            m_SelectedDirectory = (Directory)m_cbDirectory.getItemAt(0);
        } else {
            m_cbDirectory.setSelectedItem(m_SelectedDirectory);
        }
    }
    
    private String makeFilename() {
        return makeFilename(true);
    }

    /**
     * An existing source file name is used as it is. Otherwise each forbidden character in the job
     * name becomes '_'. With the extension, the name is trimmed and ".sas" is appended, so a job
     * named "Daily Load " with no forbidden characters gives "Daily Load.sas". Returns null after
     * a remote error.
     */
    private String makeFilename(boolean includeSASExtension) {
        try {
            if (m_Source != null)
                return m_Source.getFileName();
            String retStr = m_oJob.getName();
            
            String invalidCharacters = bundle.getString("WADeployToStoredProcess.invalidCharacters.txt.notrans");
            for (int i = 0; i < invalidCharacters.length(); i++) {
                char c = invalidCharacters.charAt(i);
                if (retStr.indexOf(c) >= 0 )
                    retStr = retStr.replace(c, '_');
            }
            
            if (!includeSASExtension)
                return retStr;
            
            return retStr.trim() + ".sas";
        } catch (RemoteException e) {
            Workspace.handleRemoteException(e);
        }
        return null;
    }

    /**
     * Creates the map only if none exists, names it with makeFilename(false), and gives it the
     * "StoredProcess" role. Unlike setupServerData, this uses the bare 8-character repository id.
     */
    protected void createStoredProcess() {
        try {
            if(m_oCM  == null) {
                MdFactory factory = Workspace.getWorkspace().getMdObjectFactory();
                String reposID = m_oJob.getId().substring(0, 8);
                m_oCM = (ClassifierMap)factory.createComplexMetadataObject(
                    (MdObjectStore)m_oJob.getObjectStore(), makeFilename(false), "ClassifierMap", reposID);
                m_oCM.setTransformRole("StoredProcess");      
            }            
            
        } catch (RemoteException e) {
            Workspace.handleRemoteException(e);
        }

    }
    
    /**
     * When no File exists, one is created and named after the file name field. In every case the
     * File's name is set from the field, it is marked as relative and given the "SourceCode" role.
     * After a remote error during creation, m_Source stays null, and moveDataToStore stops.
     */
    protected void createSourceCodeObject() {
        try {
            String strFilename = m_tfFilename.getText();
                if (m_Source  == null) {
                    MdFactory factory = Workspace.getWorkspace().getMdObjectFactory();
                    String reposID = m_oJob.getId().substring(0, 8);
                    m_Source = (File)factory.createComplexMetadataObject(
                                (MdObjectStore)m_oJob.getObjectStore(), strFilename, "File", reposID);
                }
            m_Source.setFileName(strFilename);
            m_Source.setIsARelativeName(1);
            m_Source.setTextRole("SourceCode");
        } catch (RemoteException e) {
            Workspace.handleRemoteException(e);
        }
    }
    
    /**
     * File name edits are tracked through listenForDataChangesTo; the two combo boxes react only
     * while listening is on.
     */
    protected void createListeners() {
        listenForDataChangesTo(m_tfFilename);
        
        m_cbServer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (isListeningForChanges()) {
                    try {
                        ServerContext iServer =
                              (ServerContext)m_cbServer.getSelectedItem();
    
                        // Servers are compared by id; only a different server reloads and
                        // redisplays the directories and marks the data as changed.
                        if( !m_SelectedServer.getId().equals(iServer.getId()) ) {
                            try {

                                m_SelectedServer = iServer;
                                setupDirectoryData();
                                updateDirectoryView();
                                setDataChanged(true);
                            }
                            catch (MdException mde ) {
                                Workspace.getDefaultLogger().error("", mde);
                            }
                            catch (RemoteException re) {
                                Workspace.handleRemoteException(re);
                            }
                        }
                    } catch (RemoteException e1) {
                        Workspace.handleRemoteException(e1);
                    }
                }
            }
        });

        m_cbDirectory.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (isListeningForChanges()) {
                    boolean hasChanged = false;
                    Directory iDir =
                        (Directory)m_cbDirectory.getSelectedItem();
                    // A change counts when one side is null and the other is not, or when both
                    // exist and their ids differ. setDataChanged is called on every event, with
                    // false when nothing differs.
                    if (m_SelectedDirectory == null || iDir == null) {
                        if (iDir != null) {
                            m_SelectedDirectory = iDir;
                            hasChanged = true;
                        }
                        else if (m_SelectedDirectory != null) {
                            m_SelectedDirectory = null;
                            hasChanged = true;
                        }
                    }
                    else {
                        try {
                            if (!m_SelectedDirectory.getId().equals( iDir.getId()) ) {
                                m_SelectedDirectory = iDir;
                                hasChanged = true;
                            }
                        } catch (RemoteException e1) {
                            Workspace.handleRemoteException(e1);
                        }
                    }
                    setDataChanged( hasChanged );
                }
            }
        });        
    }


    /**
     * Starts an app server for the selected server and runs code generation for the job. If the
     * return code is -1, it shows the error message, cleans up and returns null. Otherwise it
     * terminates the app server and returns the generated source.
     */
    private String generateCode()
    {
        try {
            AppServer iAppServer = Workspace.getWorkspace().makeAppServer(m_SelectedServer.getId(), false);
            CodegenRequest cgReq = new CodegenRequest(m_oJob, iAppServer, 1, true, new ParametersModel());
            cgReq.doCodegen();

            if (cgReq.getRC() == -1) {
                MessageUtil.displayMessage(
                    cgReq.getErrorMessage(),
                    bundle.getString("WADeployToStoredProcessTab.CodegenError.title.txt"),
                    JOptionPane.ERROR_MESSAGE,
                    JOptionPane.DEFAULT_OPTION);
                cgReq.cleanupCodeGen();
                cgReq = null;
                return null;
            }

            String code = cgReq.getSource();
            iAppServer.termAppServer();
            return code;
        } catch (RemoteException e) {
            Workspace.handleRemoteException(e);
            return null;
        }
    }

    /**
     * Opens a connection on a new app server for the selected server and writes the code to the
     * chosen directory under the field's file name, passing the server's name as the host name. An
     * exception shows an error titled by its type and is logged. The app server is terminated in
     * every case, and any failure path returns false.
     */
    private boolean saveToExternalFile(String code) {
       try {
            AppServer iAppServer = Workspace.getWorkspace().makeAppServer(m_SelectedServer.getId(), false);
            try {
                 IWorkspace  iworkspace = iAppServer.makeConnection();
                 String      hostname = m_SelectedServer.getName();
                 String      dirName = m_SelectedDirectory.getDirectoryName();
                 String        fileName = m_tfFilename.getText();
 
                 IFileService    rio;
 
                 rio = iworkspace.FileService();
                 return IOMWorkspaceUtil.saveToRemoteFile(rio, fileName, dirName, code, hostname);
            }
            catch (Exception e) {                
                 String   title;
                 if( e instanceof AppServerException)
                     title = bundle.getString("WADeployToStoredProcessTab.AppServerError.title.txt");
                 else
                     title = bundle.getString("WADeployToStoredProcessTab.FileSaveError.title.txt");
                 MessageUtil.displayMessage(e.getLocalizedMessage(), title, JOptionPane.ERROR_MESSAGE);
                 Workspace.getDefaultLogger().error("", e);
            } finally {
                 iAppServer.termAppServer();
             }
         } catch (RemoteException e) {
           Workspace.handleRemoteException(e);
        }
        return false;
    }
    

    /**
     * Holds the outcome of one deployment: false if code generation returns null or saving fails.
     * Saving is skipped when there is no code.
     */
    protected class cDeploy {
        boolean m_result = true;
        public cDeploy() {
        }


        public void deployJob() {
            // Reset to true so that only this run's steps decide the result.
            m_result = true;

            String strSourceCode = generateCode();

            if (strSourceCode == null) {
                m_result = false;
            }
            else {
                if (!saveToExternalFile(strSourceCode))
                    m_result = false;
            }

        }


        public boolean getResult() {
            return m_result;
        }

    }

    /**
     * Wraps m_Deploy.deployJob in a Runnable for OpRequestUI; validateData sets m_Deploy just
     * before it calls this method.
     */
    protected Runnable createDeployRunnable() {
        return new cDeployRunnable();
    }

    protected cDeploy m_Deploy;

    protected class cDeployRunnable implements Runnable
    {
        public cDeployRunnable()
        {
        }
        public void run()
        {
            m_Deploy.deployJob();
        }
    }
} // End of class WADeployToStoredProcessTab
