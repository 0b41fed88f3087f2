// Stand-in for the ETL job models: BaseSorting, the ORDER BY or GROUP BY of a query, its sort columns in order.
package com.ralnoro.etl.models.job.transforms.common.impl;

import java.util.List;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.impl.BaseObject;
import com.ralnoro.etl.models.job.transforms.common.IGroupBy;
import com.ralnoro.etl.models.job.transforms.common.IOrderBy;
import com.ralnoro.etl.models.job.transforms.common.ISortColumn;
import com.ralnoro.etl.models.job.transforms.common.ISorting;
import com.ralnoro.etl.models.job.transforms.sql.IQuery;

public class BaseSorting extends BaseObject implements ISorting
{
    public BaseSorting(String sID, IModel model) { super(sID, model); }

    /** The query this clause belongs to: the model object its ID was made under. */
    public IQuery getParentQuery()
    {
        int i = getID().lastIndexOf("$new"); //$NON-NLS-1$
        Object parent = i > 0 && getModel() != null ? getModel().getObject(getID().substring(0, i)) : null;
        return parent instanceof IQuery ? (IQuery) parent : null;
    }

    public List getSortColumnList() { return list("Sorting", "SortColumn", ISortColumn.class); }
    public int size() { return getSortColumnList().size(); }
    public int indexOfSortColumn(ISortColumn sortColumn) { return getSortColumnList().indexOf(sortColumn); }
    public void removeSortColumn(ISortColumn sortColumn) { getSortColumnList().remove(sortColumn); }

    /** Puts the sort column at index i, moving it there when it is already in the list. */
    public void addSortColumn(int i, ISortColumn sortColumn)
    {
        List l = getSortColumnList();
        l.remove(sortColumn);
        l.add(Math.max(0, Math.min(i, l.size())), sortColumn);
    }

    public ISortColumn addNewSortColumn(IColumn column)
    {
        ISortColumn sortColumn = new BaseSortColumn(getModel().createIDForNewObject(getID()), getModel(), column);
        getSortColumnList().add(sortColumn);
        return sortColumn;
    }

    public ISortColumn getSortColumnContainingColumn(IColumn column)
    {
        for (Object o : getSortColumnList())
            if (((ISortColumn) o).getColumn() == column)
                return (ISortColumn) o;
        return null;
    }

    public boolean containsColumn(IColumn column) { return getSortColumnContainingColumn(column) != null; }

    /** The ORDER BY of a query. */
    public static class OrderBy extends BaseSorting implements IOrderBy
    {
        public OrderBy(String sID, IModel model) { super(sID, model); }
        public com.ralnoro.etl.models.job.transforms.sql.impl.ClauseType getClauseType() { return com.ralnoro.etl.models.job.transforms.sql.impl.ClauseType.ORDERBY; }
    }

    /** The GROUP BY of a query. */
    public static class GroupBy extends BaseSorting implements IGroupBy
    {
        public GroupBy(String sID, IModel model) { super(sID, model); }
        public com.ralnoro.etl.models.job.transforms.sql.impl.ClauseType getClauseType() { return com.ralnoro.etl.models.job.transforms.sql.impl.ClauseType.GROUPBY; }
    }
}
