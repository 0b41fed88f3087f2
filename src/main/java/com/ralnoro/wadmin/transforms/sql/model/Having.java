package com.ralnoro.wadmin.transforms.sql.model;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.ClassifierMap;

/**
 * The HAVING clause of a query: its conditions, or the user's code, follow the "having" keyword.
 * It is stored as a classifier map with the transform role "Having" among the select's
 * transformation sources.
 */
public class Having extends AbstractExpression {

    public Having() {
    }

    public Having(ClassifierMap classifierMap) {
        super(classifierMap);
    }

    public String getName() {
        return "Having"; //$NON-NLS-1$
    }

    /**
     * Writes nothing when the clause holds no condition and no code of the user.
     */
    public void appendClauseCode(CodegenRequest cgReq, boolean resetPosition) {
        if (resetPosition)
            setStartingPosition(cgReq.getSourceBuffer().length());
        // User code counts only if it is not all whitespace; otherwise at least one condition is
        // needed. Either way, "having" is never written with nothing after it.
        boolean hasCode = m_userWritten ? m_userWrittenCode.trim().length() > 0 : !m_expressions.isEmpty();
        if (hasCode) {
            if (getDescription().length() > 0)
                cgReq.addCommentLine(getDescription());
            cgReq.addSourceCode("having\n").indent(); //$NON-NLS-1$
            // Conditions or user code go between the keyword and unIndent, so they are indented
            // under it.
            appendCode(cgReq, resetPosition);
            cgReq.unIndent();
        }
        if (resetPosition)
            setEndingPosition(cgReq.getSourceBuffer().length());
    }
}
