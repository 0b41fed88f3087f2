package com.ralnoro.wadmin.viewdata2;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsAppServerLibraryException;

import java.rmi.RemoteException;
import java.sql.Connection;

/**
 * The SQL connection that view data reads a table through: the application server it is opened
 * on, how it is opened for the table (on a server already open or on a new one), the code that
 * is submitted first, and its release.
 */
public interface ConnectionManager
{
   /** Opens the connection for the table. */
   public void init() throws ViewDataException;

   /**
    * The connection that init opened.
    */
   public Connection getConnection() throws ViewDataException;

   public WsAppServer getAppServer();

   public boolean isEditable();

   public void setEditable(boolean bEditable);

   /**
    * Submits the code on the manager's application server.
    */
   public void submitSASCode(String sCode) throws WsAppServerFailException, WsAppServerCodeException;

   /**
    * Releases the connection.
    */
   public void dispose();

   /** The public type of the table, which decides whether an open server may be reused. */
   public String getPublicType() throws RemoteException;

   /** The ID of the server the table lives on, or "" when it names none. */
   public String getTableServerID();

   /**
    * Opens the connection for the table on an application server that is already open.
    */
   public void initExistingAppServerConnection()
      throws ViewDataException, MdException, RemoteException, WsAppServerFailException, WsAppServerCodeException, WsAppServerLibraryException;

   /**
    * Opens the connection for the table on a new application server.
    */
   public void initNewAppServerConnection()
      throws ViewDataException, MdException, RemoteException, WsAppServerFailException, WsAppServerCodeException, WsAppServerLibraryException;

   /** The macro variable declarations of a parameterized table, submitted before any query. */
   public String getMacroDeclarationCode() throws MdException, RemoteException;

   public boolean isTableSpecialCharacters() throws MdException, RemoteException;
}
