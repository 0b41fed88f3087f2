// Stand-in for the ETL job models: DataValidationRecord.
package com.ralnoro.etl.models.job.transforms.dataValidation;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.BaseObject;
import com.ralnoro.etl.models.impl.ModelList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataValidationRecord extends BaseObject
{
    /** The action lists that have been loaded, by list name. */
    private static final Map<String, List> ACTIONS = new HashMap<String, List>();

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
        return (Object) get("createProperty_FM1_ID");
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
        return (Object) get("Action");
    }

    public static int getChangeAction(List list)
    {
        return list.indexOf("Change value");
    }

    public Object getColumnList_FM1()
    {
        return (Object) get("ColumnList_FM1");
    }

    public Object getColumn_FM1()
    {
        return (Object) get("Column_FM1");
    }

    public String getColumn_FM1_Name()
    {
        return (String) get("Column_FM1_Name");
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
        return new ArrayList(ACTIONS.computeIfAbsent("TablesToCheck", k -> new ArrayList()));
    }

    public String getValidationType()
    {
        return (String) get("ValidationType");
    }

    public Object get_Property_FalseExceptionChkBox_DefVal()
    {
        return (Object) get("get_Property_FalseExceptionChkBox_DefVal");
    }

    public Object get_Property_TrueExceptionChkBox_DefVal()
    {
        return (Object) get("get_Property_TrueExceptionChkBox_DefVal");
    }

    public int indexOfDataValidationCustomConditionRecord(DataValidationCustomConditionRecord dataValidationCustomConditionRecord)
    {
        return list("DataValidationRecord", "DataValidationCustomConditionRecords", Object.class).indexOf(dataValidationCustomConditionRecord);
    }

    public static List loadMetaActionList(String s)
    {
        return new ArrayList(ACTIONS.computeIfAbsent(s, k -> new ArrayList()));
    }

    public static List makeActionList(List list, String s)
    {
        List actions = new ArrayList(list);
        if (s != null && !actions.contains(s)) actions.add(s);
        return actions;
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
        set("DataValidationRecord", "Column_FM1:" + column, dataValidationTransformModel);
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
