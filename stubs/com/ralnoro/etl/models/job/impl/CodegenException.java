// Stand-in for the ETL job models: CodegenException.
package com.ralnoro.etl.models.job.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CodegenException extends Exception
{
    protected final Map<String, Object> m_props = new HashMap<String, Object>();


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
