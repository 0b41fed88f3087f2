/*
 * Builds a property tab of code-generation defaults and copies them between its widgets and the
 * application-defaults file that the workspace holds. The constructor caches the workspace and
 * that file, then initialize() builds three bordered panels. It also asks the metadata server for
 * the default app server's grid workloads and option sets, and fills the two combo boxes from
 * them. moveDataToView() reads each stored property into the check boxes, combos, concurrency
 * panel and the three selected-object fields; moveDataToStore() writes them back under the same
 * keys. Three browse buttons open selector dialogs, and an accepted choice goes through the
 * matching setter, which keeps a read-only text field and its SimpleObject field in step.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.other.IGridServer;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.metadata.WsMetadataUtil;
import com.ralnoro.workspace.models.ISimpleObjectFilter;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleBrowseObjectImpl;
import com.ralnoro.workspace.visuals.objectselector.ISelectorFeedbackFilter;
import com.ralnoro.workspace.visuals.objectselector.ObjectSelectorFilterFactory;
import com.ralnoro.workspace.visuals.objectselector.ObjectSelectorPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

/**
 * Every widget whose value is saved is registered through the inherited listenForDataChangesTo
 * right after it is created, except the three read-only text fields, which change only through the
 * browse dialogs.
 */
public class SASCodeGenerationOptionsPropertyTab extends WAPropertyTab
{
  /**
   * Static, so the inner listener classes reach it as SASCodeGenerationOptionsPropertyTab.bundle
   * for their dialog titles.
   */
  private static WAdminResource bundle = WAdminResource.getBundle(SASCodeGenerationOptionsPropertyTab.class);

  /**
   * The getters read through these constants, but moveDataToStore and moveDataToView write and
   * read the same keys as string literals, so changing a constant alone would make reads and
   * writes use different keys.
   */
  public static final String GENERATE_WARNINGS_FOR_MAPPINGS = "Workspace.GenerateWarningsForMappings";
  public static final String KEY_ALTERNATE_TEMPORARY_LIBRARY = "Workspace.AlternateJobLibrary";
  public static final String KEY_CHECKPOINT_LIBRARY = "Workspace.DefaultCheckpointStateLibrary";
  public static final String KEY_ENABLE_JOB_CHECKPOINTS = "Workspace.EnableJobCheckpoints";
  public static final String KEY_GENERATE_LINE_LENGTHS_LESS_THAN_EIGHTY = "Workspace.GenerateLineLengthsLessThanEighty";

  private JCheckBox m_ckbEnableMacroVariables;
  private JCheckBox m_ckbJCL;
  private JCheckBox m_ckbLineLengthsLessThanEighty;
  private JCheckBox m_ckbEnableParallelMacros;
  private JCheckBox m_ckbGenerateJobStatusHandlingLast;
  private JCheckBox m_ckbUseNLSDateFormat;
  private JCheckBox m_ckbGenerateWarningsForMappings;
  private JLabel m_lblApplication;
  private WAComboBox m_cmbApplication;
  private JLabel m_lblWorkload;
  private WAComboBox m_cmbWorkload;
  private Workspace m_workspace;
  private WorkspaceFile m_appDefaultsFile;
  /**
   * Static fields initialize in text order, so bundle is already set when these two labels are
   * read; moving them above it would throw a NullPointerException during class loading.
   */
  private static final String NONE = bundle.getString("Common.None.txt");
  private static final String SELECT = bundle.getString("Common.Select.txt");
  /**
   * Starts empty so that, when there is no default app server or the lookup fails, initialize
   * still has a list to put the NONE entry into.
   */
  private List<String> m_lstApplication = new ArrayList<String>();
  private List<String> m_lstWorkload = new ArrayList<String>();

  private SASParallelMaximumConcurrentProcessesPanel m_pnlMaxCurrentProcs;
  private WAPanel m_pnlNewJobOptions;
  private WAPanel m_pnlNewTransformOptions;
  private WAPanel m_pnlGridEnabledTransformationOptions;

  // Checkpoint State Library
  private WATextField m_txtCheckpointLibrary;
  private JButton m_btnCheckpointLibraryBrowse;
  private ActionListener m_btnCheckpointLibraryListener;
  private JLabel m_lblCheckpointLibrary;
  /**
   * The object that is saved; the text field only shows its name, and moveDataToStore writes this
   * object's ID.
   */
  private SimpleObject m_checkpointLibrary;

