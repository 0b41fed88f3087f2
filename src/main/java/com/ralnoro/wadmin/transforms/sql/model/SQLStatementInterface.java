package com.ralnoro.wadmin.transforms.sql.model;

import com.ralnoro.codegen.CodegenRequest;

import java.util.List;

/**
 * A complete SQL statement of the SQL model: the statement the model generates its code from.
 */
public interface SQLStatementInterface extends ClauseInterface {

    List getClauses();

    TargetTable getTargetTable();

    List getSourceTables();

    List getAllSourceTables();

    List getSourceDataTables();

    boolean isSourceDataTablesSPDS();

    boolean isSourceTablesPassThruEnabled(CodegenRequest cgReq);

    boolean isTargetTablePassThruEnabled(CodegenRequest cgReq);
}
