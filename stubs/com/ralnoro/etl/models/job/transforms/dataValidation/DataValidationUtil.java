// Stand-in for the ETL job models: DataValidationUtil.
package com.ralnoro.etl.models.job.transforms.dataValidation;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataValidationUtil
{
    protected final Map<String, Object> m_props = new HashMap<String, Object>();


    public static IColumn addTempColumnToTable(DataValidationTransformModel dataValidationTransformModel, TempColumn tempColumn, IPhysicalTable physicalTable)
    {
        IColumn column = physicalTable.getModel().getObjectFactory().createNewColumn(physicalTable.getID());
        column.setName(tempColumn.getName());
        physicalTable.addColumn(column);
        return column;
    }

    public static IColumn copyColumn(DataValidationTransformModel dataValidationTransformModel, IPhysicalTable physicalTable, IColumn column)
    {
        IColumn copy = physicalTable.getModel().getObjectFactory().createNewColumn(physicalTable.getID());
        copy.setName(column.getName());
        copy.setDescription(column.getDescription());
        physicalTable.addColumn(copy);
        return copy;
    }

    public static IPhysicalTable createErrorWorkTable(DataValidationTransformModel dataValidationTransformModel)
    {
        IPhysicalTable table = dataValidationTransformModel.getModel().getObjectFactory().createNewWorkTable(dataValidationTransformModel.getID());
        dataValidationTransformModel.setErrorTable(table);
        return table;
    }

    public static IPhysicalTable createExceptionWorkTable(DataValidationTransformModel dataValidationTransformModel)
    {
        IPhysicalTable table = dataValidationTransformModel.getModel().getObjectFactory().createNewWorkTable(dataValidationTransformModel.getID());
        dataValidationTransformModel.setExceptionTable(table);
        return table;
    }

    protected List listOf(String key)
    {
        Object list = m_props.get(key);
        if (!(list instanceof List))
        {
            list = new ArrayList<Object>();
            m_props.put(key, list);
        }
        return (List) list;
    }

}
