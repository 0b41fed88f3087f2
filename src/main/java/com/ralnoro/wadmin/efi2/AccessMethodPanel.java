/*
 * Lets the user choose how an external table's file is reached: the default file system, a named
 * pipe, an FTP server, a URL through an HTTP server, or a Hadoop server. populateStore runs three
 * metadata queries against the object store set by setObjectStore and fills one server combo box
 * per server kind. moveDataToView then scans those combo items for the file's current access
 * server, so it must run after populateStore. The radio-button and combo listeners write each new
 * choice into the table's model at once through setModelServer. A model listener mirrors outside
 * changes back into the view until saveSettingsAndCleanUp removes it.
 */
package com.ralnoro.wadmin.efi2;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.other.IFileAccessServer;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.metadata.remote.DeployedComponent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Panel bound to one external table for its whole life; the table is fixed in the constructor and
 * its model is listened to from initialize onward.
 */
public class AccessMethodPanel extends WAPanel {

    // view component attributes
    private final static WAdminResource bundle = WAdminResource.getBundle(AccessMethodPanel.class);

    /**
     * Tags for the chosen access method, passed with each server selection to setModelServer;
     * DEFAULT is also the starting text of accessMethodValue.
     */
    private final static String DEFAULT = "DEFAULT";
    private final static String FTP = "FTP";
    private final static String URL = "URL";
    private final static String HADOOP = "HADOOP";

    // element data
    private JRadioButton m_rbnDefaultFileSystem;
    /**
     * Belongs to the button group but gets no item listener, and setEditable always disables it.
     */
    private JRadioButton m_rbnNamedPipe;
    private JRadioButton m_rbnFTP;
    private JRadioButton m_rbnURL;
    private JRadioButton m_rbnHadoop;

    /**
     * Each label and combo pair is enabled only while its radio button is selected and the panel
     * is editable.
     */
    private JLabel m_lblFTPServer;
    private WAComboBox m_cmbFTPServer;
    private JLabel m_lblHTTPServer;
    private WAComboBox m_cmbHTTPServer;
    private JLabel m_lblHadoopServer;
    private WAComboBox m_cmbHadoopServer;

    /**
     * Raw results of the metadata queries in populateStore; each combo receives its list's items
     * in the same order.
     */
    private List m_ftpList;
    private List m_httpList;
    private List m_hadoopList;

    // model attributes
    private IExternalTable m_mdlTable;
    /**
     * Store the server queries run against; it must be set through setObjectStore before
     * populateStore is called.
     */
    private MdObjectStore m_store;
    private ItemListener m_lsnrButtons;
    private ItemListener m_lsnrServers;
    private IModelListener m_lsnrModel;
    /**
     * Protected label whose text starts as DEFAULT.
     */
    protected JLabel accessMethodValue;

    /**
     * Constructor.
     *
     * @param mdlTable
     */
    public AccessMethodPanel(IExternalTable mdlTable) {
        // The table must be assigned before initialize runs, because initialize registers the
        // model listener on this table's model.
        m_mdlTable = mdlTable;
        setHelpProduct("wdb");
        setHelpTopic("adv_file_loc_access");
       
        initialize();
    }

