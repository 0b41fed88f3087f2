// Stand-in for the ETL job models: SCDType1TransformModel.
package com.ralnoro.etl.models.job.transforms.scd.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.transforms.comparetables.ICompareTables;
import com.ralnoro.etl.models.job.transforms.scd.ISCDType1TransformModel;

public class SCDType1TransformModel extends KEDTransformModel implements ISCDType1TransformModel
{
    public void addColumnsToSpecialWorkTables()
    {
    }


    public int[] findInTargetPorts(IPhysicalTable physicalTable)
    {
        return (int[]) (get("findInTargetPorts:" + physicalTable) != null ? get("findInTargetPorts:" + physicalTable) : new int[0]);
    }

    public ICompareTables getCompareTablesObject()
    {
        if (get("CompareTablesObject") == null)
            set("Transform", "CompareTablesObject", com.ralnoro.etl.models.impl.ModelObjects.create(ICompareTables.class, getModel().createIDForNewObject(getID()), getModel()));
        return (ICompareTables) get("CompareTablesObject");
    }

    public String getNewGenerateKeyExpressionText()
    {
        return (String) get("NewGenerateKeyExpressionText");
    }

    public SCDType1PortDescriptionModel[] getOutputPortDescriptions()
    {
        return (SCDType1PortDescriptionModel[]) list("Transform", "OutputPortDescriptions", Object.class).toArray(new SCDType1PortDescriptionModel[0]);
    }

    public static String getTransformTypeID()
    {
        return "SCDType1TransformModel";
    }

    public boolean hasSurrogateKey()
    {
        return Boolean.TRUE.equals(get("HasSurrogateKey"));
    }

    public void setGenerateKeyColumn(IColumn column)
    {
        set("Transform", "GenerateKeyColumn", column);
    }

    public void setHasSurrogateKey(boolean b)
    {
        set("Transform", "HasSurrogateKey", b);
    }

    public void setMaxKeyColumn(Object value)
    {
        set("Transform", "MaxKeyColumn", value);
    }

    public void setNewGenerateKeyExpressionText(String s)
    {
        set("Transform", "NewGenerateKeyExpressionText", s);
    }

    public void setTargetTable(IPhysicalTable physicalTable, int i)
    {
        set("Transform", "TargetTable:" + physicalTable, i);
    }

    public SCDType1TransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

}
