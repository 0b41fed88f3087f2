// Stand-in for the ETL job models: BaseTransformPort.
package com.ralnoro.etl.models.job.transforms.common.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IGeneratedTable;
import com.ralnoro.etl.models.data.IGeneratedTableColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.impl.BaseObject;
import com.ralnoro.etl.models.job.transforms.common.ITransformPort;
import com.ralnoro.metadata.remote.PhysicalTable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BaseTransformPort<T extends IDataObject> extends BaseObject implements ITransformPort<T>
{
    public boolean canIncludeSourceColumns()
    {
        return Boolean.TRUE.equals(get("canIncludeSourceColumns"));
    }

    public IGeneratedTable<IGeneratedTableColumn> getGeneratedTable()
    {
        return (IGeneratedTable<IGeneratedTableColumn>) get("GeneratedTable");
    }

    public IDataObject getObject()
    {
        return (IDataObject) get("Object");
    }

    public String[] getObjectTypes()
    {
        return (String[]) list("Transform", "ObjectTypes", String.class).toArray(new String[0]);
    }

    public int getPortIndex()
    {
        return get("PortIndex") instanceof Number ? ((Number) get("PortIndex")).intValue() : 0;
    }

    /** Why the port is not ready: no table on it, or generated columns that the source columns do not hold. */
    public List getReasonsIncomplete(IColumn[] sourceColumns)
    {
        List<String> reasons = new ArrayList<String>();
        if (getObject() == null)
            reasons.add("No table is connected to port " + (getPortIndex() + 1) + "."); //$NON-NLS-1$ //$NON-NLS-2$
        if (getGeneratedTable() != null && sourceColumns != null) {
            Set<String> names = new HashSet<String>();
            for (IColumn column : sourceColumns)
                names.add(column.getName() == null ? null : column.getName().toUpperCase());
            for (IGeneratedTableColumn column : getGeneratedTable().getColumns())
                if (column.getName() != null && !names.contains(column.getName().toUpperCase()))
                    reasons.add("Column " + column.getName() + " is not in the source table."); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return reasons;
    }

    public boolean isComplete(IColumn[] sourceColumns) { return getReasonsIncomplete(sourceColumns).isEmpty(); }

    public List getWarnings()
    {
        return list("Transform", "Warnings", Object.class);
    }

    public boolean hasWarnings()
    {
        return Boolean.TRUE.equals(get("Warnings"));
    }

    public void setCanIncludeSourceColumns(boolean b)
    {
        set("Transform", "CanIncludeSourceColumns", b);
    }

    public void setGeneratedTable(IGeneratedTable generatedTable)
    {
        set("Transform", "GeneratedTable", generatedTable);
    }

    public void setObject(IDataObject dataObject)
    {
        set("Transform", "Object", dataObject);
    }

    public BaseTransformPort(String sID, IModel model)
    {
        super(sID, model);
    }

}
