package com.ralnoro.codegen;

import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;

import java.rmi.RemoteException;

/**
 * Code generation of the SAS Loader transform: loads the target table of the classifier map
 * with the load technique of its loader options, through the table's engine generator.
 */
public class DBMSLoader {

  protected DBMSLoader() {
  }

  public static void codegen(CodegenRequest cgReq, ClassifierMap classifierMap) throws MdException, RemoteException {
    // Both checks run before the target is cast, so a map without a suitable physical target fails
    // with their message rather than a cast error.
    cgReq.checkSourceAndTarget(classifierMap);
    cgReq.checkTargetsForExternalTable(classifierMap);
    PhysicalTable target = (PhysicalTable) cgReq.getTargetTable(classifierMap);
    DBMSSTORE store = new Loader(cgReq, target).getDBMSSTORE();
    // Fresh options from this map always replace any options the Loader left on the store, so
    // load() does not build its own.
    store.m_TLO = new TableLoaderOptions(classifierMap);
    load(cgReq, classifierMap, store);
  }

  /** Makes the source and target reachable, then generates the load. */
  static void load(CodegenRequest cgReq, ClassifierMap classifierMap, DBMSSTORE store) throws MdException, RemoteException {
    DataTableCG sourceCG = cgReq.getSourceTableCG(classifierMap);
    // The source's access path comes first, then the target's, so both libraries are assigned
    // before the load code uses them.
    sourceCG.accessPath(cgReq);
    store.accessPath(cgReq);
    // Sets SYSLAST to the source, which the load then copies into etls_lastTable as the rows to
    // load.
    cgReq.genSyslast(classifierMap);
    store.load(cgReq, classifierMap);
  }
}
