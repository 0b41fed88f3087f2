package com.ralnoro.wadmin.viewdata2;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsAppServerLibraryException;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.Properties;

/**
 * Base for connection managers that run SQL through a WsAppServer and hold one assigned SQL
 * connection on it, identified by a server-side SQL ID that subclasses set.
 */
public abstract class AbstractConnectionManager implements ConnectionManager {
  private static WAdminResource bundle = WAdminResource.getBundle(AbstractConnectionManager.class);
  
  private WsAppServer m_appServer;
  private String m_sAssignedSQLID;
  private boolean m_localAppServer;
  
  private boolean m_bEditable;
  
  /**
   * Constructor
   * @param appServer WsAppServer used to run SQL code 
   * @param bEditable flag to determine whether the connection is open for editing or read-only
   */
  public AbstractConnectionManager(WsAppServer appServer, boolean bEditable) {
    m_appServer = appServer;
    // A null server at construction marks this manager as owning its server; only then does
    // dispose() dispose the server itself, and init() always opens a new server connection.
    m_localAppServer = appServer == null;
    m_bEditable = bEditable;
  }

  /**
   * Get the java.sql.Connection.
   *
   * This method should only be used as a last resort for running a query that cannot be 
   * performed through usual IOM communication as some functionality is limited when connected
   * in this manner.
   *
   * @return the java.sql.Connection opened from the application server connection
   * @throws ViewDataException if init wasn't successfully called
   */
  public Connection getConnection() throws ViewDataException {
    // The connection is looked up twice rather than stored, so a connection closed on the server
    // is reported as not initialized instead of being returned.
    if (m_sAssignedSQLID != null
        && m_appServer.getAssignedSQLConnection(m_sAssignedSQLID) != null) {
      return m_appServer.getAssignedSQLConnection(m_sAssignedSQLID);
    }
    throw new ViewDataException(
        bundle.getString("AbstractConnectionManager.NotInitialized.txt"));
  }

  /**
   * Dispose all the resources used by this connection manager
   */
  public void dispose() {
    // A second dispose() is a no-op because the first one clears m_appServer.
    if (m_appServer == null) {
      return;
    }
    // The assigned SQL connection is closed even on a shared server; the server itself is disposed
    // only when this manager owns it.
    m_appServer.closeAssignedSQLConnection(m_sAssignedSQLID);
    if (m_localAppServer) {
      m_appServer.dispose();
    }
    m_appServer = null;
  }

  /**
   * @return the WsAppServer used by this connection manager
   */
  public WsAppServer getAppServer() {
    return m_appServer;
  }

  public void setAppServer(WsAppServer appServer) {
    m_appServer = appServer;
  }

  /**
   * @return the server-side SQL ID
   */
  protected String getServerSQLID() {
    return m_sAssignedSQLID;
  }

  protected void setServerSQLID(String serverSQLID) {
    m_sAssignedSQLID = serverSQLID;
  }

  public boolean isEditable() {
    return m_bEditable;
  }

  public void setEditable(boolean bEditable) {
    m_bEditable = bEditable;
  }

  /**
   * Detect whether the table is a "parameterized" table, i.e. one that has macro
   * declaration code to be submitted to the application server.
   * @return <code>true</code> if parameterized, <code>false</code> if not.
   * @throws MdException 
   */
  protected boolean isParameterized() throws MdException, RemoteException {
    // An empty declaration counts the same as null, so only non-empty macro code marks the table
    // as parameterized.
    String sMacroCode = getMacroDeclarationCode();
    return sMacroCode != null && sMacroCode.length() > 0;
  }

  /**
   * Get connection properties for the current table.
   */
  protected Properties getConnectionProperties() throws MdException, RemoteException {
    Properties connProps = new Properties();
    WorkspaceFile file = Workspace.getWorkspace().getAppDefaultsFile();
    // Editable tables never apply formats; read-only views follow the workspace default, which is
    // true when unset.
    String permFormats = isEditable() ? "false" : 
    									file.getPropertyString("ViewData.ShowPermanentFormats", "true");
    connProps.put("applyFormats", permFormats);
    connProps.put("coerceNumericTypes", "true");
    // Parameterized tables turn off table name rewriting, since their names may rely on the
    // submitted macro code.
    if (isParameterized()) {
      connProps.put("sasifyTableNames", "none");
    }
    return connProps;
  }

  /**
   * Open a SQL connection on the application server for the current table.
   */
  public void init() throws ViewDataException {
    try {
      String sType = getPublicType();
      // An existing server connection is reused for external files, for an open server whose ID
      // matches the table's server, or for any open MVS server; otherwise a new connection is
      // opened.
      if (!m_localAppServer 
          && ("ExternalFile".equals(sType)
              || m_appServer.getServerFQID().equals(getTableServerID()) && m_appServer.isOpen()
              || m_appServer.isOpen() && m_appServer.getOperatingSystem().equals("MVS"))) {
        initExistingAppServerConnection();
      } else {
        initNewAppServerConnection();
      }
      // Macro declarations are submitted after the connection exists; submitSASCode skips null or
      // empty code.
      submitSASCode(getMacroDeclarationCode());
      
      // Names with special characters need these options before any query refers to them.
      if (isTableSpecialCharacters()) {
        submitSASCode("options VALIDVARNAME = ANY VALIDMEMNAME = EXTEND;");
      }
    } catch (MdException e) {
      throw new ViewDataException(e);
    } catch (RemoteException re) {
      // A RemoteException is passed to the workspace handler rather than rethrown, so init() then
      // returns normally.
      Workspace.handleRemoteException(re);
    } catch (WsAppServerFailException e) {
      throw new ViewDataException(e);
    } catch (WsAppServerCodeException e) {
      throw new ViewDataException(e);
    } catch (WsAppServerLibraryException e) {
      throw new ViewDataException(e);
    }
  }

  public void submitSASCode(String sCode) throws WsAppServerFailException, WsAppServerCodeException {
    // Null or empty code is never sent to the server.
    if (sCode != null && sCode.length() > 0) {
      m_appServer.submitSASCode(sCode);
    }
  }
}
