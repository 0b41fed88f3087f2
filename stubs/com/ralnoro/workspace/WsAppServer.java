// Stand-in for the host framework: a code-execution server session. It accepts submitted code and keeps a log that lists the submitted lines, never running them; its files are local files and its data access is the local MVAConnection.
package com.ralnoro.workspace;

import java.rmi.RemoteException;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JFileChooser;

import org.omg.CORBA.StringHolder;

import com.ralnoro.editor.LogListHolder;
import com.ralnoro.iom.SAS.IBinaryStream;
import com.ralnoro.iom.SAS.IFileref;
import com.ralnoro.iom.SAS.ITextStream;
import com.ralnoro.iom.SAS.StreamOpenMode;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.services.information.metadata.ServerContextInterface;
import com.ralnoro.iom.SAS.IFileService;
import com.ralnoro.iom.SAS.IFormatService;
import com.ralnoro.iom.SAS.LocalFormatService;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SAS.LocalWorkspace;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.rio.MVAConnection;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.rio.MVAStatement;

public class WsAppServer
{
   /** Log line types: a submitted source line, and a note. */
   public static final int LINE_SOURCE = 1;
   public static final int LINE_NOTE = 0;

   private final String m_sServerID;
   private final ServerContext m_serverContext;
   private IWorkspace m_workspace;
   private IFormatService m_formatService;
   private boolean m_bOpen;
   private boolean m_bKilled;
   private boolean m_bCodeSessionOpen;
   private final List m_lLogLines = new ArrayList();
   private final List m_lLogTypes = new ArrayList();
   private final StringBuffer m_sbLog = new StringBuffer();
   private int m_nLineNumber;
   private int m_nLogLinesFetched;
   private MVAConnection m_connSQL;
   private final Map m_mapAssignedSQL = new HashMap();
   private final Map m_mapLibrefs = new HashMap();
   private int m_nLinesRead;

   protected WsAppServer(String sServerID, ServerContext serverContext)
   {
      m_sServerID = sServerID;
      m_serverContext = serverContext;
   }

   /** The session on the server with that id; its context is the stored server of that id. */
   public static WsAppServer createAppServer(String sServerID)
   {
      CMetadata server = MdRepository.get().getObject(sServerID);
      return new WsAppServer(sServerID, server instanceof ServerContext ? (ServerContext) server : null);
   }

   public static WsAppServer createAppServer(ServerContext serverContext)
   {
      String sID = null;
      try
      {
         sID = serverContext != null ? serverContext.getFQID() : null;
      }
      catch (Exception e)
      {
         Workspace.handleRemoteException(e);
      }
      return new WsAppServer(sID, serverContext);
   }

   /** The session on the default server that the options name; fails when none is chosen. */
   public static WsAppServer createDefaultAppServer()
   {
      return createDefaultAppServer(true);
   }

   public static WsAppServer createDefaultAppServer(boolean bShowMessage)
   {
      String sID = getDefaultAppServerFQID();
      if (sID == null || sID.length() == 0)
      {
         if (bShowMessage)
            MessageUtil.displayMessage(WAdminResource.getBundle(WsAppServer.class).getString("WsAppServer.NoDefaultServer.txt"), javax.swing.JOptionPane.ERROR_MESSAGE);
         throw new WsAppServerFailException(WAdminResource.getBundle(WsAppServer.class).getString("WsAppServer.NoDefaultServer.txt"));
      }
      CMetadata server = MdRepository.get().getObject(sID);
      return server instanceof ServerContext ? createAppServer((ServerContext) server) : createAppServer(sID);
   }

   /** The definition of the application server of this id in the repository, or null. */
   public static ServerContextInterface findAppServer(String sFQID)
   {
      try
      {
         final CMetadata o = sFQID != null ? Workspace.getMdFactory().getObject(sFQID) : null;
         if (!(o instanceof ServerContext))
            return null;
         return new ServerContextInterface()
         {
            public String toString()
            {
               return String.valueOf(o);
            }
         };
      }
      catch (java.rmi.RemoteException e)
      {
         Workspace.handleRemoteException(e);
         return null;
      }
   }

