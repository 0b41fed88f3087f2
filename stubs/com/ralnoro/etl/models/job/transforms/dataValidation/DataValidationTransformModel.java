// Stand-in for the ETL job models: DataValidationTransformModel.
package com.ralnoro.etl.models.job.transforms.dataValidation;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import java.util.List;

public class DataValidationTransformModel extends AbstractDataTransform
{
    public void addDataValidationRecord(DataValidationRecord dataValidationRecord)
    {
        list("Transform", "DataValidationRecords", Object.class).add(dataValidationRecord);
    }


    public String createNewDataValidationRecord()
    {
        return (String) get("createNewDataValidationRecord");
    }

    public String createNewDatavalidationCustomRecord()
    {
        return (String) get("createNewDatavalidationCustomRecord");
    }

    public int[] findInTargetPorts(IPhysicalTable physicalTable)
    {
        return (int[]) (get("findInTargetPorts:" + physicalTable) != null ? get("findInTargetPorts:" + physicalTable) : new int[0]);
    }

    public static String getColumnNames(List list)
    {
        StringBuilder names = new StringBuilder();
        for (Object column : list)
        {
            if (names.length() > 0) names.append(' ');
            names.append(column instanceof IColumn ? ((IColumn) column).getName() : String.valueOf(column));
        }
        return names.toString();
    }

    public IPhysicalTable getErrorTable()
    {
        return (IPhysicalTable) get("ErrorTable");
    }

    public String getErrorTableName()
    {
        return (String) get("ErrorTableName");
    }

    /** The generated columns of the table; the same structure on every call. */
    public TempTable getErrorTableStructure()
    {
        if (get("ErrorTableStructure") == null)
            set("Transform", "ErrorTableStructure", new TempTable()); //$NON-NLS-1$
        return (TempTable) get("ErrorTableStructure");
    }

    public IPhysicalTable getExceptionTable()
    {
        return (IPhysicalTable) get("ExceptionTable");
    }

    /** The generated columns of the table; the same structure on every call. */
    public TempTable getExceptionTableStructure()
    {
        if (get("ExceptionTableStructure") == null)
            set("Transform", "ExceptionTableStructure", new TempTable()); //$NON-NLS-1$
        return (TempTable) get("ExceptionTableStructure");
    }

    public List getModelList(String s)
    {
        return list("Transform", "ModelList:" + s, Object.class);
    }

    public IPromptModel getOptionModel() throws java.io.IOException, javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException, java.rmi.RemoteException
    {
        return optionModel();
    }

    public DVPortDescriptionModel[] getOutputPortDescriptions()
    {
        return (DVPortDescriptionModel[]) list("Transform", "OutputPortDescriptions", Object.class).toArray(new DVPortDescriptionModel[0]);
    }

    public IPhysicalTable getSourceTable()
    {
        return (IPhysicalTable) get("SourceTable");
    }

    public IPhysicalTable getTargetTable()
    {
        return (IPhysicalTable) get("TargetTable");
    }

    public static String getTransformTypeID()
    {
        return "DataValidationTransformModel";
    }

    public int indexOfDataValidationRecord(DataValidationRecord dataValidationRecord)
    {
        return list("Transform", "DataValidationRecords", Object.class).indexOf(dataValidationRecord);
    }

    public boolean isErrorTableNameOptionUsed()
    {
        return Boolean.TRUE.equals(get("ErrorTableNameOptionUsed"));
    }

    public boolean isErrorTableReplace()
    {
        return Boolean.TRUE.equals(get("ErrorTableReplace"));
    }

    public boolean isExceptionTableReplace()
    {
        return Boolean.TRUE.equals(get("ExceptionTableReplace"));
    }

    public List makeColumnList(Object value)
    {
        return list("Transform", "makeColumnList:" + value, Object.class);
    }

    public void moveDataValidationRecord(DataValidationRecord dataValidationRecord, int i, String s)
    {
    }

    public void removeDataValidationRecord(DataValidationRecord dataValidationRecord)
    {
        list("Transform", "DataValidationRecords", Object.class).remove((Object) dataValidationRecord);
    }

    public void removeErrorTableName(boolean b)
    {
        list("Transform", "ErrorTableName", Object.class).remove((Object) b);
    }

    public void replaceDataValidationRecord(DataValidationRecord dataValidationRecord, DataValidationRecord dataValidationRecord1)
    {
    }

    public void setErrorTable(IPhysicalTable physicalTable)
    {
        set("Transform", "ErrorTable", physicalTable);
    }

    public void setErrorTableReplace(boolean b)
    {
        set("Transform", "ErrorTableReplace", b);
    }

    public void setExceptionTable(IPhysicalTable physicalTable)
    {
        set("Transform", "ExceptionTable", physicalTable);
    }

    public void setExceptionTableReplace(boolean b)
    {
        set("Transform", "ExceptionTableReplace", b);
    }

    public void setTargetTable(IPhysicalTable physicalTable)
    {
        set("Transform", "TargetTable", physicalTable);
    }

    public DataValidationTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

}
