/*
 * Holds an external file's settings in plain fields that the wizards and panels read and write
 * through getters and setters. setExternalTable copies each setting from the table's named
 * metadata attributes, keeping a field's current value when the attribute is absent or an int
 * fails to parse. populateStore writes the settings back as strings, attaches the format file and
 * server context when known, and makes sure the table owns a File object carrying the file name.
 * getInfileStatement builds the INFILE text from the same fields. The application server is
 * created lazily and cached until updateAppServer or dispose replaces it.
 */
package com.ralnoro.wadmin.efi2;

import com.ralnoro.metadata.remote.ExternalTable;
import com.ralnoro.metadata.remote.File;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.metadata.EFIDataModel;
import com.ralnoro.workspace.models.SimpleObject;

import java.rmi.RemoteException;
import java.util.Collections;
import java.util.List;

/**
 * The data model behind the external file wizards and the older external file panels: it holds
 * the file's location, its record layout (delimited or fixed width) and the INFILE options, which
 * it reads from the external table it is given and writes back to it in populateStore, and the
 * guessing settings and default formats of a new file, which it keeps for the wizard only.
 */
public class ExternalTableDataModel extends EFIDataModel
{
   /**
    * This is the record length used when none is stored, since setExternalTable keeps it if the
    * table has no LogicalRecordLength.
    */
   private static final int DEFAULT_LRECL = 256;
   /**
    * Exposed to callers through getMaximumLogicalRecordLength.
    */
   private static final int MAXIMUM_LRECL = 1073741823;

   /**
    * The name starts empty rather than null, and setFileName and str keep it non-null, so
    * getInfileStatement can append it without a null check.
    */
   private String m_sFileName = ""; //$NON-NLS-1$
   private String m_sLogicalFilename;
   private boolean m_bDirectory;
   private boolean m_bFileExists;
   private boolean m_bSelectedNewFile;
   private boolean m_bDelimited;
   private boolean m_bFixedWidth;
   /**
    * A comma is the delimiter when the table stores none.
    */
   private String m_sDelimiter = ","; //$NON-NLS-1$
   private boolean m_bConsecDelim;
   private boolean m_bMissover;
   private boolean m_bMultiPerLine;
   private int m_nColumnsPerRecord;
   private int m_nLogicalRecordLength = DEFAULT_LRECL;
   /**
    * The first record to read, counted from 1; setStartRecord raises lower values to 1.
    */
   private int m_nStartRecord = 1;
   private int m_nNumberObservations;
   /**
    * The guessing settings, the default formats and the file-exists, new-file and create-view
    * flags are not among the attributes setExternalTable reads or populateStore writes. They last
    * only as long as this model.
    */
   private int m_nGuessingRecords = 500;
   private int m_nStartGuessingRecord = 1;
   private int m_nMaxGuessingRowLength;
   /**
    * These option strings start empty and their setters turn null into empty, so
    * getInfileStatement can trim them directly.
    */
   private String m_sInfileOptions = ""; //$NON-NLS-1$
   private String m_sInfileEncoding = ""; //$NON-NLS-1$
   private boolean m_bInfileOverride;
   private String m_sInfileOverride = ""; //$NON-NLS-1$
   private String m_sOverrideDelimiter = ""; //$NON-NLS-1$
   private String m_sMissingNumeric = ""; //$NON-NLS-1$
   private String m_sMissingSpecial = ""; //$NON-NLS-1$
   private String m_sCharFormat = ""; //$NON-NLS-1$
   private String m_sCharInformat = ""; //$NON-NLS-1$
   private String m_sNumFormat = ""; //$NON-NLS-1$
   private String m_sNumInformat = ""; //$NON-NLS-1$
   private boolean m_bOverlapColumns;
   private boolean m_bFixedPad;
   private boolean m_bFixedTruncover;
   private boolean m_bCreateView;
   private boolean m_bSpecialChars;
   private boolean m_bCaseSensitive;
   /**
    * Can be null: both cleanupFormatFileMD and buildFormatFileAssociation with a null file set it
    * so.
    */
   private String m_sExternalFormatFile;
   /**
    * The format file object set by buildFormatFileAssociation; populateStore writes it as
    * FormatFile only when it is non-null.
    */
   private File m_mdoFormatFile;
   /**
    * The cached server, created lazily by getAppServer(boolean) and replaced by updateAppServer.
    */
   private WsAppServer m_appServer;