    /**
     * Initializes component properties. (non-Javadoc)
     *
     * @see com.ralnoro.workspace.WAPanel#initialize()
     */
    @Override
    protected void initialize() {
        m_rbnDefaultFileSystem = WsUIUtilities.createRadioButton(bundle, "AccessMethodTab.RadioButton.DefaultFileSystem", 5);
        m_rbnNamedPipe = WsUIUtilities.createRadioButton(bundle, "AccessMethodTab.RadioButton.NamedPipe", 5);
        m_rbnFTP = WsUIUtilities.createRadioButton(bundle, "AccessMethodTab.RadioButton.FTP", 5);
        m_rbnURL = WsUIUtilities.createRadioButton(bundle, "AccessMethodTab.RadioButton.URL", 5);
        m_rbnHadoop = WsUIUtilities.createRadioButton(bundle, "AccessMethodTab.RadioButton.Hadoop", 5);
        // The group keeps exactly one method selected, so changing the choice deselects the old
        // button and selects the new one, and both changes raise item events.
        ButtonGroup grp = new ButtonGroup();
        grp.add(m_rbnDefaultFileSystem);
        grp.add(m_rbnNamedPipe);
        grp.add(m_rbnFTP);
        grp.add(m_rbnURL);
        grp.add(m_rbnHadoop);

        // The named pipe button is left out here, so selecting it never changes the model's access
        // server.
        m_lsnrButtons = new cItemListener();
        m_rbnDefaultFileSystem.addItemListener(m_lsnrButtons);
        m_rbnFTP.addItemListener(m_lsnrButtons);
        m_rbnURL.addItemListener(m_lsnrButtons);
        m_rbnHadoop.addItemListener(m_lsnrButtons);

        // One server listener is shared by all three combos; it tells them apart by the event
        // source.
        m_lsnrServers = new cServerListener();

        m_lsnrModel = new ModelListener();

        accessMethodValue = new JLabel(DEFAULT);
        
        m_cmbFTPServer = new WAComboBox(true);
        // The prototype value sets the combo's preferred width from this fixed string instead of
        // the longest server name.
        m_cmbFTPServer.setPrototypeDisplayValue("012345678901234567890");
        // Combos start disabled; cItemListener enables one when its radio button becomes selected
        // in an editable panel.
        m_cmbFTPServer.setEnabled(false);
        m_cmbFTPServer.addItemListener(m_lsnrServers);
        m_lblFTPServer = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbFTPServer, bundle,
                "AccessMethodTab.Label.FTPServer");
        m_lblFTPServer.setEnabled(false);

