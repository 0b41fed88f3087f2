package com.ralnoro.wadmin.transforms.sql.model;

import java.util.EventObject;

/**
 * A change of a case statement: the statement that changed and the action.
 */
public class CaseStatementChangeEvent extends EventObject {

    private final CaseStatement m_statement;
    private final String m_action;

    /**
     * source is the object that fires; statement is the case statement that changed, and
     * CaseExpression passes the same statement for both.
     */
    public CaseStatementChangeEvent(Object source, CaseStatement statement, String action) {
        super(source);
        m_statement = statement;
        m_action = action;
    }

    public CaseStatement getCaseStatement() {
        return m_statement;
    }

    public String getAction() {
        return m_action;
    }
}
