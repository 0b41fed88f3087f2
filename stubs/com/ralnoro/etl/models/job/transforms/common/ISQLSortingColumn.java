// Stand-in for the ETL job models: ISQLSortingColumn, a sort column of a query, referred to by name (0) or position (1).
package com.ralnoro.etl.models.job.transforms.common;

public interface ISQLSortingColumn extends ISortColumn
{
    int getColumnReference();
    void setColumnReference(int iReference);
}
