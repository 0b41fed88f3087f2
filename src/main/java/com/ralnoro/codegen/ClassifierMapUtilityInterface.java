package com.ralnoro.codegen;

import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;

/**
 * Implemented by the transform plug-ins that generate the code of their classifier map
 * themselves.
 */
public interface ClassifierMapUtilityInterface {

  /** Generates the code of the classifier map of the transform into the request. */
  public void executeUtility(CodegenRequest cgReq, ClassifierMap classifierMap)
          throws MdException, RemoteException;
}
