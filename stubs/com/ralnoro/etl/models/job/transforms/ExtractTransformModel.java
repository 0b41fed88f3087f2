// Stand-in for the ETL job models: ExtractTransformModel.
package com.ralnoro.etl.models.job.transforms;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.job.transforms.splitter.IRowSelector;
import com.ralnoro.etl.models.job.transforms.common.IOrderBy;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;

public class ExtractTransformModel extends AbstractDataTransform
{
    public Object getGroupBy()
    {
        return (Object) get("GroupBy");
    }

    public IPromptModel getOptionModel()
    {
        return (IPromptModel) get("OptionModel");
    }

    public IOrderBy getOrderBy()
    {
        return (IOrderBy) get("OrderBy");
    }

    public IRowSelector getRowSelector()
    {
        return (IRowSelector) get("RowSelector");
    }

    public ITable[] getTargetTables()
    {
        return (ITable[]) list("Transform", "TargetTables", Object.class).toArray(new ITable[0]);
    }

    public static String getTransformTypeID()
    {
        return "ExtractTransformModel";
    }

    public boolean isQuotingNeeded()
    {
        return Boolean.TRUE.equals(get("QuotingNeeded"));
    }

    public ExtractTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

}