        m_cmbHTTPServer = new WAComboBox(true);
        m_cmbHTTPServer.setPrototypeDisplayValue("012345678901234567890");
        m_cmbHTTPServer.setEnabled(false);
        m_cmbHTTPServer.addItemListener(m_lsnrServers);
        m_lblHTTPServer = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbHTTPServer, bundle,
                "AccessMethodTab.Label.HTTPServer");
        m_lblHTTPServer.setEnabled(false);

         m_cmbHadoopServer = new WAComboBox(true);
        m_cmbHadoopServer.setPrototypeDisplayValue("012345678901234567890");
        m_cmbHadoopServer.setEnabled(false);
        m_cmbHadoopServer.addItemListener(m_lsnrServers);
        m_lblHadoopServer = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbHadoopServer, bundle,
                "AccessMethodTab.Label.HadoopServer");
        m_lblHadoopServer.setEnabled(false);

        listenForDataChangesTo(m_rbnDefaultFileSystem);
        listenForDataChangesTo(m_rbnNamedPipe);
        listenForDataChangesTo(m_rbnFTP);
        listenForDataChangesTo(m_rbnURL);
        listenForDataChangesTo(m_rbnHadoop);
        listenForDataChangesTo(m_cmbFTPServer);
        listenForDataChangesTo(m_cmbHTTPServer);
        listenForDataChangesTo(m_cmbHadoopServer);

        // add the view elements
        setLayout(new GridBagLayout());
        add(m_rbnDefaultFileSystem, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(m_rbnFTP, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 0, 0), 0, 0));
        add(m_lblFTPServer, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 10, 0, 0), 0, 0));
        add(m_cmbFTPServer, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
        add(m_rbnURL, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 0, 0), 0, 0));
        add(m_lblHTTPServer, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 10, 0, 0), 0, 0));
        add(m_cmbHTTPServer, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
        add(m_rbnHadoop, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 0, 0), 0, 0));
        add(m_lblHadoopServer, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 10, 0, 0), 0, 0));
        add(m_cmbHadoopServer, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));

        // An empty filler with weighty 1.0 takes up the extra vertical space, so the rows above
        // stay packed at the top.
        add(new JPanel(), new GridBagConstraints(0, 4, 3, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
               

        // catch external changes
        m_mdlTable.getModel().addModelListener(m_lsnrModel);
    }

    /**
     * @param aStore The m_store to set.
     */
    public void setObjectStore(MdObjectStore aStore) {
        m_store = aStore;
    }

    /**
     * @return Returns the m_store.
     */
    public MdObjectStore getObjectStore() {
        return m_store;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralnoro.workspace.WAPanel#populateStore()
     */
    @Override
    public void populateStore() throws MdException, RemoteException {
        // The three queries below differ only in the product name placed in the search expression;
        // each uses the store set through setObjectStore.
        String serverType = "Ftp Server";
        
        String sOptions = "<XMLSELECT Search=\"@PRODUCTNAME='" + serverType + "'\"/>";
        
        
		/* -- call the service -- */

                List lDeployedComp=null;

                lDeployedComp = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(m_store , "", "ServerComponent", 8588, sOptions );


        // The result is used directly, so its size and items decide what the FTP combo offers.
        m_ftpList = lDeployedComp;

        for (int i = 0; i < m_ftpList.size(); i++)
            m_cmbFTPServer.addItem(m_ftpList.get(i));

        // force a selection if we have discovered some servers
        if (m_ftpList.size() > 0)
            m_cmbFTPServer.setSelectedIndex(0);

        serverType = "Http Server";
        sOptions = "<XMLSELECT Search=\"@PRODUCTNAME='" + serverType + "'\"/>";
        lDeployedComp=null;

        lDeployedComp = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(m_store , "", "ServerComponent", 8588, sOptions );


        m_httpList = lDeployedComp;

        for (int i = 0; i < m_httpList.size(); i++)
            m_cmbHTTPServer.addItem(m_httpList.get(i));

        // force a selection if we have discovered some servers
        if (m_httpList.size() > 0)
            m_cmbHTTPServer.setSelectedIndex(0);

        serverType = "HADOOP";
        sOptions = "<XMLSELECT Search=\"@PRODUCTNAME='" + serverType + "'\"/>";
        lDeployedComp=null;

        lDeployedComp = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(m_store , "", "ServerComponent", 8588, sOptions );


        m_hadoopList = lDeployedComp;

        for (int i = 0; i < m_hadoopList.size(); i++)
            m_cmbHadoopServer.addItem(m_hadoopList.get(i));

        // force a selection if we have discovered some servers
        if (m_hadoopList.size() > 0)
            m_cmbHadoopServer.setSelectedIndex(0);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralnoro.workspace.WAPanel#moveDataToView()
     */
    @Override
    public void moveDataToView() throws MdException, RemoteException {
        // Change tracking is switched off while the view is filled from the model and turned back
        // on at the end.
        setListeningForChanges(false);

        // access server panel has its own model listener
        IFileAccessServer accessServer = m_mdlTable.getFile().getAccessServer();
        // A file with no access server maps to the default file system.
        if (accessServer == null) {
            m_rbnDefaultFileSystem.setSelected(true);
        } else {
            // fall back to the default file system if no listed server matches
            if (!selectHTTPServer((IServer) accessServer) && !selectFTPServer((IServer) accessServer)&& !selectHadoopServer((IServer) accessServer))
                m_rbnDefaultFileSystem.setSelected(true);
        }

        setListeningForChanges(true);
    }

    /**
     * Linear scan matching each item's FQID against the server's ID. For example, if the ID
     * matches the item at index 2, index 2 is selected, the URL button is selected, and true is
     * returned. The combo is set before the radio button, so the radio's item listener then reads
     * the matching server.
     */
    private boolean selectHTTPServer(IServer server) throws RemoteException {
        for (int i = 0; i < m_cmbHTTPServer.getItemCount(); i++) {
            DeployedComponent dc = (DeployedComponent) m_cmbHTTPServer.getItemAt(i);
            if (dc.getFQID().equals(server.getID())) {
                m_cmbHTTPServer.setSelectedIndex(i);
                m_rbnURL.setSelected(true);
                return true;
            }
        }

        return false;
    }

    /**
     * Same scan as selectHTTPServer, over the FTP combo and FTP button.
     */
    private boolean selectFTPServer(IServer server) throws RemoteException {
        for (int i = 0; i < m_cmbFTPServer.getItemCount(); i++) {
            DeployedComponent dc = (DeployedComponent) m_cmbFTPServer.getItemAt(i);
            if (dc.getFQID().equals(server.getID())) {
                m_cmbFTPServer.setSelectedIndex(i);
                m_rbnFTP.setSelected(true);
                return true;
            }
        }

        return false;
    }

    /**
     * Same scan as selectHTTPServer, over the Hadoop combo and Hadoop button.
     */
    private boolean selectHadoopServer(IServer server) throws RemoteException {
    for (int i = 0; i < m_cmbHadoopServer.getItemCount(); i++) {
        DeployedComponent dc = (DeployedComponent) m_cmbHadoopServer.getItemAt(i);
        if (dc.getFQID().equals(server.getID())) {
            m_cmbHadoopServer.setSelectedIndex(i);
            m_rbnHadoop.setSelected(true);
            return true;
        }
    }

    return false;
}

    /**
     * Sets the access server of the table's file to the given component,
     * or clears it when the component is null.
     */
    private void setModelServer(DeployedComponent dc, String sType) {
        try {
            IFileAccessServer server = null;
            if (dc != null) {
                // The combo items must be ServerComponent instances, or this cast fails.
                String serverId = ((ServerComponent) dc).getFQID();

                // does the model know about this server definition?
                IModel model = m_mdlTable.getModel();
                server = (IFileAccessServer) model.getObject(serverId);

                OMRAdapter omr = new OMRAdapter(model, Workspace.getMdFactory(), "load servers");
                try {
                    if (server == null)
                        server = (IFileAccessServer) omr.acquireObjectUsingTemplate(dc);
                    else
                        server.loadFromOMR(omr);
                } finally {
                    // The adapter is disposed even when loading or acquiring the server throws.
                    omr.dispose();
                }
            }

            m_mdlTable.getFile().setAccessServer(server);

            // The change is already stored in the model, so the panel is marked unchanged and
            // moveDataToStore has nothing left to write.
            setDataChanged(false);
        } catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
        } catch (MdException ex) {
            MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
        }

    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralnoro.workspace.WAPanel#moveDataToStore()
     */
    @Override
    public void moveDataToStore() throws MdException, RemoteException {
        // don't see a need to set remote access server here - it's handled
        // as an item listener on the combo box
        
        setDataChanged(false);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralnoro.workspace.WAPanel#saveSettingsAndCleanUp()
     */
    @Override
    public void saveSettingsAndCleanUp() {
    	 // Undoes the registration made at the end of initialize, so model events stop reaching
    	 // this panel.
    	 m_mdlTable.getModel().removeModelListener(m_lsnrModel);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralnoro.workspace.WAPanel#validateData()
     */
    @Override
    public boolean validateData() {
        // Index -1 means no server is selected, for example when the FTP query found none. Only
        // the first failing method is reported and focused.
        if (m_rbnFTP.isSelected() && m_cmbFTPServer.getSelectedIndex() == -1) {
            MessageUtil.displayMessage(bundle.getString("AccessMethodTab.Error.FTPServerRequired.txt"), JOptionPane.ERROR_MESSAGE);
            // set focus on data field and return
            m_cmbFTPServer.requestFocus();
            return false;
        }

        if (m_rbnURL.isSelected() && m_cmbHTTPServer.getSelectedIndex() == -1) {
            MessageUtil.displayMessage(bundle.getString("AccessMethodTab.Error.HTTPServerRequired.txt"), JOptionPane.ERROR_MESSAGE);
            // set focus on data field and return
            m_cmbHTTPServer.requestFocus();
            return false;
        }
        
        
        
        
         if (m_rbnHadoop.isSelected() && m_cmbHadoopServer.getSelectedIndex() == -1) {
            MessageUtil.displayMessage(bundle.getString("AccessMethodTab.Error.HadoopServerRequired.txt"), JOptionPane.ERROR_MESSAGE);
            // set focus on data field and return
            m_cmbHadoopServer.requestFocus();
            return false;
        }  
        
        
        
        

        // validate successful
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralnoro.workspace.WAPanel#setEditable(boolean)
     */
    @Override
    public void setEditable(boolean bEditable) {
        // Only the radio buttons are switched here; the server combos follow their radio buttons
        // through cItemListener.
        super.setEditable(bEditable);

        // enable elements as appropriate
        m_rbnDefaultFileSystem.setEnabled(bEditable);
        m_rbnNamedPipe.setEnabled(bEditable);
        m_rbnFTP.setEnabled(bEditable);
        m_rbnURL.setEnabled(bEditable);
        
       m_rbnHadoop.setEnabled(bEditable);

        // named pipe access is always disabled
        m_rbnNamedPipe.setEnabled(false);
    }

    /**
     * This class handles changes to the method radio buttons.
     */
    private class cItemListener implements ItemListener {
        /*
         * (non-Javadoc)
         *
         * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
         */
        @Override
        public void itemStateChanged(ItemEvent e) {
            // Runs for both the deselected and the selected button. For the deselected one
            // bEnabled is false, so its server row is disabled and no model write happens.
            JRadioButton rbn = (JRadioButton) e.getItemSelectable();
            boolean bEnabled = rbn.isSelected() && isEditable();

            // Groups all model changes from this event into one undoable step; the finally block
            // closes the group even if a write fails.
            m_mdlTable.getModel().startCompoundUndoable();
            try {
                // enable or disable the appropriate server choice
                if (rbn == m_rbnFTP) {
                    m_lblFTPServer.setEnabled(bEnabled);
                    m_cmbFTPServer.setEnabled(bEnabled);
                    if (bEnabled)
                        setModelServer((DeployedComponent) m_cmbFTPServer.getSelectedItem(), FTP);
                } else if (rbn == m_rbnURL) {
                    m_lblHTTPServer.setEnabled(bEnabled);
                    m_cmbHTTPServer.setEnabled(bEnabled);
                    if (bEnabled)
                        setModelServer((DeployedComponent) m_cmbHTTPServer.getSelectedItem(), URL);
                }
                else if(rbn== m_rbnHadoop) {
                 m_lblHadoopServer.setEnabled(bEnabled);
                    m_cmbHadoopServer.setEnabled(bEnabled);
                    if (bEnabled)
                        setModelServer((DeployedComponent) m_cmbHadoopServer.getSelectedItem(), HADOOP);
                
                
                }
                else {
                    // Reached only for the default file system button, the sole other button with
                    // this listener; selecting it clears the access server.
                    if (bEnabled)
                        setModelServer(null, DEFAULT);
                }
            } finally {
                m_mdlTable.getModel().endCompoundUndoable();
            }
        }
    }

    /**
     * Sets the model server when the selection of a server combo box changes.
     */
    private class cServerListener implements ItemListener {
        /*
         * (non-Javadoc)
         *
         * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
         */
        @Override
        public void itemStateChanged(ItemEvent e) {
            // Ignoring DESELECTED means a combo change writes the model once, for the newly
            // selected item.
            if (e.getStateChange() == ItemEvent.DESELECTED)
                return;

            WAComboBox cmb = (WAComboBox) e.getItemSelectable();
            // A combo change while its method is not selected only records the choice; it reaches
            // the model later, when the radio button is selected.
            if ((cmb == m_cmbFTPServer) && m_rbnFTP.isSelected()) {
                setModelServer((DeployedComponent) m_cmbFTPServer.getSelectedItem(), FTP);
            } else if ((cmb == m_cmbHTTPServer) && m_rbnURL.isSelected()) {
                setModelServer((DeployedComponent) m_cmbHTTPServer.getSelectedItem(), URL);
            }
            else if((cmb == m_cmbHadoopServer) && m_rbnHadoop.isSelected()) {
                setModelServer((DeployedComponent) m_cmbHadoopServer.getSelectedItem(), HADOOP);             
            }
        }
    }

    /**
     * This class listens for changes to a model.
     */
    private class ModelListener implements IModelListener {
        public void modelChanged(ModelEvent ev) {
            try {
                String type = ev.getType();
                // Only access-server changes are handled; the view is reselected with the same
                // HTTP, then FTP, then Hadoop order as moveDataToView.
                if (type.equals("ExternalTable:AccessServerChanged")) {
                    IFileAccessServer accessServer = m_mdlTable.getFile().getAccessServer();
                    if (accessServer == null) {
                        m_rbnDefaultFileSystem.setSelected(true);
                    } else {
                        // fall back to the default file system if no listed server matches
                        if (!selectHTTPServer((IServer) accessServer) && 
                            !selectFTPServer((IServer) accessServer) &&
                            !selectHadoopServer((IServer) accessServer))
                            m_rbnDefaultFileSystem.setSelected(true);
                    }
                }
            } catch (RemoteException ex) {
                // Remote errors from the server scans are handled here rather than passed back to
                // whoever fired the event.
                Workspace.handleRemoteException(ex);
            }
        }
    }
}
