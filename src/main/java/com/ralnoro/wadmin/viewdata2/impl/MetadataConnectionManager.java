package com.ralnoro.wadmin.viewdata2.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.ICodeGenerationEnvironment;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.impl.CodeGenerationEnvironment;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.wadmin.viewdata2.ViewDataException;
import com.ralnoro.wadmin.visuals.ParametersModel;
import com.ralnoro.wadmin.visuals.common.ModelUIUtilities;
import com.ralnoro.workspace.DBMSNamesPropertyHandler;
import com.ralnoro.workspace.DBMSNamesUtil;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsAppServerLibraryException;

import java.rmi.RemoteException;
import java.sql.SQLException;

/**
 * A metadata-centric ConnectionManager. The library of the supplied table
 * metadata is resolved for the application server and assigned to it; without
 * a supplied application server, the default application server is used.
 * Support is provided for submitting any macro expressions defined on the table.
 * 
 */
public class MetadataConnectionManager extends TableConnectionManager {

  /**
   * Localized message bundle for the exceptions raised while resolving libraries and app servers.
   */
  private static WAdminResource bundle = WAdminResource.getBundle(MetadataConnectionManager.class);
  /* Table metadata reference */
  private DataTable m_dataTable;
  /* Library associated with the table metadata */
  private SASLibrary m_library;

  /**
   * Constructor which should be utilized if you want your
   * MetadataConnectionManager to obtain the default application server
   * connection.
   * 
   * @param dataTable
   *          A valid metadata dataTable reference.
   */
  public MetadataConnectionManager(DataTable dataTable) {
    this(dataTable, false);
  }

  /**
   * Constructor which should be utilized if you want to specifiy a
   * WsAppServer object that matches the table metadata.
   * 
   * @param dataTable
   *          A valid metadata dataTable reference.
   * @param appServer
   *          A WsAppServer object that matches the table metadata.
   */
  public MetadataConnectionManager(DataTable dataTable, WsAppServer appServer) {
    this(dataTable, false, appServer);
  }

  /**
   * Constructor which should be utilized if you want to specify whether creating
   * a database table is allowed but you want to obtain application server
   * connection for default app server.
   * 
   * @param dataTable
   *          A valid metadata dataTable reference.
   * @param editable
   *          Is creating a database table allowed?
   */
  public MetadataConnectionManager(DataTable dataTable, boolean editable) {
    this(dataTable, editable, null);
  }

  /**
   * Constructor which specifies a WsAppServer object which matches the table
   * metadata and whether creating a database table is allowed.
   * 
   * @param dataTable
   *          A valid DataTable reference.
   * @param editable
   *          Is creating a database table allowed?
   * @param appServer
   *          A WsAppServer object which matches the table metadata.
   */
  public MetadataConnectionManager(DataTable dataTable, boolean editable, WsAppServer appServer) {
    // A null app server makes the base class fall back to creating the default app server when the
    // connection is initialized.
    super(appServer, editable);
    m_dataTable = dataTable;
  }

  /**
   * Initializes a WsAppServer instance against the specified WsAppServer
   * object. This method attempts to obtain the library associated with the
   * dataTable metadata and its libref, assigning this library to the
   * WsAppServer object.
   */
  public void initExistingAppServerConnection()
      throws ViewDataException, MdException, RemoteException, WsAppServerFailException, WsAppServerCodeException, WsAppServerLibraryException {
    WsAppServer appServer = getAppServer();
    try {
      // Find the appropriate libref for the supplied app server:
      SASLibrary iLib = LibraryUtil.getLibrary(m_dataTable, appServer.getServerContext());

      if (null == iLib) {
        // The finally block opens the SQL connection on every path, including this early return
        // and the exception thrown below.
        return; // No library for this app server; the connection is still opened
      }
      // Ensure that we only address top level libraries:
      m_library = LibraryUtil.getClientLibrary(iLib, appServer.getServerContext());

      if (null == m_library) {
        throw new ViewDataException(bundle.getString("MetadataConnectionManager.LibrefFetchFail.txt"));
      }
      // Assign the library to the app server:
      appServer.assignLibref(m_library);
    } finally {
      // open the connection
      setServerSQLID(appServer.openAssignedSQLConnection(getConnectionProperties()));
    }
  }

  public String getTableServerID() {
    return "";
  }

  /**
   * Creates the default application server and validates the table metadata
   * within its context, then opens the connection on the resulting
   * application server.
   */
  public void initNewAppServerConnection()
      throws ViewDataException, MdException, RemoteException, WsAppServerFailException, WsAppServerCodeException, WsAppServerLibraryException {

    // Creates a temporary default app server; it is kept only if the interactive access path
    // returns that same instance.
    WsAppServer defAppServer = WsAppServer.createDefaultAppServer();
    if (defAppServer == null) {
      throw new ViewDataException(bundle.getString("MetadataConnectionManager.DefAppServerCreationFailed.txt"));
    }

    WsAppServer appServer = null;

    try {
      ServerContext iDefault = defAppServer.getServerContext();

      // Find the appropriate libref for the default app server:
      SASLibrary iLib = LibraryUtil.getLibrary(m_dataTable, iDefault);
      if (null == iLib) {
        throw new ViewDataException(bundle.getString("MetadataConnectionManager.LibraryFetchFail.txt"));
      }
      // Ensure that we only address top level libraries:
      m_library = LibraryUtil.getClientLibrary(iLib, iDefault);
      if (null == m_library) {
        throw new ViewDataException(bundle.getString("MetadataConnectionManager.LibrefFetchFail.txt"));
      }
      // Obtain an interactive access path utilizing this library. This may
      // differ from the default application server.
      appServer = LibraryUtil.interactiveAccessPath(m_library, defAppServer);
      if (appServer == null) {
        throw new ViewDataException(bundle.getString("MetadataConnectionManager.AppServerFetchFail.txt"));
      }
      setAppServer(appServer);
    } finally {
      // Disposes the default server whenever it is not the one in use, including when an exception
      // leaves appServer null.
      if (appServer != defAppServer) {
        // the default app server is not the one in use
        defAppServer.dispose();
      }
    }

    // Reached only after setAppServer succeeded, so appServer is non-null here.
    setServerSQLID(appServer.openAssignedSQLConnection(getConnectionProperties()));
  }

