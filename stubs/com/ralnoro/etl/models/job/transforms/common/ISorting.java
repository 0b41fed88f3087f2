// Stand-in for the ETL job models: ISorting.
package com.ralnoro.etl.models.job.transforms.common;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IColumn;
import java.util.List;

public interface ISorting extends IObject
{
    void addSortColumn(int i, ISortColumn sortColumn);
    boolean containsColumn(IColumn column);
    ISortColumn getSortColumnContainingColumn(IColumn column);
    List getSortColumnList();
    int indexOfSortColumn(ISortColumn sortColumn);
    void removeSortColumn(ISortColumn sortColumn);
    int size();
}
