// Stand-in for the ETL job models: IWhere.
package com.ralnoro.etl.models.job.transforms.sql;

import java.util.List;

public interface IWhere extends IClause
{
    List getBooleanExpressionsList();
}
