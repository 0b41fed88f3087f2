package com.ralnoro.codegen;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;

/**
 * The interface of every code generator class. CodeGenUtil finds the generator of a metadata
 * object by name, hands it the object with setMetadataClass and then calls codeGen.
 */
public interface CodeGenInterface {

  /** Generates the code of the metadata object and of the objects it holds. */
  public void codeGen(CodegenRequest cgReq) throws MdException, RemoteException;

  /** Generates the code of the metadata object only. */
  public void codeGenSelfOnly(CodegenRequest cgReq) throws MdException, RemoteException;

  /** Returns the metadata object the generator works on. */
  public CMetadata getMetadataClass();

  /** Sets the metadata object the generator works on. */
  public void setMetadataClass(CMetadata meta);
}
