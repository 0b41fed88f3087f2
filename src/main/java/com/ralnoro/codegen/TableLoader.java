/*
 * Generates the SAS code of the Table Loader transform. codegen checks the classifier map and gets
 * the target's store generator through Loader, then gives it the TableLoaderModel, the map and the
 * table. It emits access to the source and target and two global macro variables, then a macro,
 * etls_loader, that the store fills step by step. Inside the macro the load style and the before
 * and after index and constraint actions decide what happens: drop or empty the table, or drop its
 * indexes and constraints; then create, map, update or append; then rebuild.
 */
package com.ralnoro.codegen;

import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;

/**
 * Code generation of the Table Loader transform: loads the target table of the classifier map
 * with the load style, replace type and index and constraint actions that its TableLoaderModel
 * holds, through the table's engine generator (DBMSSTORE and its kinds).
 */
public class TableLoader {
  private static WAdminResource bundle = WAdminResource.getBundle(TableLoader.class);

  public static void codegen(CodegenRequest cgReq, ClassifierMap classifierMap) throws MdException, RemoteException {
    cgReq.checkSourceAndTarget(classifierMap);
    cgReq.checkTargetsForExternalTable(classifierMap);
    PhysicalTable target = (PhysicalTable) cgReq.getTargetTable(classifierMap);
    DBMSSTORE store = new Loader(cgReq, target).getDBMSSTORE();
    TableLoaderModel model = new TableLoaderModel(classifierMap);
    // The store gets the model, map and table here, before any of its code-generating calls below.
    store.m_TLM = model;
    store.m_classifierMap = classifierMap;
    store.m_table = target;
    if (store.getPassThroughSupport()) {
      store.setNickname(cgReq);
    }

    cgReq.getSourceTableCG(classifierMap).accessPath(cgReq);
    store.accessPath(cgReq);
    cgReq.genSyslast(classifierMap);
    // Both variables are declared global so the macro can see them; etls_tableExist starts at -1,
    // which fails the gt 0 tests.
    cgReq.addSourceCode("%global etls_tableExist; \n").addSourceCode("%global etls_lastTable; \n")
         .addSourceCode("%let etls_tableExist = -1; \n").addSourceCode("%let etls_lastTable = &SYSLAST; \n");
    cgReq.genSysopt(cgReq.getSourceTableCG(classifierMap).getSourceTableOptions(false));

    String style = model.getLoadStyleValue();
    boolean replace = TableLoaderModel.LOADSTYLE_REPLACE.equalsIgnoreCase(style);
    boolean update = TableLoaderModel.LOADSTYLE_UPDATE.equalsIgnoreCase(style);
    // For example, an update style with the index-before action off gives replace false,
    // entireTable false and indexOff true, so the middle branch only drops indexes.
    boolean entireTable = replace && TableLoaderModel.REPLACE_ENTIRE_TABLE.equalsIgnoreCase(model.getReplaceType());
    boolean indexOff = TableLoaderModel.CI_ACTION_OFF.equalsIgnoreCase(model.getIndexBeforeValue());
    boolean constraintOff = TableLoaderModel.CI_ACTION_OFF.equalsIgnoreCase(model.getConstraintBeforeValue());
    boolean indexOn = TableLoaderModel.CI_ACTION_ON.equalsIgnoreCase(model.getIndexAfterValue());
    boolean constraintOn = TableLoaderModel.CI_ACTION_ON.equalsIgnoreCase(model.getConstraintAfterValue());

    cgReq.addSectionComment(bundle.getString("DBMSSTORE.DefineMacro.msg.notrans"))
         .addSourceCode("%macro etls_loader; \n\n").indent();
    store.exist(cgReq);
    if (entireTable) {
      store.replaceTableCIPreLoad(cgReq);
      store.drop(cgReq);
      store.genCodeConditionCheck(cgReq, "Condition6");
    } else if (replace || indexOff || constraintOff) {
      cgReq.addSourceCode("%if (&etls_tableExist gt 0) %then \n").addSourceCode("%do; \n").indent();
      if (indexOff || constraintOff) {
        store.dropCI(cgReq, constraintOff, indexOff, null);
      }
      if (replace) {
        // Passes true when the replace type is truncate; otherwise the rows are deleted.
        store.deleteAllRows(cgReq,
                TableLoaderModel.REPLACE_ALL_ROWS_TRUNCATE.equalsIgnoreCase(model.getReplaceType()));
        store.genCodeConditionCheck(cgReq, "Condition8");
      }
      cgReq.unIndent().addSourceCode("%end; \n\n");
    }
    // This runs on every path, so a dropped table is created again before the load.
    store.create(cgReq, true, true, model.isConstraintEnabled(), false);
    store.genCodeConditionCheck(cgReq, "Condition5");
    store.columnMapping(cgReq);
    if (update) {
      store.update(cgReq);
    } else {
      store.append(cgReq);
    }
    store.genCodeConditionCheck(cgReq, "Condition4");
    // Rebuilds when an after action is on, or when a before action dropped indexes or constraints
    // from a table that was kept.
    if (indexOn || constraintOn || (!entireTable && (indexOff || constraintOff))) {
      cgReq.addSourceCode("%if (&etls_tableExist gt 0) %then \n").addSourceCode("%do; \n").indent();
      if (indexOn || indexOff) {
        store.createIndexes2(cgReq);
      }
      if ((constraintOn || constraintOff) && store.getConstraintSupport()) {
        store.createConstraints(cgReq);
      }
      cgReq.unIndent().addSourceCode("%end; \n\n");
    }
    if (store.m_mapFlag) {
      cgReq.genTableDelete(AutoExtract.VIEWNAME);
    }
    // unIndent balances the indent opened with the macro definition.
    cgReq.unIndent().addSourceCode("%mend etls_loader; \n").addSourceCode("%etls_loader; \n\n");
    store.genCodeConditionCheck(cgReq, "Condition1");
    store.genCodeConditionCheck(cgReq, "Condition2");
    store.genCodeConditionCheck(cgReq, "Condition3");
  }
}