  /**
   * Submits any macros associated with the table metadata that was supplied to
   * the constructor, to the application server.
   */
  protected void submitMacroDefinitions()
      throws MdException, RemoteException, WsAppServerFailException, WsAppServerCodeException {
    String macros = getMacroDeclarationCode();
    if (macros != null) {
      submitSASCode(macros);
    }
  }

  /**
   * Constructs SAS code declaring macros on the table metadata.
   */
  public String getMacroDeclarationCode()
      throws MdException, RemoteException {
    // Null when the table defines no parameters, in which case submitMacroDefinitions sends
    // nothing.
    StringBuffer code = (new ParametersModel(m_dataTable)).getParameterMacroCode();
    return (code == null) ? null : code.toString();
  }

  /**
   * Return the table's use special characters switch value.
   */
  public boolean isTableSpecialCharacters()
      throws MdException, RemoteException {
    String specChar = DBMSNamesPropertyHandler.getSpecCharPropertyValue(m_dataTable);
    // Only an exact "Y" enables special characters; null or any other value means off.
    return ("Y".equals(specChar));
  }

  /**
   * Gets the SASLibrary validated for this table metadata, or null if no
   * library was resolved.
   */
  public SASLibrary getSASLibrary() {
    return m_library;
  }

  /**
   * Lets us know if getSASLibrary is valid
   */
  public boolean isLibraryAvailable() {
    // False both before an init method has run and when no library was found for the app server.
    return (m_library != null) ? true : false;
  }

  public String getPublicType()
      throws RemoteException {
    /**
     * Special case for Work table objects which technically have a table type
     * of "Data" but really are not data objects with a view data implementation
     */
    if ("WorkTable".equals(m_dataTable.getCMetadataType()))
      return "WorkTable";
    else
      return m_dataTable.getPublicType();
  }

  public String getTableName() {
    // Cast it to what we know it is...
    try {
      // Assumes the DataTable is a PhysicalTable; any other type throws ClassCastException, which
      // is not caught.
      return ((PhysicalTable)m_dataTable).getSASTableName();
    } catch (RemoteException ex) {
      Workspace.handleRemoteException(ex);
      return "";
    }
  }

  public String getColumnList() {
    // Cast it to what we know it is...
    StringBuffer columnList = new StringBuffer();
    try {
      AssociationList columns = ((PhysicalTable)m_dataTable).getColumns();

      for (int i = 0; i < columns.size(); i++) {
        Column col = (Column)columns.get(i);
        String colName = col.getColumnName();
        if ((colName != null) && (colName.length() > 0))
          columnList.append(" ").append(colName);
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    } catch (MdException e) {
      e.printStackTrace();
    } finally {
      // Returning from finally always yields the names gathered so far and discards any exception,
      // including unchecked ones.
      return columnList.toString();
    }
  }

  public boolean doesTableExist()
      throws ViewDataException, SQLException, WsAppServerFailException, MdException {
    try {
      // get the library reference associated with the table
      SASLibrary lib = this.getSASLibrary();
      // Without a resolved library the table is looked up in WORK; the libref is upper-cased
      // before the lookup.
      String libname = "WORK";
      if (lib != null) {
        libname = lib.getLibref(); // assume this is pre-assigned
      }
      String tableName = ((PhysicalTable)m_dataTable).getSASTableName();

      return getAppServer().doesTableExist(libname.toUpperCase(), tableName, DBMSNamesUtil.isTableQuoted(m_dataTable));
    } catch (RemoteException ex) {
      Workspace.handleRemoteException(ex);
    }
    return false;
  }

  public void createTable()
      throws ViewDataException, MdException, RemoteException, WsAppServerFailException, WsAppServerCodeException, CodegenException, BadLibraryDefinitionException,
      BadServerDefinitionException, ServerException {
    WsAppServer appServer = getAppServer();
    IModel model = new BaseModel();
    // A throwaway model and adapter used only to build the create code; both are disposed even if
    // generation or submission fails.
    OMRAdapter omr = new OMRAdapter(model, Workspace.getMdFactory(), "MetadataConnectionManager");
    try {
      IPhysicalTable table = (IPhysicalTable)omr.acquireObjectUsingTemplate(m_dataTable);
      ICodeGenerationEnvironment env = new CodeGenerationEnvironment(ModelUIUtilities.getServerForAppServer(model, appServer));
      // Set-return-code calls are left out of the generated create statement.
      env.setGenerateRCSetCalls(false);
      ICodeSegment codeSegment = env.createNewCodeSegment(table);
      codeSegment.setQuoting(table.isQuoted());
      table.getDBMSType().create(codeSegment, table, false, true, true, false, "", null);
      appServer.submitSASCode(codeSegment.getGeneratedCode().toString());
    } finally {
      model.dispose();
      omr.dispose();
    }
  }
}
