// Stand-in for the ETL job models: SCDType1TransformModel.
package com.ralnoro.etl.models.job.transforms.scd.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.ITextExpression;
import com.ralnoro.etl.models.job.IUserWrittenCodeContainer;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.etl.models.job.transforms.comparetables.ICompareTables;
import com.ralnoro.etl.models.job.transforms.scd.ISCDType1TransformModel;
import java.util.List;

public class SCDType1TransformModel extends AbstractDataTransform implements ISCDType1TransformModel
{
    public void addBusinessKeyColumn(int i, IColumn column)
    {
        list("Transform", "BusinessKeyColumns", Object.class).add(i, column);
    }

    public void addColumnsToSpecialWorkTables()
    {
    }


    public int[] findInTargetPorts(IPhysicalTable physicalTable)
    {
        return (int[]) (get("findInTargetPorts:" + physicalTable) != null ? get("findInTargetPorts:" + physicalTable) : new int[0]);
    }

    public IColumn[] getBusinessKeyColumns()
    {
        return (IColumn[]) list("Transform", "BusinessKeyColumns", Object.class).toArray(new IColumn[0]);
    }

    public List getBusinessKeyColumnsList()
    {
        return list("Transform", "BusinessKeyColumns", Object.class);
    }

    public ICompareTables getCompareTablesObject()
    {
        return (ICompareTables) get("CompareTablesObject");
    }

    public IColumn getFromDateColumn()
    {
        return (IColumn) get("FromDateColumn");
    }

    public ITextExpression getFromDateExpression()
    {
        return (ITextExpression) get("FromDateExpression");
    }

    public IColumn getGenerateKeyColumn()
    {
        return (IColumn) get("GenerateKeyColumn");
    }

    public Object getLoadTimeColumn()
    {
        return (Object) get("LoadTimeColumn");
    }

    public IColumn getMaxKeyColumn()
    {
        return (IColumn) get("MaxKeyColumn");
    }

    public ITextExpression getMaxKeyRowSelectorExpression()
    {
        return (ITextExpression) get("MaxKeyRowSelectorExpression");
    }

    public String getMaxKeyRowSelectorExpressionText()
    {
        return (String) get("MaxKeyRowSelectorExpressionText");
    }

    public IUserWrittenCodeContainer getMaxKeyUserWrittenCode()
    {
        return (IUserWrittenCodeContainer) get("MaxKeyUserWrittenCode");
    }

    public String getNewGenerateKeyExpressionText()
    {
        return (String) get("NewGenerateKeyExpressionText");
    }

    public IPromptModel getOptionModel() throws java.io.IOException, javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException, java.rmi.RemoteException
    {
        return (IPromptModel) get("OptionModel");
    }

    public SCDType1PortDescriptionModel[] getOutputPortDescriptions()
    {
        return (SCDType1PortDescriptionModel[]) list("Transform", "OutputPortDescriptions", Object.class).toArray(new SCDType1PortDescriptionModel[0]);
    }

    public IColumn getToDateColumn()
    {
        return (IColumn) get("ToDateColumn");
    }

    public ITextExpression getToDateExpression()
    {
        return (ITextExpression) get("ToDateExpression");
    }

    public static String getTransformTypeID()
    {
        return "SCDType1TransformModel";
    }

    public boolean hasSurrogateKey()
    {
        return Boolean.TRUE.equals(get("SurrogateKey"));
    }

    public boolean isGenerateMaxKeyCode()
    {
        return Boolean.TRUE.equals(get("GenerateMaxKeyCode"));
    }

    public boolean isNextKeyValueInGenKey()
    {
        return Boolean.TRUE.equals(get("NextKeyValueInGenKey"));
    }

    public boolean isUpdateTableWithMaxKey()
    {
        return Boolean.TRUE.equals(get("UpdateTableWithMaxKey"));
    }

    public boolean isUseMaxKeyUserWrittenCode()
    {
        return Boolean.TRUE.equals(get("UseMaxKeyUserWrittenCode"));
    }

    public void removeBusinessKeyColumn(IColumn column)
    {
        list("Transform", "BusinessKeyColumns", Object.class).remove((Object) column);
    }

    public void setFromDateColumn(IColumn column)
    {
        set("Transform", "FromDateColumn", column);
    }

    public void setFromDateExpression(ITextExpression textExpression)
    {
        set("Transform", "FromDateExpression", textExpression);
    }

    public void setGenerateKeyColumn(IColumn column)
    {
        set("Transform", "GenerateKeyColumn", column);
    }

    public void setGenerateMaxKeyCode(boolean b)
    {
        set("Transform", "GenerateMaxKeyCode", b);
    }

    public void setHasSurrogateKey(boolean b)
    {
        set("Transform", "HasSurrogateKey", b);
    }

    public void setMaxKeyColumn(IColumn column)
    {
        set("Transform", "MaxKeyColumn", column);
    }

    public void setMaxKeyColumn(Object value)
    {
        set("Transform", "MaxKeyColumn", value);
    }

    public void setMaxKeyRowSelectorExpressionText(String s)
    {
        set("Transform", "MaxKeyRowSelectorExpressionText", s);
    }

    public void setNewGenerateKeyExpressionText(String s)
    {
        set("Transform", "NewGenerateKeyExpressionText", s);
    }

    public void setNextKeyValueInGenKey(boolean b)
    {
        set("Transform", "NextKeyValueInGenKey", b);
    }

    public void setTargetTable(IPhysicalTable physicalTable, int i)
    {
        set("Transform", "TargetTable:" + physicalTable, i);
    }

    public void setToDateColumn(IColumn column)
    {
        set("Transform", "ToDateColumn", column);
    }

    public void setToDateExpression(ITextExpression textExpression)
    {
        set("Transform", "ToDateExpression", textExpression);
    }

    public void setUpdateTableWithMaxKey(boolean b)
    {
        set("Transform", "UpdateTableWithMaxKey", b);
    }

    public void setUseMaxKeyUserWrittenCode(boolean b)
    {
        set("Transform", "UseMaxKeyUserWrittenCode", b);
    }

    public SCDType1TransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

}