  // Alternate Job Library
  private WATextField m_txtAlternateLibrary;
  private JButton m_btnAlternateLibraryBrowse;
  private ActionListener m_btnAlternateLibraryListener;
  private JLabel m_lblAlternateLibrary;
  /**
   * Saved by ID in moveDataToStore; null means the key is written as an empty string.
   */
  private SimpleObject m_alternateLibrary;

  // Hadoop server
  private WATextField m_txtHadoopServer;
  private JButton m_btnHadoopServerBrowse;
  private ActionListener m_btnHadoopServerListener;
  private JLabel m_lblHadoopServer;
  /**
   * Saved under the key Workspace.DefaultHadoopServer and reread by getServer with the same key.
   */
  private SimpleObject m_hadoopServer;

  /**
   * m_appDefaultsFile must be set here, because moveDataToView, moveDataToStore and the getters
   * all read or write through it.
   */
  public SASCodeGenerationOptionsPropertyTab()
  {
    setHelpTopic("options_codegen_tab");
    m_workspace = Workspace.getWorkspace();
    m_appDefaultsFile = m_workspace.getAppDefaultsFile();
    initialize();
    setName(bundle.getString("SASCodeGenerationOptionsTab.Name.txt"));
  }

  /**
   * The three create methods must run first, because m_cmbApplication and m_cmbWorkload are only
   * created inside createGridEnabledTransformationOptionsPanel and are filled further down in this
   * method.
   */
  protected void initialize()
  {
    createNewJobOptionsPanel();

    createNewTransformOptionsPanel();

    createGridEnabledTransformationOptionsPanel();

    // A null or empty ID skips the metadata lookup entirely, so both lists stay empty and each
    // combo ends up with just the NONE entry.
    String defaultAppServerid = WsAppServer.getDefaultAppServerFQID();

    if ((null != defaultAppServerid) &&
        (0 < defaultAppServerid.length())) {

      // The outer try catches a RemoteException from anywhere in the inner block; the inner
      // finally has already disposed the model and adapter by then.
      try {
        IModel model = null;
        OMRAdapter omr = null;

        try {
          // Both objects are created inside the try so the finally can dispose whichever of them
          // was actually built, even when the adapter constructor or a later call throws.
          model = new BaseModel();
          omr = new OMRAdapter(
                  model,
                  Workspace.getMdFactory(),
                  "SASCodeGenerationOptionsPropertyTab");

          // Looks the ID up as a ServerContext; a null result leaves gridServer null, which takes
          // the empty-list branch below.
          Root server = omr.acquireOMRObject(defaultAppServerid, "ServerContext");
          IGridServer gridServer = null;

          if (null != server) {
            IServer mServer =  (IServer)(omr.acquireObjectUsingTemplate(server));

            gridServer = mServer.getGridServer();
          }

          // Replacing both lists in the else branch means a server without a grid server leaves
          // the same empty state as having no default server at all.
          if (null != gridServer) {
            m_lstWorkload = gridServer.getWorkloads();
            m_lstApplication = gridServer.getGridOptionSets();
          }
          else {
            m_lstWorkload = new ArrayList<String>();
            m_lstApplication = new ArrayList<String>();
          }
        }
        catch (MdException exc) {
          // After the message is shown, the lists keep whatever they held when the exception was
          // thrown, and the combos are still filled below.
          MessageUtil.displayMetadataExceptionMessage(exc, "Reading");
        }
        finally {
          if (null != model) model.dispose();
          if (null != omr) omr.dispose();
        }
      }
      catch (RemoteException re) {
        Workspace.handleRemoteException(re);
      }
    }

    // Example: no option sets gives [NONE]; exactly one set, say [A], is left as it is so A is the
    // only and preselected entry; three sets [A, B, C] become [SELECT, A, B, C], so a prompt comes
    // first instead of silently picking A.
    if (m_lstApplication.size() == 0) {
      m_lstApplication.add(0, NONE);
    }
    else if (m_lstApplication.size() > 1) {
      m_lstApplication.add(0, SELECT);
    }

    // The application combo is unsorted, so the NONE or SELECT entry added at index 0 stays at the
    // top.
    m_cmbApplication.addItems(m_lstApplication);
    listenForDataChangesTo(m_cmbApplication);

    // Unlike the application list, the workload list always gets NONE, even when the grid server
    // returned workloads, so choosing no workload is always possible.
    m_lstWorkload.add(0, NONE);
    m_cmbWorkload.addItems(m_lstWorkload);
    listenForDataChangesTo(m_cmbWorkload);

    // Grid rows 0, 1 and 3 are used; row 2 is empty and takes no space. Only the grid panel has
    // weights of 1.0, so it absorbs any extra room in the tab.
    setLayout(new GridBagLayout());
    add(m_pnlNewJobOptions, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));

