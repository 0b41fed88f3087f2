// Stand-in for the ETL job models: IWhere, the WHERE clause of a query.
package com.ralnoro.etl.models.job.transforms.sql;

public interface IWhere extends IClause, ISQLBooleanExpressionContainer
{
}
