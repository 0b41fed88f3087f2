package com.ralnoro.codegen;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.ServerSupport;

import java.rmi.RemoteException;

/**
 * Code generation for a library: the libname statement that assigns it and the server it is
 * reached on.
 */
public class SASLibraryCG extends CodeGenRoot {

  /**
   * Adds the statement that assigns the library to the code, when assign is set and the library
   * was not assigned before in the current parallel task.
   */
  public void accessPath(CodegenRequest cgReq, boolean assign) throws MdException, RemoteException {
    // A library is assigned at most once per library context list; a second call for the same ID
    // adds nothing.
    String id = getMetadataClass().getFQID();
    if (cgReq.onLibraryContextList(id)) {
      return;
    }
    String code = getAccessPath(cgReq, assign).toString();
    // Only a non-empty statement marks the library as assigned. A preassigned library, or a call
    // with assign false, leaves it unmarked, so a later call with assign true can still add it.
    if (code.length() > 0) {
      cgReq.addLibraryContext(id);
    }
    cgReq.addSourceCode(code);
  }

  /**
   * Returns the statement that assigns the library on its server. Preassigned libraries, and
   * libraries of tables that are streamed (assign false), need none.
   */
  public StringBuffer getAccessPath(CodegenRequest cgReq, boolean assign) throws MdException, RemoteException {
    StringBuffer code = new StringBuffer();
    SASLibrary library = (SASLibrary) getMetadataClass();
    // Any value of getIsPreassigned other than 1 counts as not preassigned.
    if (assign && library.getIsPreassigned() != 1) {
      code.append(LibraryUtil.accessPath(library, getServerContext(cgReq)));
    }
    return code;
  }

  /** Returns the server support for the library's server, seen from the current server. */
  public ServerSupport getServer(CodegenRequest cgReq) throws MdException, RemoteException {
    return new ServerSupport(getServerContext(cgReq), cgReq.getCurrentServer());
  }

  private ServerContext getServerContext(CodegenRequest cgReq) throws MdException, RemoteException {
    ServerContext server = LibraryUtil.getServer((SASLibrary) getMetadataClass(), cgReq.getCurrentServer());
    // When no server is found for the library, the current server is used, so the statement is
    // generated for that server.
    return server != null ? server : cgReq.getCurrentServer();
  }
}
