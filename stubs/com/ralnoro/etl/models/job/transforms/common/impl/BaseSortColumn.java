// Stand-in for the ETL job models: BaseSortColumn, one column of a sort, ascending unless set otherwise.
package com.ralnoro.etl.models.job.transforms.common.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.impl.BaseObject;
import com.ralnoro.etl.models.job.transforms.common.ISQLSortingColumn;

public class BaseSortColumn extends BaseObject implements ISQLSortingColumn
{
    private final IColumn m_column;

    public BaseSortColumn(String sID, IModel model, IColumn column)
    {
        super(sID, model);
        m_column = column;
    }

    public IColumn getColumn() { return m_column; }
    public String getName() { return m_column != null ? m_column.getName() : super.getName(); }
    public String getDirection() { return getString("Direction") != null ? getString("Direction") : "ASCENDING"; } //$NON-NLS-1$ //$NON-NLS-2$
    public void setDirection(String sDirection) { set("SortColumn", "Direction", sDirection); } //$NON-NLS-1$ //$NON-NLS-2$
    public int getColumnReference() { return getInt("ColumnReference"); }
    public void setColumnReference(int iReference) { set("SortColumn", "ColumnReference", iReference); } //$NON-NLS-1$ //$NON-NLS-2$
}
