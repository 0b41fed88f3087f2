// Stand-in for the ETL job models: CodeGenerationEnvironment.
package com.ralnoro.etl.models.job.impl;

import com.ralnoro.etl.models.job.ICodeGenerationEnvironment;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.other.IServer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CodeGenerationEnvironment implements ICodeGenerationEnvironment
{
    public CodeGenerationEnvironment(IServer server)
    {
        m_props.put("Server", server);
    }

    protected final Map<String, Object> m_props = new HashMap<String, Object>();


    public ICodeSegment createNewCodeSegment(Object value)
    {
        return (ICodeSegment) m_props.get("createNewCodeSegment:" + value);
    }

    public Object getDefaultServer()
    {
        return (Object) m_props.get("DefaultServer");
    }

    public void setGenerateRCSetCalls(boolean b)
    {
        m_props.put("GenerateRCSetCalls", b);
    }

    public void setRunStatisticsEnabled(boolean b)
    {
        m_props.put("RunStatisticsEnabled", b);
    }

    public void setRunTableStatisticsEnabled(boolean b)
    {
        m_props.put("RunTableStatisticsEnabled", b);
    }

    protected List listOf(String key)
    {
        Object list = m_props.get(key);
        if (!(list instanceof List))
        {
            list = new ArrayList<Object>();
            m_props.put(key, list);
        }
        return (List) list;
    }

}
