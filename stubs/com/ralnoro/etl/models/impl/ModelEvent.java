// Stand-in for the ETL model framework: ModelEvent, one change in a model (type, object, data).
package com.ralnoro.etl.models.impl;

import com.ralnoro.etl.models.IObject;

public class ModelEvent extends java.util.EventObject
{
    private final String m_sType;
    private final IObject m_obj;
    private final Object m_data;
    private final Object m_additionalData;

    public ModelEvent(Object source, String sType, IObject obj, Object data, Object additionalData)
    {
        super(source);
        // listeners compare event types with ==, so the type is the one shared instance of its text
        m_sType = sType == null ? null : sType.intern();
        m_obj = obj;
        m_data = data;
        m_additionalData = additionalData;
    }

    public String getType() { return m_sType; }
    public IObject getModelObject() { return m_obj; }
    public Object getData() { return m_data; }
    public Object getAdditionalData() { return m_additionalData; }
}
