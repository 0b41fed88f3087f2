// Stand-in for the ETL job models: LoopTransformModel.
package com.ralnoro.etl.models.job.transforms.loop.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.etl.models.job.transforms.loop.IParameterMapping;
import com.ralnoro.etl.models.prompts.IPromptDefinitionValue;

public class LoopTransformModel extends AbstractDataTransform
{
    public IParameterMapping createNewParameterMapping(IPromptDefinitionValue promptDefinitionValue)
    {
        return (IParameterMapping) get("createNewParameterMapping:" + promptDefinitionValue);
    }

    public IPromptDefinitionValue getDefinitionForMapping(IParameterMapping parameterMapping)
    {
        return (IPromptDefinitionValue) get("DefinitionForMapping:" + parameterMapping);
    }

    public IPromptDefinitionValue[] getInnerParameters()
    {
        return (IPromptDefinitionValue[]) list("Transform", "InnerParameters", Object.class).toArray(new IPromptDefinitionValue[0]);
    }

    public IParameterMapping getMappingForParameter(IPromptDefinitionValue promptDefinitionValue)
    {
        return (IParameterMapping) get("MappingForParameter:" + promptDefinitionValue);
    }


    public static String getTransformTypeID()
    {
        return "LoopTransformModel";
    }

    public LoopTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

}
