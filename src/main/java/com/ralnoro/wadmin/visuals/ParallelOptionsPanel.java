package com.ralnoro.wadmin.visuals;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.information.metadata.ServerContextInterface;
import com.ralnoro.wadmin.visuals.common.ModelUIUtilities;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAIntTextField;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 *  This panel contains the settings for the options for Parallel Execution.
 *
 */
public class ParallelOptionsPanel extends WAPanel {
    
    private static WAdminResource bundle = WAdminResource.getBundle(ParallelOptionsPanel.class);
    
    
    // Components
    
    private JCheckBox m_ckbExecuteParallel;
    
    private JLabel m_lblLogOutputLocation;
    
    private WATextField m_txtLogOutputLocation;
    
    private JButton m_butLogOutputLocation;
    
    
    private JLabel m_lblApplication;
    
    private WAComboBox m_cmbApplication;
    
    private JLabel m_lblWorkload;
    
    private WAComboBox m_cmbWorkload;
    
    private JCheckBox m_ckbWaitfor;
    
    private SASParallelMaximumConcurrentProcessesPanel m_pnlMaxCurrentProcs;
    
    private JLabel m_lblAdditionalOptions;
    
    private WATextField m_txtAdditionalOptions;
    
    private JLabel m_lblSignonRetries;
    
    private WAIntTextField m_txtSignonRetries;

    private JLabel m_lblGridSuppJobOptions;

    private WATextField m_txtGridSuppJobOptions;

    private JCheckBox m_ckbUnknownStatusError;
    
    
    public final static int DEFAULT_SIGNON_RETRIES = 3;
    
    public final static boolean EXECUTE_PARALLEL_DEFAULT = false;
    
    public final static boolean SIGNOFF_DEFAULT = true;
    
    public final static boolean WAITFOR_DEFAULT = true;

    public final static boolean UNKNOWN_STATUS_ERROR_DEFAULT = false;

    // Label of the first item ("None") in the application and workload
    // drop-downs.
    public final static String NONE =
        bundle.getString("Common.None.txt");
    
    public final static String SELECT =
        bundle.getString("Common.Select.txt");
    
    // Members
    
    private IServer m_server;
    
    private boolean m_bShowOnlySubmitToGridOptions = false;
    
    // Listeners
    
    private WsAbstractAction m_lstnComponent;
    
    private PropertyChangeListener m_lstnPanel;
    
    // Constructors
    
    /**
     * Creates the panel.  If showOnlySubmitToGridOptions is true, only the
     * 'Submit to Grid' options are shown.
     */
    public ParallelOptionsPanel(IServer server, String helpTopic, boolean showOnlySubmitToGridOptions)
    {
        m_bShowOnlySubmitToGridOptions = showOnlySubmitToGridOptions;
        m_server = server; 
        setHelpTopic(helpTopic);
        // The listeners must exist before initialize, because the components attach them when they
        // are created.
        createListeners();
        initialize();
    }
    
    /**
     * Standard parallel job execution options
     */
    public ParallelOptionsPanel(IServer server, String helpTopic)
    {
        this(server, helpTopic, false);
    }
    
    /**
     * Standard parallel job execution options for the default server.
     */
    public ParallelOptionsPanel(String helpTopic)
    {
        this(null, helpTopic);
    }
    
    /**
     * Creates the panel for the default server.  If showOnlySubmitToGridOptions
     * is true, only the 'Submit to Grid' options are shown.
     */
    public ParallelOptionsPanel(String helpTopic, boolean showOnlySubmitToGridOptions)
    {
        this(null, helpTopic, showOnlySubmitToGridOptions);
    }
    
    protected void createListeners(){
        m_lstnComponent = new cExecuteParallelAction();
        m_lstnPanel = new PanelPropertyListener();
    }

