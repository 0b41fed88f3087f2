/*
 * Emits %let statements for the data locations of the map's source and target tables and for the
 * named properties of its transformation step. It then places the prototype code between the start
 * and end comments of the request and sets the return code from &syserr.
 */
package com.ralnoro.codegen;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.TransformationStep;

import java.rmi.RemoteException;

/**
 * Code generation of a generated (macro) transform: the source code of its prototype runs after
 * macro variables that name its inputs (_INPUT, _INPUTn), its outputs (_OUTPUT, _OUTPUTn) and
 * hold its option values.
 */
public class GeneratedTransform {

  private static final String CLASS_PROPERTY = "Class";

  private GeneratedTransform() {
  }

  public static void executeUtility(CodegenRequest cgReq, ClassifierMap classifierMap, StringBuffer sourceCode)
          throws MdException, RemoteException {
    genTableMacros(cgReq, classifierMap.getClassifierSources(), "_INPUT");
    genTableMacros(cgReq, classifierMap.getClassifierTargets(), "_OUTPUT");

    TransformationStep step = CodeGenUtil.getTransformationStep(classifierMap);
    if (step != null) {
      AssociationList props = step.getProperties();
      for (int i = 0; i < props.size(); i++) {
        Property prop = (Property) props.get(i);
        String name = prop.getPropertyName();
        // Unnamed properties, properties named Class and names that SasName.valid rejects get no
        // %let; a null default value gives an empty one.
        if (name == null || name.equalsIgnoreCase(CLASS_PROPERTY) || !SasName.valid(name)) {
          continue;
        }
        String value = prop.getDefaultValue();
        cgReq.addSourceCode("%let " + name + " = " + (value == null ? "" : value) + "; \n");
      }
    }
    cgReq.addSourceCode("\n");
    cgReq.addUWCStartComment();
    cgReq.addSourceCode(sourceCode.toString()).addSourceCode("\n\n");
    cgReq.addUWCEndComment();
    cgReq.genRCSetCall("&syserr");
  }

  /** Writes %let statements with the data locations of the tables, and their count. */
  private static void genTableMacros(CodegenRequest cgReq, AssociationList tables, String prefix)
          throws MdException, RemoteException {
    int count = 0;
    for (int i = 0; i < tables.size(); i++) {
      if (!(tables.get(i) instanceof DataTable)) {
        continue;
      }
      DataTableCG tableCG = cgReq.getTableCG((DataTable) tables.get(i));
      // accessPath runs before the location is read, so code that creates a location, such as an
      // external file's data step, comes before its %let.
      tableCG.accessPath(cgReq);
      String location = tableCG.getDataLocation(cgReq);
      // The first table also sets the bare prefix, so two sources give %let _INPUT = a; %let
      // _INPUT0 = a; %let _INPUT1 = b; %let _INPUT_count = 2;. Entries that are not DataTable are
      // skipped and not counted, and with none only a count of 0 is written.
      if (count == 0) {
        cgReq.addSourceCode("%let " + prefix + " = " + location + "; \n");
      }
      cgReq.addSourceCode("%let " + prefix + count + " = " + location + "; \n");
      count++;
    }
    cgReq.addSourceCode("%let " + prefix + "_count = " + count + "; \n");
  }
}
