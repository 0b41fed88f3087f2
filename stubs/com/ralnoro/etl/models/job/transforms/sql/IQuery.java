// Stand-in for the ETL job models: IQuery.
package com.ralnoro.etl.models.job.transforms.sql;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.transforms.common.IGroupBy;
import com.ralnoro.etl.models.job.transforms.common.IOrderBy;
import java.util.List;

public interface IQuery extends IClause, com.ralnoro.etl.models.IPersistableObject
{
    void addANewSourceTableAndAddToJob(ISourceTable sourceTable);
    IClause addClause(Object value);
    void addInlineSubquery(ISubquery subquery);
    void addJoin(IJoin join);
    IJoin createAJoin(Object value, Object value1, String s);
    IJoin createAndInsertAJoinInFrom(String s, IObject source);
    List getAllClauses();
    List getAllSourceTables();
    List getFragmentedSourceObjects();
    IGroupBy getGroupBy();
    ISQLBooleanExpressionContainer getHaving();
    List getInlineSubqueryList();
    IOrderBy getOrderBy();
    ISourceTable[] getQueryOnlySourceTables();
    int getQuerySourceTableCount();
    List getQuerySourceTableList();
    ITable[] getQuerySourceTables();
    ISelectResultsContainer getSelectResults();
    IObject getSourceOfFrom();
    ITable[] getSourcesInFrom();
    List getSubqueryList();
    IPhysicalTable getTargetTable();
    ISQLTransform getTransformModel();
    ISQLBooleanExpressionContainer getWhere();
    boolean hasImplicitJoin();
    void removeClause(IClause clause);
    void removeInlineSubquery(ISubquery subquery);
    void removeQuerySourceTable(ISourceTable sourceTable);
    void removeSubqueryFromExpression(ISubquery subquery);
    void setSourceOfFrom(ISQLSource sQLSource);
    void setUseDistinct(boolean b);
    void setUseImplicit(boolean b);
    boolean useDistinct();
    boolean useImplicit();
    ISourceTable[] findInAllQuerySourceTables(Object value);
    IObject getClause(com.ralnoro.etl.models.job.transforms.sql.impl.ClauseType type);
    void setLastChangeNodeId(String s);
}
