package com.ralnoro.wadmin.transforms.sql.model;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.DataTable;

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

    /**
     * The source tables, subquery sources included, that stand for the data table.
     */
    List findAllSourceTables(DataTable table);

    boolean isSourceDataTablesSPDS();

    /**
     * Both pass-through checks take the request being generated, so their answer holds only for
     * that request and is asked again for each one.
     */
    boolean isSourceTablesPassThruEnabled(CodegenRequest cgReq);

    boolean isTargetTablePassThruEnabled(CodegenRequest cgReq);
}