   /** The default server that the options name; a new installation's is the repository's own code-execution server. */
   public static String getDefaultAppServerFQID()
   {
      WorkspaceFile file = Workspace.getWorkspace().getAppDefaultsFile();
      String sInstalled = MdRepository.get().getAppServerID();
      if (file.getPropertyString("AppServer.Default").length() == 0 && MdRepository.get().getObject(sInstalled) != null)
         file.setPropertyString("AppServer.Default", sInstalled);
      return file.getPropertyString("AppServer.Default");
   }

   /** The widths in bytes of each character of the data in the encoding. */
   /** The number of bytes each character of the text takes in the encoding (this machine's when null). */
   public static byte[] findDataWidths(String sData, String sEncoding) throws UnsupportedEncodingException
   {
      Charset cs = Charset.defaultCharset();
      try
      {
         if (sEncoding != null)
            cs = Charset.forName(sEncoding);
      }
      catch (IllegalArgumentException e)
      {
         throw new UnsupportedEncodingException(sEncoding);
      }
      byte[] a = new byte[sData.length()];
      for (int i = 0; i < a.length; i++)
         a[i] = (byte) String.valueOf(sData.charAt(i)).getBytes(cs).length;
      return a;
   }

   // ---- session

   public void open()
   {
      if (m_bKilled)
         throw new WsAppServerFailException("The server session was killed.");
      m_bOpen = true;
   }

   public boolean isOpen()
   {
      return m_bOpen;
   }

   public void close()
   {
      m_bOpen = false;
      m_bCodeSessionOpen = false;
   }

   public void dispose()
   {
      close();
      closeSQLConnection();
      m_workspace = null;
   }

   public void kill()
   {
      m_bKilled = true;
      close();
   }

   public boolean isKilled()
   {
      return m_bKilled;
   }

   public void resetServer()
   {
      m_lLogLines.clear();
      m_lLogTypes.clear();
      m_sbLog.setLength(0);
      m_nLineNumber = 0;
      m_nLogLinesFetched = 0;
   }

   public String getServerFQID()
   {
      return m_sServerID;
   }

   public ServerContext getServerContext()
   {
      return m_serverContext;
   }

   public String getServerName() throws RemoteException
   {
      return name();
   }

   private String name()
   {
      try
      {
         return m_serverContext != null ? m_serverContext.getName() : m_sServerID;
      }
      catch (Exception e)
      {
         return m_sServerID;
      }
   }

   public String getOperatingSystem()
   {
      return System.getProperty("os.name");
   }

   public IWorkspace getWorkspace()
   {
      if (m_workspace == null)
         m_workspace = new LocalWorkspace();
      return m_workspace;
   }

   // ---- code

   public void openSASCodeSession()
   {
      open();
      m_bCodeSessionOpen = true;
   }

   public boolean isSASCodeSessionOpen()
   {
      return m_bCodeSessionOpen;
   }

   public void closeSASCodeSession()
   {
      m_bCodeSessionOpen = false;
   }

   public void submitSASCode(String sCode)
   {
      submitSASCode(sCode, true, false);
   }

   public void submitSASCode(String sCode, boolean bClearLog)
   {
      submitSASCode(sCode, bClearLog, false);
   }

   /** Takes the code and lists its lines, numbered, in the log; the code is not run. */
   public void submitSASCode(String sCode, boolean bClearLog, boolean bAsync)
   {
      if (m_bKilled)
         throw new WsAppServerFailException("The server session was killed.");
      if (bClearLog)
         resetServer();
      String[] aLines = (sCode != null ? sCode : "").split("\r?\n", -1);
      for (int i = 0; i < aLines.length; i++)
         addLogLine((++m_nLineNumber) + "   " + aLines[i], LINE_SOURCE);
      addLogLine("NOTE: " + aLines.length + " lines were submitted to " + name() + "; this server does not run code.", LINE_NOTE);
   }

   private void addLogLine(String sLine, int eType)
   {
      m_lLogLines.add(sLine);
      m_lLogTypes.add(Integer.valueOf(eType));
      m_sbLog.append(sLine).append('\n');
   }

   /** The log lines written since the log was last fetched, as each segment of a run reads its own. */
   public LogListHolder getLog()
   {
      int iFrom = m_nLogLinesFetched;
      m_nLogLinesFetched = m_lLogLines.size();
      return new LogListHolder((String[]) m_lLogLines.subList(iFrom, m_nLogLinesFetched).toArray(new String[0]), (Integer[]) m_lLogTypes.subList(iFrom, m_nLogLinesFetched).toArray(new Integer[0]));
   }

