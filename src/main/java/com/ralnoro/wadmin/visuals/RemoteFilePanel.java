/*
 * Builds a Swing panel where the user picks an application server context by name and enters or
 * browses for a file path on that server. The host combo box is filled from server contexts in the
 * default repository, and each name is mapped to its context object, which later opens a remote
 * session for browsing or for checking line lengths. doDataExchange loads the panel from a File
 * metadata object or writes the path and chosen server back into one. validateData needs a defined
 * server and a non-blank path, and can also open the remote file and reject lines over 255
 * characters.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.iom.SAS.IFileService;
import com.ralnoro.iom.SAS.IFileref;
import com.ralnoro.iom.SAS.ITextStream;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SAS.StreamOpenMode;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.DeployedComponent;
import com.ralnoro.metadata.remote.File;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.swing.visuals.remotefileselector2.IFileServiceSelectorPanel;
import com.ralnoro.workspace.AppServer;
import com.ralnoro.workspace.AppServerDialog;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.SASCodeGeneration;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceUtil;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.omg.CORBA.StringHolder;

public class
    RemoteFilePanel
    extends WAPanel
{
    protected JLabel m_lblHost;
    protected WAComboBox m_cmbHost;
    protected JButton m_btnDefine;
    protected JLabel m_lblPath;
    protected WATextField m_tfPath;
    protected JButton m_btnBrowse;
    /**
     * File metadata object shown or edited; it can be given at construction, by setMetadataObject,
     * or created in doDataExchange on save.
     */
    protected File m_mdFile;
    /**
     * Object store used to query server contexts and to create the File object; doDataExchange
     * fills it from m_mdFile or a new store if it is still null when loading.
     */
    protected MdObjectStore m_mdStore;
    /**
     * Maps each host name in m_cmbHost to its ServerContext, so the combo box only holds strings
     * and lookups go through this map; it is rebuilt on each successful populateHosts.
     */
    protected HashMap m_hmServerContexts;
    /**
     * True only after populateHosts found at least one server context; it gates validateData and
     * the enabled state of the host, path and browse controls.
     */
    protected boolean m_bAppServerDefined;
    /**
     * When false, a save in doDataExchange writes nothing to metadata.
     */
    protected boolean m_bCreateMDFileObject = false;
    /**
     * m_bPnlEditable and m_bPnlEnabled record the last values passed to setEditable and
     * setEnabled, so each setter can combine its own flag with the other when enabling controls.
     */
    protected boolean m_bPnlEditable = true;
    protected boolean m_bPnlEnabled = true;
    /**
     * Refers to the panel itself so anonymous listeners can find the parent frame for the browse
     * dialog.
     */
    protected RemoteFilePanel m_pnlThis;
    /**
     * Maps a file type description to its extension pattern for the browse dialog, in insertion
     * order; a default two-entry map is built on first browse if setFileTypes gave none.
     */
    protected LinkedHashMap fileTypes;

    private static WAdminResource bundle =
        WAdminResource.getBundle(RemoteFilePanel.class);
    
    /**
     * When true, validateData also reads the remote file and checks every line length.
     */
    private boolean m_bCheckRemoteFileLineLength = false;

    /**
     * Every other constructor chains here, so widgets are always created and laid out before a
     * store or file is assigned.
     */
    public
        RemoteFilePanel()
    {
        initialize();
        layoutWidgets();
        m_pnlThis = this;
    }

    public
        RemoteFilePanel(MdObjectStore mdStore)
    {
        this();
        m_mdStore = mdStore;
    }

    public
        RemoteFilePanel(File mdFile)
    {
        this();
        m_mdFile = mdFile;
    }

    protected void
        initialize()
    {
        m_lblHost = new JLabel();
        m_cmbHost = new WAComboBox();
        m_btnDefine = new JButton();
        m_lblPath = new JLabel();
        m_tfPath = new WATextField();
        m_btnBrowse = new JButton();

        m_lblHost.setText(bundle.getString("RemoteFilePanel.lblHost.txt"));
        m_btnDefine.setText(bundle.getString("RemoteFilePanel.btnDefine.txt"));
        m_lblPath.setText(bundle.getString("RemoteFilePanel.lblPath.txt"));
        m_btnBrowse.setText(bundle.getString("RemoteFilePanel.btnBrowse.txt"));

        m_lblHost.setDisplayedMnemonic(
            bundle.getString("RemoteFilePanel.lblHost.mnem").charAt(0));
        m_btnDefine.setMnemonic(
            bundle.getString("RemoteFilePanel.btnDefine.mnem").charAt(0));
        m_lblPath.setDisplayedMnemonic(
            bundle.getString("RemoteFilePanel.lblPath.mnem").charAt(0));
        m_btnBrowse.setMnemonic(
            bundle.getString("RemoteFilePanel.btnBrowse.mnem").charAt(0));

        m_cmbHost.setToolTipText(
            bundle.getString("RemoteFilePanel.cmbHost.ToolTip.txt"));
        m_btnDefine.setToolTipText(
            bundle.getString("RemoteFilePanel.btnDefine.ToolTip.txt"));
        m_tfPath.setToolTipText(
            bundle.getString("RemoteFilePanel.tfPath.ToolTip.txt"));
        m_btnBrowse.setToolTipText(
            bundle.getString("RemoteFilePanel.btnBrowse.ToolTip.txt"));

        m_lblHost.setLabelFor(m_cmbHost);
        m_lblPath.setLabelFor(m_tfPath);

        // Limits the typed path to 256 characters.
        m_tfPath.setMaxCharacters(256);

        // Edits in the combo box or path field mark the panel as changed; doDataExchange clears
        // that flag after loading or saving.
        listenForDataChangesTo(m_cmbHost);
        listenForDataChangesTo(m_tfPath);

        m_btnDefine.addActionListener(
            new ActionListener() {
                public void
                    actionPerformed(ActionEvent event)
                {
                    // The new AppServer is filled in by the dialog; its server context name is
                    // read back afterwards to select it in the refreshed list.
                    AppServer appServer = new AppServer();
                    AppServerDialog dlgAppServer =
                        new AppServerDialog(
                            Workspace.getWorkspace(),
                            appServer,
                            bundle.getString("RemoteFilePanel.AppServer.Info.txt"));

                    dlgAppServer.show();
                    // A return value of OK is taken as confirmation; only then are hosts reloaded
                    // and the new context selected.
                    if (dlgAppServer.getReturnValue() == WAStandardDialog.OK)
                    {
                        populateHosts();
                        try
                        {
                            m_cmbHost.setSelectedItem(appServer.getServerContext().getName());
                        }
                        catch (RemoteException ex)
                        {
                            Workspace.handleRemoteException(ex);
                        }
                    }
                }
            });

        m_btnBrowse.addActionListener(
            new ActionListener() {
                public void
                    actionPerformed(ActionEvent event)
                {
                    // The wait cursor covers opening the server connection; it is reset before the
                    // dialog appears and again in finally, which also covers the early return when
                    // browsing is disabled.
                    setCursor(
                        Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    // Resolves the selected host name back to its ServerContext through
                    // m_hmServerContexts.
                    ServerContext mdSC =
                        (ServerContext) m_hmServerContexts.get(
                            m_cmbHost.getSelectedItem());
                    WsAppServer appServer = WsAppServer.createAppServer(mdSC);
                    try
                    {
                        appServer.open();
                        // Returning here still runs the finally block, so the cursor is restored
                        // and the server session disposed.
                        if (!appServer.isFileBrowseEnabled())
                            return;
                        IWorkspace iworkspace = appServer.getWorkspace();
                        setCursor(Cursor.getDefaultCursor());
                        if (fileTypes == null)
                        {
                        	fileTypes = new LinkedHashMap();
                        	fileTypes.put(bundle.getString("RemoteFilePanel.SASFileTypes.txt"),bundle.getString("RemoteFilePanel.SASFileExtension.notrans"));
                        	fileTypes.put(bundle.getString("RemoteFilePanel.AllFileTypes.txt"),"*");
                        }
                        // The selector panel is built from the open workspace session and the file
                        // type filters, then passed to showDialog, which returns the chosen paths.
                        IFileServiceSelectorPanel pnlSelector = 
                            new IFileServiceSelectorPanel("",iworkspace,fileTypes,false);
                        ArrayList alFileList =
                            (ArrayList) IFileServiceSelectorPanel.showDialog(
                                    WorkspaceUtil.getParentFrame(m_pnlThis),
                            		bundle.getString("RemoteFilePanel.RemoteFileSelector.Title.txt"),
                                    true,
                                    0,
                                    "",
                                    iworkspace,
                                    true,false,pnlSelector);
                        // Only the first selected path is used; a null or empty result, as when
                        // the dialog is cancelled, leaves the path field unchanged.
                        if (alFileList != null && alFileList.size() > 0)
                            m_tfPath.setText((String) alFileList.get(0));
                    }
                    catch (WsAppServerFailException ex)
                    {
                        MessageUtil.displayMessage(
                            bundle.formatString(
                                "RemoteFilePanel.AppServer.Error.txt", ex.getLocalizedMessage()),
                            JOptionPane.ERROR_MESSAGE);
                        Workspace.getDefaultLogger().error("", ex);
                    }
                    finally
                    {
                        setCursor(Cursor.getDefaultCursor());
                        // Disposing in finally releases the session whether browsing succeeded,
                        // returned early or failed.
                        appServer.dispose();
                    }
                }
            });

        // The define button starts disabled; its listener runs only if some caller enables it.
        m_btnDefine.setEnabled(false);
    }
    
    public void setCheckRemoteFileLineLength(boolean value) {
        this.m_bCheckRemoteFileLineLength = value;
    }
    
    public boolean getCheckRemoteFileLineLength() {
    	return m_bCheckRemoteFileLineLength;
    }
    
    /**
     * Opens a session on the selected server, assigns a fileref to the typed path and reads the
     * file in batches, returning false if a line is longer than 255 characters or any step throws.
     * Each offending batch shows a message naming the line and the path.
     */
    private boolean checkFileLineLengths() {
    	boolean valid = true;
    	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        ServerContext mdSC = (ServerContext) m_hmServerContexts.get(m_cmbHost.getSelectedItem());
        WsAppServer appServer = WsAppServer.createAppServer(mdSC);
        ITextStream ts = null;
        try {
            appServer.open();
            IWorkspace iWorkspace = appServer.getWorkspace();
            iWorkspace = appServer.getWorkspace();
            IFileService rio = iWorkspace.FileService();
            IFileref fr = rio.AssignFileref("TempFileRef", "DISK", m_tfPath.getText(), "", new StringHolder("test"));
            // Opens the file as a text stream for reading, passing 32767 as the stream's second
            // argument.
            ts = fr.OpenTextStream(StreamOpenMode.StreamOpenModeForReading, 32767);
            LongSeqHolder lg = new LongSeqHolder();
            StringSeqHolder st=new StringSeqHolder();
            boolean loop= true;
            int i=0;
            while (loop) {
            	// Each call returns up to 10000 lines in st and a matching sequence in lg.
            	ts.ReadLines(10000, lg, st);
            	// A batch shorter than 10000 lines is taken as the end of the file, so the loop
            	// reads one more batch only when the last one came back full; an empty batch also
            	// ends it.
            	if(st.value.length<10000)
                	loop=false;
            	// The break leaves only this inner loop, so at most one long line is reported per
            	// batch and later batches are still read. The number passed is the position within
            	// the batch: the third line of the second batch is reported as 3.
            	for(i=0;i<st.value.length;i++) {
            		if(st.value[i].length()>255) {
    	        		SASCodeGeneration.displayLineLengthMessage(st.value[i],i+1,m_tfPath.getText());
    	        		valid = false;
    	        		break;
    	        	}
            	}
            }
            
        } catch (Exception ex) {
            
        	// Any failure, such as a missing file or a failed connection, is shown to the user and
        	// logged, and the path counts as invalid.
        	MessageUtil.displayMessage( bundle.formatString("RemoteFilePanel.AppServer.Error.txt", ex.getLocalizedMessage()), JOptionPane.ERROR_MESSAGE);
            Workspace.getDefaultLogger().error("", ex);
            valid = false;
        } finally {
        	// Closing the stream first and then disposing the session frees both remote resources
        	// on every path; a GenericError on close is ignored so that dispose still runs.
        	try {
        		if(ts!=null)
        			ts.Close();
        	} catch(
        			GenericError e) {
        	}
            appServer.dispose();
        }
        
        setCursor(Cursor.getDefaultCursor());
        return valid;
    }

    protected void
        layoutWidgets()
    {
        // Uses a three-column grid: labels in column 0, the combo box and path field stretching
        // horizontally in column 1, and the browse button in column 2 on the path row.
        setLayout(new GridBagLayout());

        add(
            m_lblHost,
            new GridBagConstraints(
                0,
                0,
                1,
                1,
                0,
                0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 5, 5),
                0,
                0));
        add(
            m_cmbHost,
            new GridBagConstraints(
                1,
                0,
                1,
                1,
                1,
                0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 5, 5, 5),
                0,
                0));

        add(
            m_lblPath,
            new GridBagConstraints(
                0,
                1,
                1,
                1,
                0,
                0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5, 0, 0, 5),
                0,
                0));
        add(
            m_tfPath,
            new GridBagConstraints(
                1,
                1,
                1,
                1,
                1,
                0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 0, 5),
                0,
                0));
        add(
            m_btnBrowse,
            new GridBagConstraints(
                2,
                1,
                1,
                1,
                0,
                0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 0, 0),
                0,
                0));

        // An empty panel spanning all three columns with both weights at 1 takes up the remaining
        // space, keeping the two rows at the top left.
        add(
            new WAPanel(),
            new GridBagConstraints(
                0,
                2,
                3,
                1,
                1,
                1,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0),
                0,
                0));
    }

    /**
     * Validates the data in this panel.
     *
     * @return <code>true</code> if data is valid. <code>false</code> if not.
     */
    public boolean
        validateData()
    {
        String strErrMsg = null;

        // Checks run in order and stop at the first failure, which focuses the offending control:
        // first a defined server, then a non-blank path after trimming, then the optional remote
        // line-length check.
        if (!m_bAppServerDefined)
        {
            m_cmbHost.requestFocus();
            strErrMsg =
                bundle.getString("RemoteFilePanel.NoAppServer.Error.txt");
        }
        else if (m_tfPath.getText().trim().length() == 0)
        {
            m_tfPath.requestFocus();
            strErrMsg =
                bundle.getString("RemoteFilePanel.tfPath.Error.txt");
        }
        else
        {
        	if(m_bCheckRemoteFileLineLength) {
        		// The line-length check shows its own messages, so its result is returned directly
        		// and skips the shared message below.
        		return checkFileLineLengths();
        	}
            return true;
        }

        if (strErrMsg != null)
        {
            MessageUtil.displayMessage(strErrMsg, JOptionPane.ERROR_MESSAGE);
        }

        return false;
    }

    public boolean
        doDataExchange(boolean bSaveToModel)
        throws
            MdException,
            RemoteException
    {
        // Saving writes only when a store exists and m_bCreateMDFileObject is set; otherwise
        // nothing is changed on save, though the change flag and undo history are still cleared.
        if (bSaveToModel)
        {
            if (m_mdStore != null && m_bCreateMDFileObject)
            {
                if (m_mdFile == null)
                {
                    // The repository ID is the text after the first '.' in the default
                    // repository's FQID; for "A.B" this gives "B", and with no dot indexOf returns
                    // -1, so the whole FQID is kept.
                    String strReposID =
                        Workspace.getWorkspace().getDefaultRepository().getFQID();
                    strReposID =
                        strReposID.substring(strReposID.indexOf(".") + 1);

                    m_mdFile =
                        (File) Workspace.getMdFactory().createComplexMetadataObject(
                            m_mdStore,
                            null,
                            "File",
                            "File",
                            strReposID,
                            null);
                }

                // Stores the trimmed path as an absolute name.
                m_mdFile.setFileName(getPath());
                m_mdFile.setIsARelativeName(0);

                AssociationList alDepComps = m_mdFile.getDeployedComponents();
                // Clears every existing deployed component so the File ends up linked to exactly
                // the server context selected in the combo box.
                alDepComps.flushAll();
                alDepComps.add(m_hmServerContexts.get(m_cmbHost.getSelectedItem()));

                // Sets the association list's state to 16 after it is rebuilt.
                alDepComps.setState(16);
            }
        }
        else
        {
            // Loading needs a store before populateHosts can query it; the file's own store is
            // preferred so hosts come from the same context as the file.
            if (m_mdStore == null)
            {
                if (m_mdFile != null)
                    m_mdStore = (MdObjectStore) m_mdFile.getObjectStore();
                else
                    m_mdStore = Workspace.getMdFactory().createObjectStore();
            }

            populateHosts();

            // Selects the host named by the file's first deployed component only if that name is
            // in the list, so the default chosen by populateHosts stays otherwise; the path is
            // always copied.
            if (m_mdFile != null)
            {
                AssociationList alDepComps = m_mdFile.getDeployedComponents();
                if (alDepComps.size() > 0)
                {
                    DeployedComponent dc =
                        (DeployedComponent) alDepComps.get(0);
                    if (m_cmbHost.getIndexOf(dc.getName()) >= 0)
                        m_cmbHost.setSelectedItem(dc.getName());
                }
                m_tfPath.setText(m_mdFile.getFileName());
            }
        }

        // Clearing the change flag and undo history makes the loaded or saved state the new
        // baseline, so these changes are not offered as user edits.
        setDataChanged(false);
        getWAUndoManager().discardAllEdits();

        return true;
    }

    /**
     * Clears and refills the host combo box with every server context in the default repository,
     * selecting the one whose FQID matches the AppServer.Default property. An empty result is
     * thrown as an exception so that it takes the same path as a query failure: a single
     * placeholder item, the controls disabled and m_bAppServerDefined false.
     */
    protected void
        populateHosts()
    {
        m_cmbHost.removeAllItems();

        try
        {
            // The store's go-to-server setting is saved and forced on for the query, then put back
            // afterwards.
            boolean bGoToServer = m_mdStore.getIsGoToServerForMetadata();
            m_mdStore.setIsGotToServerForMetadata(true);

            // Asks for ServerContext objects from the default repository, passing 8460 as the
            // query flags and an empty filter string.
            List vecServerContexts =
                Workspace.
                    getMdFactory().
                        getOMIUtil().
                            getMetadataObjectsSubset(
                                m_mdStore,
                                Workspace.getWorkspace().getDefaultRepository().getFQID(),
                                "ServerContext",
                                8460,
                                "");

            m_mdStore.setIsGotToServerForMetadata(bGoToServer);

            m_hmServerContexts = new HashMap();
            if (vecServerContexts.size() > 0)
            {
                String strDefaultSCID =
                    Workspace.getWorkspace().getAppDefaultsFile().getPropertyString("AppServer.Default");
                int iSize = vecServerContexts.size();
                for (int i = 0; i < iSize; i++)
                {
                    ServerContext mdSC = (ServerContext) vecServerContexts.get(i);
                    String strSCName = mdSC.getName();
                    // Names are added in query order; if two contexts share a name, both appear in
                    // the combo box but the map keeps only the later context.
                    m_cmbHost.addItem(strSCName);
                    m_hmServerContexts.put(strSCName, mdSC);
                    if ((strDefaultSCID != null) &&
                        (mdSC.getFQID().compareTo(strDefaultSCID) == 0))
                        m_cmbHost.setSelectedItem(strSCName);
                }
            }
            else
                throw new Exception();

            // These controls are enabled here regardless of the flags recorded by setEnabled and
            // setEditable.
            m_bAppServerDefined = true;
            m_cmbHost.setEnabled(true);
            m_tfPath.setEnabled(true);
            m_btnBrowse.setEnabled(true);
        }
        catch (Exception e)
        {
            Workspace.getDefaultLogger().error("", e);

            m_cmbHost.addItem(bundle.getString("RemoteFilePanel.cmbHost.NoAppServer.txt"));

            m_bAppServerDefined = false;
            m_cmbHost.setEnabled(false);
            m_tfPath.setEnabled(false);
            m_btnBrowse.setEnabled(false);
        }
    }

    /**
     * @param sKey The key of the information for the define button in the resource bundle.
     */
    public void
        setInfoForDefine(String sKey)
    {
        m_btnDefine.setText(bundle.getString(sKey + ".txt"));
        m_btnDefine.setMnemonic(bundle.getString(sKey + ".mnem").charAt(0));
        m_btnDefine.setToolTipText(bundle.getString(sKey + ".ToolTip.txt"));
    }

    /**
     * @param sKey The key of the information for the host combobox in the resource bundle.
     */
    public void
        setInfoForHost(String sKey)
    {
        m_lblHost.setText(bundle.getString(sKey + ".txt"));
        m_lblHost.setDisplayedMnemonic(bundle.getString(sKey + ".mnem").charAt(0));
    }

    /**
     * @param sKey The key of the information for the path textbox in the resource bundle.
     */
    public void
        setInfoForPath(String sKey)
    {
        m_lblPath.setText(bundle.getString(sKey + ".txt"));
        m_lblPath.setDisplayedMnemonic(bundle.getString(sKey + ".mnem").charAt(0));
    }

    /**
     * @param sKey The key of the information for the browse button in the resource bundle.
     */
    public void
        setInfoForBrowse(String sKey)
    {
        m_btnBrowse.setText(bundle.getString(sKey + ".txt"));
        m_btnBrowse.setMnemonic(bundle.getString(sKey + ".mnem").charAt(0));
        m_btnBrowse.setToolTipText(bundle.getString(sKey + ".ToolTip.txt"));
    }

    /**
	 * Repopulates the m_cmbHost combo box, keeping the current selection.
	 */
	public void refreshHosts() {
		// The selection is saved because populateHosts clears the combo box and may select the
		// configured default instead.
		String strSelectedItem = (String) m_cmbHost.getSelectedItem();
		populateHosts();
		m_cmbHost.setSelectedItem(strSelectedItem);
	}


    /**
     * The host combo box and browse button are enabled only when the panel is editable, enabled
     * and has a server; the path field only follows b for editability.
     */
    public void
        setEditable(boolean b)
    {
        super.setEditable(b);

        m_bPnlEditable = b;

        m_cmbHost.setEnabled(b && m_bPnlEnabled && m_bAppServerDefined);
        m_tfPath.setEditable(b);
        m_btnBrowse.setEnabled(b && m_bPnlEnabled && m_bAppServerDefined);
    }

    /**
     * Labels and the path field depend on b and a defined server; the host combo box and browse
     * button also need the panel to be editable.
     */
    public void
        setEnabled(boolean b)
    {
        m_bPnlEnabled = b;

        m_lblHost.setEnabled(b && m_bAppServerDefined);
        m_cmbHost.setEnabled(b && m_bAppServerDefined && m_bPnlEditable);
        m_lblPath.setEnabled(b && m_bAppServerDefined);
        m_tfPath.setEnabled(b && m_bAppServerDefined);
        m_tfPath.setEditable(b && m_bAppServerDefined);
        m_btnBrowse.setEnabled(b && m_bAppServerDefined && m_bPnlEditable);
    }

    /**
     * Takes the store from the file so that later host queries and saves use the file's own store;
     * a RemoteException leaves the previous store in place.
     */
    public void
        setMetadataObject(File mdFile)
    {
        m_mdFile = mdFile;
        try
        {
            m_mdStore = (MdObjectStore) mdFile.getObjectStore();
        }
        catch (RemoteException ex)
        {
            Workspace.handleRemoteException(ex);
        }
    }

    public void
        setMetadataStore(MdObjectStore mdStore)
    {
        m_mdStore = mdStore;
    }

    public void
        setCreateMDFileObject(boolean b)
    {
        m_bCreateMDFileObject = b;
    }

    /**
     * Returns null if the selected name has no entry in m_hmServerContexts.
     */
    public ServerContext
        getServerContext()
    {
        return (ServerContext) m_hmServerContexts.get(m_cmbHost.getSelectedItem());
    }

    public String
        getPath()
    {
        // Surrounding whitespace is removed, matching the blank check in validateData.
        return m_tfPath.getText().trim();
    }

    public File
        getFileObject()
    {
        return m_mdFile;
    }
    
    /**
     * Keys are descriptions and values extension patterns, in display order; it must be set before
     * the first browse to replace the default pair.
     */
    public void setFileTypes(LinkedHashMap types) {
    	this.fileTypes = types;
    }
}
