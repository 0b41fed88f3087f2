// Stand-in for the ETL job models: CodeGenerationEnvironment, the server and settings code is generated for; records where each object's code stands in the complete code.
package com.ralnoro.etl.models.job.impl;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.job.ICodeGenerationEnvironment;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.other.IServer;
import java.util.HashMap;
import java.util.Map;

public class CodeGenerationEnvironment implements ICodeGenerationEnvironment
{
    private final IServer m_server;
    private final Map<Object, int[]> m_ranges = new HashMap<Object, int[]>();
    private boolean m_bGenerateRCSetCalls;
    private boolean m_bRunStatisticsEnabled;
    private boolean m_bRunTableStatisticsEnabled;

    public CodeGenerationEnvironment(IServer server)
    {
        m_server = server;
    }

    public ICodeSegment createNewCodeSegment(Object value)
    {
        return new CodeSegment(value instanceof IObject ? (IObject) value : null);
    }

    public Object getDefaultServer() { return m_server; }

    /** Records that the object's code stands from iStart to iEnd in the complete code. */
    public void setCodeGenerationRange(Object object, int iStart, int iEnd) { m_ranges.put(object, new int[] { iStart, iEnd }); }

    public int getCodeGenerationStart(Object object) { int[] a = m_ranges.get(object); return a != null ? a[0] : -1; }
    public int getCodeGenerationEnd(Object object) { int[] a = m_ranges.get(object); return a != null ? a[1] : -1; }

    public void setGenerateRCSetCalls(boolean b) { m_bGenerateRCSetCalls = b; }
    public boolean isGenerateRCSetCalls() { return m_bGenerateRCSetCalls; }
    public void setRunStatisticsEnabled(boolean b) { m_bRunStatisticsEnabled = b; }
    public boolean isRunStatisticsEnabled() { return m_bRunStatisticsEnabled; }
    public void setRunTableStatisticsEnabled(boolean b) { m_bRunTableStatisticsEnabled = b; }
    public boolean isRunTableStatisticsEnabled() { return m_bRunTableStatisticsEnabled; }
}
