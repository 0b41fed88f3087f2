package com.ralnoro.wadmin.transforms.sql.model;

import java.util.EventListener;

/**
 * Told of each change of a case statement.
 */
public interface CaseStatementChangeListener extends EventListener {

    /**
     * Called once for each change, such as a branch's operand being replaced.
     */
    void caseStatementChanged(CaseStatementChangeEvent event);
}
