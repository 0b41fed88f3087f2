// Stand-in for the ETL job models: LookupMapping.
package com.ralnoro.etl.models.job.transforms.lookup;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.impl.BaseObject;
import com.ralnoro.etl.models.job.IExpression;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.etl.models.job.IMappingsContainer;
import java.util.List;

public class LookupMapping extends BaseObject implements IMapping
{
    public void addSource(IColumn column)
    {
        list("LookupMapping", "Sources", Object.class).add(column);
    }

    public boolean containsInSources(IColumn column)
    {
        return list("LookupMapping", "InSourcess", Object.class).contains(column);
    }

    public boolean containsInTargets(IColumn column)
    {
        return list("LookupMapping", "InTargetss", Object.class).contains(column);
    }

    public IExpression createNewExpression()
    {
        return (IExpression) get("createNewExpression");
    }

    public List getConditionActionSetsList()
    {
        return list("LookupMapping", "ConditionActionSets", Object.class);
    }

    public IMappingsContainer getDataMappings()
    {
        return (IMappingsContainer) get("DataMappings");
    }

    public IExpression getExpression()
    {
        return (IExpression) get("Expression");
    }

    public IMappingsContainer getKeyMappings()
    {
        return (IMappingsContainer) get("KeyMappings");
    }

    public IPhysicalTable getLookupTable()
    {
        return (IPhysicalTable) get("LookupTable");
    }

    public IColumn[] getSources()
    {
        return (IColumn[]) list("LookupMapping", "Sources", Object.class).toArray(new IColumn[0]);
    }

    public IColumn[] getTargets()
    {
        return (IColumn[]) list("LookupMapping", "Targets", Object.class).toArray(new IColumn[0]);
    }

    public String getType()
    {
        return (String) get("Type");
    }

    public String getWarning()
    {
        return (String) get("Warning");
    }

    public boolean hasWarnings()
    {
        return Boolean.TRUE.equals(get("Warnings"));
    }

    public boolean isOrdinary()
    {
        return Boolean.TRUE.equals(get("Ordinary"));
    }

    public static void loadDefaultConditions()
    {
        return;
    }

    public void removeSource(IColumn column)
    {
        list("LookupMapping", "Sources", Object.class).remove((Object) column);
    }

    public void replaceTargetColumn(IColumn column, IColumn column1)
    {
    }

    public static void saveDefaultConditions(List list)
    {
        return;
    }

    public void setExpression(IExpression expression)
    {
        set("LookupMapping", "Expression", expression);
    }

    public void setExpression(Object value)
    {
        set("LookupMapping", "Expression", value);
    }

    public LookupMapping(String sID, IModel model)
    {
        super(sID, model);
    }

}
