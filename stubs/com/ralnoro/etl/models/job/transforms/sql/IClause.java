// Stand-in for the ETL job models: IClause.
package com.ralnoro.etl.models.job.transforms.sql;

import com.ralnoro.etl.models.IObject;

public interface IClause extends IObject
{
    Object getClauseType();
    IQuery getParentQuery();
}