    add(m_pnlNewTransformOptions, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));

    add(m_pnlGridEnabledTransformationOptions, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
  }

  /**
   * Builds the new-job panel: seven check boxes, each registered for change notification, then two
   * library rows made of a label, a read-only field and a browse button.
   */
  private void createNewJobOptionsPanel() {
    m_pnlNewJobOptions = new WAPanel();
    m_pnlNewJobOptions.setLayout(new GridBagLayout());
    m_pnlNewJobOptions.setBorder(WsUIUtilities.createTitledBorder(bundle.getString("SASCodeGenerationOptionsTab.NewJob.TitleBorder.txt")));

    m_ckbEnableMacroVariables = WsUIUtilities.createCheckBox(bundle, "SASCodeGenerationOptionsTab.EnableMacroVariables", 5);
    listenForDataChangesTo(m_ckbEnableMacroVariables);

    m_ckbJCL = WsUIUtilities.createCheckBox(bundle, "SASCodeGenerationOptionsTab.GenerateJCL", 5);
    listenForDataChangesTo(m_ckbJCL);

    m_ckbLineLengthsLessThanEighty = WsUIUtilities.createCheckBox(bundle, "SASCodeGenerationOptionsTab.GenerateLineLengthsLessThanEighty", 5);
    listenForDataChangesTo(m_ckbLineLengthsLessThanEighty);

    m_ckbEnableParallelMacros = WsUIUtilities.createCheckBox(bundle, "SASCodeGenerationOptionsTab.EnableParallelMacros", 5);
    listenForDataChangesTo(m_ckbEnableParallelMacros);

    m_ckbGenerateJobStatusHandlingLast = WsUIUtilities.createCheckBox(bundle, "SASCodeGenerationOptionsTab.GenerateSendJobStatusLast", 5);
    listenForDataChangesTo(m_ckbGenerateJobStatusHandlingLast);

    m_ckbUseNLSDateFormat = WsUIUtilities.createCheckBox(bundle, "SASCodeGenerationOptionsTab.UseNLSDateFormat", 5);
    listenForDataChangesTo(m_ckbUseNLSDateFormat);

    m_ckbGenerateWarningsForMappings = WsUIUtilities.createCheckBox(bundle, "SASCodeGenerationOptionsTab.GenerateWarningsForMappings", 5);
    listenForDataChangesTo(m_ckbGenerateWarningsForMappings);

    //// Create "Checkpoint State Library"
    m_txtCheckpointLibrary = new WATextField();
    // Not editable, so the only way to change the library is the browse dialog, which keeps this
    // text and m_checkpointLibrary consistent through setCheckpointStateLibrary.
    m_txtCheckpointLibrary.setEditable(false);
    m_lblCheckpointLibrary = WsUIUtilities.createLabelForComponent(m_txtCheckpointLibrary, bundle.getString("SASCodeGenerationOptionsTab.CheckpointLibrary.txt"));
    m_btnCheckpointLibraryBrowse = WsUIUtilities.createBrowseButton();
    // One listener instance per button, so each dialog is built fresh on every click from the
    // current m_checkpointLibrary.
    m_btnCheckpointLibraryListener = new cSelectListener();
    m_btnCheckpointLibraryBrowse.addActionListener(m_btnCheckpointLibraryListener);
    m_btnCheckpointLibraryBrowse.setToolTipText(bundle.getString("SASCodeGenerationOptionsTab.BrowseButton.ToolTip.txt"));

    //// Create "Alternate Job Library"
    m_txtAlternateLibrary = new WATextField();
    m_txtAlternateLibrary.setEditable(false);
    m_lblAlternateLibrary = WsUIUtilities.createLabelForComponent(m_txtAlternateLibrary, bundle.getString("SASCodeGenerationOptionsTab.AlternateLibrary.txt"));
    m_btnAlternateLibraryBrowse = WsUIUtilities.createBrowseButton();
    m_btnAlternateLibraryListener = new cSelectAlternateListener();
    m_btnAlternateLibraryBrowse.addActionListener(m_btnAlternateLibraryListener);
    m_btnAlternateLibraryBrowse.setToolTipText(bundle.getString("SASCodeGenerationOptionsTab.BrowseButton.ToolTip.txt"));

    // Each check box spans all three columns used by the label, field and button rows, and gets a
    // row of its own from 0 to 6; the library rows sit at 8 and 9, with row 7 left empty.
    m_pnlNewJobOptions.add(m_ckbEnableMacroVariables, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    m_pnlNewJobOptions.add(m_ckbJCL, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

    m_pnlNewJobOptions.add(m_ckbLineLengthsLessThanEighty, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

    m_pnlNewJobOptions.add(m_ckbEnableParallelMacros, new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

    m_pnlNewJobOptions.add(m_ckbGenerateJobStatusHandlingLast, new GridBagConstraints(0, 4, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

    m_pnlNewJobOptions.add(m_ckbUseNLSDateFormat, new GridBagConstraints(0, 5, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

    m_pnlNewJobOptions.add(m_ckbGenerateWarningsForMappings, new GridBagConstraints(0, 6, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

    //// Add "Checkpoint State Library"
    m_pnlNewJobOptions.add(m_lblCheckpointLibrary, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
    // weightx 1.0 makes the text field take all extra width, so the label and browse button keep
    // their preferred sizes.
    m_pnlNewJobOptions.add(m_txtCheckpointLibrary, new GridBagConstraints(1, 8, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    m_pnlNewJobOptions.add(m_btnCheckpointLibraryBrowse, new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));

    //// Add "Alternate Job Library"
    m_pnlNewJobOptions.add(m_lblAlternateLibrary, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    // weighty 1.0 on the last row sends extra vertical space below the alternate-library row
    // instead of between the check boxes.
    m_pnlNewJobOptions.add(m_txtAlternateLibrary, new GridBagConstraints(1, 9, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
    m_pnlNewJobOptions.add(m_btnAlternateLibraryBrowse, new GridBagConstraints(2, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
  }

  /**
   * Builds a one-row panel with the same label, read-only field and browse-button pattern used for
   * the libraries, backed by m_hadoopServer.
   */
  private void createNewTransformOptionsPanel() {
    m_pnlNewTransformOptions = new WAPanel();
    m_pnlNewTransformOptions.setLayout(new GridBagLayout());
    m_pnlNewTransformOptions.setBorder(WsUIUtilities.createTitledBorder(bundle.getString("SASCodeGenerationOptionsTab.NewTransform.TitleBorder.txt")));

    m_txtHadoopServer = new WATextField();
    m_txtHadoopServer.setEditable(false);
    m_lblHadoopServer = WsUIUtilities.createLabelForComponent(m_txtHadoopServer, bundle.getString("SASCodeGenerationOptionsTab.HadoopServer.txt"));
    m_btnHadoopServerBrowse = WsUIUtilities.createBrowseButton();
    m_btnHadoopServerListener = new cHadoopServerListener();
    m_btnHadoopServerBrowse.addActionListener(m_btnHadoopServerListener);
    m_btnHadoopServerBrowse.setToolTipText(bundle.getString("SASCodeGenerationOptionsTab.BrowseHadoopButton.ToolTip.txt"));

    m_pnlNewTransformOptions.add(m_lblHadoopServer, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
    m_pnlNewTransformOptions.add(m_txtHadoopServer, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    m_pnlNewTransformOptions.add(m_btnHadoopServerBrowse, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
  }

  /**
   * Only creates and lays out the two combos; they are still empty when this returns, and
   * initialize fills them afterwards.
   */
  private void createGridEnabledTransformationOptionsPanel() {
    m_cmbApplication = new WAComboBox();
    m_cmbApplication.setEditable(false);
    // Left unsorted so that the NONE or SELECT header placed at index 0 by initialize stays first.
    m_cmbApplication.setSorted(false);
    m_lblApplication = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbApplication, bundle, "SASCodeGenerationOptionsTab.DefaultApplication");

    m_cmbWorkload = new WAComboBox();
    m_cmbWorkload.setEditable(false);
    m_cmbWorkload.setSorted(true);
    m_lblWorkload = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbWorkload, bundle, "SASCodeGenerationOptionsTab.DefaultWorkload");

    m_pnlMaxCurrentProcs = new SASParallelMaximumConcurrentProcessesPanel(bundle.getString("SASCodeGenerationOptionsTab.MaximumProcs.Title.txt"));
    // The concurrency panel is registered as a whole, so any change inside it marks the tab as
    // changed.
    listenForDataChangesTo(m_pnlMaxCurrentProcs);

    m_pnlGridEnabledTransformationOptions = new WAPanel();
    m_pnlGridEnabledTransformationOptions.setLayout(new GridBagLayout());
    m_pnlGridEnabledTransformationOptions.setBorder(WsUIUtilities.createTitledBorder(bundle.getString("SASCodeGenerationOptionsTab.GridSpecifications.TitleBorder.txt")));

    m_pnlGridEnabledTransformationOptions.add(m_lblApplication, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
    m_pnlGridEnabledTransformationOptions.add(m_cmbApplication, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));

    m_pnlGridEnabledTransformationOptions.add(m_lblWorkload, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
    m_pnlGridEnabledTransformationOptions.add(m_cmbWorkload, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));

    m_pnlGridEnabledTransformationOptions.add(m_pnlMaxCurrentProcs, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));
  }

  /**
   * Only the concurrency panel can hold an invalid value here; the combos are not editable and the
   * other fields are set only through dialogs or check boxes.
   */
  public boolean validateData()
  {
    return m_pnlMaxCurrentProcs.validateData();
  }

  /**
   * A null library clears the field; moveDataToStore then saves an empty string, which getLibrary
   * later turns back into null.
   */
  protected void setAlternateJobLibrary(SimpleObject library) {
    m_alternateLibrary = library;

    if (library != null) {
      m_txtAlternateLibrary.setText(library.getName());
    }
    else {
      m_txtAlternateLibrary.setText("");
    }
  }

  /**
   * Same contract as setAlternateJobLibrary: the field and m_checkpointLibrary are always set
   * together, and null shows an empty field.
   */
  protected void setCheckpointStateLibrary(SimpleObject library) {
    m_checkpointLibrary = library;

    if (library != null) {
      m_txtCheckpointLibrary.setText(library.getName());
    }
    else {
      m_txtCheckpointLibrary.setText("");
    }
  }

  private SimpleObject getStoredCheckpointStateLibrary()
  {
    return getLibrary(KEY_CHECKPOINT_LIBRARY);
  }

  private SimpleObject getStoredAlternateJobLibrary()
  {
    return getLibrary(KEY_ALTERNATE_TEMPORARY_LIBRARY);
  }

  /**
   * Uses a literal key that must match the one moveDataToStore writes for m_hadoopServer.
   */
  private SimpleObject getHadoopServer()
  {
    return getServer("Workspace.DefaultHadoopServer");
  }

  /**
   * Called from moveDataToView and from the server dialog's OK branch; null clears both the field
   * and the saved ID.
   */
  protected void setHadoopServer(SimpleObject server)
  {
    m_hadoopServer = server;

    if (server != null) {
      m_txtHadoopServer.setText(server.getName());
    }
    else {
      m_txtHadoopServer.setText("");
    }
  }

  /**
   * Reads an ID from the defaults file and turns it into a browsable object. A null or empty ID
   * returns null without any metadata call. Otherwise the object must exist as a SASLibrary, and
   * the fetch key is the ID plus "/SASLibrary", so an ID X is fetched as X/SASLibrary. Service and
   * remote failures are passed to the workspace handlers, and null is returned.
   */
  protected SimpleObject getLibrary(String key)
  {
    SimpleObject library = null;
    String libId = m_appDefaultsFile.getPropertyString(key);

    if ((null != libId) &&
        (0 < libId.length())) {

      try {
        if (WsMetadataUtil.doesObjectExist(libId, "SASLibrary")) {
          String sKey = libId+ "/" + "SASLibrary";
          // browseFetch can still return null after the existence check passes, so that case also
          // yields null instead of a wrapper.
          BrowseMetadataInterface browseObject = Workspace.getWorkspace().getUserContext().getAuthServer().browseFetch(sKey, null);

          if (null != browseObject) {
            library = new SimpleBrowseObjectImpl(browseObject);
          }
        }
      }
      catch (ServiceException e) {
        Workspace.handleServiceException(e);
      }
      catch (RemoteException e) {
        Workspace.handleRemoteException(e);
      }
      catch (MdException e) {
        // metadata lookup failed; treat as no library
      }
    }

    return library;
  }

  /**
   * Same steps as getLibrary, but the existence check and the fetch key use the ServerComponent
   * type, so an ID X is fetched as X/ServerComponent.
   */
  protected SimpleObject getServer(String key)
  {
    SimpleObject server = null;
    String svrId = m_appDefaultsFile.getPropertyString(key);

    if ((null != svrId) &&
        (0 < svrId.length())) {

      try {
        if (WsMetadataUtil.doesObjectExist(svrId, "ServerComponent")) {
          String sKey = svrId+ "/" + "ServerComponent";
          BrowseMetadataInterface browseObject = Workspace.getWorkspace().getUserContext().getAuthServer().browseFetch(sKey, null);

          if (null != browseObject) {
            server = new SimpleBrowseObjectImpl(browseObject);
          }
        }
      }
      catch (ServiceException e) {
        Workspace.handleServiceException(e);
      }
      catch (RemoteException e) {
        Workspace.handleRemoteException(e);
      }
      catch (MdException e) {
        // metadata lookup failed; treat as no server
      }
    }

    return server;
  }

  /**
   * initialize must already have filled m_lstApplication and m_lstWorkload, because a stored name
   * is only kept if it appears in those lists. The first four check boxes default to false and the
   * last three to true when their key is missing.
   */
  public void moveDataToView() throws MdException, RemoteException
  {
    m_ckbEnableMacroVariables.setSelected(m_appDefaultsFile.getPropertyBoolean("Workspace.EnableMacroVariables", false));
    m_ckbJCL.setSelected(m_appDefaultsFile.getPropertyBoolean("Workspace.GenerateJCL", false));
    m_ckbLineLengthsLessThanEighty.setSelected(m_appDefaultsFile.getPropertyBoolean("Workspace.GenerateLineLengthsLessThanEighty", false));
    m_ckbEnableParallelMacros.setSelected(m_appDefaultsFile.getPropertyBoolean("Workspace.EnableParallelMacros", false));
    m_ckbGenerateJobStatusHandlingLast.setSelected(m_appDefaultsFile.getPropertyBoolean("Workspace.GenerateJobStatusHandlingLast", true));
    m_ckbUseNLSDateFormat.setSelected(m_appDefaultsFile.getPropertyBoolean("Workspace.UseNLSDateFormat", true));
    m_ckbGenerateWarningsForMappings.setSelected(m_appDefaultsFile.getPropertyBoolean("Workspace.GenerateWarningsForMappings", true));

    String application = m_appDefaultsFile.getPropertyString("Workspace.DefaultApplication", "");

    if (null != application) {
      // A stored option set that the current grid server no longer offers falls back to NONE; for
      // example, a stored blank or whitespace-only value becomes NONE.
      if ((application.trim().isEmpty()) || (!m_lstApplication.contains(application))) {
        application = NONE;
      }
      m_cmbApplication.setSelectedItem(application);
    }

    String workload = m_appDefaultsFile.getPropertyString("Workspace.DefaultWorkload", "");
    // The exact empty-string test handles the default; any other value not found in the list,
    // whitespace included, is caught by the contains check.
    if (("".equals(workload)) || (!m_lstWorkload.contains(workload))) {
      workload = NONE;
    }
    m_cmbWorkload.setSelectedItem(workload);

    // When nothing is stored, the panel's own default setting is used.
    m_pnlMaxCurrentProcs.setMaximumConcurrentSetting(m_appDefaultsFile.getPropertyString("Workspace.DefaultMaxConcurrentProcesses", m_pnlMaxCurrentProcs.getDefaultSetting()));

    // Each of these three lookups can make metadata calls, and a lookup that fails or finds
    // nothing shows an empty field.
    setAlternateJobLibrary(getStoredAlternateJobLibrary());

    setCheckpointStateLibrary(getStoredCheckpointStateLibrary());

    setHadoopServer(getHadoopServer());
  }

  /**
   * Mirror of moveDataToView: each value is written under the key it is read from, and display
   * labels and null objects become empty strings.
   */
  public void moveDataToStore()
  {
    m_appDefaultsFile.setPropertyBoolean("Workspace.EnableMacroVariables", m_ckbEnableMacroVariables.isSelected());
    m_appDefaultsFile.setPropertyBoolean("Workspace.GenerateJCL", m_ckbJCL.isSelected());
    m_appDefaultsFile.setPropertyBoolean("Workspace.GenerateLineLengthsLessThanEighty", m_ckbLineLengthsLessThanEighty.isSelected());
    m_appDefaultsFile.setPropertyBoolean("Workspace.EnableParallelMacros", m_ckbEnableParallelMacros.isSelected());
    m_appDefaultsFile.setPropertyBoolean("Workspace.GenerateJobStatusHandlingLast", m_ckbGenerateJobStatusHandlingLast.isSelected());
    m_appDefaultsFile.setPropertyBoolean("Workspace.UseNLSDateFormat", m_ckbUseNLSDateFormat.isSelected());
    m_appDefaultsFile.setPropertyBoolean("Workspace.GenerateWarningsForMappings", m_ckbGenerateWarningsForMappings.isSelected());

    String application = m_cmbApplication.getSelectedItem().toString();
    if (null != application) {
      // NONE is a display label only; it is saved as an empty string so the stored value never
      // depends on the bundle text. SELECT is a display label too and is saved the same way.
      if (NONE.equals(application) || SELECT.equals(application)) {
        application = "";
      }
      m_appDefaultsFile.setPropertyString("Workspace.DefaultApplication", application);
    }

    // NONE becomes an empty string, which moveDataToView maps back to NONE on the next load.
    String workload = m_cmbWorkload.getSelectedItem().toString();
    if (NONE.equals(workload)) {
      workload = "";
    }
    m_appDefaultsFile.setPropertyString("Workspace.DefaultWorkload", workload);

    m_appDefaultsFile.setPropertyString("Workspace.DefaultMaxConcurrentProcesses", m_pnlMaxCurrentProcs.getMaximumConcurrentSetting());

    // The ID is stored rather than the name, so getLibrary can fetch the same object again; if it
    // no longer exists, the field comes back empty.
    m_appDefaultsFile.setPropertyString("Workspace.AlternateJobLibrary", m_alternateLibrary != null ? m_alternateLibrary.getID() : "");

    m_appDefaultsFile.setPropertyString("Workspace.DefaultCheckpointStateLibrary", m_checkpointLibrary != null ? m_checkpointLibrary.getID() : "");
    m_appDefaultsFile.setPropertyString("Workspace.DefaultHadoopServer", m_hadoopServer != null ? m_hadoopServer.getID() : "");
  }
  /**
   * Opens a library selector for the checkpoint-state library and, on OK, hands the choice to
   * setCheckpointStateLibrary.
   */
  protected class cSelectListener
    implements ActionListener
  {
    protected cSelectListener()
    {
    }

    public void actionPerformed(ActionEvent e)
    {
      ObjectSelectorPanel pnlMain = new ObjectSelectorPanel(Workspace.getWorkspace().getUserContext(), 2);
      pnlMain.setVisibleTypes(new String[] { "Library" });
      pnlMain.setInventoryTypes(new String[] { "Library" });
      // Preselects the current library so reopening the dialog shows the value already chosen.
      pnlMain.setSelectedObject(m_checkpointLibrary);
      // With selection optional, the dialog can be accepted with nothing chosen, and
      // setCheckpointStateLibrary handles a null object by clearing the field.
      pnlMain.setSelectionOptional(true);

      WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), SASCodeGenerationOptionsPropertyTab.bundle.getString("SASCodeGenerationOptionsTab.LibraryDialogTitle.txt"), true, pnlMain);
      dlg.setResizable(true);
      dlg.setHelpProduct("wdb");
      dlg.setHelpTopic("");
      // The return value is read right after show() returns, and is then used to decide whether to
      // apply the selection.
      dlg.show();

      // A return value of OK means the dialog was accepted; any other value leaves the current
      // library unchanged.
      if (dlg.getReturnValue() == WAStandardDialog.OK) {
        SimpleObject sObject = pnlMain.getSelectedObject();
        SASCodeGenerationOptionsPropertyTab.this.setCheckpointStateLibrary(sObject);
      }
    }
  }

  /**
   * Like the library listeners, but it limits the visible and inventory types to the server type
   * and adds cHadoopServerFilter, so only objects the filter accepts can be selected.
   */
  protected class cHadoopServerListener
    implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      ObjectSelectorPanel pnlMain = new ObjectSelectorPanel(Workspace.getWorkspace().getUserContext(), -1);
      pnlMain.setVisibleTypes(new String[] { "Server.Hadoop" } );
      pnlMain.setSelectableObjectsFilter(new cHadoopServerFilter());
      pnlMain.setInventoryTypes(new String[] { "Server.Hadoop" } );
      // Starts from the current server so an unchanged OK keeps the same selection.
      pnlMain.setSelectedObject(m_hadoopServer);
      pnlMain.setSelectionOptional(true);

      WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), SASCodeGenerationOptionsPropertyTab.bundle.getString("SASCodeGenerationOptionsTab.HadoopDialogTitle.txt"), true, pnlMain);
      dlg.setResizable(true);
      dlg.setHelpProduct("wdb");
      dlg.setHelpTopic("");
      dlg.show();

      // Any result other than OK leaves m_hadoopServer and its field as they were.
      if (dlg.getReturnValue() == WAStandardDialog.OK) {
        SimpleObject sObject = pnlMain.getSelectedObject();
        SASCodeGenerationOptionsPropertyTab.this.setHadoopServer(sObject);
      }
    }
  }

  /**
   * Same dialog setup and title as cSelectListener, but it preselects and updates the alternate
   * job library instead of the checkpoint library.
   */
  protected class cSelectAlternateListener
    implements ActionListener {

    cSelectAlternateListener() {
    }

    public void actionPerformed(ActionEvent e) {
      ObjectSelectorPanel pnlAlternate = new ObjectSelectorPanel(Workspace.getWorkspace().getUserContext(), 2);
      pnlAlternate.setVisibleTypes(new String[] { "Library" });
      pnlAlternate.setInventoryTypes(new String[] { "Library" });
      pnlAlternate.setSelectedObject(m_alternateLibrary);
      pnlAlternate.setSelectionOptional(true);

      WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), SASCodeGenerationOptionsPropertyTab.bundle.getString("SASCodeGenerationOptionsTab.LibraryDialogTitle.txt"), true, pnlAlternate);
      dlg.setResizable(true);
      dlg.setHelpProduct("wdb");
      dlg.setHelpTopic("");
      dlg.show();

      // Only OK applies the choice, so cancelling keeps m_alternateLibrary unchanged.
      if (dlg.getReturnValue() == WAStandardDialog.OK) {
        SimpleObject sObject = pnlAlternate.getSelectedObject();
        SASCodeGenerationOptionsPropertyTab.this.setAlternateJobLibrary(sObject);
      }
    }
  }

  /**
   * Wraps a type filter from the factory so the selector can both test an object and give a reason
   * when it refuses one.
   */
  private class cHadoopServerFilter
    implements ISelectorFeedbackFilter {

    /**
     * Built once per filter instance; since cHadoopServerListener creates a new filter on each
     * click, each dialog gets its own delegate.
     */
    ISimpleObjectFilter m_delegateFilter = ObjectSelectorFilterFactory.createObjectFilter(new String[] { "Server.Hadoop" });

    cHadoopServerFilter() {
    }

    public boolean accept(SimpleObject simpleObject) {
      // accept only objects of the Hadoop server type
      if ( this.m_delegateFilter.accept(simpleObject) ) {
        return true;
      }
      return false;
    }

    /**
     * Returns the same fixed reason for every rejected object, whatever its actual type.
     */
    public String getReasonForRejection(SimpleObject simpleObj) {
      return "invalid server type";
    }
  }
}
