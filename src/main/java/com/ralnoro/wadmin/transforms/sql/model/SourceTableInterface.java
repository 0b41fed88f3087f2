package com.ralnoro.wadmin.transforms.sql.model;

import com.ralnoro.codegen.CodegenRequest;

import java.util.List;

/**
 * Something a From clause or a join side can hold: a source table, a join or a subquery.
 */
public interface SourceTableInterface extends SQLObjectInterface {

    ClauseInterface getParent();

    void setParent(ClauseInterface parent);

    /**
     * The plain source tables this source holds.
     */
    List getSourceTables();

    List getSubqueries();

    boolean hasImplicitJoin();

    /**
     * True when this source, or a join in it, still lacks a side.
     */
    boolean hasOpenTemplates();

    /**
     * These are the sources, this one or joins inside it, for which hasOpenTemplates would answer
     * true.
     */
    List getSourceObjectsWithOpenTemplates();

    void removeExpressionsContainingQuery(Query query);

    void appendClauseCode(CodegenRequest cgReq, boolean resetPosition);

    /**
     * Takes the source, with what it holds, out of the model.
     */
    void remove();
}
