package com.ralnoro.wadmin.transforms.sql.model;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.codegen.DBMSSTORE;
import com.ralnoro.metadata.remote.DataTable;

import java.util.List;

/**
 * A table of the SQL model (a source or target table) with its columns.
 */
public interface TableInterface {

    DataTable getDataTable();

    SQLModel getSQLModel();

    ClauseInterface getParent();

    List getTableColumns();

    String getAlias();

    boolean isAliased();

    void setOptions(String options);

    String getOptions();

    boolean hasTableOptions();

    String getDataTableName();

    String getDisplayTableName();

    boolean isTableAView();

    void setIsTableAView(boolean isView);

    /**
     * Tells whether setIsTableAView may be used to turn this table into a view or back.
     */
    boolean isChangeViewSupported();

    /**
     * The store is looked up per codegen request, since it takes the request as its argument.
     */
    DBMSSTORE getDBMSStore(CodegenRequest cgReq);

    /**
     * Takes the table out of the model.
     */
    void remove();
}
