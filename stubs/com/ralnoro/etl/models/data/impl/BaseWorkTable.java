// Stand-in for the ETL model framework: BaseWorkTable, the model object behind IWorkTable.
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.job.IUIPlacement;
import com.ralnoro.etl.models.job.impl.UIPlacement;
import java.util.Map;

public class BaseWorkTable extends BasePhysicalTable implements IWorkTable
{
    public BaseWorkTable(String sID, IModel model) { super(sID, model); }
    public String getOMRType() { return "WorkTable"; } //$NON-NLS-1$
    /** Where the table stands in the job's diagram; a new table has a placement with no position yet. */
    public IUIPlacement getUIPlacement()
    {
        if (get("UIPlacement") == null)
            put("UIPlacement", new UIPlacement());
        return (IUIPlacement) get("UIPlacement");
    }
    /** The transforms of the model that read this table. */
    public IDataTransform[] getConsumerTransforms()
    {
        java.util.List<IDataTransform> l = new java.util.ArrayList<IDataTransform>();
        if (getModel() instanceof com.ralnoro.etl.models.impl.BaseModel)
            for (Object o : ((com.ralnoro.etl.models.impl.BaseModel) getModel()).getObjects())
                if (o instanceof IDataTransform && containsInConsumerTransforms((IDataTransform) o))
                    l.add((IDataTransform) o);
        return l.toArray(new IDataTransform[0]);
    }
    public Map deepCopy(IPhysicalTable to) { Map map = new java.util.HashMap(); to.setName(getName()); to.setDescription(getDescription()); for (IColumn column : getColumns()) { IColumn copy = new BaseColumn(getModel() == null ? to.getID() + "." + column.getName() : getModel().createIDForNewObject(to.getID()), getModel()); column.deepCopy(copy); to.addColumn(copy); map.put(column, copy); } return map; }
}
