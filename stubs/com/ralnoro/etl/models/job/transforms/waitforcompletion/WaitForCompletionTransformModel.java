// Stand-in for the ETL job models: WaitForCompletionTransformModel.
package com.ralnoro.etl.models.job.transforms.waitforcompletion;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import java.util.List;

public class WaitForCompletionTransformModel extends AbstractDataTransform
{

    public IPromptModel getOptionModel()
    {
        return (IPromptModel) get("OptionModel");
    }

    public List getSourcePorts()
    {
        return list("Transform", "SourcePorts", Object.class);
    }

    public List getTargetPorts()
    {
        return list("Transform", "TargetPorts", Object.class);
    }

    public static String getTransformTypeID()
    {
        return "WaitForCompletionTransformModel";
    }

    public WaitForCompletionTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

}
