// Stand-in for the ETL job models: IClause.
package com.ralnoro.etl.models.job.transforms.sql;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.job.transforms.sql.impl.ClauseType;

public interface IClause extends IObject
{
    ClauseType getClauseType();
    IQuery getParentQuery();
}
