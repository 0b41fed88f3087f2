/*
 * Checks the map's source and target, emits the access code of both tables, then the syslast and
 * the source read options, and passes the target location, the where clause and the view choice to
 * AutoExtract's column mapping.
 */
package com.ralnoro.codegen;

import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.RowSelector;

import java.rmi.RemoteException;

/**
 * Code generation of the Extract transform: the rows of the source that the row selector picks,
 * with the mapped columns, are written to the target table or view.
 */
public class Extract {

  private Extract() {
  }

  public static void executeUtility(CodegenRequest cgReq, ClassifierMap classifierMap) throws MdException, RemoteException {
    cgReq.checkSourceAndTarget(classifierMap);
    cgReq.checkTargetsForExternalTable(classifierMap);
    cgReq.getSourceTableCG(classifierMap).accessPath(cgReq);
    DataTableCG targetCG = cgReq.getTargetTableCG(classifierMap);
    targetCG.accessPath(cgReq);
    cgReq.genSyslast(classifierMap);
    cgReq.genSysopt(cgReq.getSourceTableCG(classifierMap).getSourceTableOptions(false));

    // The AutoExtract default stays when there is no row selector or its stored text is empty.
    String where = AutoExtract.WHERE_CLAUSE;
    RowSelector selector = classifierMap.getAssociatedRowSelector();
    if (selector != null) {
      String clause = ((RowSelectorCG) CodeGenUtil.getCodeGenClass(selector)).getWhereClause(cgReq);
      if (clause.length() > 0) {
        where = clause;
      }
    }
    // Only a physical target decides this, by a member type of VIEW in any letter case; other
    // targets keep the AutoExtract default.
    boolean createView = AutoExtract.CREATE_VIEW;
    if (targetCG instanceof PhysicalTableCG) {
      createView = "VIEW".equalsIgnoreCase(((PhysicalTableCG) targetCG).getMemberType(classifierMap, cgReq));
    }
    AutoExtract.columnMapping(classifierMap, cgReq, targetCG.getDataLocation(cgReq), AutoExtract.DERIVED,
            where, true, createView, AutoExtract.GEN_COMMENTS, AutoExtract.DISTINCT);
  }
}
