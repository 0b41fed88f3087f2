// Stand-in for the host framework: the one host window, its defaults, repositories and managers, in plain Swing.
package com.ralnoro.workspace;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PrinterJob;
import java.io.File;
import java.rmi.RemoteException;

import com.ralnoro.metadata.remote.MdException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.print.PrintService;
import java.beans.PropertyVetoException;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JOptionPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.ralnoro.editor.CodeEditorDefaults;
import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryImpl;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.workspace.connection.ConnectionManager;
import com.ralnoro.plugins.PluginLoader;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.user.UserContextInterface;

public class Workspace extends JFrame
{
   public static final int CHANGEMANAGEMENT_OFF = 0;
   public static final int CHANGEMANAGEMENT_ON = 1;

   public static final int SERVERSTATUS_RUNNING = 0;
   public static final int SERVERSTATUS_PAUSED = 1;
   public static final int SERVERSTATUS_ERROR = 2;

   /** System property naming the folder of the defaults and workspace files (default: ~/.wadmin). */
   public static final String HOME_PROPERTY = "wadmin.home";

   private static Workspace s_workspace;
   private static final WsLog s_logDefault = new WsLog(LogFactory.getLog("com.ralnoro.wadmin"));

   private final WorkspaceFile m_fileAppDefaults = new WorkspaceFile();
   private final WorkspaceFile m_fileWorkspace = new WorkspaceFile();
   private final CustomDesktop m_desktop;
   private final SplitManager m_splitManager = new SplitManager();
   private final WsStatusBar m_statusBar = new WsStatusBar();
   private WorkspaceMenuSupport m_menuSupport;
   private WorkspaceTreeObject m_treeObject;
   private UserContextInterface m_userContext;
   private InformationServiceInterface m_informationService;
   private MdFactory m_mdFactory;
   private final ConnectionManager m_connectionManager = new ConnectionManager();
   private MessagesWindow m_messagesWindow;
   private final ShortcutBar m_shortcutBar = new ShortcutBar();
   private PluginLoader m_pluginLoader;
   private IOMI m_cmrHandle;
   private CodeEditorDefaults m_codeEditorDefaults;
   private CMetadata m_reposDefault;
   private CMetadata m_reposProject;
   private CMetadata m_reposCheckin;
   private List m_lSelectedRepositories = new ArrayList();
   private String m_sApplicationName = "";
   private double m_dApplicationVersion;
   private String m_sUserName = System.getProperty("user.name");
   private String m_sServerName = "";
   private String m_sDefaultPath = System.getProperty("user.dir");
   private int m_eChangeManagementState = CHANGEMANAGEMENT_OFF;
   private JDialog m_dlgHelp;
   private final JLabel m_lblHelpTopic = new JLabel();

   public Workspace()
   {
      this(new CustomDesktop());
   }

   public Workspace(CustomDesktop desktop)
   {
      s_workspace = this;
      m_desktop = desktop;
      m_fileAppDefaults.openExisting(getAppDataFilePath("AppDefaults.properties"));
      m_fileWorkspace.openExisting(getDataIntegrationStudioWorkspaceFilePath());
      setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(m_statusBar, BorderLayout.SOUTH);
      getContentPane().add(m_splitManager, BorderLayout.CENTER);
      m_menuSupport = new WorkspaceMenuSupport(this);
      addWindowListener(new WindowAdapter()
      {
         /** The desktop's frames close first, each changed one asking to save; one that stays open keeps the window open. */
         public void windowClosing(WindowEvent e)
         {
            try
            {
               shutdownDesktop2();
            }
            catch (PropertyVetoException ex)
            {
               return;
            }
            if (WsAbstractApplicationFrameworkManager.getInstance() != null)
               WsAbstractApplicationFrameworkManager.getInstance().saveLayout();
            dispose();
         }
      });
   }

   /** Shows the window: the menu bar and tool bar of the application's actions, and the trees and panes that its framework manager lays out; closing saves that layout. */
   public void showWorkspace()
   {
      WsAbstractApplicationActionsManager actions = WsAbstractApplicationActionsManager.getInstance();
      setJMenuBar(actions != null ? actions.getMenuBar() : m_menuSupport.getMenuBar());
      getContentPane().add(actions != null ? actions.getToolBar() : m_menuSupport.getToolBar(), BorderLayout.NORTH);
      setSize(1024, 768);
      setLocationRelativeTo(null);
      setVisible(true);
      if (WsAbstractApplicationFrameworkManager.getInstance() != null)
         WsAbstractApplicationFrameworkManager.getInstance().restoreLayout();
      validate();
   }

