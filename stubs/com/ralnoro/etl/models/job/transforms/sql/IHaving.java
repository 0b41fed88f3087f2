// Stand-in for the ETL job models: IHaving.
package com.ralnoro.etl.models.job.transforms.sql;

public interface IHaving extends IClause
{

}