    /* (non-Javadoc)
     * @see com.ralnoro.workspace.WAPanel#initialize()
     */
    @Override
    protected void initialize()
    {
        m_ckbExecuteParallel = WsUIUtilities.createCheckBox(bundle, "ParallelOptionsPanel.ExecuteParallel");
        m_ckbExecuteParallel.addActionListener(m_lstnComponent);
        listenForDataChangesTo(m_ckbExecuteParallel);
        m_txtLogOutputLocation = new WATextField();
	    m_lblLogOutputLocation = WsUIUtilities.createLabelAndToolTipForComponent(m_txtLogOutputLocation, bundle, "ParallelOptionsPanel.LogOutputLocation");
        m_butLogOutputLocation = WsUIUtilities.createTextButton(new cBrowseAction());
        listenForDataChangesTo(m_txtLogOutputLocation);
        m_cmbApplication = new WAComboBox();
        // The application list is ordered by updateGridOptionsSetList so that 'None' stays first;
        // a sorting combo box would move it.
        m_cmbApplication.setSorted(false);
        m_cmbApplication.setEditable(false);
        m_lblApplication = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbApplication, bundle, "ParallelOptionsPanel.Application");
        m_cmbApplication.addActionListener(m_lstnComponent);
        listenForDataChangesTo(m_cmbApplication);
        m_cmbWorkload = new WAComboBox();
        // This combo box sorts its items itself, so 'None' is not guaranteed to stay first in this
        // list.
        m_cmbWorkload.setSorted(true);
        m_cmbWorkload.setEditable(false);
        m_lblWorkload = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbWorkload, bundle, "ParallelOptionsPanel.Workload");
        m_cmbWorkload.addActionListener(m_lstnComponent);
        listenForDataChangesTo(m_cmbWorkload);
        m_ckbWaitfor = WsUIUtilities.createCheckBox(bundle, "ParallelOptionsPanel.Waitfor");
        m_ckbWaitfor.addActionListener(m_lstnComponent);
        listenForDataChangesTo(m_ckbWaitfor);
      
        m_txtAdditionalOptions = new WATextField();
        m_lblAdditionalOptions = WsUIUtilities.createLabelAndToolTipForComponent(m_txtAdditionalOptions, bundle, "ParallelOptionsPanel.AdditionalSignonOptions");
        listenForDataChangesTo(m_txtAdditionalOptions);
        // The column count sets the preferred width, and the minimum size is pinned to that width
        // so that GridBagLayout doesn't collapse the field when space is short.
        m_txtSignonRetries = new WAIntTextField(false);
        m_lblSignonRetries= WsUIUtilities.createLabelAndToolTipForComponent(m_txtSignonRetries, bundle, "ParallelOptionsPanel.SignonRetries");
        m_txtSignonRetries.setColumns(10);
        m_txtSignonRetries.setMinimumSize(m_txtSignonRetries.getPreferredSize());
        listenForDataChangesTo(m_txtSignonRetries);
        m_txtGridSuppJobOptions = new WATextField();
        m_lblGridSuppJobOptions = WsUIUtilities.createLabelAndToolTipForComponent(m_txtGridSuppJobOptions, bundle, "ParallelOptionsPanel.GridSuppJobOptions");
        listenForDataChangesTo(m_txtGridSuppJobOptions);
        m_ckbUnknownStatusError = WsUIUtilities.createCheckBox(bundle, "ParallelOptionsPanel.UnknownStatusError");
        m_ckbUnknownStatusError.addActionListener(m_lstnComponent);
        listenForDataChangesTo(m_ckbUnknownStatusError);
        m_pnlMaxCurrentProcs = new SASParallelMaximumConcurrentProcessesPanel(bundle.getString("ParallelOptionsPanel.MaximumProcs.Title.txt"));
        // Changes from the nested panel are re-fired by PanelPropertyListener under the same
        // property name.
        m_pnlMaxCurrentProcs.addPropertyChangeListener(m_lstnPanel);
        listenForDataChangesTo(m_pnlMaxCurrentProcs);
        
        setLayout(new GridBagLayout());
        
        
        Insets insTop = new Insets(5, 0, 0, 0);
        Insets insFieldLabel = new Insets(5, 0, 5, 5);
        Insets insField = new Insets(5, 5, 5, 0);
        
        // write out execute parallel checkbox
        if (!m_bShowOnlySubmitToGridOptions)
            add(m_ckbExecuteParallel, new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));        
        // write out log location
        if (!m_bShowOnlySubmitToGridOptions) {
            add(m_lblLogOutputLocation, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, insFieldLabel, 0, 0));
            add(m_txtLogOutputLocation, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insField, 0, 0));
            add(m_butLogOutputLocation, new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, insField, 0, 0));
        }
        // write out grid applications
        add(m_lblApplication, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, insFieldLabel, 0, 0));
        // The combo boxes span three columns so that they line up with the browse button column in
        // row 1.
        add(m_cmbApplication, new GridBagConstraints(1, 2, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insField, 0, 0));
        // write out grid workloads 
        add(m_lblWorkload, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, insFieldLabel, 0, 0));
        add(m_cmbWorkload, new GridBagConstraints(1, 3, 3, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insField, 0, 0));
        // write out wait for completion
        if (!m_bShowOnlySubmitToGridOptions) {
            add(m_ckbWaitfor, new GridBagConstraints(0, 4, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));        
            // write out max procs
            add(m_pnlMaxCurrentProcs,    new GridBagConstraints(0, 5, 4, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        }
        // write out additional signon options
        add(m_lblAdditionalOptions, new GridBagConstraints(0, 6, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        add(m_txtAdditionalOptions, new GridBagConstraints(1, 6, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insField, 0, 0));
        // write out signon retries
        add(m_lblSignonRetries, new GridBagConstraints(0, 7, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        add(m_txtSignonRetries, new GridBagConstraints(1, 7, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, insField, 0, 0));
        // write out grid supplementary job options
        if (!m_bShowOnlySubmitToGridOptions) {
            add(m_lblGridSuppJobOptions, new GridBagConstraints(0, 8, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
            add(m_txtGridSuppJobOptions, new GridBagConstraints(1, 8, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insField, 0, 0));
        }
        // write out check for unknown status as error
        if (!m_bShowOnlySubmitToGridOptions) 
            add(m_ckbUnknownStatusError, new GridBagConstraints(0, 9, 3, 1, 0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insTop, 0, 0));
    }
    
    private IServer getDefaultServer(IModel model) throws MdException, RemoteException {
        IServer oServer1 = null;
        String fqid = WsAppServer.getDefaultAppServerFQID();
        ServerContextInterface oServer2 = WsAppServer.findAppServer(fqid);
        // If the default application server cannot be found, null is returned. Callers then fall
        // back to lists containing only 'None'.
        if (oServer2 != null)
            oServer1 = ModelUIUtilities.getServerForAppServer(model, fqid);        
        return oServer1;
    }
    
    public void setServer(IServer server) {
        // This is an identity check, not equals. Passing the same server again skips the list
        // refresh, and passing a different instance always refreshes.
        if (m_server == server)
            return;
        m_server = server;
        try {
            updateGridOptionsSetList(m_server);
            updateWorkloadList(m_server);
        }
        catch (RemoteException ire) {
            Workspace.handleRemoteException(ire);
        }
        catch (MdException ex) { 
            MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
        }
    }
    
    /**
     * Clears and sets the grid option sets of the server.
     * @param server if this is null, look up the default application server.
     * @throws MdException if cannot be looked up
     * @throws RemoteException  if cannot be looked up
     */
    protected void updateGridOptionsSetList(IServer server) throws MdException, RemoteException {
        boolean bDisposeModel = false;
        BaseModel oModel2 = null;
        try {
            // A null server means the default application server. A temporary model is created for
            // the lookup and disposed in the finally block, because only a model created here is
            // owned by this method.
            if (server == null) {
                bDisposeModel = true;
                oModel2 = new BaseModel();
                oModel2.setDebugName("grid options set update");
                server = getDefaultServer(oModel2);
            }
            List<String> aGAO = new ArrayList<String>();
            // If there is no server or no grid server, the list holds just 'None'.
            if (server != null && server.getGridServer() != null) {
                List<String> aGAO1 = new ArrayList<String>(server.getGridServer().getGridOptionSets());
                if (aGAO1.size()>0) {
                    // The application list is sorted here because its combo box is created
                    // unsorted; the workload combo box sorts itself instead.
                    Collections.sort(aGAO1);
                    aGAO.addAll(aGAO1);
                }
            }
            // 'None' is inserted after sorting so that it always stays first, regardless of how it
            // would sort among the real option set names.
            aGAO.add(0, NONE);
            // The previous selection is kept even when it is not among the new option sets. For a
            // non-editable combo box, setSelectedItem with an unknown value leaves nothing
            // selected after removeAllItems, which differs from the workload list below.
            String gao = (String)m_cmbApplication.getSelectedItem();
            if (gao == null)
                gao = NONE;
            m_cmbApplication.removeAllItems();
            for (int i = 0; i < aGAO.size(); i++)
                m_cmbApplication.addItem(aGAO.get(i));
            m_cmbApplication.setSelectedItem(gao);
        }
        finally {
            if (bDisposeModel && oModel2!=null)
                oModel2.dispose();
        }
    }
    

    /**
     * Clears and sets the workloads available to the server.
     */
    protected void updateWorkloadList(IServer server) throws MdException, RemoteException {
        boolean bDisposeModel = false;
        BaseModel oModel2 = null;
        try {
            if (server == null) {
                bDisposeModel = true;
                oModel2 = new BaseModel();
                oModel2.setDebugName("workload update");
                server = getDefaultServer(oModel2);
            }
            List<String> workloads = new ArrayList<String>();
            if (server != null && server.getGridServer() != null)
                workloads.addAll(server.getGridServer().getWorkloads());
            workloads.add(0, NONE);
            String workload = (String)m_cmbWorkload.getSelectedItem();
            // A blank or vanished workload falls back to 'None', so after a server change the
            // selection is always one of the listed entries. A null selection is not in the list
            // and also becomes 'None'.
            if ("".equals(workload))
                workload = NONE;
            else if (!workloads.contains(workload))
                workload = NONE;
            m_cmbWorkload.removeAllItems();
            for (int i = 0; i < workloads.size(); i++)
                m_cmbWorkload.addItem(workloads.get(i));
            m_cmbWorkload.setSelectedItem(workload);
        }
        finally {
            if (bDisposeModel && oModel2!=null)
                oModel2.dispose();
        }
    }
    
    /**
     * ExecuteParallel property.
     */
    public static String EXECUTE_PARALLEL_CHANGED = "ExecuteParallelChanged";
    
    /**
     * Application property.
     */
    public static String APPLICATION_CHANGED = "ApplicationChanged";
    
    /**
     * Workload property.
     */
    public static String WORKLOAD_CHANGED = "WorkloadChanged";
    
    /**
     * Wait for completion of jobs property.
     */
    public static String WAIT_FOR_CHANGED = "WaitForCompletionChanged";

    /**
     * Flag for interpreting unknown status as error
     */
    public static String UNKNOWN_STATUS_IS_ERROR_CHANGED = "UnknownStatusIsErrorChanged";
    
    /**
     * Sets the value of 'Execute Parallel'.  This value is associated with the EXECUTE_PARALLEL_CHANGED
     * bound property.  A property change event is fired when the value changes.
     */
    public void setExecuteParallel(boolean parallel) {
        boolean sel = m_ckbExecuteParallel.isSelected();
        if (sel == parallel)
            return;
        m_ckbExecuteParallel.setSelected(parallel);
        updateExecuteParallel();
    }
    
    public void setExecuteParallelAndDisableChange() {
        m_ckbExecuteParallel.setSelected(true);
        m_ckbExecuteParallel.setEnabled(false);
        m_ckbExecuteParallel.setVisible(false);
        m_ckbUnknownStatusError.setVisible(false);
        // This filler panel takes grid row 9 with a vertical weight of 1, so the hidden check
        // box's space still pushes the rows above it to the top. Calling this method twice adds a
        // second filler.
        this.add(new WAPanel(), new GridBagConstraints(0, 9, 3, 1, 0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    }

    
    /**
     * This is called when the 'Execute Parallel' setting is changed.  It updates the
     * view (enabling/disabling of components) and fires a property change.
     */
    protected void updateExecuteParallel() {
        setEditable(isEditable());
        // The old value is derived as the negation of the current state. That is only correct
        // because callers reach this point after an actual toggle.
        firePropertyChange(EXECUTE_PARALLEL_CHANGED, !m_ckbExecuteParallel.isSelected(), m_ckbExecuteParallel.isSelected());
    }
    
    /**
     * Returns the value of the 'Execute Parallel' setting.
     */
    public boolean getExecuteParallel() {
        return m_ckbExecuteParallel.isSelected();
    }

    /**
     * Sets the value of the 'Log Output Location' setting.
     */
    public void setLogOutputLocation(String logOutput){
    	m_txtLogOutputLocation.setText(logOutput);
    }
    
    /**
     * Gets the value of the 'Log Output Location' setting.
     */
    public String getLogOutputLocation(){
    	return m_txtLogOutputLocation.getText();
    }
    
    /**
     * Set the value of the Application setting.
     * 
     * <p>
     * If the string differs from the current selection, it is selected and a
     * property change event is fired.  The old value will be an empty string,
     * and the new value will be the selected item; an empty string selects
     * 'None' (and the value returned by the getApplication() method will be an
     * empty string).
     */
    public void setApplication(String newApplication) {
        String application = (String)m_cmbApplication.getSelectedItem();
        // check for same (case is sensitive for storing the value!)
        if (newApplication.equals(application))
            return;
        // if empty, set to 'None'
        if ("".equals(newApplication))
            newApplication = NONE;
        // set it
        m_cmbApplication.setSelectedItem(newApplication);
        // The old value is always "", so a listener can't use it to detect no-op changes; Swing
        // suppresses the event only when old and new are equal and non-null, which here happens
        // only if the selection is itself an empty string.
        firePropertyChange(APPLICATION_CHANGED, "", m_cmbApplication.getSelectedItem());
    }
    
    /**
     * Get the value of the Application setting.
     * 
     * <p>
     * Note that if none is selected, the returned value is an empty string.
     */
    public String getApplication() {
        String application = (String)m_cmbApplication.getSelectedItem();
        // 'None' is mapped back to "" so that stored values never contain the localized label.
        if (NONE.equals(application))
            application = "";
        return application;
    }

    /**
     * Set the value of the Workload setting.
     * 
     * <p>
     * A property change event is fired if the string differs from the
     * current selection; an empty string selects 'None'.
     */
    public void setWorkload(String newWorkload) {
        String workload = (String)m_cmbWorkload.getSelectedItem();
        // check for same (case is sensitive for storing the value!)
        if (newWorkload.equals(workload))
            return;
        // if empty, set to 'None'
        if ("".equals(newWorkload))
            newWorkload = NONE;
        // set it
        m_cmbWorkload.setSelectedItem(newWorkload);
        firePropertyChange(WORKLOAD_CHANGED, "", m_cmbWorkload.getSelectedItem());
    }
    
    /**
     * Get the value of the Workload setting.
     */
    public String getWorkload() {
        String workload = (String)m_cmbWorkload.getSelectedItem();
        // As for the application, 'None' is returned as an empty string.
        if (NONE.equals(workload))
            workload = "";
        return workload;
    }
    
    /**
     * Sets the value of 'Wait for completion of parallel jobs before returning' to the specified value.
     */
    public void setWaitForWhenComplete(boolean wait) {
        boolean oldValue = m_ckbWaitfor.isSelected();
        // An event is fired only on a real change, so its old value is simply the opposite of the
        // new one.
        if (oldValue == wait)
            return;
        m_ckbWaitfor.setSelected(wait);
        firePropertyChange(WAIT_FOR_CHANGED, !wait, wait);
    }

    
    /**
     * Returns the value of 'Wait for completion of parallel jobs before returning'.
     */
    public boolean getWaitForWhenComplete() {
        return m_ckbWaitfor.isSelected();
    }
    
    /**
     * Sets the value of 'Maximum concurrent processes' as a string.
     */
    public void setMaximumConcurrentSetting(String max) {
        m_pnlMaxCurrentProcs.setMaximumConcurrentSetting(max);
    }
    
    /**
     * Returns the value of 'Maximum concurrent processes' as a string.
     * 
     * @return the value as a string
     */
    public String getMaximumConcurrentSetting() {
        return m_pnlMaxCurrentProcs.getMaximumConcurrentSetting();
    }
    
    /**
     * Set the value of the AdditionalSignonOptions setting.
     */
    public void setAdditionalSignonOptions(String add) {
        m_txtAdditionalOptions.setText(add);
    }
    
    /**
     * Get the value of the AdditionalSignonOptions setting.
     */
    public String getAdditionalSignonOptions() {
        return m_txtAdditionalOptions.getText();
    }
    
    /**
     * Set the value of the SignonRetries setting.
     */
    public void setSignonRetries(int count) {
        m_txtSignonRetries.setValue(count);
    }
    
    /**
     * Get the value of the SignonRetries setting.
     */
    public int getSignonRetries() {
        return m_txtSignonRetries.getValue();
    }
    
    /**
     * Set the value of the GridSuppJobOptions setting.
     */
    public void setGridSuppJobOptions(String add) {
        m_txtGridSuppJobOptions.setText(add);
    }
    
    /**
     * Get the value of the GridSuppJobOptions setting.
     */
    public String getGridSuppJobOptions() {
        return m_txtGridSuppJobOptions.getText();
    }
    
    /**
     * Set the option to indicate an unknown/undetermined status as an error
     * condition and not a success.
     */
    public void setUnknownStatusAsError(boolean error){
        boolean oldValue = m_ckbUnknownStatusError.isSelected();
        // The same no-op rule applies here as for the wait-for-completion setting.
        if (oldValue == error) {
            return;
        }
        m_ckbUnknownStatusError.setSelected(error);
        firePropertyChange(UNKNOWN_STATUS_IS_ERROR_CHANGED, !error, error);
    }
    
    public boolean getUnknownStatusAsError(){
        return m_ckbUnknownStatusError.isSelected();
    }
    
    /**
     * Refreshes the grid option set and workload lists and the enabled
     * state of the components.
     */
    @Override
    public void moveDataToView() throws MdException, RemoteException {
        // Listening is switched off while the lists are rebuilt, because removeAllItems and
        // addItem fire action events that would otherwise mark the data as changed. The
        // data-changed flag is cleared last for the same reason.
        setListeningForChanges(false);
        updateGridOptionsSetList(m_server);
        updateWorkloadList(m_server);
        setEditable(isEditable());
        setListeningForChanges(true);
        setDataChanged(false);
    }

    @Override
    public boolean validateData() {
        boolean rc = true;
        // The maximum-processes panel is validated only when it is shown; otherwise the data is
        // always valid.
        if (!m_bShowOnlySubmitToGridOptions)
            rc = m_pnlMaxCurrentProcs.validateData();
        return rc;
    }

    @Override
    public void setEditable(boolean editable) {
        super.setEditable(editable);
        // When only the 'Submit to Grid' options are shown, the execute-parallel check box is not
        // on the panel, so the grid fields must not depend on its state. Every grid field is
        // disabled whenever the panel itself is not editable.
        boolean parallel = m_bShowOnlySubmitToGridOptions || m_ckbExecuteParallel.isSelected();
        parallel = parallel && editable;
        m_ckbExecuteParallel.setEnabled(editable);
        m_ckbWaitfor.setEnabled(parallel);
        m_txtLogOutputLocation.setEditable(parallel);
        m_butLogOutputLocation.setEnabled(parallel);
        m_cmbApplication.setEnabled(parallel);
        m_cmbWorkload.setEnabled(parallel);
        m_txtAdditionalOptions.setEditable(parallel);
        m_ckbUnknownStatusError.setEnabled(parallel);
        m_txtSignonRetries.setEditable(parallel);
        m_txtGridSuppJobOptions.setEditable(parallel);
        m_pnlMaxCurrentProcs.setEditable(parallel);
    }
    
    /**
     * Show browse dialog for the user to select a log output location.
     * 
     * If the server's operating system cannot be browsed, a message is shown instead.
     */
    private void browseForLogOutputLocation() {
        WsAppServer appServer = null;
        boolean bDisposeModel = false;
        BaseModel oModel2 = null;
        IServer server = m_server;
        try {
            if (server == null) {
                bDisposeModel = true;
                oModel2 = new BaseModel();
                oModel2.setDebugName("workload update");
                server = getDefaultServer(oModel2);
            }
            // If no IServer could be resolved, a default application server is created directly
            // instead. It is disposed in the finally block whether or not browsing succeeded.
            if(server != null)
                appServer = WsAppServer.createAppServer(server.getID());
            else
                appServer = WsAppServer.createDefaultAppServer();
            String path = null;
            // Browsing is refused when the server reports the operating system as "OS". In that
            // case path stays null and the field is left unchanged.
            if ( appServer.getOperatingSystem().equalsIgnoreCase("OS"))
                MessageUtil.displayMessage(bundle.getString("ParallelOptionsPanel.UnableToBrowse.txt"), JOptionPane.ERROR_MESSAGE);
            else 
                path = appServer.promptForDirectory(bundle.getString("ParallelOptionsPanel.BrowseLogOutput.Title.txt"), m_txtLogOutputLocation.getText(), null);
            if (path != null)
                setLogOutputLocation(path);
        } 
        catch(GenericError err) {
            MessageUtil.displayMessage(err.getLocalizedMessage());
        }
        catch(WsAppServerFailException exc) {
            MessageUtil.displayMessage(exc.getLocalizedMessage());
        }
        catch(MdException exc) {
            MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
        }
        catch(RemoteException re) { 
            Workspace.handleRemoteException(re);
        }
        finally{
            if(appServer != null)
                appServer.dispose();
            if (bDisposeModel && oModel2 != null)
                oModel2.dispose();
        }
    }
    
    /**
     * Browse for the log output location.
     */
    private class cBrowseAction extends WsAbstractAction {   
        public cBrowseAction(){
            super(bundle, "ParallelOptionsPanel.BrowseLogOutputLocation");
        }
        @Override
        public void actionPerformed(ActionEvent event) {
            browseForLogOutputLocation();            
        }
    }
    
    /**
     * Listens for changes to the check boxes and drop-downs in the panel.
     */
    private class cExecuteParallelAction extends WsAbstractAction {
            
        @Override
        public void actionPerformed(ActionEvent event) {
            Object source = event.getSource();
            if (source == m_ckbExecuteParallel) {
                updateExecuteParallel();                
            }
            else if (source == m_cmbApplication) {
                String application = (String)m_cmbApplication.getSelectedItem();
                // 'None', 'Select' and null are all reported as a null application. The workload
                // branch below reports an empty string in the same situation.
                if (application == null || NONE.equals(application) || SELECT.equals(application))
                    application = null;
                firePropertyChange(APPLICATION_CHANGED, NONE, application);
            }
            else if (source == m_cmbWorkload) {
                String workload = (String)m_cmbWorkload.getSelectedItem();
                if (workload == null || NONE.equals(workload))
                    workload = "";
                // The old value is always 'None', so listeners should read only the new value.
                firePropertyChange(WORKLOAD_CHANGED, NONE, workload);
            }
            else if (source == m_ckbWaitfor) {
                // The box has already toggled when this runs, so the negated state is the previous
                // value.
                firePropertyChange(WAIT_FOR_CHANGED, !m_ckbWaitfor.isSelected(), m_ckbWaitfor.isSelected());                
            }
            else if (source == m_ckbUnknownStatusError) {
                firePropertyChange(UNKNOWN_STATUS_IS_ERROR_CHANGED, !m_ckbUnknownStatusError.isSelected(), m_ckbUnknownStatusError.isSelected());                
            }
        }
        
    }
    
    /**
     * Listens to panel for notifications of changes for nested panels
     *
     */
    private class PanelPropertyListener implements PropertyChangeListener{
    
        @Override
        public void propertyChange(PropertyChangeEvent ev) {
            // Only the maximum-concurrent change is forwarded, re-fired from this panel so that
            // listeners on this panel receive it.
            if (SASParallelMaximumConcurrentProcessesPanel.MAX_CONCURRENT_CHANGED.equals(ev.getPropertyName()))
                firePropertyChange(SASParallelMaximumConcurrentProcessesPanel.MAX_CONCURRENT_CHANGED, ev.getOldValue(), ev.getNewValue());
        }
        
    }
    
}
