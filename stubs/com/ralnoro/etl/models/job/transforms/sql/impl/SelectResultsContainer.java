// Stand-in for the ETL job models: SelectResultsContainer.
package com.ralnoro.etl.models.job.transforms.sql.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.BaseObject;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.etl.models.job.transforms.sql.IClause;
import com.ralnoro.etl.models.job.transforms.sql.IFromContainer;
import com.ralnoro.etl.models.job.transforms.sql.IQuery;
import com.ralnoro.etl.models.job.transforms.sql.ISelectResultsContainer;
import com.ralnoro.etl.models.job.transforms.sql.ISubquery;
import java.util.List;

public class SelectResultsContainer extends BaseObject implements ISelectResultsContainer, IClause, IFromContainer
{
    /** The select reads what its query's From reads. */
    public com.ralnoro.etl.models.IObject getSourceOfFrom() { return getParentQuery().getSourceOfFrom(); }

    /** The Select clause of its query. */
    public ClauseType getClauseType() { return ClauseType.SELECT; }

    public IMapping addMapping(IColumn[] columns, IColumn[] columns1)
    {
        com.ralnoro.etl.models.job.impl.BaseMapping mapping = new com.ralnoro.etl.models.job.impl.BaseMapping(getModel().createIDForNewObject(getID()), getModel());
        for (IColumn column : columns)
            mapping.addSource(column);
        for (IColumn column : columns1)
            mapping.addTarget(column);
        getMappingsList().add(mapping);
        return mapping;
    }

    public boolean containsMapping(IMapping mapping)
    {
        return getMappingsList().contains(mapping);
    }

    public ISubquery createNewSubquery()
    {
        return ((Subquery) getParentQuery()).createNewSubquery();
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
        return (IMapping[]) getMappingsList().toArray(new IMapping[0]);
    }

    public List getMappingsList()
    {
        return mappingsList();
    }

    public IQuery getParentQuery()
    {
        return (IQuery) get("ParentQuery");
    }

    void setParentQuery(IQuery query)
    {
        put("ParentQuery", query);
    }

    /** The tables its query reads. */
    public ITable[] getSourceTables()
    {
        return getParentQuery().getSourcesInFrom();
    }

    /** Its query's target table, when it has one. */
    public ITable[] getTargetTables()
    {
        return getParentQuery().getTargetTable() != null ? new ITable[] { getParentQuery().getTargetTable() } : new ITable[0];
    }

    public boolean isIncludedInMapping()
    {
        return Boolean.TRUE.equals(get("IncludedInMapping"));
    }

    public boolean isIncludedInPropagation()
    {
        return Boolean.TRUE.equals(get("IncludedInPropagation"));
    }

    /** Maps the target's columns from the source's columns of their names. */
    public void mapColumns(ITable table, ITable table1)
    {
        AbstractDataTransform.mapColumnsByName(this, table, table1);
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
        put("Name", getClauseType().getType());
    }

}
