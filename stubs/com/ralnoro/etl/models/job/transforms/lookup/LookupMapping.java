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

public class LookupMapping extends BaseObject implements IMapping, com.ralnoro.etl.models.job.IConditionActionSetContainer
{
    private static final List s_defaultConditions = new java.util.ArrayList();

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

    /** The condition sets saved as the default for new lookups; a copy, empty until some are saved. */
    public static List loadDefaultConditions()
    {
        synchronized (s_defaultConditions) {
            return new java.util.ArrayList(s_defaultConditions);
        }
    }

    /** Adds the condition sets to this lookup's own. */
    public void addConditions(List conditions)
    {
        getConditionActionSetsList().addAll(conditions);
    }

    public List getTemplateConditionActionSetsList()
    {
        return list("LookupMapping", "TemplateConditionActionSets", Object.class);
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
        synchronized (s_defaultConditions) {
            s_defaultConditions.clear();
            s_defaultConditions.addAll(list);
        }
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
