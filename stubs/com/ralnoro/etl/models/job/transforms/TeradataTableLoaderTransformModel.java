// Stand-in for the ETL job models: TeradataTableLoaderTransformModel.
package com.ralnoro.etl.models.job.transforms;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.data.IDataObject;

public class TeradataTableLoaderTransformModel extends TableLoaderTransformModel
{

    public IPromptModel getOptionModel()
    {
        return (IPromptModel) get("OptionModel");
    }

    public static String getTransformTypeID()
    {
        return "TeradataTableLoaderTransformModel";
    }

    public boolean isValidAsTargetTable(IDataObject dataObject)
    {
        return Boolean.TRUE.equals(get("ValidAsTargetTable:" + dataObject));
    }

    public TeradataTableLoaderTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

}
