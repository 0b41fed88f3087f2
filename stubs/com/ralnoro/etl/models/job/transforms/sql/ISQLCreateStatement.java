// Stand-in for the ETL job models: ISQLCreateStatement.
package com.ralnoro.etl.models.job.transforms.sql;

import com.ralnoro.etl.models.IObject;

public interface ISQLCreateStatement extends IObject
{
    IQuery getQuery();
}
