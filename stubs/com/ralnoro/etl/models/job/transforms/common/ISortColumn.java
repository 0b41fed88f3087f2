// Stand-in for the ETL job models: ISortColumn.
package com.ralnoro.etl.models.job.transforms.common;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IColumn;

public interface ISortColumn extends IObject
{
    IColumn getColumn();
    Object getDirection();
}
