package com.ralnoro.wadmin.transforms.sql.model;

/**
 * Base of the expressions of the SQL model: it holds the model and the query the expression
 * belongs to.
 */
public abstract class AbstractSimpleExpression implements SimpleExpressionInterface {

    /**
     * Both fields start null, and each setter only stores the reference: no event fires and
     * nothing passes down to operands.
     */
    private SQLModel m_sqlModel;
    private Query m_parentQuery;

    public SQLModel getSQLModel() {
        return m_sqlModel;
    }

    public void setSQLModel(SQLModel model) {
        m_sqlModel = model;
    }

    public Query getParentQuery() {
        return m_parentQuery;
    }

    public void setParentQuery(Query query) {
        m_parentQuery = query;
    }
}
