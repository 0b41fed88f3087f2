package com.ralnoro.codegen;

import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;

import java.rmi.RemoteException;

/**
 * Code generation of the SPDS Loader transform: the target must be an SPDS table, which is loaded
 * by the SASSPDS generator with the loader options.
 */
public class SPDSLoader extends DBMSLoader {

  /**
   * The target is checked to be an SPDS table before its generator is cast to SASSPDS below.
   */
  public static void codegen(CodegenRequest cgReq, ClassifierMap classifierMap) throws MdException, RemoteException {
    cgReq.checkSourceAndTarget(classifierMap);
    cgReq.checkTargetsForSPDSTable(classifierMap);
    PhysicalTable target = (PhysicalTable) cgReq.getTargetTable(classifierMap);
    SASSPDS store = (SASSPDS) CodeGenUtil.getCodeGenClass(target);
    load(cgReq, classifierMap, store);
  }
}