   public StringBuffer getLogBuffer()
   {
      return m_sbLog;
   }

   /** The listing output; code that is not run writes none. */
   public LogListHolder getOutput()
   {
      return new LogListHolder(new String[0], new Integer[0]);
   }

   /** The listing of a run that was stopped: what it wrote before. */
   public LogListHolder getAbortList()
   {
      return getOutput();
   }

   /** The log of a run that was stopped: what it wrote before. */
   public LogListHolder getAbortLog()
   {
      return getLog();
   }

   /** Macro variables come from the JVM's system properties named etls.<name>. */
   public String getMacroVariableValue(String sName) throws SQLException
   {
      return System.getProperty("etls." + sName);
   }

   // ---- libraries and data

   public void assignLibref(SASLibrary library)
   {
      try
      {
         String sLibref = library.getLibref();
         m_mapLibrefs.put(sLibref.toUpperCase(), library);
         String sPath = LibraryUtil.getPath(library);
         if (sPath == null)
            sPath = getLibraryPath(sLibref);
         if (sPath != null)
            openSQLConnection().assignLibrary(sLibref, new File(sPath));
      }
      catch (Exception e)
      {
         throw new WsAppServerLibraryException(e.getLocalizedMessage());
      }
   }

   public boolean isLibrefAssigned(String sLibref)
   {
      return sLibref != null && (m_mapLibrefs.containsKey(sLibref.toUpperCase()) || "WORK".equalsIgnoreCase(sLibref));
   }

   /** A library's folder: the system property wadmin.library.<libref>, the WORK library in the temporary folder. */
   public String getLibraryPath(String sLibref)
   {
      String sPath = System.getProperty("wadmin.library." + sLibref.toLowerCase());
      if (sPath == null && "work".equalsIgnoreCase(sLibref))
         sPath = System.getProperty("java.io.tmpdir");
      return sPath;
   }

   public String getPathToFile(String sLibref, String sName)
   {
      String sPath = getLibraryPath(sLibref);
      return sPath != null ? new File(sPath, sName).getPath() : sName;
   }

   public MVAConnection openSQLConnection()
   {
      if (m_connSQL == null)
      {
         m_connSQL = new MVAConnection();
         m_connSQL.assignLibrary("WORK", new File(getLibraryPath("work")));
      }
      return m_connSQL;
   }

   public MVAConnection openSQLConnection(Properties props)
   {
      return openSQLConnection();
   }

   public void closeSQLConnection()
   {
      m_connSQL = null;
   }

   public MVAResultSet submitSQLStatement(String sSQL)
   {
      try
      {
         return openSQLConnection().createStatement(java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY).query(sSQL);
      }
      catch (java.sql.SQLException e)
      {
         throw new WsAppServerCodeException(e.getLocalizedMessage());
      }
   }

   public MVAResultSet submitSQLStatement(String sSQL, MVAStatement stmt, int nFetchSize)
   {
      try
      {
         return stmt != null ? stmt.query(sSQL) : submitSQLStatement(sSQL);
      }
      catch (java.sql.SQLException e)
      {
         throw new WsAppServerCodeException(e.getLocalizedMessage());
      }
   }

   public String openAssignedSQLConnection()
   {
      return openAssignedSQLConnection(null);
   }

   public String openAssignedSQLConnection(Properties props)
   {
      String sID = "SQL" + (m_mapAssignedSQL.size() + 1);
      m_mapAssignedSQL.put(sID, openSQLConnection());
      return sID;
   }

   public MVAConnection getAssignedSQLConnection(String sID)
   {
      return (MVAConnection) m_mapAssignedSQL.get(sID);
   }

   public void closeAssignedSQLConnection(String sID)
   {
      m_mapAssignedSQL.remove(sID);
   }

   public MVAResultSet submitAssignedSQLStatement(String sSQL, MVAStatement stmt, int nFetchSize)
   {
      return submitSQLStatement(sSQL, stmt, nFetchSize);
   }

   /** The table's rows, read from its delimited file in the library's folder. */
   public MVAResultSet getTable(String sLibref, String sTable, String sWhere, String sOrderBy, String sColumns)
   {
      return submitSQLStatement("select * from " + sLibref + "." + sTable);
   }

