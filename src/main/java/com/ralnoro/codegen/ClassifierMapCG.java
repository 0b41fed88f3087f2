package com.ralnoro.codegen;

import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;

/**
 * Code generation for a classifier map (also used for Select and Join): the transform plug-in of
 * its step generates the code when it is a ClassifierMapUtilityInterface; a map without such a
 * plug-in runs its user written code.
 */
public class ClassifierMapCG extends CodeGenRoot {
  private static WAdminResource bundle = WAdminResource.getBundle(ClassifierMapCG.class);

  @Override
  public void codeGenSelfOnly(CodegenRequest cgReq) throws MdException, RemoteException {
    ClassifierMap map = (ClassifierMap) getMetadataClass();
    TransformInterface transform = CodeGenUtil.getPluginInterface(map);
    if (transform instanceof ClassifierMapUtilityInterface) {
      ((ClassifierMapUtilityInterface) transform).executeUtility(cgReq, map);
    } else if (map.getSourceCode() != null) {
      cgReq.genUWC(map);
    } else {
      throw new CodegenException(bundle.formatString("ClassifierMapCG.NoCodeGenerator.msg.txt", map.getName()));
    }
  }
}
