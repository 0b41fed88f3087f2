// Stand-in for the ETL job models: Subquery.
package com.ralnoro.etl.models.job.transforms.sql.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.BaseObject;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.etl.models.job.transforms.common.IGroupBy;
import com.ralnoro.etl.models.job.transforms.common.IOrderBy;
import com.ralnoro.etl.models.job.transforms.sql.IClause;
import com.ralnoro.etl.models.job.transforms.sql.IJoin;
import com.ralnoro.etl.models.job.transforms.sql.IQuery;
import com.ralnoro.etl.models.job.transforms.sql.ISQLBooleanExpressionContainer;
import com.ralnoro.etl.models.job.transforms.sql.ISQLSource;
import com.ralnoro.etl.models.job.transforms.sql.ISQLTransform;
import com.ralnoro.etl.models.job.transforms.sql.ISelectResultsContainer;
import com.ralnoro.etl.models.job.transforms.sql.ISourceTable;
import com.ralnoro.etl.models.job.transforms.sql.ISubquery;
import java.util.List;

public class Subquery extends BaseObject implements ISubquery
{
    public void addANewSourceTableAndAddToJob(ISourceTable sourceTable)
    {
        list("Subquery", "ANewSourceTableAndAddToJobs", Object.class).add(sourceTable);
    }

    /** Adds the clause, or a new clause of the given type; a query holds one clause of each type. */
    /** A query is a clause of the query it stands in. */
    public ClauseType getClauseType() { return ClauseType.SUBQUERY; }

    public IClause addClause(Object value)
    {
        IClause clause = value instanceof IClause ? (IClause) value : null;
        ClauseType type = clause != null ? clause.getClauseType() : (ClauseType) value;
        if (clause == null) {
            if (type == ClauseType.WHERE) clause = getModel().getObjectFactory().createNewSQLWhere(getID());
            else if (type == ClauseType.HAVING) clause = getModel().getObjectFactory().createNewSQLHaving(getID());
            else if (type == ClauseType.GROUPBY) clause = getModel().getObjectFactory().createNewSQLGroupBy(getID());
            else if (type == ClauseType.ORDERBY) clause = getModel().getObjectFactory().createNewSQLOrderBy(getID());
            else return null;
        }
        set("Subquery", clauseKey(type), clause);
        return clause;
    }

    private static String clauseKey(ClauseType type)
    {
        return type == ClauseType.SELECT ? "SelectResults" : type.getType(); //$NON-NLS-1$
    }

    public void addInlineSubquery(ISubquery subquery)
    {
        list("Subquery", "InlineSubqueryList", Object.class).add(subquery);
    }

    public void addJoin(IJoin join)
    {
        list("Subquery", "Joins", Object.class).add(join);
    }

    public IMapping addMapping(IColumn[] columns, IColumn[] columns1)
    {
        list("Subquery", "Mappings", Object.class).add(columns);
        return (IMapping) get("Mapping");
    }

    public boolean containsMapping(IMapping mapping)
    {
        return list("Subquery", "Mappings", Object.class).contains(mapping);
    }

    public IJoin createAJoin(Object value, Object value1, String s)
    {
        return (IJoin) get("createAJoin:" + value);
    }

    public IJoin createAndInsertAJoinInFrom(String s, IObject sQLSource)
    {
        return (IJoin) get("createAndInsertAJoinInFrom:" + s);
    }

    public ISubquery createNewSubquery()
    {
        return (ISubquery) get("createNewSubquery");
    }

    public ISourceTable[] findInAllQuerySourceTables(Object value)
    {
        return (ISourceTable[]) list("Subquery", "findInAllQuerySourceTables:" + value, Object.class).toArray(new ISourceTable[0]);
    }

    public ITable getAliasTable()
    {
        return (ITable) get("AliasTable");
    }

    /** The clauses the query holds, in SQL order. */
    public List getAllClauses()
    {
        List l = new java.util.ArrayList();
        for (ClauseType type : new ClauseType[] { ClauseType.SELECT, ClauseType.WHERE, ClauseType.GROUPBY, ClauseType.HAVING, ClauseType.ORDERBY })
            if (get(clauseKey(type)) != null)
                l.add(get(clauseKey(type)));
        return l;
    }

    public List getAllSourceTables()
    {
        return list("Subquery", "AllSourceTables", Object.class);
    }

    public IObject getClause(ClauseType type)
    {
        return type == ClauseType.SELECT ? getSelectResults() : (IObject) get(clauseKey(type));
    }

    public List getFragmentedSourceObjects()
    {
        return list("Subquery", "FragmentedSourceObjects", Object.class);
    }

    public IGroupBy getGroupBy()
    {
        return (IGroupBy) get("GroupBy");
    }

    public ISQLBooleanExpressionContainer getHaving()
    {
        return (ISQLBooleanExpressionContainer) get("Having");
    }

    public List getInlineSubqueryList()
    {
        return list("Subquery", "InlineSubquery", Object.class);
    }

