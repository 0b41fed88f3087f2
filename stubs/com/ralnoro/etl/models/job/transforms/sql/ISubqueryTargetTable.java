// Stand-in for the ETL job models: ISubqueryTargetTable.
package com.ralnoro.etl.models.job.transforms.sql;

import com.ralnoro.etl.models.IObject;

public interface ISubqueryTargetTable extends IObject
{

}
