package com.ralnoro.wadmin.transforms.sql.model;

import com.ralnoro.codegen.CodegenRequest;

/**
 * An expression of the SQL model (a condition, a case statement or a case branch) that writes
 * its own code.
 */
public interface SimpleExpressionInterface extends SQLObjectInterface {

    SQLModel getSQLModel();

    Query getParentQuery();

    /**
     * When resetPosition is true, the object records the start and end offsets of its code in the
     * source buffer, as Where does.
     */
    String getSQLCode(CodegenRequest cgReq, boolean resetPosition);

    CodegenRequest appendCode(CodegenRequest cgReq, boolean resetPosition);

    boolean containsSourceTable(TableInterface table);

    SimpleExpressionInterface copyExpression();

    boolean validate();
}
