// Stand-in for the ETL job models: SelectResultsContainer.
package com.ralnoro.etl.models.job.transforms.sql.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.BaseObject;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.etl.models.job.transforms.sql.IClause;
import com.ralnoro.etl.models.job.transforms.sql.IQuery;
import com.ralnoro.etl.models.job.transforms.sql.ISelectResultsContainer;
import com.ralnoro.etl.models.job.transforms.sql.ISubquery;
import java.util.List;

public class SelectResultsContainer extends BaseObject implements ISelectResultsContainer, IClause
{
    /** The Select clause of its query. */
    public ClauseType getClauseType() { return ClauseType.SELECT; }

    public IMapping addMapping(IColumn[] columns, IColumn[] columns1)
    {
        list("SelectResultsContainer", "Mappings", Object.class).add(columns);
        return (IMapping) get("Mapping");
    }

    public boolean containsMapping(IMapping mapping)
    {
        return list("SelectResultsContainer", "Mappings", Object.class).contains(mapping);
    }

    public ISubquery createNewSubquery()
    {
        return (ISubquery) get("createNewSubquery");
    }

    public List getListOfColumnsExcludedFromMapping()
    {
        return list("SelectResultsContainer", "ListOfColumnsExcludedFromMapping", Object.class);
    }

    public List getListOfColumnsExcludedFromPropagation()
    {
        return list("SelectResultsContainer", "ListOfColumnsExcludedFromPropagation", Object.class);
    }

    public IMapping[] getMappings()
    {
        return (IMapping[]) list("SelectResultsContainer", "Mappings", Object.class).toArray(new IMapping[0]);
    }

    public List getMappingsList()
    {
        return list("SelectResultsContainer", "Mappings", Object.class);
    }

    public IQuery getParentQuery()
    {
        return (IQuery) get("ParentQuery");
    }

    void setParentQuery(IQuery query)
    {
        put("ParentQuery", query);
    }

    public ITable[] getSourceTables()
    {
        return (ITable[]) list("SelectResultsContainer", "SourceTables", Object.class).toArray(new ITable[0]);
    }

    public ITable[] getTargetTables()
    {
        return (ITable[]) list("SelectResultsContainer", "TargetTables", Object.class).toArray(new ITable[0]);
    }

    public boolean isIncludedInMapping()
    {
        return Boolean.TRUE.equals(get("IncludedInMapping"));
    }

    public boolean isIncludedInPropagation()
    {
        return Boolean.TRUE.equals(get("IncludedInPropagation"));
    }

    public void mapColumns(ITable table, ITable table1)
    {
    }

    public void setIncludedInMapping(boolean b)
    {
        set("SelectResultsContainer", "IncludedInMapping", b);
    }

    public void setIncludedInPropagation(boolean b)
    {
        set("SelectResultsContainer", "IncludedInPropagation", b);
    }

    public SelectResultsContainer(String sID, IModel model)
    {
        super(sID, model);
    }

}
