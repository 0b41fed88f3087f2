// Stand-in for the ETL job models: ForkTransformModel.
package com.ralnoro.etl.models.job.transforms.fork.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.etl.models.job.transforms.fork.IParameterMapping;
import com.ralnoro.etl.models.prompts.IPromptDefinitionValue;
import java.util.List;

public class ForkTransformModel extends AbstractDataTransform
{
    public IParameterMapping createNewParameterMapping(IPromptDefinitionValue promptDefinitionValue)
    {
        return (IParameterMapping) get("createNewParameterMapping:" + promptDefinitionValue);
    }

    /** The grid application the processes run under; empty for none. */
    public String getApplication()
    {
        return get("Application") != null ? (String) get("Application") : ""; //$NON-NLS-1$
    }

    public IPromptDefinitionValue getDefinitionForMapping(IParameterMapping parameterMapping)
    {
        return (IPromptDefinitionValue) get("DefinitionForMapping:" + parameterMapping);
    }

    public String getGridSuppJobOptions()
    {
        return getString("GridSuppJobOptions"); //$NON-NLS-1$
    }

    public IPromptDefinitionValue[] getInnerParameters()
    {
        return (IPromptDefinitionValue[]) list("Transform", "InnerParameters", Object.class).toArray(new IPromptDefinitionValue[0]);
    }

    public String getLocationOfLogAndOutputDirectory()
    {
        return (String) get("LocationOfLogAndOutputDirectory");
    }

    public IParameterMapping getMappingForParameter(IPromptDefinitionValue promptDefinitionValue)
    {
        return (IParameterMapping) get("MappingForParameter:" + promptDefinitionValue);
    }

    public IMapping[] getMappings()
    {
        return (IMapping[]) list("Transform", "Mappings", Object.class).toArray(new IMapping[0]);
    }

    public String getMaximumConcurrentProcessesSetting()
    {
        return (String) get("MaximumConcurrentProcessesSetting");
    }

    public int getNumberOfSignonRetries()
    {
        return getInt("NumberOfSignonRetries"); //$NON-NLS-1$
    }

    public int getNumberofForkColumns()
    {
        return get("NumberofForkColumns") instanceof Number ? ((Number) get("NumberofForkColumns")).intValue() : 0;
    }

    public String getSignonOptions()
    {
        return (String) get("SignonOptions");
    }



    public static String getTransformTypeID()
    {
        return "ForkTransformModel";
    }

    /** The grid workload the processes run under; empty for none. */
    public String getWorkload()
    {
        return get("Workload") != null ? (String) get("Workload") : ""; //$NON-NLS-1$
    }

    public boolean isErrorOnUnknownStatus()
    {
        return Boolean.TRUE.equals(get("ErrorOnUnknownStatus"));
    }

    public boolean isExecuteInParallel()
    {
        return Boolean.TRUE.equals(get("ExecuteInParallel"));
    }

    public boolean isForkColumn(IColumn column)
    {
        return Boolean.TRUE.equals(get("ForkColumn:" + column));
    }

    public boolean isWaitForProcessesToCompleteToContinue()
    {
        return Boolean.TRUE.equals(get("WaitForProcessesToCompleteToContinue"));
    }

    public void propagateColumnsToTargetTable(IColumn[] columns, ITable table)
    {
    }

    public void setApplication(String s)
    {
        set("Transform", "Application", s);
    }

    public void setErrorOnUnknownStatus(boolean b)
    {
        set("Transform", "ErrorOnUnknownStatus", b);
    }

    public void setExecuteInParallel(boolean b)
    {
        set("Transform", "ExecuteInParallel", b);
    }

    public void setGridSuppJobOptions(String s)
    {
        set("Transform", "GridSuppJobOptions", s);
    }

    public void setLocationOfLogAndOutputDirectory(String s)
    {
        set("Transform", "LocationOfLogAndOutputDirectory", s);
    }

    public void setMaximumConcurrentProcessesSetting(String s)
    {
        set("Transform", "MaximumConcurrentProcessesSetting", s);
    }

    public void setNumberOfSignonRetries(int i)
    {
        set("Transform", "NumberOfSignonRetries", i);
    }

    public void setSignonOptions(String s)
    {
        set("Transform", "SignonOptions", s);
    }

    public void setWaitForProcessesToCompleteToContinue(boolean b)
    {
        set("Transform", "WaitForProcessesToCompleteToContinue", b);
    }

    public void setWorkload(String s)
    {
        set("Transform", "Workload", s);
    }

    public ForkTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

    /** A control step reads and writes no data, so nothing is missing. */
    public java.util.List getReasonsIncomplete()
    {
        return new java.util.ArrayList();
    }
}
