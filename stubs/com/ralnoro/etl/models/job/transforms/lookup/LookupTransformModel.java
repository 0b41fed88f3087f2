// Stand-in for the ETL job models: LookupTransformModel.
package com.ralnoro.etl.models.job.transforms.lookup;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import java.util.List;

public class LookupTransformModel extends AbstractDataTransform
{
    public int getErrorLimit()
    {
        return get("ErrorLimit") instanceof Number ? ((Number) get("ErrorLimit")).intValue() : 0;
    }

    public String getErrorLimitAction()
    {
        return (String) get("ErrorLimitAction");
    }

    public IPhysicalTable getErrorTable()
    {
        return (IPhysicalTable) get("ErrorTable");
    }

    public IPhysicalTable getExceptionTable()
    {
        return (IPhysicalTable) get("ExceptionTable");
    }

    public List getLookupMappings()
    {
        return list("Transform", "LookupMappings", Object.class);
    }

    public List getLookupTables()
    {
        return list("Transform", "LookupTables", Object.class);
    }

    public IPhysicalTable getSourceTable()
    {
        return (IPhysicalTable) get("SourceTable");
    }

    public IPhysicalTable getTargetTable()
    {
        return (IPhysicalTable) get("TargetTable");
    }

    public static String getTransformTypeID()
    {
        return "LookupTransformModel";
    }

    public boolean isQuotingNeeded()
    {
        return Boolean.TRUE.equals(get("QuotingNeeded"));
    }

    public void setErrorLimit(Object value)
    {
        set("Transform", "ErrorLimit", value);
    }

    public void setErrorLimitAction(String s)
    {
        set("Transform", "ErrorLimitAction", s);
    }

    public void setErrorTable(IPhysicalTable physicalTable)
    {
        set("Transform", "ErrorTable", physicalTable);
    }

    public void setExceptionTable(IPhysicalTable physicalTable)
    {
        set("Transform", "ExceptionTable", physicalTable);
    }

    public LookupTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

}
