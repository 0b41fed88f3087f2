package com.ralnoro.wadmin.transforms.sql.model;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.Root;

import java.util.List;

/**
 * An operand of an expression: plain text, a case statement or a subquery.
 */
public interface OperandInterface extends SQLObjectInterface {

    /**
     * Returns the operand's code as a string; appendCode writes into the request instead.
     */
    String getSQLCode(CodegenRequest cgReq, boolean resetPosition);

    CodegenRequest appendCode(CodegenRequest cgReq, boolean resetPosition);

    /**
     * The table columns the operand uses.
     */
    List getTableColumns();

    boolean hasText();

    boolean hasMissingTokens();

    /**
     * The metadata object that stores the operand.
     */
    Root getMetadataObject();

    /**
     * TextOperand, CaseOperand or SubQueryOperand.
     */
    String getOperandType();

    /**
     * ResultMapping calls this with itself each time it takes an operand.
     */
    void setParent(SimpleExpressionInterface expression);

    /**
     * True when any column the operand uses belongs to the table.
     */
    boolean containsSourceTable(TableInterface table);

    OperandInterface copyOperand();

    boolean validate();
}
