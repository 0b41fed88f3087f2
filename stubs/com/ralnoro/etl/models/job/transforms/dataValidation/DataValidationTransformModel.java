// Stand-in for the ETL job models: DataValidationTransformModel.
package com.ralnoro.etl.models.job.transforms.dataValidation;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.ModelList;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.Workspace;
import java.util.ArrayList;
import java.util.List;

public class DataValidationTransformModel extends AbstractDataTransform
{
    /** The validation types, each with its own list of records. */
    private static final String[] TYPES = { "Invalid", "Missing", "Duplicate", "Custom" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

    public void addDataValidationRecord(DataValidationRecord dataValidationRecord)
    {
        getModelList(dataValidationRecord.getValidationType()).add(dataValidationRecord);
    }


    /** The ID of a new record of this step. */
    public String createNewDataValidationRecord()
    {
        return getModel().createIDForNewObject(getID());
    }

    public String createNewDatavalidationCustomRecord()
    {
        return (String) get("createNewDatavalidationCustomRecord");
    }

    /** The data ports (0 target, 1 error, 2 exception table) that hold the table. */
    public int[] findInTargetPorts(IPhysicalTable physicalTable)
    {
        IPhysicalTable[] aTables = { getTargetTable(), getErrorTable(), getExceptionTable() };
        return java.util.stream.IntStream.range(0, aTables.length).filter(i -> aTables[i] != null && aTables[i] == physicalTable).toArray();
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

    /** The records of a validation type, in their order; adds, removes and moves fire "DVR:<type>TypeDataValidationRecordAdded" (Removed, Moved). */
    public List getModelList(String s)
    {
        return list("DVR", s + "TypeDataValidationRecord", DataValidationRecord.class); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public IPromptModel getOptionModel() throws java.io.IOException, javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException, java.rmi.RemoteException
    {
        return optionModel();
    }

    /** The data ports: the target, error and exception tables. */
    public DVPortDescriptionModel[] getOutputPortDescriptions()
    {
        String[] asNames = { "Target", "Errors", "Exceptions" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        DVPortDescriptionModel[] aPorts = new DVPortDescriptionModel[asNames.length];
        for (int i = 0; i < aPorts.length; i++) {
            aPorts[i] = new DVPortDescriptionModel();
            aPorts[i].m_props.put("Name", asNames[i]); //$NON-NLS-1$
            aPorts[i].m_props.put("TooltipText", asNames[i]); //$NON-NLS-1$
        }
        return aPorts;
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

    /** The record's index among the records of its type. */
    public int indexOfDataValidationRecord(DataValidationRecord dataValidationRecord)
    {
        return getModelList(dataValidationRecord.getValidationType()).indexOf(dataValidationRecord);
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

    /** The columns of the table, none without a table. */
    public List makeColumnList(Object value)
    {
        return value instanceof ITable ? new ArrayList(((ITable) value).getColumnsList()) : new ArrayList();
    }

    public void moveDataValidationRecord(DataValidationRecord dataValidationRecord, int i, String s)
    {
        ((ModelList) getModelList(s)).move(dataValidationRecord, i);
    }

    public void removeDataValidationRecord(DataValidationRecord dataValidationRecord)
    {
        getModelList(dataValidationRecord.getValidationType()).remove(dataValidationRecord);
    }

    public void removeErrorTableName(boolean b)
    {
        list("Transform", "ErrorTableName", Object.class).remove((Object) b);
    }

    /** The edited record takes the place of the record it was made from. */
    public void replaceDataValidationRecord(DataValidationRecord dataValidationRecord, DataValidationRecord dataValidationRecord1)
    {
        List l = getModelList(dataValidationRecord.getValidationType());
        int i = l.indexOf(dataValidationRecord);
        l.remove(i);
        l.add(i, dataValidationRecord1);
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

    /** The target table is the step's first data target. */
    public void setTargetTable(IPhysicalTable physicalTable)
    {
        if (getTargetTable() != null)
            removeDataTarget(getTargetTable());
        set("Transform", "TargetTable", physicalTable);
        if (physicalTable != null)
            getDataTargetList().add(0, physicalTable);
    }

    public DataValidationTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

    /** Writes the step with its records, as the TriggeredEvents of its map. */
    public void saveToOMR(OMRAdapter omr) throws java.rmi.RemoteException
    {
        super.saveToOMR(omr);
        List lEvents = ((Root) omr.acquireOMRObject(this).mdList("Transformations").get(0)).mdList("TriggeredEvents"); //$NON-NLS-1$ //$NON-NLS-2$
        List lSaved = new ArrayList();
        for (String sType : TYPES)
            for (Object o : getModelList(sType)) {
                ((DataValidationRecord) o).saveToOMR(omr);
                lSaved.add(omr.acquireOMRObject((DataValidationRecord) o));
            }
        for (Object o : lEvents)
            if (!lSaved.contains(o))
                Workspace.getMdFactory().deleteMetadataObject((Root) o);
        lEvents.clear();
        lEvents.addAll(lSaved);
    }

    /** Reads the step, its target table and its records. */
    public void loadFromOMR(OMRAdapter omr) throws java.rmi.RemoteException
    {
        super.loadFromOMR(omr);
        if (!getDataTargetList().isEmpty())
            put("TargetTable", getDataTargetList().get(0)); //$NON-NLS-1$
        Root step = omr.acquireOMRObject(this);
        List lMaps = step == null ? new ArrayList() : step.mdList("Transformations"); //$NON-NLS-1$
        for (Object o : lMaps.isEmpty() ? new ArrayList() : ((Root) lMaps.get(0)).mdList("TriggeredEvents")) { //$NON-NLS-1$
            if (getModel().getObject(((Root) o).getFQID()) != null)
                continue; // read already
            DataValidationRecord record = new DataValidationRecord(((Root) o).getFQID(), this, null);
            record.loadFromOMR(omr);
            addDataValidationRecord(record);
        }
        setChanged(false);
    }

}
