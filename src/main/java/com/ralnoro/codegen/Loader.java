package com.ralnoro.codegen;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;

import java.rmi.RemoteException;

/**
 * Finds the load code generator (DBMSSTORE) of a table: the generator of the table's engine, or
 * the generic database one when the engine has none of its own.
 */
public class Loader {

  private final DBMSSTORE m_store;

  public Loader(CodegenRequest cgReq, PhysicalTable table) throws MdException, RemoteException {
    CodeGenInterface tableCG = CodeGenUtil.getCodeGenClass(table);
    // The table's own generator is used when it is a DBMSSTORE; otherwise a generic DBMSSTORE is
    // bound to the table.
    if (tableCG instanceof DBMSSTORE) {
      m_store = (DBMSSTORE) tableCG;
    } else {
      m_store = new DBMSSTORE();
      m_store.setMetadataClass(table);
    }
  }

  public DBMSSTORE getDBMSSTORE() {
    return m_store;
  }
}