   /** The one host; made on first use when the program's start has not made it yet. */
   public static synchronized Workspace getWorkspace()
   {
      if (s_workspace == null)
         new Workspace();
      return s_workspace;
   }

   // ---- files

   private static String homeFolder()
   {
      return System.getProperty(HOME_PROPERTY, System.getProperty("user.home") + File.separator + ".wadmin");
   }

   public static String getAppDataFilePath(String sFileName)
   {
      return homeFolder() + File.separator + sFileName;
   }

   public static String getDataIntegrationStudioWorkspaceFilePath()
   {
      return getAppDataFilePath("Workspace.properties");
   }

   public WorkspaceFile getAppDefaultsFile()
   {
      return m_fileAppDefaults;
   }

   public WorkspaceFile getWorkspaceFile()
   {
      return m_fileWorkspace;
   }

   public String getPluginsDir()
   {
      return System.getProperty("wadmin.plugins", homeFolder() + File.separator + "plugins");
   }

   public String getDefaultPath()
   {
      return m_sDefaultPath;
   }

   public void setDefaultPath(String sPath)
   {
      m_sDefaultPath = sPath;
   }

   // ---- logging and errors

   public static WsLog getDefaultLogger()
   {
      return s_logDefault;
   }

   public static Log getLogger(String sName)
   {
      return LogFactory.getLog(sName);
   }

   public static boolean isDebug()
   {
      return s_logDefault.isDebugEnabled();
   }

   public static void handleRemoteException(Throwable ex)
   {
      s_logDefault.error("Metadata server error", ex);
      MessageUtil.displayMessage(ex.getLocalizedMessage() != null ? ex.getLocalizedMessage() : ex.toString(), JOptionPane.ERROR_MESSAGE);
   }

   public static void handleServiceException(Throwable ex)
   {
      MessageUtil.displayServiceExceptionMessage(ex);
   }

   // ---- metadata

   public static MdFactory getMdFactory()
   {
      return getWorkspace().getMdObjectFactory();
   }

   /** The metadata factory; the in-memory repository's own when none was set. */
   public synchronized MdFactory getMdObjectFactory()
   {
      if (m_mdFactory == null)
         m_mdFactory = new MdFactoryImpl();
      return m_mdFactory;
   }

   /** Opens the metadata repository under the connection settings of the defaults file; false when that fails. */
   public boolean getConnected(boolean bPrompt, boolean bNewWorkspace)
   {
      if (bPrompt)
         showConnectionProfileDialog();
      try
      {
         String sHost = m_fileAppDefaults.getPropertyString("Connection.Host", "localhost");
         getMdObjectFactory().makeOMRConnection(sHost, m_fileAppDefaults.getPropertyString("Connection.Port", "0"), getUsername(), null);
         setCMRHandle(getMdObjectFactory().getConnection().getCMRHandle());
         // The workspace is named after the metadata server it is connected to.
         setServerName(sHost);
         m_fileWorkspace.setPropertyString("Name", sHost);
         // The first repository of the server is the default one, which the trees and new objects use.
         if (m_reposDefault == null)
            m_reposDefault = (CMetadata) getMdObjectFactory().getOMIUtil().getRepositories().get(0);
         // The user works in a project repository of their own, so change management runs.
         if (m_reposProject == null)
            setProjectRepository(getMdObjectFactory().getOMIUtil().getProjectRepository(getUsername()));
         m_connectionManager.fireConnectionOpened();
         return true;
      }
      catch (Exception e)
      {
         MessageUtil.displayMetadataExceptionMessage(e, "Connecting");
         return false;
      }
   }

   public ConnectionManager getConnectionManager()
   {
      return m_connectionManager;
   }