    public List getListOfColumnsExcludedFromMapping()
    {
        return list("Subquery", "ListOfColumnsExcludedFromMapping", Object.class);
    }

    public List getListOfColumnsExcludedFromPropagation()
    {
        return list("Subquery", "ListOfColumnsExcludedFromPropagation", Object.class);
    }

    public IMapping[] getMappings()
    {
        return (IMapping[]) list("Subquery", "Mappings", Object.class).toArray(new IMapping[0]);
    }

    public List getMappingsList()
    {
        return list("Subquery", "Mappings", Object.class);
    }

    public IOrderBy getOrderBy()
    {
        return (IOrderBy) get("OrderBy");
    }

    public IClause getParent()
    {
        return (IClause) get("Parent");
    }

    /** The query of the clause this query stands in; the main query is the parent of its own clauses. */
    public IQuery getParentQuery()
    {
        return get("Parent") instanceof IClause ? ((IClause) get("Parent")).getParentQuery() : this;
    }

    public ISourceTable[] getQueryOnlySourceTables()
    {
        return (ISourceTable[]) list("Subquery", "QueryOnlySourceTables", Object.class).toArray(new ISourceTable[0]);
    }

    public int getQuerySourceTableCount()
    {
        return getQuerySourceTableList().size();
    }

    public List getQuerySourceTableList()
    {
        return list("Subquery", "QuerySourceTable", Object.class);
    }

    public ITable[] getQuerySourceTables()
    {
        return (ITable[]) getQuerySourceTableList().toArray(new ITable[0]);
    }

    /** The query's Select clause, made on first use. */
    public ISelectResultsContainer getSelectResults()
    {
        if (get("SelectResults") == null) {
            SelectResultsContainer select = new SelectResultsContainer(getModel().createIDForNewObject(getID()), getModel());
            select.setParentQuery(this);
            put("SelectResults", select);
        }
        return (ISelectResultsContainer) get("SelectResults");
    }

    public IObject getSourceOfFrom()
    {
        return (IObject) get("SourceOfFrom");
    }

    public ITable[] getSourceTables()
    {
        return (ITable[]) list("Subquery", "SourceTables", Object.class).toArray(new ITable[0]);
    }

    public ITable[] getSourcesInFrom()
    {
        return (ITable[]) list("Subquery", "SourcesInFrom", Object.class).toArray(new ITable[0]);
    }

    public List getSubqueryList()
    {
        return list("Subquery", "Subquery", Object.class);
    }

    public IPhysicalTable getTargetTable()
    {
        return (IPhysicalTable) get("TargetTable");
    }

    public ITable[] getTargetTables()
    {
        return (ITable[]) list("Subquery", "TargetTables", Object.class).toArray(new ITable[0]);
    }

    public ISQLTransform getTransformModel()
    {
        return (ISQLTransform) get("TransformModel");
    }

    public ISQLBooleanExpressionContainer getWhere()
    {
        return (ISQLBooleanExpressionContainer) get("Where");
    }

    public boolean hasImplicitJoin()
    {
        return Boolean.TRUE.equals(get("ImplicitJoin"));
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

    public void removeClause(IClause clause)
    {
        if (clause != null && get(clauseKey(clause.getClauseType())) == clause)
            set("Subquery", clauseKey(clause.getClauseType()), null);
    }

    public void removeInlineSubquery(ISubquery subquery)
    {
        list("Subquery", "InlineSubqueryList", Object.class).remove((Object) subquery);
    }

    public void removeQuerySourceTable(ISourceTable sourceTable)
    {
        list("Subquery", "QuerySourceTables", Object.class).remove((Object) sourceTable);
    }

    public void removeSubqueryFromExpression(ISubquery subquery)
    {
        list("Subquery", "SubqueryFromExpressions", Object.class).remove((Object) subquery);
    }

    public void setIncludedInMapping(boolean b)
    {
        set("Subquery", "IncludedInMapping", b);
    }

    public void setIncludedInPropagation(boolean b)
    {
        set("Subquery", "IncludedInPropagation", b);
    }

    public void setLastChangeNodeId(String s)
    {
        set("Subquery", "LastChangeNodeId", s);
    }

    public void setParent(Object value)
    {
        set("Subquery", "Parent", value);
    }

    public void setSourceOfFrom(ISQLSource sQLSource)
    {
        set("Subquery", "SourceOfFrom", sQLSource);
    }

    public void setUseDistinct(boolean b)
    {
        set("Subquery", "UseDistinct", b);
    }

    public void setUseImplicit(boolean b)
    {
        set("Subquery", "UseImplicit", b);
    }

    public boolean useDistinct()
    {
        return Boolean.TRUE.equals(get("useDistinct"));
    }

    public boolean useImplicit()
    {
        return Boolean.TRUE.equals(get("useImplicit"));
    }

    public Subquery(String sID, IModel model)
    {
        super(sID, model);
    }

}
