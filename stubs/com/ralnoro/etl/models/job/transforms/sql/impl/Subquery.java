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

    /** A query is a clause of the query it stands in. */
    public ClauseType getClauseType() { return ClauseType.SUBQUERY; }

    /** Adds the clause, or a new clause of the given type, named by its type when it has no name; a query holds one clause of each type. */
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
        if (clause.getName() == null)
            clause.setName(type.getType());
        set("Subquery", clauseKey(type), clause);
        fire("SQL:ClauseAdded", clause); //$NON-NLS-1$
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

    /** A join of the type of the two sides, which become its parts, kept among the query's joins. */
    public IJoin createAJoin(Object value, Object value1, String s)
    {
        IJoin join = getModel().getObjectFactory().createNewSQLJoin(getID());
        join.setName(s);
        join.setJoinType(s);
        join.setLeftSide((ISQLSource) value);
        join.setRightSide((ISQLSource) value1);
        for (Object side : new Object[] { value, value1 })
            if (side != null)
                ((ISQLSource) side).setParent(join);
        addJoin(join);
        return join;
    }

    /** A join of the type that takes the source's place in the From and has the source as its left side. */
    public IJoin createAndInsertAJoinInFrom(String s, IObject sQLSource)
    {
        IClause parent = sQLSource instanceof ISQLSource ? ((ISQLSource) sQLSource).getParent() : null;
        IJoin join = createAJoin(sQLSource, null, s);
        replaceInFrom(parent, sQLSource, join);
        return join;
    }

    /** The new source stands where the old one stood: a side of the join, else the From itself. */
    private void replaceInFrom(IClause parent, IObject old, ISQLSource source)
    {
        if (source != null)
            source.setParent(parent);
        if (parent instanceof IJoin && ((IJoin) parent).getLeftSide() == old)
            ((IJoin) parent).setLeftSide(source);
        else if (parent instanceof IJoin)
            ((IJoin) parent).setRightSide(source);
        else
            setSourceOfFrom(source);
    }

    /** A new subquery of this query, of the same transformation. */
    public ISubquery createNewSubquery()
    {
        Subquery subquery = (Subquery) getModel().getObjectFactory().createNewSQLSubquery(getID());
        subquery.setTransformModel(getTransformModel());
        getSubqueryList().add(subquery);
        return subquery;
    }

    void setTransformModel(ISQLTransform transform)
    {
        put("TransformModel", transform);
    }

    /** The source tables of this query and its subqueries that stand for the table. */
    public ISourceTable[] findInAllQuerySourceTables(Object value)
    {
        List l = new java.util.ArrayList();
        for (Object o : getQuerySourceTableList())
            if (((ISourceTable) o).getAliasedTable() == value)
                l.add(o);
        for (Object o : getSubqueryList())
            l.addAll(java.util.Arrays.asList(((IQuery) o).findInAllQuerySourceTables(value)));
        return (ISourceTable[]) l.toArray(new ISourceTable[0]);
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
            if (getClause(type) != null)
                l.add(getClause(type));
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

    /** The pieces of the From below its top source: both sides of each join, the diagram draws each. */
    public List getFragmentedSourceObjects()
    {
        List l = new java.util.ArrayList();
        addSides(getSourceOfFrom(), l);
        return l;
    }

    private static void addSides(Object source, List l)
    {
        if (source instanceof IJoin)
            for (Object side : new Object[] { ((IJoin) source).getLeftSide(), ((IJoin) source).getRightSide() })
                if (side != null) {
                    l.add(side);
                    addSides(side, l);
                }
    }

    public IGroupBy getGroupBy()
    {
        return (IGroupBy) get("Group by");
    }

    public ISQLBooleanExpressionContainer getHaving()
    {
        return (ISQLBooleanExpressionContainer) get("Having");
    }

    public List getInlineSubqueryList()
    {
        return list("Subquery", "InlineSubqueryList", Object.class);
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
        return (IOrderBy) get("Order by");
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
        return list("SQLObject", "QueryTable", Object.class);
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

    /** The tables the From reads, through its joins. */
    public ITable[] getSourcesInFrom()
    {
        List l = new java.util.ArrayList();
        List lSources = getFragmentedSourceObjects();
        lSources.add(getSourceOfFrom());
        for (Object source : lSources)
            if (source instanceof ISourceTable)
                l.add(((ISourceTable) source).getAliasedTable());
        return (ITable[]) l.toArray(new ITable[0]);
    }

    public List getSubqueryList()
    {
        return list("Subquery", "Subquery", Object.class);
    }

    /** The table the main query's rows go to: its transformation's data target. */
    public IPhysicalTable getTargetTable()
    {
        return getParentQuery() == this && getTransformModel() != null ? (IPhysicalTable) getTransformModel().getDataTarget() : (IPhysicalTable) get("TargetTable");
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

    /** The query has an implicit join when one of its joins uses the implicit (WHERE) syntax. */
    public boolean hasImplicitJoin()
    {
        for (Object join : list("Subquery", "Joins", Object.class))
            if (((IJoin) join).useImplicit())
                return true;
        return false;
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
        if (clause != null && get(clauseKey(clause.getClauseType())) == clause) {
            set("Subquery", clauseKey(clause.getClauseType()), null);
            fire("SQL:ClauseRemoved", clause); //$NON-NLS-1$
        }
    }

    public void removeInlineSubquery(ISubquery subquery)
    {
        list("Subquery", "InlineSubqueryList", Object.class).remove((Object) subquery);
    }

    /** The source table leaves the query; a join it was a side of gives way to its other side. */
    public void removeQuerySourceTable(ISourceTable sourceTable)
    {
        getQuerySourceTableList().remove((Object) sourceTable);
        IClause parent = sourceTable.getParent();
        if (parent instanceof IJoin)
            replaceInFrom(((IJoin) parent).getParent(), parent, ((IJoin) parent).getLeftSide() == sourceTable ? ((IJoin) parent).getRightSide() : ((IJoin) parent).getLeftSide());
        else if (getSourceOfFrom() == sourceTable)
            setSourceOfFrom(null);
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

    /** The source the From reads; the query is its parent. */
    public void setSourceOfFrom(ISQLSource sQLSource)
    {
        set("SQLFrom", "SourceOfFrom", sQLSource);
        if (sQLSource != null)
            sQLSource.setParent(this);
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
        return Boolean.TRUE.equals(get("UseDistinct"));
    }

    public boolean useImplicit()
    {
        return Boolean.TRUE.equals(get("UseImplicit"));
    }

    public Subquery(String sID, IModel model)
    {
        super(sID, model);
    }

}
