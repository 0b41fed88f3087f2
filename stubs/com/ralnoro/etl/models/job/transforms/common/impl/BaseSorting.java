// Stand-in for the ETL job models: BaseSorting, the ORDER BY or GROUP BY of a query, its sort columns in order, saved as a ClassifierMap.
package com.ralnoro.etl.models.job.transforms.common.impl;

import java.util.List;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.BaseObject;
import com.ralnoro.etl.models.job.transforms.common.IGroupBy;
import com.ralnoro.etl.models.job.transforms.common.IOrderBy;
import com.ralnoro.etl.models.job.transforms.common.ISQLSortingColumn;
import com.ralnoro.etl.models.job.transforms.common.ISortColumn;
import com.ralnoro.etl.models.job.transforms.common.ISorting;
import com.ralnoro.etl.models.job.transforms.sql.IQuery;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.Workspace;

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

    /** The sorting as a ClassifierMap of its clause type, a FeatureMap for each sort column. */
    public static Root save(com.ralnoro.etl.models.impl.OMRAdapter omr, ISorting sorting) throws java.rmi.RemoteException
    {
        String sRole = ((com.ralnoro.etl.models.job.transforms.sql.IClause) sorting).getClauseType().getType();
        Root map = Workspace.getMdFactory().createComplexMetadataObject(omr.getOMRStore(), sRole, "ClassifierMap", ""); //$NON-NLS-1$ //$NON-NLS-2$
        map.mdSet("TransformRole", sRole); //$NON-NLS-1$
        for (Object o : sorting.getSortColumnList()) {
            ISQLSortingColumn column = (ISQLSortingColumn) o;
            Root feature = Workspace.getMdFactory().createComplexMetadataObject(omr.getOMRStore(), column.getColumn().getName(), "FeatureMap", ""); //$NON-NLS-1$ //$NON-NLS-2$
            feature.mdSet("TableName", column.getColumn().getTable().getName()); //$NON-NLS-1$
            feature.mdSet("Direction", column.getDirection()); //$NON-NLS-1$
            feature.mdSet("ColumnReference", column.getColumnReference()); //$NON-NLS-1$
            map.mdList("FeatureMaps").add(feature); //$NON-NLS-1$
        }
        return map;
    }

    /** Each FeatureMap of the map sorts by the column of its name in the table it names among the tables. */
    public static void load(Root map, ISorting sorting, ITable[] aTables) throws java.rmi.RemoteException
    {
        for (Object f : map.mdList("FeatureMaps")) { //$NON-NLS-1$
            Root feature = (Root) f;
            for (ITable table : aTables)
                for (IColumn column : table.getName().equals(feature.mdGet("TableName", String.class)) ? table.getColumns() : new IColumn[0]) //$NON-NLS-1$
                    if (column.getName().equals(feature.getName())) {
                        ISQLSortingColumn sortColumn = (ISQLSortingColumn) sorting.addNewSortColumn(column);
                        sortColumn.setDirection(feature.mdGet("Direction", String.class)); //$NON-NLS-1$
                        sortColumn.setColumnReference(feature.mdGet("ColumnReference", Integer.class)); //$NON-NLS-1$
                    }
        }
    }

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