   // ---- files

   public IFileService getFileService()
   {
      return getWorkspace().FileService();
   }

   /** The session's format service, which reads values with informats. */
   public IFormatService getFormatService()
   {
      if (m_formatService == null)
         m_formatService = new LocalFormatService();
      return m_formatService;
   }

   public void closeFileService()
   {
   }

   public boolean isFileBrowseEnabled()
   {
      return true;
   }

   public boolean doesFileExist(String sPath)
   {
      return new File(sPath).exists();
   }

   /** Whether the file exists; the access method's engine, options and code do not change where it is. */
   public boolean doesFileExist(String sPath, String sEngine, String sOptions, String sPreCode)
   {
      return doesFileExist(sPath);
   }

   /** Whether the library's folder holds the table's delimited file (a dictionary query: SQLException on a failed one). */
   public boolean doesTableExist(String sLibref, String sTable, boolean bQuoted) throws SQLException
   {
      String sPath = getLibraryPath(sLibref);
      String[] aNames = sPath != null ? new File(sPath).list() : null;
      for (int i = 0; aNames != null && i < aNames.length; i++)
         if (bQuoted ? aNames[i].equals(sTable + ".csv") : aNames[i].equalsIgnoreCase(sTable + ".csv")) //$NON-NLS-1$ //$NON-NLS-2$
            return true;
      return false;
   }

   /** The session's encoding: this machine's. */
   public String getEncoding()
   {
      return Charset.defaultCharset().name();
   }

   public String getParentDirectory(String sPath)
   {
      return new File(sPath).getParent();
   }

   public String getFileFullPath(String sDirectory, String sName)
   {
      return new File(sDirectory, sName).getPath();
   }

   /** The file's text, read through the session's file service. */
   public String readFile(String sPath)
   {
      String sFileref = "WSREAD"; //$NON-NLS-1$
      try
      {
         return readFile(getFileService().AssignFileref(sFileref, "", sPath, "", new StringHolder()), ""); //$NON-NLS-1$ //$NON-NLS-2$
      }
      catch (GenericError e)
      {
         throw new WsAppServerFailException(e.getLocalizedMessage(), e);
      }
      finally
      {
         deassign(sFileref);
      }
   }

   /** The text of the file that the fileref names, one line after the other. */
   public String readFile(IFileref fileref, String sOptions)
   {
      StringBuffer sb = new StringBuffer();
      ITextStream stream = fileref.OpenTextStream(StreamOpenMode.StreamOpenModeForReading, 1);
      try
      {
         StringSeqHolder lines = new StringSeqHolder();
         LongSeqHolder flags = new LongSeqHolder();
         do
         {
            stream.ReadLines(1000, flags, lines);
            for (int i = 0; i < lines.value.length; i++)
               sb.append(lines.value[i]).append('\n');
         }
         while (lines.value.length > 0);
      }
      finally
      {
         stream.Close();
      }
      return sb.toString();
   }

   private void deassign(String sFileref)
   {
      try
      {
         getFileService().DeassignFileref(sFileref);
      }
      catch (GenericError e)
      {
         // it was never assigned
      }
   }

   public void writeFile(String sText, String sPath)
   {
      writeBinaryFile(sText.getBytes(Charset.defaultCharset()), sPath, "");
   }

   /** Writes the bytes to the file through the session's file service, replacing what it held. */
   public void writeBinaryFile(byte[] aBytes, String sPath, String sOptions)
   {
      String sFileref = "WSWRITE"; //$NON-NLS-1$
      try
      {
         IBinaryStream stream = getFileService().AssignFileref(sFileref, "", sPath, sOptions != null ? sOptions : "", new StringHolder()) //$NON-NLS-1$ //$NON-NLS-2$
               .OpenBinaryStream(StreamOpenMode.StreamOpenModeForWriting);
         try
         {
            stream.Write(aBytes);
         }
         finally
         {
            stream.Close();
         }
      }
      catch (GenericError e)
      {
         throw new WsAppServerFailException(e.getLocalizedMessage(), e);
      }
      finally
      {
         deassign(sFileref);
      }
   }

   public byte[] convertToBinaryUsingServerEncoding(String sText) throws UnsupportedEncodingException
   {
      return sText.getBytes(getEncoding());
   }

