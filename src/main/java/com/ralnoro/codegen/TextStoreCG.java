package com.ralnoro.codegen;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.TextStore;

import java.rmi.RemoteException;

/**
 * Code generation for stored text (user written code): the text is added to the code as it is.
 */
public class TextStoreCG extends CodeGenRoot {

  @Override
  public void codeGenSelfOnly(CodegenRequest cgReq) throws MdException, RemoteException {
    String text = ((TextStore) getMetadataClass()).getStoredText();
    // Null or empty text adds nothing.
    if (text != null && text.length() > 0) {
      cgReq.addSourceCode(text);
      // The text must end with a newline so the next generated code starts on its own line.
      if (!text.endsWith("\n")) {
        cgReq.addSourceCode("\n");
      }
    }
  }
}
