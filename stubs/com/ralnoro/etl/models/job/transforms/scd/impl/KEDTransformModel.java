// Stand-in for the ETL job models: KEDTransformModel.
package com.ralnoro.etl.models.job.transforms.scd.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.job.ITextExpression;
import com.ralnoro.etl.models.job.IUserWrittenCodeContainer;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.etl.models.job.transforms.scd.ISCDTransformModel;
import java.util.List;

public class KEDTransformModel extends AbstractDataTransform implements ISCDTransformModel
{
    public void addBusinessKeyColumn(int i, IColumn column)
    {
        list("Transform", "BusinessKeyColumns", Object.class).add(i, column);
    }

    public IColumn[] getBusinessKeyColumns()
    {
        return (IColumn[]) list("Transform", "BusinessKeyColumns", Object.class).toArray(new IColumn[0]);
    }

    public List getBusinessKeyColumnsList()
    {
        return list("Transform", "BusinessKeyColumns", Object.class);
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
        return get("LoadTimeColumn");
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

    public IPromptModel getOptionModel() throws java.io.IOException, javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException, java.rmi.RemoteException
    {
        return optionModel();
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
        return "KEDTransformModel";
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
        set("SCDTransform", "FromDateColumn", column);
    }

    public void setFromDateExpression(ITextExpression textExpression)
    {
        set("SCDTransform", "FromDateExpression", textExpression);
    }

    public void setGenerateMaxKeyCode(boolean b)
    {
        set("Transform", "GenerateMaxKeyCode", b);
    }

    public void setMaxKeyColumn(IColumn column)
    {
        set("Transform", "MaxKeyColumn", column);
    }

    public void setMaxKeyRowSelectorExpressionText(String s)
    {
        set("Transform", "MaxKeyRowSelectorExpressionText", s);
    }

    public void setNextKeyValueInGenKey(boolean b)
    {
        set("Transform", "NextKeyValueInGenKey", b);
    }

    public void setToDateColumn(IColumn column)
    {
        set("SCDTransform", "ToDateColumn", column);
    }

    public void setToDateExpression(ITextExpression textExpression)
    {
        set("SCDTransform", "ToDateExpression", textExpression);
    }

    public void setUpdateTableWithMaxKey(boolean b)
    {
        set("Transform", "UpdateTableWithMaxKey", b);
    }

    public void setUseMaxKeyUserWrittenCode(boolean b)
    {
        set("Transform", "UseMaxKeyUserWrittenCode", b);
    }

    public KEDTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

}
