// Stand-in for the ETL job models: ClauseType.
package com.ralnoro.etl.models.job.transforms.sql.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClauseType
{
    private final String m_sName;

    private ClauseType(String sName)
    {
        m_sName = sName;
    }

    public String toString()
    {
        return m_sName;
    }

    protected final Map<String, Object> m_props = new HashMap<String, Object>();

    public static final String GROUPBY = "GROUPBY";
    public static final String HAVING = "HAVING";
    public static final String ORDERBY = "ORDERBY";
    public static final String SELECT = "SELECT";
    public static final String SUBQUERY = "SUBQUERY";
    public static final String WHERE = "WHERE";

    public String getType()
    {
        return (String) m_props.get("Type");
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
