package com.ralnoro.wadmin.transforms.sql.model;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.ClassifierMap;

/**
 * The WHERE clause of a query: its conditions, or the user's code, follow the "where" keyword.
 * It is stored as a classifier map with the transform role "Where" among the select's
 * transformation sources.
 */
public class Where extends AbstractExpression {

    public Where() {
    }

    public Where(ClassifierMap classifierMap) {
        super(classifierMap);
    }

    public String getName() {
        return "Where"; //$NON-NLS-1$
    }

    /**
     * Writes nothing when the clause holds no condition and no code of the user.
     */
    public void appendClauseCode(CodegenRequest cgReq, boolean resetPosition) {
        // Positions are recorded even when nothing is written; then the start equals the end.
        if (resetPosition)
            setStartingPosition(cgReq.getSourceBuffer().length());
        // Code written by the user counts only when it is not blank; otherwise at least one
        // condition is needed.
        boolean hasCode = m_userWritten ? m_userWrittenCode.trim().length() > 0 : !m_expressions.isEmpty();
        if (hasCode) {
            // The description goes out as a comment line just above the "where" keyword.
            if (getDescription().length() > 0)
                cgReq.addCommentLine(getDescription());
            // The indent is undone after the conditions, so the code that follows starts at the
            // outer level.
            cgReq.addSourceCode("where\n").indent(); //$NON-NLS-1$
            appendCode(cgReq, resetPosition);
            cgReq.unIndent();
        }
        if (resetPosition)
            setEndingPosition(cgReq.getSourceBuffer().length());
    }
}
