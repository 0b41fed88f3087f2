// Stand-in for the ETL job models: GeneratedTransformNames.
package com.ralnoro.etl.models.job.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeneratedTransformNames
{
    public GeneratedTransformNames(String sGUID)
    {
        m_props.put("GUID", sGUID);
    }

    protected final Map<String, Object> m_props = new HashMap<String, Object>();


    public String getDescription()
    {
        return (String) m_props.get("Description");
    }

    public String getName()
    {
        return (String) m_props.get("Name");
    }

    public String getTreeLocation()
    {
        return (String) m_props.get("TreeLocation");
    }

    public boolean isNameStoredInBundle()
    {
        return Boolean.TRUE.equals(m_props.get("NameStoredInBundle"));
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
