// Stand-in for the ETL job models: TempColumn.
package com.ralnoro.etl.models.job.transforms.dataValidation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.Icon;

public class TempColumn
{
    public TempColumn(String sName)
    {
        m_props.put("Name", sName);
    }

    protected final Map<String, Object> m_props = new HashMap<String, Object>();


    public String getDisplayName()
    {
        return (String) m_props.get("DisplayName");
    }

    public Icon getIcon()
    {
        return (Icon) m_props.get("Icon");
    }

    public String getName()
    {
        return (String) m_props.get("Name");
    }

    public String getToolTip()
    {
        return (String) m_props.get("ToolTip");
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
