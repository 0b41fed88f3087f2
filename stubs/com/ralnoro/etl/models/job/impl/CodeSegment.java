// Stand-in for the ETL job models: CodeSegment, the generated code of one model object, with indenting.
package com.ralnoro.etl.models.job.impl;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.IJob;

public class CodeSegment implements ICodeSegment
{
    private static final String INDENT = "   "; //$NON-NLS-1$

    private final IObject m_object;
    private final StringBuilder m_sbCode = new StringBuilder();
    private int m_iIndents;
    private boolean m_bClientGenerated;
    private boolean m_bQuoting;

    public CodeSegment(IObject object)
    {
        m_object = object;
    }

    /** Appends the text (a segment adds its code); each new line starts at the current indent. */
    public ICodeSegment addSourceCode(Object code)
    {
        if (code == null)
            return this;
        String s = (code instanceof ICodeSegment) ? ((ICodeSegment) code).getGeneratedCode() : code.toString();
        StringBuilder sbIndent = new StringBuilder();
        for (int i = 0; i < m_iIndents; i++)
            sbIndent.append(INDENT);
        if (sbIndent.length() > 0 && (m_sbCode.length() == 0 || m_sbCode.charAt(m_sbCode.length() - 1) == '\n') && !s.startsWith("\n")) //$NON-NLS-1$
            m_sbCode.append(sbIndent);
        m_sbCode.append(sbIndent.length() > 0 ? s.replaceAll("\n(?=.)", "\n" + sbIndent) : s); //$NON-NLS-1$ //$NON-NLS-2$
        return this;
    }

    public ICodeSegment addCommentLine(String s)
    {
        return addSourceCode("/* " + s + " */\n"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public void clearSourceCode()
    {
        m_sbCode.setLength(0);
        m_iIndents = 0;
    }

    /** Sets the macro variable to the table's row count (or 1 when it has a row, for a maximum of 1). */
    public ICodeSegment genGetNumRows(String sTable, String sWhere, String sMacroVariable, boolean bHasDeletedRows, String sMaxRows)
    {
        String sOptions = (sWhere != null && sWhere.length() > 0) ? "(where=(" + sWhere + "))" : ""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        addSourceCode("%let " + sMacroVariable + " = 0;\n"); //$NON-NLS-1$ //$NON-NLS-2$
        if ("1".equals(sMaxRows)) //$NON-NLS-1$
            return addSourceCode("data _null_;\n").indent().addSourceCode("set " + sTable + sOptions + "(obs=1);\ncall symput(\"" + sMacroVariable + "\", '1');\nstop;\n").unIndent().addSourceCode("run;\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
        return addSourceCode("proc sql noprint;\n").indent().addSourceCode("select count(*) into :" + sMacroVariable + " from " + sTable + sOptions + ";\n").unIndent().addSourceCode("quit;\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
    }

    /** Sets validvarname=any, or restores the value saved before. */
    public ICodeSegment genValidvarnameOptionAny(boolean bRestore)
    {
        if (bRestore)
            return addSourceCode("options validvarname=&etls_saveValidvarname;\n"); //$NON-NLS-1$
        return addSourceCode("%let etls_saveValidvarname = %sysfunc(getoption(validvarname));\noptions validvarname=any;\n"); //$NON-NLS-1$
    }

    public String getGeneratedCode() { return m_sbCode.toString(); }
    public int getIndents() { return m_iIndents; }
    public IObject getModelObject() { return m_object; }
    public String getName() { return m_object != null ? m_object.getName() : null; }

    public String getSubmitToGridSignon(Object server, IJob job)
    {
        String sServer = (server instanceof IObject) ? ((IObject) server).getName() : String.valueOf(server);
        return "signon " + (job != null ? job.getName() : "grid") + " sascmd=\"!sascmd\"; /* " + sServer + " */\n"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }

    public String getSubmitToGridRSubmit() { return "rsubmit;\n"; } //$NON-NLS-1$
    public String getSubmitToGridEndRSubmit() { return "endrsubmit;\n"; } //$NON-NLS-1$
    public String getSubmitToGridSuffix(boolean bWait) { return (bWait ? "waitfor _all_;\n" : "") + "signoff _all_;\n"; } //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    public ICodeSegment indent()
    {
        m_iIndents++;
        return this;
    }

    public ICodeSegment unIndent() { return unIndent(1); }

    public ICodeSegment unIndent(int i)
    {
        m_iIndents = Math.max(0, m_iIndents - i);
        return this;
    }

    public boolean isClientGeneratedSegment() { return m_bClientGenerated; }
    public void setClientGeneratedSegment(boolean b) { m_bClientGenerated = b; }
    public boolean isQuoting() { return m_bQuoting; }
    public void setQuoting(boolean b) { m_bQuoting = b; }

    public String toString() { return getGeneratedCode(); }
}
