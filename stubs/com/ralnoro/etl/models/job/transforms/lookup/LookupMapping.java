// Stand-in for the ETL job models: LookupMapping.
package com.ralnoro.etl.models.job.transforms.lookup;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.BaseObject;
import com.ralnoro.etl.models.job.IExpression;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.etl.models.job.IMappingsContainer;
import com.ralnoro.etl.models.job.impl.BaseMapping;
import java.util.List;

public class LookupMapping extends BaseObject implements IMapping, com.ralnoro.etl.models.job.IConditionActionSetContainer
{
    private static final List s_defaultConditions = new java.util.ArrayList();
    private LookupTransformModel m_lookup;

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

    /** A new text expression of this lookup, for its Where clause. */
    public IExpression createNewExpression()
    {
        return getModel().getObjectFactory().createNewTextExpression(getID());
    }

    public List getConditionActionSetsList()
    {
        return list("LookupMapping", "ConditionActionSets", Object.class);
    }

    /** The lookup table's columns mapped to the step's target, each mapping of the type "lookup data". */
    public IMappingsContainer getDataMappings()
    {
        if (get("DataMappings") == null)
            put("DataMappings", new cMappings("lookup data")); //$NON-NLS-1$ //$NON-NLS-2$
        return (IMappingsContainer) get("DataMappings");
    }

    public IExpression getExpression()
    {
        return (IExpression) get("Expression");
    }

    /** The step's source columns mapped to the lookup table's columns they are looked up by, each of the type "lookup key". */
    public IMappingsContainer getKeyMappings()
    {
        if (get("KeyMappings") == null)
            put("KeyMappings", new cMappings("lookup key")); //$NON-NLS-1$ //$NON-NLS-2$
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

    /** The mapping of the step's lookup table. */
    LookupMapping(LookupTransformModel lookup, IPhysicalTable lookupTable)
    {
        this(lookup.getModel().createIDForNewObject(lookup.getID()), lookup.getModel());
        m_lookup = lookup;
        put("LookupTable", lookupTable); //$NON-NLS-1$
    }

    /** The key or the data mappings of this lookup: the key ones go from the step's source to the lookup table, the data ones from the lookup table to the step's target. */
    private class cMappings extends BaseObject implements IMappingsContainer
    {
        private final String m_sType;

        cMappings(String sType)
        {
            super(LookupMapping.this.getModel().createIDForNewObject(LookupMapping.this.getID()), LookupMapping.this.getModel());
            m_sType = sType;
        }

        public IMapping addMapping(IColumn[] sources, IColumn[] targets)
        {
            BaseMapping mapping = new BaseMapping(getModel().createIDForNewObject(getID()), getModel()) {
                public String getType() { return m_sType; }
            };
            for (IColumn column : sources)
                mapping.addSource(column);
            for (IColumn column : targets)
                mapping.addTarget(column);
            getMappingsList().add(mapping);
            return mapping;
        }

        public List getMappingsList()
        {
            return mappingsList();
        }

        public boolean containsMapping(IMapping mapping) { return getMappingsList().contains(mapping); }
        public IMapping[] getMappings() { return (IMapping[]) getMappingsList().toArray(new IMapping[0]); }
        public List getListOfColumnsExcludedFromMapping() { return list("MappingsContainer", "ColumnsExcludedFromMapping", Object.class); } //$NON-NLS-1$ //$NON-NLS-2$
        public List getListOfColumnsExcludedFromPropagation() { return list("MappingsContainer", "ColumnsExcludedFromPropagation", Object.class); } //$NON-NLS-1$ //$NON-NLS-2$
        public ITable[] getSourceTables() { return tables(m_sType.equals("lookup key") ? m_lookup.getSourceTable() : getLookupTable()); } //$NON-NLS-1$
        public ITable[] getTargetTables() { return tables(m_sType.equals("lookup key") ? getLookupTable() : m_lookup.getTargetTable()); } //$NON-NLS-1$
        public boolean isIncludedInMapping() { return false; }
        public boolean isIncludedInPropagation() { return false; }
        public void mapColumns(ITable table, ITable table1) { }
        public void setIncludedInMapping(boolean b) { }
        public void setIncludedInPropagation(boolean b) { }
    }

    private static ITable[] tables(ITable table)
    {
        return table == null ? new ITable[0] : new ITable[] { table };
    }

}