   public ExternalTableDataModel()
   {
   }

   public ExternalTableDataModel(ExternalTable table)
   {
      setExternalTable(table);
   }

   public static int getDefaultLogicalRecordLength()
   {
      return DEFAULT_LRECL;
   }

   public static int getMaximumLogicalRecordLength()
   {
      return MAXIMUM_LRECL;
   }

   /** Takes the table and reads back the settings that an earlier populateStore wrote to it. */
   public void setExternalTable(ExternalTable table)
   {
      // The base class takes the table first. A null table stops here and leaves every field as it
      // was.
      super.setExternalTable(table);
      if (table == null)
         return;
      // Each read passes the current field as the default, so an attribute missing from the table
      // keeps the value from the field initializer or an earlier setter.
      m_sFileName = str(table, "FileName", m_sFileName); //$NON-NLS-1$
      m_sLogicalFilename = str(table, "LogicalFilename", m_sLogicalFilename); //$NON-NLS-1$
      m_bDirectory = bool(table, "IsDirectory", m_bDirectory); //$NON-NLS-1$
      m_bDelimited = bool(table, "IsDelimited", m_bDelimited); //$NON-NLS-1$
      m_bFixedWidth = bool(table, "IsFixedWidth", m_bFixedWidth); //$NON-NLS-1$
      m_sDelimiter = str(table, "Delimiter", m_sDelimiter); //$NON-NLS-1$
      m_bConsecDelim = bool(table, "ConsecutiveDelimiters", m_bConsecDelim); //$NON-NLS-1$
      m_bMissover = bool(table, "Missover", m_bMissover); //$NON-NLS-1$
      m_bMultiPerLine = bool(table, "MultiplePerLine", m_bMultiPerLine); //$NON-NLS-1$
      m_nColumnsPerRecord = num(table, "ColumnsPerRecord", m_nColumnsPerRecord); //$NON-NLS-1$
      m_nLogicalRecordLength = num(table, "LogicalRecordLength", m_nLogicalRecordLength); //$NON-NLS-1$
      m_nStartRecord = num(table, "StartRecord", m_nStartRecord); //$NON-NLS-1$
      m_nNumberObservations = num(table, "NumberObservations", m_nNumberObservations); //$NON-NLS-1$
      m_sInfileOptions = str(table, "InfileOptions", m_sInfileOptions); //$NON-NLS-1$
      m_sInfileEncoding = str(table, "InfileEncoding", m_sInfileEncoding); //$NON-NLS-1$
      m_bInfileOverride = bool(table, "InfileOverride", m_bInfileOverride); //$NON-NLS-1$
      m_sInfileOverride = str(table, "InfileOverrideText", m_sInfileOverride); //$NON-NLS-1$
      m_sOverrideDelimiter = str(table, "OverrideDelimiter", m_sOverrideDelimiter); //$NON-NLS-1$
      m_sMissingNumeric = str(table, "MissingValuesNumeric", m_sMissingNumeric); //$NON-NLS-1$
      m_sMissingSpecial = str(table, "MissingValuesSpecial", m_sMissingSpecial); //$NON-NLS-1$
      m_bFixedPad = bool(table, "FixedPad", m_bFixedPad); //$NON-NLS-1$
      m_bFixedTruncover = bool(table, "FixedTruncover", m_bFixedTruncover); //$NON-NLS-1$
      m_bOverlapColumns = bool(table, "OverlapColumns", m_bOverlapColumns); //$NON-NLS-1$
      m_sExternalFormatFile = str(table, "ExternalFormatFile", m_sExternalFormatFile); //$NON-NLS-1$
      // super is called because this class overrides these getters to return the very fields being
      // set here. populateStore folds the two flags into ValidVarName rather than writing them
      // back separately.
      m_bSpecialChars = super.isSpecialCharactersInColumnNamesEnabled();
      m_bCaseSensitive = super.isCaseSensitiveColumnNamesEnabled();
   }

