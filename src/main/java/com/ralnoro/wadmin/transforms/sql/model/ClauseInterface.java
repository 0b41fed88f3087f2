package com.ralnoro.wadmin.transforms.sql.model;

import com.ralnoro.codegen.CodegenRequest;

import javax.swing.Icon;

/**
 * A clause of a SQL statement (create, select, from, join, where, group by, having, order by or
 * a subquery). A clause writes its own code into a code generation request.
 */
public interface ClauseInterface extends SQLObjectInterface {

    String getName();

    Icon getIcon();

    String getDescription();

    void setDescription(String description);

    SQLModel getSQLModel();

    void setSQLModel(SQLModel model);

    Query getParentQuery();

    /**
     * The query this clause belongs to; a query returns itself.
     */
    Query getQuery();

    /**
     * Offsets into the request's source buffer, set by the last appendClauseCode with
     * resetPosition true. The end is just past the clause's last character.
     */
    int getStartingPosition();

    int getEndingPosition();

    /**
     * Appends the code of this clause to the request.
     *
     * @param resetPosition true to record where the clause's code starts and ends in the buffer
     */
    void appendClauseCode(CodegenRequest cgReq, boolean resetPosition);
}
