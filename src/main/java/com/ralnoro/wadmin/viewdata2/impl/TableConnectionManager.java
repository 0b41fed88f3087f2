package com.ralnoro.wadmin.viewdata2.impl;

import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.viewdata2.AbstractConnectionManager;
import com.ralnoro.wadmin.viewdata2.ViewDataException;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;

import java.rmi.RemoteException;
import java.sql.SQLException;

/**
 * The connection manager of a table that view data can also create: it tells whether the table
 * exists on its server and creates it there when it does not.
 */
public abstract class TableConnectionManager extends AbstractConnectionManager
{
   public TableConnectionManager(WsAppServer appServer, boolean bEditable)
   {
      // bEditable is kept by the base manager for the connections it opens.
      super(appServer, bEditable);
   }

   /** Whether the table's library could be found, so the table can be read. */
   public abstract boolean isLibraryAvailable();

   /**
    * The throws clause lets the check fail with an exception instead of answering false.
    */
   public abstract boolean doesTableExist() throws ViewDataException, SQLException, WsAppServerFailException, MdException;

   /**
    * Creation can fail in code generation or in the library or server definitions, so callers must
    * handle or declare each of these checked types.
    */
   public abstract void createTable()
      throws ViewDataException, MdException, RemoteException, WsAppServerFailException, WsAppServerCodeException, CodegenException,
      BadLibraryDefinitionException, BadServerDefinitionException, ServerException;
}
