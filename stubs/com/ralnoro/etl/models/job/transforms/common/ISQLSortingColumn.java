// Stand-in for the ETL job models: ISQLSortingColumn.
package com.ralnoro.etl.models.job.transforms.common;

public interface ISQLSortingColumn extends ISortColumn
{
    Object getColumnReference();
}
