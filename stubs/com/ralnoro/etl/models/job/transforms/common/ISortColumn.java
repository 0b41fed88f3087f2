// Stand-in for the ETL job models: ISortColumn, a column to sort by and its direction.
package com.ralnoro.etl.models.job.transforms.common;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IColumn;

public interface ISortColumn extends IObject
{
    IColumn getColumn();
    String getDirection();
    void setDirection(String sDirection);
}
