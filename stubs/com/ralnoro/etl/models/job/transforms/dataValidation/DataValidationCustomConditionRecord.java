// Stand-in for the ETL job models: DataValidationCustomConditionRecord.
package com.ralnoro.etl.models.job.transforms.dataValidation;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.impl.BaseObject;

public class DataValidationCustomConditionRecord extends BaseObject
{
    public DataValidationCustomConditionRecord(DataValidationRecord parent, String sID, IModel model, String sType)
    {
        super(sID, model);
        set("DataValidationCustomConditionRecord", "ParentRecord", parent);
        set("DataValidationCustomConditionRecord", "Type", sType);
    }

    public Object createProperty_SetValueToChkBox_ID()
    {
        return get("createProperty_SetValueToChkBox_ID");
    }

    public void createProperty_SetValueToTxtFld_ID()
    {
    }

    public void createProperty_TranslateExceptionChkBox_ID()
    {
    }

    public String getConditionType()
    {
        return (String) get("ConditionType");
    }

    public String getExpression()
    {
        return (String) get("Expression");
    }

    public DataValidationRecord getParentRecord()
    {
        return (DataValidationRecord) get("ParentRecord");
    }

    public Object getProperty_SetValueToChkBox_DefVal()
    {
        return get("Property_SetValueToChkBox_DefVal");
    }

    public Object getProperty_SetValueToTxtFld_DefVal()
    {
        return get("Property_SetValueToTxtFld_DefVal");
    }

    public Object getProperty_TranslateExceptionChkBox_DefVal()
    {
        return get("Property_TranslateExceptionChkBox_DefVal");
    }

    public Object getSetColumn()
    {
        return get("SetColumn");
    }

    public IColumn getSourceColumn()
    {
        return (IColumn) get("SourceColumn");
    }

    public IColumn getTargetColumn()
    {
        return (IColumn) get("TargetColumn");
    }

    public void setAssign_Type(String s)
    {
        set("DataValidationCustomConditionRecord", "Assign_Type", s);
    }

    public void setConditionType(String s)
    {
        set("DataValidationCustomConditionRecord", "ConditionType", s);
    }

    public void setExpression(String s)
    {
        set("DataValidationCustomConditionRecord", "Expression", s);
    }

    public void setParentRecord(DataValidationRecord dataValidationRecord)
    {
        set("DataValidationCustomConditionRecord", "ParentRecord", dataValidationRecord);
    }

    public void setProperty_SetValueToChkBox_DefVal(String s)
    {
        set("DataValidationCustomConditionRecord", "Property_SetValueToChkBox_DefVal", s);
    }

    public void setProperty_SetValueToChkBox_Name(String s)
    {
        set("DataValidationCustomConditionRecord", "Property_SetValueToChkBox_Name", s);
    }

    public void setProperty_SetValueToChkBox_Role(String s)
    {
        set("DataValidationCustomConditionRecord", "Property_SetValueToChkBox_Role", s);
    }

    public void setProperty_SetValueToTxtFld_DefVal(String s)
    {
        set("DataValidationCustomConditionRecord", "Property_SetValueToTxtFld_DefVal", s);
    }

    public void setProperty_SetValueToTxtFld_Name(String s)
    {
        set("DataValidationCustomConditionRecord", "Property_SetValueToTxtFld_Name", s);
    }

    public void setProperty_SetValueToTxtFld_Role(String s)
    {
        set("DataValidationCustomConditionRecord", "Property_SetValueToTxtFld_Role", s);
    }

    public void setProperty_TranslateExceptionChkBox_DefVal(String s)
    {
        set("DataValidationCustomConditionRecord", "Property_TranslateExceptionChkBox_DefVal", s);
    }

    public void setProperty_TranslateExceptionChkBox_Name(String s)
    {
        set("DataValidationCustomConditionRecord", "Property_TranslateExceptionChkBox_Name", s);
    }

    public void setProperty_TranslateExceptionChkBox_Role(String s)
    {
        set("DataValidationCustomConditionRecord", "Property_TranslateExceptionChkBox_Role", s);
    }

    public void setSetColumn(IColumn column)
    {
        set("DataValidationCustomConditionRecord", "SetColumn", column);
    }

    public void setSourceColumn(IColumn column)
    {
        set("DataValidationCustomConditionRecord", "SourceColumn", column);
    }

    public void setTargetColumn(IColumn column)
    {
        set("DataValidationCustomConditionRecord", "TargetColumn", column);
    }

    public DataValidationCustomConditionRecord(String sID, IModel model)
    {
        super(sID, model);
    }

}