   /** Lets the user edit the connection settings (host, port, user) kept in the defaults file. */
   public void showConnectionProfileDialog()
   {
      JTextField txtHost = new JTextField(m_fileAppDefaults.getPropertyString("Connection.Host", "localhost"), 20);
      JTextField txtPort = new JTextField(m_fileAppDefaults.getPropertyString("Connection.Port", "0"), 6);
      JTextField txtUser = new JTextField(getUsername(), 20);
      int option = JOptionPane.showConfirmDialog(this, new Object[] {"Host:", txtHost, "Port:", txtPort, "User:", txtUser},
            getApplicationName(), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
      if (option == JOptionPane.OK_OPTION)
      {
         m_fileAppDefaults.setPropertyString("Connection.Host", txtHost.getText().trim());
         m_fileAppDefaults.setPropertyString("Connection.Port", txtPort.getText().trim());
         m_fileAppDefaults.saveExisting();
         setUsername(txtUser.getText().trim());
      }
   }

   /** The id of the signed-in user's identity: the owner of the user's project repository, else the user name. */
   public String getMyIdentityID()
   {
      CMetadata owner = m_reposProject == null ? null : m_reposProject.mdGet("Owner", CMetadata.class); //$NON-NLS-1$
      return owner == null ? getUsername() : MdRepository.idOf(owner);
   }

   /** Closes every frame on the desktop; a frame that vetoes stops it. */
   public void shutdownDesktop2() throws PropertyVetoException
   {
      if (m_desktop == null)
         return;
      JInternalFrame[] aFrames = m_desktop.getAllFrames();
      for (int i = 0; i < aFrames.length; i++)
         aFrames[i].setClosed(true);
   }

   /** The messages pane, made and shown in a desktop frame on first use. */
   public synchronized MessagesWindow getMessagesWindow()
   {
      if (m_messagesWindow == null)
         m_messagesWindow = new MessagesWindow();
      return m_messagesWindow;
   }

   /** A list of messages. */
   public static class MessagesWindow extends JTextArea
   {
      public MessagesWindow()
      {
         super(10, 60);
         setEditable(false);
      }

      public void addMessage(String sMessage)
      {
         getDefaultLogger().info(sMessage);
         append(sMessage + "\n");
      }
   }

   public ShortcutBar getShortcutBar()
   {
      return m_shortcutBar;
   }

   /** A bar of shortcut buttons; selecting an item clicks its button. */
   public static class ShortcutBar extends JToolBar
   {
      public void onItemSelected(int iItem)
      {
         if (iItem >= 0 && iItem < getComponentCount() && getComponent(iItem) instanceof AbstractButton)
            ((AbstractButton) getComponent(iItem)).doClick();
      }
   }

   public void setMdObjectFactory(MdFactory factory)
   {
      m_mdFactory = factory;
   }

   public IOMI getCMRHandle()
   {
      return m_cmrHandle;
   }

   public void setCMRHandle(IOMI omi)
   {
      m_cmrHandle = omi;
   }

   public static int getMetadataServerVersionNumber()
   {
      return Integer.getInteger("wadmin.metadataServerVersion", 0).intValue();
   }

   public int checkMetadataServerStatus(boolean bShowMessage)
   {
      return SERVERSTATUS_RUNNING;
   }

   public boolean isServerStatusCheckEnabled()
   {
      return m_fileAppDefaults.getPropertyBoolean("Workspace.ServerStatusCheck", false);
   }

   public CMetadata getDefaultRepository()
   {
      return m_reposDefault;
   }

   public void setDefaultRepository(CMetadata repos)
   {
      m_reposDefault = repos;
   }

   /** The repository's own id, the part of its FQID after "A0000001.", that its objects' ids begin with. */
   public String getDefaultRepositoryId()
   {
      try
      {
         return reposId(m_reposDefault);
      }
      catch (RemoteException e)
      {
         handleRemoteException(e);
         return null;
      }
   }

   public CMetadata getProjectRepository()
   {
      return m_reposProject;
   }

   public void setProjectRepository(CMetadata repos)
   {
      m_reposProject = repos;
      m_eChangeManagementState = repos != null ? CHANGEMANAGEMENT_ON : CHANGEMANAGEMENT_OFF;
   }

   public String getProjectRepositoryId() throws RemoteException
   {
      return reposId(m_reposProject);
   }

   public CMetadata getCheckinRepository()
   {
      return m_reposCheckin != null ? m_reposCheckin : m_reposDefault;
   }

   public void setCheckinRepository(CMetadata repos)
   {
      m_reposCheckin = repos;
   }

   private static String reposId(CMetadata repos) throws RemoteException
   {
      if (repos == null)
         return null;
      String sFQID = repos.getFQID();
      return sFQID.substring(sFQID.indexOf('.') + 1);
   }

   public List getSelectedRepositories()
   {
      return m_lSelectedRepositories;
   }

   public void setSelectedRepositories(List lRepositories)
   {
      m_lSelectedRepositories = lRepositories;
   }

   public int getChangeManagementState()
   {
      return m_eChangeManagementState;
   }

   public boolean isChangeManagementOn()
   {
      return m_eChangeManagementState == CHANGEMANAGEMENT_ON;
   }

   /** An object may be edited unless change management is on and it is not checked out into the project. */
   public static boolean isObjectEditable(Object object)
   {
      Workspace ws = getWorkspace();
      if (!ws.isChangeManagementOn() || object == null)
         return true;
      try
      {
         String sProject = ws.getProjectRepositoryId();
         String sFQID = object instanceof CMetadata ? ((CMetadata) object).getFQID() : null;
         return sFQID == null || sProject == null || sFQID.startsWith(sProject.substring(0, Math.min(8, sProject.length())));
      }
      catch (Exception e)
      {
         handleRemoteException(e);
         return false;
      }
   }

   /** Leaves out the checked-out copies (objects held in the project repository). */
   public static List removeCheckouts(List lObjects)
   {
      Workspace ws = getWorkspace();
      if (lObjects == null || !ws.isChangeManagementOn())
         return lObjects;
      String sProject;
      try
      {
         sProject = ws.getProjectRepositoryId();
      }
      catch (RemoteException e)
      {
         handleRemoteException(e);
         return lObjects;
      }
      List lResult = new ArrayList();
      for (Iterator it = lObjects.iterator(); it.hasNext();)
      {
         Object o = it.next();
         if (!(o instanceof CMetadata) || isObjectEditable(o) == false || sProject == null)
            lResult.add(o);
      }
      return lResult;
   }

   public static boolean useProcMetalibChanges()
   {
      return Boolean.getBoolean("wadmin.useProcMetalibChanges");
   }

   public static boolean useMetalibDebug()
   {
      return Boolean.getBoolean("wadmin.useMetalibDebug");
   }

   // ---- user, servers and services

   /** The user's context; until the program sets one, the context of the user on this machine. */
   public UserContextInterface getUserContext()
   {
      if (m_userContext == null)
         m_userContext = new com.ralnoro.services.user.UserContext();
      return m_userContext;
   }

   public void setUserContext(UserContextInterface userContext)
   {
      m_userContext = userContext;
   }

   /** The information service; until the program sets one, the one that looks paths up through the user's server. */
   public InformationServiceInterface getInformationService()
   {
      if (m_informationService == null)
         m_informationService = new com.ralnoro.services.information.InformationService();
      return m_informationService;
   }

   public void setInformationService(InformationServiceInterface service)
   {
      m_informationService = service;
   }

   public String getUsername()
   {
      return m_sUserName;
   }

   public void setUsername(String sUserName)
   {
      m_sUserName = sUserName;
   }

   public String getServerName()
   {
      return m_sServerName;
   }

   public void setServerName(String sServerName)
   {
      m_sServerName = sServerName;
   }

   public AppServer makeAppServer(String sServerID, boolean bPrompt)
   {
      return new AppServer(WsAppServer.createAppServer(sServerID));
   }

   public PluginLoader getPluginLoader()
   {
      if (m_pluginLoader == null)
         m_pluginLoader = new PluginLoader();
      return m_pluginLoader;
   }

   public void setPluginLoader(PluginLoader loader)
   {
      m_pluginLoader = loader;
   }

   // ---- application

   public String getApplicationName()
   {
      return m_sApplicationName;
   }

   public void setApplicationName(String sName)
   {
      m_sApplicationName = sName;
      setTitle(sName);
   }

   public double getApplicationVersionNumber()
   {
      return m_dApplicationVersion;
   }

   public void setApplicationVersionNumber(double dVersion)
   {
      m_dApplicationVersion = dVersion;
   }

   public static boolean isJobReadableByApplicationVersion(Object job) throws MdException, RemoteException
   {
      return true;
   }

   public boolean getCheckJobCompatibility()
   {
      return m_fileAppDefaults.getPropertyBoolean("Workspace.CheckJobCompatibility", true);
   }

   /** The editors' shared settings; font size, tab size and line numbers are read from the defaults file and written back to it when set. */
   public CodeEditorDefaults getCodeEditorDefaults()
   {
      if (m_codeEditorDefaults == null)
      {
         WorkspaceFile file = m_fileAppDefaults;
         m_codeEditorDefaults = new CodeEditorDefaults()
         {
            {
               super.setFont(getFont().deriveFont((float) file.getPropertyInt("CodeEditor.FontSize", getFont().getSize()))); //$NON-NLS-1$
               super.setTabSize(file.getPropertyInt("CodeEditor.TabSize", getTabSize())); //$NON-NLS-1$
               super.setLineNumbers(file.getPropertyBoolean("CodeEditor.LineNumbers", isLineNumbers())); //$NON-NLS-1$
            }

            public void setFont(java.awt.Font font)
            {
               super.setFont(font);
               file.setPropertyInt("CodeEditor.FontSize", font.getSize()); //$NON-NLS-1$
            }

            public void setTabSize(int i)
            {
               super.setTabSize(i);
               file.setPropertyInt("CodeEditor.TabSize", i); //$NON-NLS-1$
            }

            public void setLineNumbers(boolean b)
            {
               super.setLineNumbers(b);
               file.setPropertyBoolean("CodeEditor.LineNumbers", b); //$NON-NLS-1$
            }
         };
      }
      return m_codeEditorDefaults;
   }

   // ---- window parts

   public CustomDesktop getDesktopWindowHandle()
   {
      return m_desktop;
   }

   public CustomDesktop getCustomDesktop()
   {
      return m_desktop;
   }

   /** The split layout that the framework manager puts the trees, desktop and panes in. */
   public SplitManager getSplitManager()
   {
      return m_splitManager;
   }

   public WsStatusBar getStatusBar()
   {
      return m_statusBar;
   }

   public void setStatusText(String sText)
   {
      m_statusBar.setText(sText);
   }

   public void clearStatusText()
   {
      m_statusBar.setText("");
   }

   public WorkspaceMenuSupport getMenuObject()
   {
      return m_menuSupport;
   }

   public WorkspaceTreeObject getTreeObject()
   {
      return m_treeObject;
   }

   /** The tree object; the framework manager places its tree component beside the desktop. */
   public void setTreeObject(WorkspaceTreeObject treeObject)
   {
      m_treeObject = treeObject;
   }

   public void showHelp(String sProduct, String sTopic)
   {
      showHelp(sProduct, sTopic, null);
   }

   public void showHelp(String sProduct, String sTopic, Object context, String sDocset)
   {
      showHelp(sProduct, sTopic, null);
   }

   public void showHelp(String sProduct, String sTopic, Object context, ClassLoader loader, String sDocset)
   {
      showHelp(sProduct, sTopic, loader);
   }

   /** The help stand-in: one window that shows the topic asked for, its id and the help's title. */
   public void showHelp(String sProduct, String sTopic, ClassLoader loader)
   {
      getDefaultLogger().info("Help: " + sProduct + " " + sTopic);
      WAdminResource bundle = WAdminResource.getBundle(Workspace.class);
      if (m_dlgHelp == null)
      {
         m_dlgHelp = new JDialog(this, false);
         // Help asked for from a modal dialog can be read and closed while that dialog shows.
         m_dlgHelp.setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
         m_dlgHelp.getContentPane().add(m_lblHelpTopic, BorderLayout.CENTER);
      }
      m_dlgHelp.setTitle(bundle.formatString("Workspace.Help.Title.fmt", getApplicationName())); //$NON-NLS-1$
      m_lblHelpTopic.setText(bundle.formatString("Workspace.Help.Topic.fmt", sTopic)); //$NON-NLS-1$
      m_dlgHelp.pack();
      m_dlgHelp.setLocationRelativeTo(this);
      m_dlgHelp.setVisible(true);
   }

   public boolean isPrinterConnected(PrinterJob job)
   {
      PrintService service = job != null ? job.getPrintService() : PrinterJob.lookupPrintServices().length > 0 ? PrinterJob.lookupPrintServices()[0] : null;
      return service != null;
   }
}