   public String[] readLinesFromFile(int iStartLine, int nLines, String sPath, String sOptions)
   {
      return readLinesFromFile(iStartLine, nLines, sPath, sOptions, null);
   }

   /** Lines iStartLine (1-based) onward, at most nLines of them. */
   public String[] readLinesFromFile(int iStartLine, int nLines, String sPath, String sOptions, String sOtherPath)
   {
      String sText = readFile(sOtherPath != null && sOtherPath.length() > 0 ? sOtherPath : sPath);
      List l = new ArrayList(java.util.Arrays.asList(sText.split("\n", -1))); //$NON-NLS-1$
      l.remove(l.size() - 1);
      int iFrom = Math.max(iStartLine - 1, 0);
      int iTo = Math.min(l.size(), iFrom + nLines);
      m_nLinesRead = Math.max(iTo - iFrom, 0);
      return (String[]) l.subList(Math.min(iFrom, l.size()), Math.max(iTo, Math.min(iFrom, l.size()))).toArray(new String[0]);
   }

   public int getNumberOfLinesReadFromFile()
   {
      return m_nLinesRead;
   }

   public String promptForFilename(String sTitle, String sDefault, Map mapFileTypes)
   {
      return choose(sTitle, sDefault, JFileChooser.FILES_ONLY);
   }

   /** The files the user chooses, offered by the types of the map (description to extension, * for all). */
   public List promptForFilenames(String sTitle, String sDefault, LinkedHashMap mapFileTypes)
   {
      JFileChooser dlg = new JFileChooser(sDefault);
      dlg.setDialogTitle(sTitle);
      dlg.setMultiSelectionEnabled(true);
      if (mapFileTypes != null)
      {
         for (java.util.Iterator it = mapFileTypes.entrySet().iterator(); it.hasNext();)
         {
            Map.Entry e = (Map.Entry) it.next();
            final String sExt = String.valueOf(e.getValue()).replace("*", "").replace(".", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            if (sExt.length() > 0)
               dlg.addChoosableFileFilter(new javax.swing.filechooser.FileNameExtensionFilter(String.valueOf(e.getKey()), sExt));
         }
      }
      List l = new ArrayList();
      if (dlg.showOpenDialog(Workspace.getWorkspace()) == JFileChooser.APPROVE_OPTION)
      {
         File[] aFiles = dlg.getSelectedFiles();
         for (int i = 0; i < aFiles.length; i++)
            l.add(aFiles[i].getPath());
      }
      return l;
   }

   public String promptForDirectory(String sTitle, String sDefault, Map mapFileTypes)
   {
      return choose(sTitle, sDefault, JFileChooser.DIRECTORIES_ONLY);
   }

   /** The paths the user chooses (several with bMultiple, folders too with bDirectories, in a save dialog with bSave); empty when cancelled. */
   public List promptForFilenamesWithDirectories(String sTitle, String sDefault, Map mapFileTypes, boolean bMultiple, boolean bDirectories, boolean bSave, String sOptions)
   {
      JFileChooser dlg = new JFileChooser(sDefault);
      dlg.setDialogTitle(sTitle);
      dlg.setFileSelectionMode(bDirectories ? JFileChooser.FILES_AND_DIRECTORIES : JFileChooser.FILES_ONLY);
      dlg.setMultiSelectionEnabled(bMultiple);
      List l = new ArrayList();
      int eResult = bSave ? dlg.showSaveDialog(Workspace.getWorkspace()) : dlg.showOpenDialog(Workspace.getWorkspace());
      if (eResult == JFileChooser.APPROVE_OPTION)
      {
         File[] aFiles = bMultiple ? dlg.getSelectedFiles() : new File[] {dlg.getSelectedFile()};
         for (int i = 0; i < aFiles.length; i++)
            l.add(aFiles[i].getPath());
      }
      return l;
   }

   private String choose(String sTitle, String sDefault, int eMode)
   {
      JFileChooser dlg = new JFileChooser(sDefault);
      dlg.setDialogTitle(sTitle);
      dlg.setFileSelectionMode(eMode);
      return dlg.showOpenDialog(Workspace.getWorkspace()) == JFileChooser.APPROVE_OPTION ? dlg.getSelectedFile().getPath() : null;
   }
}
