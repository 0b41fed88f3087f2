// Stand-in for the ETL job models: IOrderBy, the ORDER BY clause of a query.
package com.ralnoro.etl.models.job.transforms.common;

import com.ralnoro.etl.models.job.transforms.sql.IQuery;

public interface IOrderBy extends ISorting, com.ralnoro.etl.models.job.transforms.sql.IClause
{
    IQuery getParentQuery();
}
