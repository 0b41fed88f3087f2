package com.ralnoro.codegen;

/**
 * Raised when code cannot be generated; the message is meant for the user and is written as an
 * error comment into the generated code.
 */
public class CodegenException extends RuntimeException {

  /**
   * Unchecked, so it passes through the many methods that declare only MdException and
   * RemoteException.
   */
  public CodegenException(String message) {
    super(message);
  }
}
