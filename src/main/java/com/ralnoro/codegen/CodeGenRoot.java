package com.ralnoro.codegen;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;

/**
 * The base of the code generator classes. It holds the metadata object that the generator works
 * on; CodeGenUtil sets it after creating the generator by name.
 */
public class CodeGenRoot implements CodeGenInterface {

  /** The metadata object the code is generated for. */
  protected CMetadata m_Metadata;

  /**
   * CodeGenUtil creates generators by name, so every generator needs a public no-argument
   * constructor.
   */
  public CodeGenRoot() {
  }

  /**
   * Generates the code of the object and of the objects it holds. The base generator has no
   * objects of its own to visit, so it generates the object itself.
   */
  public void codeGen(CodegenRequest cgReq) throws MdException, RemoteException {
    // Subclasses whose objects hold other objects override codeGen. The base only generates the
    // object itself.
    codeGenSelfOnly(cgReq);
  }

  /**
   * Generates the code of the object only. Objects such as columns, indexes and tables are not
   * generated on their own; the step that uses them asks their generator for names and
   * statements, so the base adds nothing here.
   */
  public void codeGenSelfOnly(CodegenRequest cgReq) throws MdException, RemoteException {
  }

  public CMetadata getMetadataClass() {
    // Null until CodeGenUtil calls setMetadataClass.
    return m_Metadata;
  }

  public void setMetadataClass(CMetadata meta) {
    m_Metadata = meta;
  }
}
