// Stand-in for the ETL job models: JoinType.
package com.ralnoro.etl.models.job.transforms.sql.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JoinType
{
    private final String m_sName;

    private JoinType(String sName)
    {
        m_sName = sName;
    }

    public String toString()
    {
        return m_sName;
    }

    protected final Map<String, Object> m_props = new HashMap<String, Object>();


    public String getJoinType()
    {
        return (String) m_props.get("JoinType");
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
