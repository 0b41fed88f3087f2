// Stand-in for the ETL job models: IOrderBy.
package com.ralnoro.etl.models.job.transforms.common;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.job.transforms.sql.IQuery;

public interface IOrderBy extends IObject
{
    IQuery getParentQuery();
}
