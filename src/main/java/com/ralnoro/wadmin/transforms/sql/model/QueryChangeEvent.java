package com.ralnoro.wadmin.transforms.sql.model;

import java.util.EventObject;

/**
 * A change of a SQL model: the action (such as ClauseAdded or AliasChanged) and the clause,
 * table or expression it concerns.
 */
public class QueryChangeEvent extends EventObject {

    /**
     * Each constructor sets one of clause, table or expression; the other two stay null.
     */
    private final String m_action;
    private ClauseInterface m_clause;
    private ClauseInterface m_clauseParent;
    private TableInterface m_table;
    private Expression m_expression;

    public QueryChangeEvent(SQLModel model, ClauseInterface clause, String action) {
        // Events made with this constructor have no parent clause.
        this(model, clause, action, null);
    }

    public QueryChangeEvent(SQLModel model, ClauseInterface clause, String action, ClauseInterface clauseParent) {
        // The model is the event source; getSQLModel casts it back.
        super(model);
        m_clause = clause;
        m_action = action;
        m_clauseParent = clauseParent;
    }

    public QueryChangeEvent(SQLModel model, TableInterface table, String action) {
        super(model);
        m_table = table;
        m_action = action;
    }

    public QueryChangeEvent(SQLModel model, Expression expression, String action) {
        super(model);
        m_expression = expression;
        m_action = action;
    }

    public SQLModel getSQLModel() {
        // The cast holds because every constructor passes a SQLModel as the source.
        return (SQLModel) getSource();
    }

    public String getAction() {
        return m_action;
    }

    public ClauseInterface getClause() {
        return m_clause;
    }

    /**
     * The clause the changed clause was added to or removed from.
     */
    public ClauseInterface getParentClause() {
        return m_clauseParent;
    }

    public TableInterface getTable() {
        return m_table;
    }

    public Expression getExpression() {
        return m_expression;
    }
}
