// Stand-in for the ETL job models: DVPortDescriptionModel.
package com.ralnoro.etl.models.job.transforms.dataValidation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DVPortDescriptionModel
{
    protected final Map<String, Object> m_props = new HashMap<String, Object>();


    public String getName()
    {
        return (String) m_props.get("Name");
    }

    public String getTooltipText()
    {
        return (String) m_props.get("TooltipText");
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
