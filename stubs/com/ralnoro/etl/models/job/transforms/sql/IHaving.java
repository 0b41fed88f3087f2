// Stand-in for the ETL job models: IHaving, the HAVING clause of a query.
package com.ralnoro.etl.models.job.transforms.sql;

public interface IHaving extends IClause, ISQLBooleanExpressionContainer
{
}
