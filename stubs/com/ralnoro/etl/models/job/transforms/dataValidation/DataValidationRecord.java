// Stand-in for the ETL job models: DataValidationRecord.
package com.ralnoro.etl.models.job.transforms.dataValidation;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.BaseObject;
import com.ralnoro.etl.models.impl.ModelList;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.metadata.remote.Root;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataValidationRecord extends BaseObject
{
    /** The actions of each validation type, as their meta names (the stored values) with their texts. */
    private static final Map<String, String[][]> ACTIONS = Map.of(
        "Missing", new String[][] { { "MOVE", "Move row to error table" }, { "CHANGE", "Change value to" }, { "ABORT", "Abort job" } }, //$NON-NLS-1$
        "Invalid", new String[][] { { "MOVE", "Move row to error table" }, { "CHANGE", "Change value to" }, { "ABORT", "Abort job" } }, //$NON-NLS-1$
        "Duplicate", new String[][] { { "MOVEALL", "Move all duplicate rows to error table" }, { "MOVE", "Move row to error table" }, { "ABORT", "Abort job" } }, //$NON-NLS-1$
        "Custom", new String[][] { { "NOTHING", "No action" }, { "MOVE", "Move row to error table" }, { "ABORT", "Abort job" } }); //$NON-NLS-1$
    /** The tables a duplicate check looks in. */
    private static final List TABLES_TO_CHECK = List.of("Source table", "Target table"); //$NON-NLS-1$ //$NON-NLS-2$
    /** The text attributes of a record that are saved with it; its columns are saved as its associations. */
    private static final String[] SAVED = { "ValidationType", "Action", "Expression", "PropertyTrue_PS1_DefVal", "PropertyFalse_PS1_DefVal", "PropertyTablesToCheck_DisplayValue", "Event_Name" }; //$NON-NLS-1$

    public DataValidationRecord(String sID, DataValidationTransformModel transform, String sType)
    {
        super(sID, transform.getModel());
        set("DataValidationRecord", "Transform", transform);
        set("DataValidationRecord", "Type", sType);
    }

    public static final String EXPRESSION_INT = "EXPRESSION_INT";
    public static final String TRANSLATION_INT = "TRANSLATION_INT";

    public void addDataValidationCustomConditionRecord(DataValidationCustomConditionRecord dataValidationCustomConditionRecord)
    {
        list("DataValidationRecord", "DataValidationCustomConditionRecords", Object.class).add(dataValidationCustomConditionRecord);
    }

    public void createPropertyFalse_ID()
    {
    }

    public void createPropertyTablesToCheck_ID()
    {
    }

    public void createPropertyTrue_PS1_ID()
    {
    }

    public Object createProperty_FM1_ID()
    {
        return get("createProperty_FM1_ID");
    }

    public void createProperty_FalseExceptionChkBox_ID()
    {
    }

    public int createProperty_TrueExceptionChkBox_ID()
    {
        return get("createProperty_TrueExceptionChkBox_ID") instanceof Number ? ((Number) get("createProperty_TrueExceptionChkBox_ID")).intValue() : 0;
    }

    public Object getAction()
    {
        return get("Action");
    }

    /** The index of the change action in a meta action list, -1 where it has none. */
    public static int getChangeAction(List list)
    {
        return list.indexOf("CHANGE"); //$NON-NLS-1$
    }

    public Object getColumnList_FM1()
    {
        return get("ColumnList_FM1");
    }

    public Object getColumn_FM1()
    {
        return get("Column_FM1");
    }

    public String getColumn_FM1_Name()
    {
        return getColumn_FM1() == null ? null : ((IColumn) getColumn_FM1()).getName();
    }

    public List getCustomFalseTypeRecords()
    {
        return list("DataValidationRecord", "CustomFalseTypeRecords", Object.class);
    }

    public List getCustomTrueTypeRecords()
    {
        return list("DataValidationRecord", "CustomTrueTypeRecords", Object.class);
    }

    public String getEvent_Name()
    {
        return (String) get("Event_Name");
    }

    public String getExpression()
    {
        return (String) get("Expression");
    }

    public void setExpression(String s)
    {
        set("DataValidationRecord", "Expression", s);
    }

    public IColumn getLookupColumn_FM2()
    {
        return (IColumn) get("LookupColumn_FM2");
    }

    public String getPropertyFalse_PS1_DefVal()
    {
        return (String) get("PropertyFalse_PS1_DefVal");
    }

    public String getPropertyTablesToCheck_DisplayValue()
    {
        return (String) get("PropertyTablesToCheck_DisplayValue");
    }

    public String getPropertyTrue_PS1_DefVal()
    {
        return (String) get("PropertyTrue_PS1_DefVal");
    }

    public String getProperty_FM1_DefVal()
    {
        return (String) get("Property_FM1_DefVal");
    }

    public static Object getTablesToCheckDisplayDefault()
    {
        List tables = getTablesToCheckDisplayList();
        return tables.isEmpty() ? null : tables.get(0);
    }

    public static List getTablesToCheckDisplayList()
    {
        return new ArrayList(TABLES_TO_CHECK);
    }

    public String getValidationType()
    {
        return (String) get("ValidationType");
    }

    public Object get_Property_FalseExceptionChkBox_DefVal()
    {
        return get("get_Property_FalseExceptionChkBox_DefVal");
    }

    public Object get_Property_TrueExceptionChkBox_DefVal()
    {
        return get("get_Property_TrueExceptionChkBox_DefVal");
    }

    public int indexOfDataValidationCustomConditionRecord(DataValidationCustomConditionRecord dataValidationCustomConditionRecord)
    {
        return list("DataValidationRecord", "DataValidationCustomConditionRecords", Object.class).indexOf(dataValidationCustomConditionRecord);
    }

    /** The meta names of the actions of a validation type. */
    public static List loadMetaActionList(String s)
    {
        List l = new ArrayList();
        for (String[] action : ACTIONS.get(s))
            l.add(action[0]);
        return l;
    }

    /** The texts of the meta actions of a validation type, in their order. */
    public static List makeActionList(List list, String s)
    {
        List l = new ArrayList();
        for (Object meta : list)
            for (String[] action : ACTIONS.get(s))
                if (action[0].equals(meta))
                    l.add(action[1]);
        return l;
    }

    public static String makeAssignString(ITable table, IColumn column, IColumn column2)
    {
        return table.getName() + "." + column.getName() + " = " + column2.getName();
    }

    public void moveDataValidationCustomConditionRecord(DataValidationCustomConditionRecord dataValidationCustomConditionRecord, int i)
    {
    }

    public void removeDataValidationCustomConditionRecord(DataValidationCustomConditionRecord dataValidationCustomConditionRecord)
    {
        list("DataValidationRecord", "DataValidationCustomConditionRecords", Object.class).remove((Object) dataValidationCustomConditionRecord);
    }

    public void replaceDataValidationCustomConditionRecord(DataValidationCustomConditionRecord dataValidationCustomConditionRecord, DataValidationCustomConditionRecord dataValidationCustomConditionRecord1)
    {
    }

    public void setAction(String s)
    {
        set("DataValidationRecord", "Action", s);
    }

    public void setColumnList_FM1(List list)
    {
        set("DataValidationRecord", "ColumnList_FM1", list);
    }

    public void setColumn_FM1(IColumn column, DataValidationTransformModel dataValidationTransformModel)
    {
        set("DataValidationRecord", "Column_FM1", column);
    }

    public void setCustomFalseTypeRecords(ModelList modelList)
    {
        set("DataValidationRecord", "CustomFalseTypeRecords", modelList);
    }

    public void setCustomTrueTypeRecords(ModelList modelList)
    {
        set("DataValidationRecord", "CustomTrueTypeRecords", modelList);
    }

    public void setEvent_Name(String s)
    {
        set("DataValidationRecord", "Event_Name", s);
    }

    public void setFeatureMap1_Name(String s)
    {
        set("DataValidationRecord", "FeatureMap1_Name", s);
    }

    public void setLookupColumn_FM2(IColumn column, DataValidationTransformModel dataValidationTransformModel)
    {
        set("DataValidationRecord", "LookupColumn_FM2", column);
    }

    public void setPropertyFalse_PS1_DefVal(String s)
    {
        set("DataValidationRecord", "PropertyFalse_PS1_DefVal", s);
    }

    public void setPropertyFalse_PS1_Name(String s)
    {
        set("DataValidationRecord", "PropertyFalse_PS1_Name", s);
    }

    public void setPropertyTablesToCheck_DisplayValue(String s)
    {
        set("DataValidationRecord", "PropertyTablesToCheck_DisplayValue", s);
    }

    public void setPropertyTablesToCheck_Name(String s)
    {
        set("DataValidationRecord", "PropertyTablesToCheck_Name", s);
    }

    public void setPropertyTablesToCheck_Role(String s)
    {
        set("DataValidationRecord", "PropertyTablesToCheck_Role", s);
    }

    public void setPropertyTrue_PS1_DefVal(String s)
    {
        set("DataValidationRecord", "PropertyTrue_PS1_DefVal", s);
    }

    public void setPropertyTrue_PS1_Name(String s)
    {
        set("DataValidationRecord", "PropertyTrue_PS1_Name", s);
    }

    public void setProperty_FM1_DefVal(Object value)
    {
        set("DataValidationRecord", "Property_FM1_DefVal", value);
    }

    public void setProperty_FM1_Name(String s)
    {
        set("DataValidationRecord", "Property_FM1_Name", s);
    }

    public void setValidationType(String s)
    {
        set("DataValidationRecord", "ValidationType", s);
    }

    /** Writes the record's texts and its columns; a record being edited, or one an edit replaced, is none of its step's and is not written. */
    public void saveToOMR(OMRAdapter omr) throws java.rmi.RemoteException
    {
        if (getValidationType() == null || !((DataValidationTransformModel) get("Transform")).getModelList(getValidationType()).contains(this)) //$NON-NLS-1$
            return;
        super.saveToOMR(omr);
        Root mdo = omr.acquireOMRObject(this);
        for (String sKey : SAVED)
            mdo.mdSet(sKey, get(sKey));
        List lColumns = get("ColumnList_FM1") != null ? (List) get("ColumnList_FM1") : get("Column_FM1") != null ? List.of(get("Column_FM1")) : List.of(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        mdo.mdSet("Columns", AbstractDataTransform.metadataObjects(omr, (IColumn[]) lColumns.toArray(new IColumn[0]))); //$NON-NLS-1$
    }

    /** Reads the record's texts and its columns: the column of a missing or invalid value check, the columns of a duplicate check. */
    public void loadFromOMR(OMRAdapter omr) throws java.rmi.RemoteException
    {
        super.loadFromOMR(omr);
        Root mdo = omr.acquireOMRObject(this);
        for (String sKey : SAVED)
            put(sKey, mdo.mdGet(sKey, Object.class));
        List lColumns = new ArrayList();
        for (Object o : mdo.mdList("Columns")) //$NON-NLS-1$
            lColumns.add(omr.acquireObject((Root) o));
        if ("Duplicate".equals(getValidationType())) //$NON-NLS-1$
            put("ColumnList_FM1", lColumns); //$NON-NLS-1$
        else
            put("Column_FM1", lColumns.isEmpty() ? null : lColumns.get(0)); //$NON-NLS-1$
    }

    public void set_Property_FalseExceptionChkBox_DefVal(String s)
    {
    }

    public void set_Property_FalseExceptionChkBox_Name(String s)
    {
    }

    public void set_Property_FalseExceptionChkBox_Role(String s)
    {
    }

    public void set_Property_TrueExceptionChkBox_DefVal(String s)
    {
    }

    public void set_Property_TrueExceptionChkBox_Name(String s)
    {
    }

    public void set_Property_TrueExceptionChkBox_Role(String s)
    {
    }

}
