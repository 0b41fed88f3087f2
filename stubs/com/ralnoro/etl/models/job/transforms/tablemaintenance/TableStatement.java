// Stand-in for the ETL job models: TableStatement.
package com.ralnoro.etl.models.job.transforms.tablemaintenance;

import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.IUserWrittenCodeContainer;
import com.ralnoro.etl.models.job.ICodeSegment;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableStatement
{
    protected final Map<String, Object> m_props = new HashMap<String, Object>();

    public static final String DEFAULT_METADATA_DESC = "DEFAULT_METADATA_DESC";
    public static final String DEFAULT_METADATA_NAME = "DEFAULT_METADATA_NAME";

    /** A new statement of the transform, in the transform's model. */
    public TableStatement(TableMaintenanceTransformModel transform)
    {
        m_props.put("Transform", transform);
        m_props.put("Model", transform.getModel());
    }

    public String getAlterCode(ICodeSegment codeSegment)
    {
        return (String) m_props.get("AlterCode:" + codeSegment);
    }

    public IUserWrittenCodeContainer getCodeContainer()
    {
        return (IUserWrittenCodeContainer) m_props.get("CodeContainer");
    }

    public String getCreateCode(ICodeSegment codeSegment)
    {
        return (String) m_props.get("CreateCode:" + codeSegment);
    }

    public String getDescription()
    {
        return (String) m_props.get("Description");
    }

    public String getDropCode(ICodeSegment codeSegment)
    {
        return (String) m_props.get("DropCode:" + codeSegment);
    }

    public com.ralnoro.etl.models.IModel getModel()
    {
        return (com.ralnoro.etl.models.IModel) m_props.get("Model");
    }

    public String getName()
    {
        return (String) m_props.get("Name");
    }

    public boolean getPassThru()
    {
        return Boolean.TRUE.equals(m_props.get("PassThru"));
    }

    public IPhysicalTable getTargetTable()
    {
        return (IPhysicalTable) m_props.get("TargetTable");
    }

    public TableMaintenanceTransformModel getTransformModel()
    {
        return (TableMaintenanceTransformModel) m_props.get("TransformModel");
    }

    public void setDescription(String s)
    {
        m_props.put("Description", s);
    }

    public void setName(String s)
    {
        m_props.put("Name", s);
    }

    public void setPassThru(boolean b)
    {
        m_props.put("PassThru", b);
    }

    public void setTargetTable(IPhysicalTable physicalTable)
    {
        m_props.put("TargetTable", physicalTable);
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
