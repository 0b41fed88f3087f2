package com.ralnoro.codegen;

import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;

/**
 * Code generation for a classifier map (also used for Select and Join): the transform plug-in of
 * its step generates the code when it is a ClassifierMapUtilityInterface; a map without such a
 * plug-in runs its user written code, after a comment that names its step and tables.
 */
public class ClassifierMapCG extends CodeGenRoot {
  private static WAdminResource bundle = WAdminResource.getBundle(ClassifierMapCG.class);

  @Override
  public void codeGenSelfOnly(CodegenRequest cgReq) throws MdException, RemoteException {
    ClassifierMap map = (ClassifierMap) getMetadataClass();
    Object transform = CodeGenUtil.getPluginInterface(map);
    String className = CodeGenUtil.getPluginClass(map);
    // The transform manager keeps a description of each plug-in, so the plug-in is made from the
    // class that the step's Class property names.
    if (!(transform instanceof ClassifierMapUtilityInterface) && className != null && className.length() > 0) {
      try {
        transform = Class.forName(className).getDeclaredConstructor().newInstance();
      } catch (ReflectiveOperationException | LinkageError e) {
        // A class that cannot be loaded or built is treated as no plug-in. The map then falls back
        // to its own source code, or fails below.
        transform = null;
      }
    }
    // An object built from the class name that does not implement the interface also ends up in
    // the branches below.
    if (transform instanceof ClassifierMapUtilityInterface) {
      ((ClassifierMapUtilityInterface) transform).executeUtility(cgReq, map);
    } else if (map.getSourceCode() != null) {
      // as for a user-defined step: a comment that names the step and its tables, then its code
      TransformationStep step = CodeGenUtil.getTransformationStep(map);
      // Without a transformation step no step comment is written, and only the user written code
      // follows.
      if (step != null) {
        cgReq.addStepComment(step);
      }
      cgReq.genUWC(map);
    } else {
      // A map with neither a generating plug-in nor source code cannot produce code, so the error
      // names the map.
      throw new CodegenException(bundle.formatString("ClassifierMapCG.NoCodeGenerator.msg.txt", map.getName()));
    }
  }
}