   private static String str(ExternalTable table, String sName, String sDefault)
   {
      // Any attribute type is read and its text used, so a stored Boolean or Integer works as well
      // as a string.
      Object o = table.mdGet(sName, Object.class);
      return o == null ? sDefault : o.toString();
   }

   private static boolean bool(ExternalTable table, String sName, boolean bDefault)
   {
      Object o = table.mdGet(sName, Object.class);
      // Boolean.valueOf treats any text other than a case-insensitive "true" as false, so an
      // unexpected value reads as false, not as the default.
      return o == null ? bDefault : Boolean.valueOf(o.toString()).booleanValue();
   }

   private static int num(ExternalTable table, String sName, int nDefault)
   {
      Object o = table.mdGet(sName, Object.class);
      try
      {
         // For example, "512" gives 512, while "abc" or "12.5" throws NumberFormatException and
         // falls back to the default.
         return o == null ? nDefault : Integer.parseInt(o.toString());
      }
      catch (NumberFormatException e)
      {
         return nDefault;
      }
   }

   /** Writes every setting to the external table, with the access method and quoting of the base model. */
   public void populateStore() throws MdException, RemoteException
   {
      // The base class writes its own settings first, and a null table then ends the write.
      super.populateStore();
      ExternalTable table = getExternalTable();
      if (table == null)
         return;
      // Booleans and ints are stored as text, which the str, bool and num readers parse back in
      // setExternalTable.
      table.mdSet("FileName", m_sFileName); //$NON-NLS-1$
      table.mdSet("LogicalFilename", m_sLogicalFilename); //$NON-NLS-1$
      table.mdSet("IsDirectory", String.valueOf(m_bDirectory)); //$NON-NLS-1$
      table.mdSet("IsDelimited", String.valueOf(m_bDelimited)); //$NON-NLS-1$
      table.mdSet("IsFixedWidth", String.valueOf(m_bFixedWidth)); //$NON-NLS-1$
      table.mdSet("Delimiter", m_sDelimiter); //$NON-NLS-1$
      table.mdSet("ConsecutiveDelimiters", String.valueOf(m_bConsecDelim)); //$NON-NLS-1$
      table.mdSet("Missover", String.valueOf(m_bMissover)); //$NON-NLS-1$
      table.mdSet("MultiplePerLine", String.valueOf(m_bMultiPerLine)); //$NON-NLS-1$
      table.mdSet("ColumnsPerRecord", String.valueOf(m_nColumnsPerRecord)); //$NON-NLS-1$
      table.mdSet("LogicalRecordLength", String.valueOf(m_nLogicalRecordLength)); //$NON-NLS-1$
      table.mdSet("StartRecord", String.valueOf(m_nStartRecord)); //$NON-NLS-1$
      table.mdSet("NumberObservations", String.valueOf(m_nNumberObservations)); //$NON-NLS-1$
      table.mdSet("InfileOptions", m_sInfileOptions); //$NON-NLS-1$
      table.mdSet("InfileEncoding", m_sInfileEncoding); //$NON-NLS-1$
      table.mdSet("InfileOverride", String.valueOf(m_bInfileOverride)); //$NON-NLS-1$
      table.mdSet("InfileOverrideText", m_sInfileOverride); //$NON-NLS-1$
      table.mdSet("OverrideDelimiter", m_sOverrideDelimiter); //$NON-NLS-1$
      table.mdSet("MissingValuesNumeric", m_sMissingNumeric); //$NON-NLS-1$
      table.mdSet("MissingValuesSpecial", m_sMissingSpecial); //$NON-NLS-1$
      table.mdSet("FixedPad", String.valueOf(m_bFixedPad)); //$NON-NLS-1$
      table.mdSet("FixedTruncover", String.valueOf(m_bFixedTruncover)); //$NON-NLS-1$
      table.mdSet("OverlapColumns", String.valueOf(m_bOverlapColumns)); //$NON-NLS-1$
      table.mdSet("ExternalFormatFile", m_sExternalFormatFile); //$NON-NLS-1$
      // Either column-name flag gives ANY, and only with both off is V7 written. For example,
      // special characters off but case sensitivity on still gives ANY.
      table.mdSet("ValidVarName", m_bSpecialChars || m_bCaseSensitive ? "ANY" : "V7"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      // The format file and server context are written only when present, so an existing value on
      // the table is kept when this model has none.
      if (m_mdoFormatFile != null)
         table.mdSet("FormatFile", m_mdoFormatFile); //$NON-NLS-1$
      // The server context comes only from the cached server. getAppServer is not called here, so
      // saving never creates a default server.
      if (m_appServer != null && m_appServer.getServerContext() != null)
         table.mdSet("ServerContext", m_appServer.getServerContext()); //$NON-NLS-1$
      // the file the table owns, and the server its file reference is deployed on, where the properties read them
      File file = table.getOwningFile();
      // If the table owns no file yet, one is created in the table's store and repository under
      // the table's name and added to OwningFile. Otherwise the existing file is updated.
      if (file == null)
      {
         file = (File) Workspace.getMdFactory().createComplexMetadataObject(table.getObjectStore(), table.getName(), "File", table.getRepositoryID()); //$NON-NLS-1$
         table.mdList("OwningFile").add(file); //$NON-NLS-1$
      }
      // The file name is refreshed on every save. A file reference is added only when the file has
      // none and a server context is known, so repeated saves add no further references.
      file.setFileName(m_sFileName);
      if (file.mdList("FileRefs").isEmpty() && m_appServer != null && m_appServer.getServerContext() != null) //$NON-NLS-1$
      {
         Root ref = Workspace.getMdFactory().createComplexMetadataObject(table.getObjectStore(), table.getName(), "SASFileRef", table.getRepositoryID()); //$NON-NLS-1$
         ref.mdList("DeployedComponents").add(m_appServer.getServerContext()); //$NON-NLS-1$
         file.mdList("FileRefs").add(ref); //$NON-NLS-1$
      }
   }

   public void dispose()
   {
      // Only the cached references are cleared. The other settings stay, and getAppServer creates
      // a server again on its next call.
      m_appServer = null;
      m_mdoFormatFile = null;
   }

   /*------------------------------ the file ------------------------------*/

   public String getFilename()
   {
      return m_sFileName;
   }

   public void setFileName(String sName)
   {
      // Null becomes an empty string, so the name is never null.
      m_sFileName = sName == null ? "" : sName; //$NON-NLS-1$
   }

   /** The name the file is read by: the logical name when one is set, else the file's path. */
   public String getLogicalFilename()
   {
      // An empty logical name counts as unset: a logical name of "" with file "/data/in.csv" gives
      // "/data/in.csv".
      return m_sLogicalFilename != null && m_sLogicalFilename.length() > 0 ? m_sLogicalFilename : m_sFileName;
   }

   public void setLogicalFilename(String sName)
   {
      m_sLogicalFilename = sName;
   }

   public boolean isDirectory()
   {
      return m_bDirectory;
   }

   public void setIsDirectory(boolean b)
   {
      m_bDirectory = b;
   }

   public boolean fileExists()
   {
      return m_bFileExists;
   }

   public void setFileExists(boolean b)
   {
      m_bFileExists = b;
   }

   /** Asks the application server whether the file is there and remembers the answer. */
   public boolean doesFileExist(String sName) throws MdException, RemoteException
   {
      WsAppServer server = getAppServer();
      // Returns false without a server call when there is no server or the name is null or empty.
      // The result also updates what fileExists reports.
      m_bFileExists = server != null && sName != null && sName.length() > 0 && server.doesFileExist(sName);
      return m_bFileExists;
   }

   public boolean hasSelectedNewFile()
   {
      return m_bSelectedNewFile;
   }

   public void setSelectedNewFile(boolean b)
   {
      m_bSelectedNewFile = b;
   }

   public List getColumns() throws MdException, RemoteException
   {
      ExternalTable table = getExternalTable();
      // Without a table this returns the shared, immutable empty list.
      return table == null ? Collections.EMPTY_LIST : table.getColumns();
   }

   /*------------------------------ the server ------------------------------*/

   public WsAppServer getAppServer()
   {
      // This form asks for a default server as the fallback when no server context is set.
      return getAppServer(true);
   }

   /** The server the file is read on; with bCreateDefault the default server when none is chosen. */
   public WsAppServer getAppServer(boolean bCreateDefault)
   {
      // A server is created only while nothing is cached. Once one is set, later calls return the
      // same object whatever bCreateDefault is, until updateAppServer or dispose changes it.
      if (m_appServer == null)
      {
         // super is called rather than this class's getAppServerDC, which would consult
         // m_appServer itself.
         Object context = super.getAppServerDC();
         // A context that is not a ServerContext, null included, is ignored, so with
         // bCreateDefault false the result can be null.
         if (context instanceof ServerContext)
            m_appServer = WsAppServer.createAppServer((ServerContext) context);
         else if (bCreateDefault)
            m_appServer = WsAppServer.createDefaultAppServer(false);
      }
      return m_appServer;
   }

   public Object getAppServerDC()
   {
      // The cached server's context is preferred, and the base class value is used otherwise.
      return m_appServer != null && m_appServer.getServerContext() != null ? m_appServer.getServerContext() : super.getAppServerDC();
   }

   public void updateAppServer(SimpleObject server)
   {
      // Replaces the cached server with one for the chosen object's ID. A null clears it, so the
      // next getAppServer chooses again from the context or the default.
      m_appServer = server == null ? null : WsAppServer.createAppServer(server.getID());
   }

   /*------------------------------ access method ------------------------------*/

   /** The file reference word of the access method, or "" for plain disk access. */
   public String getAccessMethodNickName()
   {
      // The methods are checked in this order, so the first true test wins if more than one
      // reports true.
      if (isFtpAccessMethod())
         return "FTP"; //$NON-NLS-1$
      if (isHttpAccessMethod())
         return "URL"; //$NON-NLS-1$
      if (isHadoopAccessMethod())
         return "HADOOP"; //$NON-NLS-1$
      if (isPipeAccessMethod())
         return "PIPE"; //$NON-NLS-1$
      return ""; //$NON-NLS-1$
   }

   /** The FILENAME options of the access method for the file reference sFileref. */
   public String getAccessMethodOptions(String sFileref)
   {
      // Only FTP and Hadoop servers contribute a host, and any exception while reading the server
      // gives no options. For example, an FTP server named ftphost gives the text host="ftphost"
      // with a leading space.
      String sHost = null;
      try
      {
         if (isFtpAccessMethod() && getFtpServer() != null)
            sHost = getFtpServer().getName();
         else if (isHadoopAccessMethod() && getHadoopServer() != null)
            sHost = getHadoopServer().getName();
      }
      catch (Exception e)
      {
         sHost = null;
      }
      return sHost == null ? "" : " host=\"" + sHost + "\""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
   }

   /** The URL of the file on the chosen HTTP server. */
   public String getHttpFilePath(String sFile)
   {
      if (sFile == null || sFile.indexOf("://") > 0 || getHttpServer() == null) //$NON-NLS-1$
         return sFile;
      try
      {
         return "http://" + getHttpServer().getName() + (sFile.startsWith("/") ? "" : "/") + sFile; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
      }
      catch (Exception e)
      {
         return sFile;
      }
   }

   /*------------------------------ record layout ------------------------------*/

   public boolean isDelimited()
   {
      return m_bDelimited;
   }

   public void setDelimited(boolean b)
   {
      // Delimited and fixed width exclude each other only when one is switched on. Turning one off
      // leaves the other unchanged, so both can be false.
      m_bDelimited = b;
      if (b)
         m_bFixedWidth = false;
   }

   public boolean isFixedWidth()
   {
      return m_bFixedWidth;
   }

   public void setFixedWidth(boolean b)
   {
      m_bFixedWidth = b;
      if (b)
         m_bDelimited = false;
   }

   public String getDelimiterValue()
   {
      return m_sDelimiter;
   }

   public void setDelimiterValue(String s)
   {
      m_sDelimiter = s;
   }

   public boolean isConsecDelim()
   {
      return m_bConsecDelim;
   }

   public void setConsecDelim(boolean b)
   {
      m_bConsecDelim = b;
   }

   public boolean isMissover()
   {
      return m_bMissover;
   }

   public void setMissover(boolean b)
   {
      m_bMissover = b;
   }

   public boolean isMultiPerLine()
   {
      return m_bMultiPerLine;
   }

   public void setMultiPerLine(boolean b)
   {
      m_bMultiPerLine = b;
   }

   public int getColumnsPerRecord()
   {
      return m_nColumnsPerRecord;
   }

   public void setColumnsPerRecord(int n)
   {
      m_nColumnsPerRecord = n;
   }

   public int getLogicalRecordLength()
   {
      return m_nLogicalRecordLength;
   }

   public void setLogicalRecordLength(int n)
   {
      m_nLogicalRecordLength = n;
   }

   public int getStartRecord()
   {
      return m_nStartRecord;
   }

   public void setStartRecord(int n)
   {
      // Values below 1 are raised to 1, so 0 or -5 become 1. This keeps the obs value in
      // getInfileStatement at least as large as the observation count.
      m_nStartRecord = Math.max(1, n);
   }

   public int getNumberObservations()
   {
      return m_nNumberObservations;
   }

   public void setNumberObservations(int n)
   {
      m_nNumberObservations = n;
   }

   public boolean isOverlappingColumns()
   {
      return m_bOverlapColumns;
   }

   public void setOverlapColumns(boolean b)
   {
      m_bOverlapColumns = b;
   }

   public boolean isFixedPad()
   {
      return m_bFixedPad;
   }

   public void setFixedPad(boolean b)
   {
      m_bFixedPad = b;
   }

   public boolean isFixedTruncover()
   {
      return m_bFixedTruncover;
   }

   public void setFixedTruncover(boolean b)
   {
      m_bFixedTruncover = b;
   }

   public boolean isCreateView()
   {
      return m_bCreateView;
   }

   public void setCreateView(boolean b)
   {
      m_bCreateView = b;
   }

   /*------------------------------ guessing ------------------------------*/

   public int getGuessingRecords()
   {
      return m_nGuessingRecords;
   }

   public void setGuessingRecords(int n)
   {
      m_nGuessingRecords = n;
   }

   public int getStartGuessingRecord()
   {
      return m_nStartGuessingRecord;
   }

   public void setStartGuessingRecord(int n)
   {
      // Raised to at least 1, in the same way as the start record.
      m_nStartGuessingRecord = Math.max(1, n);
   }

   /** Reads the guessing rows of the file, so the longest row can size the record length. */
   public void loadGuessingRows() throws GuessingRowsModel.StartValueTooLargeException
   {
      GuessingRowsModel rows = new GuessingRowsModel(this);
      // Reset before loading, so if loadRows throws, the maximum reads 0 rather than an older
      // value.
      m_nMaxGuessingRowLength = 0;
      rows.loadRows();
      m_nMaxGuessingRowLength = rows.getMaximumLineLength();
   }

   public int getMaximumGuessingRowLength()
   {
      return m_nMaxGuessingRowLength;
   }

   /*------------------------------ INFILE options ------------------------------*/

   public String getInfileOptionsText()
   {
      return m_sInfileOptions;
   }

   public void setInfileOptions(String s)
   {
      m_sInfileOptions = s == null ? "" : s; //$NON-NLS-1$
   }

   public String getInfileEncodingText()
   {
      return m_sInfileEncoding;
   }

   /** The encoding in quotes, or "" when the file is read in the session encoding. */
   public String getInfileEncodingTextQuoted()
   {
      // A blank or whitespace-only encoding gives the empty string; otherwise the trimmed value is
      // wrapped in double quotes, so " utf-8 " becomes "utf-8" in quotes.
      return m_sInfileEncoding == null || m_sInfileEncoding.trim().length() == 0 ? "" : "\"" + m_sInfileEncoding.trim() + "\""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
   }

   public void setInfileEncoding(String s)
   {
      m_sInfileEncoding = s == null ? "" : s; //$NON-NLS-1$
   }

   public boolean isInfileOverriden()
   {
      return m_bInfileOverride;
   }

   public String getInfileOverrideText()
   {
      return m_sInfileOverride;
   }

   public void setInfileOverride(boolean b, String sText)
   {
      m_bInfileOverride = b;
      m_sInfileOverride = sText == null ? "" : sText; //$NON-NLS-1$
   }

   public String getOverrideDelimiter()
   {
      return m_sOverrideDelimiter;
   }

   public void setOverrideDelimiter(String s)
   {
      m_sOverrideDelimiter = s == null ? "" : s; //$NON-NLS-1$
   }

   /** The INFILE statement's own delimiter is overridden when its text names one. */
   public boolean isDelimiterOverridden()
   {
      // Both the override flag and a non-empty override delimiter are needed; the delimiter alone
      // does not count.
      return m_bInfileOverride && m_sOverrideDelimiter != null && m_sOverrideDelimiter.length() > 0;
   }

   /** The INFILE statement that reads the file with the current settings. */
   public String getInfileStatement()
   {
      // Non-blank override text replaces the whole generated statement and is returned untrimmed.
      // An override flag with blank text falls through to the generated form.
      if (m_bInfileOverride && m_sInfileOverride.trim().length() > 0)
         return m_sInfileOverride;
      StringBuffer sb = new StringBuffer("infile "); //$NON-NLS-1$
      String sMethod = getAccessMethodNickName();
      // For HTTP access a bare path is turned into a URL. Other methods use the logical name or
      // file path unchanged, in single quotes.
      String sFile = isHttpAccessMethod() ? getHttpFilePath(getLogicalFilename()) : getLogicalFilename();
      sb.append('\'').append(sFile).append('\'');
      if (sMethod.length() > 0)
         sb.append(' ').append(sMethod.toLowerCase());
      // Appends the host option for FTP or Hadoop, or nothing.
      sb.append(getAccessMethodOptions("_temp")); //$NON-NLS-1$
      sb.append("\n    lrecl = ").append(m_nLogicalRecordLength); //$NON-NLS-1$
      if (m_bDelimited)
      {
         sb.append("\n    delimiter = '").append(m_sDelimiter).append('\''); //$NON-NLS-1$
         // dsd is written only when consecutive delimiters are not merged into one.
         if (!m_bConsecDelim)
            sb.append("\n    dsd"); //$NON-NLS-1$
      }
      if (m_bMissover)
         sb.append("\n    missover"); //$NON-NLS-1$
      if (m_bFixedPad)
         sb.append("\n    pad"); //$NON-NLS-1$
      if (m_bFixedTruncover)
         sb.append("\n    truncover"); //$NON-NLS-1$
      if (m_nStartRecord > 1)
         sb.append("\n    firstobs = ").append(m_nStartRecord); //$NON-NLS-1$
      // obs is the last record to read, not a count: 100 observations from start record 3 give obs
      // = 102.
      if (m_nNumberObservations > 0)
         sb.append("\n    obs = ").append(m_nNumberObservations + m_nStartRecord - 1); //$NON-NLS-1$
      if (getInfileEncodingTextQuoted().length() > 0)
         sb.append("\n    encoding = ").append(getInfileEncodingTextQuoted()); //$NON-NLS-1$
      if (m_sInfileOptions.trim().length() > 0)
         sb.append("\n    ").append(m_sInfileOptions.trim()); //$NON-NLS-1$
      // Options follow on indented lines, and the statement ends with " ;". For example, a
      // delimited a.csv with a comma and the other defaults gives infile 'a.csv', lrecl = 256,
      // delimiter = ',' and dsd, each on its own line, then " ;".
      return sb.append(" ;").toString(); //$NON-NLS-1$
   }

   /*------------------------------ missing values and formats ------------------------------*/

   public String getMissingValuesNumeric()
   {
      return m_sMissingNumeric;
   }

   public void setMissingValuesNumericString(String s)
   {
      m_sMissingNumeric = s == null ? "" : s; //$NON-NLS-1$
   }

   public String getMissingValuesSpecial()
   {
      return m_sMissingSpecial;
   }

   public void setMissingValuesSpecial(String s)
   {
      m_sMissingSpecial = s == null ? "" : s; //$NON-NLS-1$
   }

   public String getDefaultCharacterFormat()
   {
      return m_sCharFormat;
   }

   public void setDefaultCharacterFormat(String s)
   {
      m_sCharFormat = s;
   }

   public String getDefaultCharacterInformat()
   {
      return m_sCharInformat;
   }

   public void setDefaultCharacterInformat(String s)
   {
      m_sCharInformat = s;
   }

   public String getDefaultNumericFormat()
   {
      return m_sNumFormat;
   }

   public void setDefaultNumericFormat(String s)
   {
      m_sNumFormat = s;
   }

   public String getDefaultNumericInformat()
   {
      return m_sNumInformat;
   }

   public void setDefaultNumericInformat(String s)
   {
      m_sNumInformat = s;
   }

   /*------------------------------ column names ------------------------------*/

   public boolean isSpecialCharactersInColumnNamesEnabled()
   {
      return m_bSpecialChars;
   }

   public void setSpecialCharactersInColumnNamesEnabled(boolean b)
   {
      m_bSpecialChars = b;
   }

   public boolean isCaseSensitiveColumnNamesEnabled()
   {
      return m_bCaseSensitive;
   }

   public void setCaseSensitiveColumnNamesEnabled(boolean b)
   {
      m_bCaseSensitive = b;
   }

   /*------------------------------ format files ------------------------------*/

   public String getExternalFormatFile() throws MdException
   {
      return m_sExternalFormatFile;
   }

   public void setExternalFormatFile(String sPath)
   {
      m_sExternalFormatFile = sPath;
      // A path set directly no longer matches any format file object, so the object is dropped and
      // populateStore will not write FormatFile.
      m_mdoFormatFile = null;
   }

   /** Ties the table to the COBOL copybook's format file object. */
   public void buildFormatFileAssociation(File mdoFile) throws MdException, RemoteException
   {
      m_mdoFormatFile = mdoFile;
      // The path follows the object, and a null file clears both.
      m_sExternalFormatFile = mdoFile == null ? null : mdoFile.getFileName();
   }

   /** Drops the format file the columns were imported from. */
   public void cleanupFormatFileMD() throws MdException
   {
      m_sExternalFormatFile = null;
      m_mdoFormatFile = null;
      // Without a table only the fields are cleared. With one, both attributes are also set to
      // null on the table.
      if (getExternalTable() != null)
      {
         getExternalTable().mdSet("FormatFile", null); //$NON-NLS-1$
         getExternalTable().mdSet("ExternalFormatFile", null); //$NON-NLS-1$
      }
   }
}
