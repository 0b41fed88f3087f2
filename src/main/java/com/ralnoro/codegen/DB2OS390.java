/*
 * DB2OS390 is a DBMSSTORE for DB2 on OS/390. It sets the unquoted table name action to "U" when
 * constructed and lists the table's indexes with a pass-through query against sysibm.sysindexes.
 * Connection options come from the library of the best deployment, and truncate is reported as
 * unsupported.
 */
package com.ralnoro.codegen;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.SASCodeGeneration;
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;

public class DB2OS390 extends DBMSSTORE {
  private static WAdminResource bundle = WAdminResource.getBundle(DB2OS390.class);
  public DB2OS390() {
    super();
    setUnquotedTableNameAction("U");
  }

  /**
   * Generates the pass-through query that lists the indexes of this table.
   */
  @Override
  public void queryIndexes(CodegenRequest cgReq) throws MdException, RemoteException {
    String tableName = getTableName(getDataLocation(cgReq, true, false));

    if (tableName == null || tableName.length() == 0)
      throw new CodegenException(bundle.getString("DBMSSTORE.NoTableReference.msg.txt"));

    // There are four indent calls before the where clause and four unIndent calls after it, so the
    // request's indentation ends where it started.
    cgReq.indent()
            .addSourceCode("from connection to " + getNickname() + "\n")
            .addSourceCode("( \n")
            .indent()
            .addSourceCode("select name as idxname, \n")
            .addSourceCode("       tbname as tabname \n")
            .indent()
            .addSourceCode("from sysibm.sysindexes \n")
            .indent();
    // Single quotes are doubled so the name fits inside the SQL string literal, e.g. O'BRIEN
    // becomes 'O''BRIEN'.
    tableName = tableName.replaceAll("'", "''");
    cgReq.addSourceCode("where tbname = '" + tableName + "' \n")
            .unIndent().unIndent().unIndent()
            .addSourceCode("); \n")
            .unIndent();
  }

  /*
   * Returns the connection options of the library of the best deployment.
   */
  @Override
  public StringBuffer getConnect(CodegenRequest cgReq) {
    SASCodeGeneration sasCode = new SASCodeGeneration();
    String DBMSOptions = "";
    SASLibrary library;
    Deployment bestDep;
    try {
      bestDep = getBestDeployment(cgReq);
      library = bestDep.getLibrary();
      DBMSOptions = LibraryUtil.getConnectionOptions(library);
    } catch (Exception e) {
      // A failure from any of the three steps above, including a null deployment, becomes one
      // CodegenException with the original message appended.
      throw new CodegenException(bundle.getString("DBMSSTORE.NoConnectionInfo.msg.txt") +
              " " + e.getMessage());
    }

    // The nickname check runs only after the options were fetched, so a library without an engine
    // nickname is rejected even when its options were found.
    if (m_Nick == null)
      throw new CodegenException(bundle.getString("DBMSSTORE.NoLibraryEngine.msg.txt"));
    
    // When the options are empty the returned buffer holds no source.
    if (DBMSOptions.length() > 0) {

      sasCode.addSourceCode(DBMSOptions);
    }
    return sasCode.getSourceBuffer();
  }

  ///////////////////////////////////////////////////////////////////////

  /**
   * Truncate is not supported.
   */
  @Override
  public boolean getTruncateSupport() throws MdException, RemoteException {
    return false;
  } // truncSupport

}
