// Stand-in for the ETL job models: ISorting, an ordered list of sort columns.
package com.ralnoro.etl.models.job.transforms.common;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IColumn;
import java.util.List;

public interface ISorting extends IObject
{
    ISortColumn addNewSortColumn(IColumn column);
    void addSortColumn(int i, ISortColumn sortColumn);
    boolean containsColumn(IColumn column);
    ISortColumn getSortColumnContainingColumn(IColumn column);
    List getSortColumnList();
    int indexOfSortColumn(ISortColumn sortColumn);
    void removeSortColumn(ISortColumn sortColumn);
    int size();
}
