// Stand-in for the ETL job models: BaseTransformPort.
package com.ralnoro.etl.models.job.transforms.common.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IGeneratedTable;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.impl.BaseObject;
import com.ralnoro.etl.models.job.transforms.common.ITransformPort;
import com.ralnoro.metadata.remote.PhysicalTable;
import java.util.List;

public class BaseTransformPort<T extends IDataObject> extends BaseObject implements ITransformPort<T>
{
    public boolean canIncludeSourceColumns()
    {
        return Boolean.TRUE.equals(get("canIncludeSourceColumns"));
    }

    public Object getGeneratedTable()
    {
        return (Object) get("GeneratedTable");
    }

    public IDataObject getObject()
    {
        return (IDataObject) get("Object");
    }

    public List getObjectTypes()
    {
        return list("Transform", "ObjectTypes", Object.class);
    }

    public int getPortIndex()
    {
        return get("PortIndex") instanceof Number ? ((Number) get("PortIndex")).intValue() : 0;
    }

    public List getReasonsIncomplete(Object value)
    {
        return list("Transform", "ReasonsIncomplete:" + value, Object.class);
    }

    public List getWarnings()
    {
        return list("Transform", "Warnings", Object.class);
    }

    public boolean hasWarnings()
    {
        return Boolean.TRUE.equals(get("Warnings"));
    }

    public void setCanIncludeSourceColumns(boolean b)
    {
        set("Transform", "CanIncludeSourceColumns", b);
    }

    public void setGeneratedTable(IGeneratedTable generatedTable)
    {
        set("Transform", "GeneratedTable", generatedTable);
    }

    public void setObject(IPhysicalTable physicalTable)
    {
        set("Transform", "Object", physicalTable);
    }

    public BaseTransformPort(String sID, IModel model)
    {
        super(sID, model);
    }

}
